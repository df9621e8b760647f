/*
 * Dispatches the service's work messages on a background looper. A start message hands the intent
 * and start id to the service to read. A launch message carries a TransactionRequest and turns it
 * into the transaction of its type, tagged with the start id from arg1. The service is registered
 * as listener and added as pending before the transaction starts. A quit message stops the looper,
 * after which no more messages are handled.
 */
package com.garritra.autoanswer.transaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * Runs the service's requests on its background looper: MSG_START reads a start intent,
 * MSG_LAUNCH builds and starts the transaction of a request, MSG_QUIT ends the looper.
 */
class WorkHandler extends Handler
{
	final TransactionService service;

	WorkHandler(TransactionService service, Looper looper)
	{
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case TransactionService.MSG_START:
				service.processIntent((Intent) msg.obj, msg.arg1);
				break;
			case TransactionService.MSG_LAUNCH:
				Transaction transaction = buildTransaction((TransactionRequest) msg.obj);
				if (transaction == null)
				{
					// nothing to send: only the start id is released
					service.stopSelf(msg.arg1);
					break;
				}
				transaction.setTransactionId(msg.arg1);
				// The listener and the pending entry must be in place before start(), since a
				// RequestTransaction finishes on its own thread and may notify at once.
				transaction.addListener(service);
				synchronized (service.pendingTransactions)
				{
					service.pendingTransactions.add(transaction);
				}
				transaction.start();
				break;
			case TransactionService.MSG_QUIT:
				getLooper().quit();
				break;
		}
	}

	private Transaction buildTransaction(TransactionRequest request)
	{
		// Read for every request, though only types 5, 6 and 7 pass the registered user id and vc
		// on.
		String userId = PreferenceUtil.getRegisteredUserID(service);
		String userVc = PreferenceUtil.getRegisteredUserVC(service);
		switch (request.getType())
		{
			case 0:
				return new TagInfoTransaction(service, request.getTagId(), request.getTagUid(), request.getTagSvc(), request.isTagged());
			case 1:
				// Type 1 yields a transaction only when DataPersister holds unsent records.
				// Otherwise the null result releases the start id without a server call.
				return DataPersister.getInstance(service.getApplicationContext()).hasUnsentRecords() ? new CallLogTransaction(service, 1) : null;
			case 2:
				return new RegistrationTransaction(service);
			case 3:
				return new UserInfoTransaction(service, request.getPhoneNumber(), request.getVersionName(), request.getVersionCode());
			case 4:
				return new ListVersionTransaction(service);
			case 5:
				return new BluetoothInfoTransaction(service, request.getListKey(), request.getListVersionCode(), request.getListUpdateTime(), userId, userVc);
			case 6:
				return new NotReplyNumberTransaction(service, request.getListKey(), request.getListVersionCode(), request.getListUpdateTime(), userId, userVc);
			case 7:
				return new AutoAnswerSetTransaction(service, request.getTagTypeId(), request.isLogType(), userId, userVc);
			case 8:
				return new DeviceInfoTransaction(service, request.getListKey(), request.getListVersionCode(), request.getListUpdateTime());
			case 11:
				return new LibPackageInfoTransaction(service, request.getListKey(), request.getListVersionCode(), request.getListUpdateTime());
			default:
				return null;
		}
	}
}
