/*
 * Asks the server for the current version of four lists. For each list that
 * DataPersister.ensureSdTable reports as needing a download, it starts TransactionService with
 * that list's download type. LIST_KEYS and LIST_TYPES are parallel arrays, so entry i of one must
 * match entry i of the other. request() runs on the worker thread RequestTransaction starts, and
 * an exception from sendData or a reply without a "source" object marks the transaction failed.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 목록 버전 확인 transaction class. Each list whose stored update time is older than the server's
 * is downloaded by its own transaction.
 */
class ListVersionTransaction extends RequestTransaction
{
	private static final String[] LIST_KEYS = {
		BluetoothInfoTransaction.SUPPORT_KEY, NotReplyNumberTransaction.NOT_REPLY_KEY,
		DeviceInfoTransaction.SUPPORT_KEY, LibPackageInfoTransaction.LIB_SUPPORT_KEY
	};
	/**
	 * Download type for each key in LIST_KEYS, by position: the bluetooth list is type 5, the
	 * not-reply list 6, device info 8 and lib packages 11, matching the cases in
	 * WorkHandler.buildTransaction.
	 */
	private static final int[] LIST_TYPES = { 5, 6, 8, 11 };

	ListVersionTransaction(Context context)
	{
		super(context, 4);
	}

	@Override
	void request() throws Exception
	{
		JSONObject param = new JSONObject();
		param.put("user_uid", PreferenceUtil.getRegisteredUserID(context));
		param.put("user_svc", PreferenceUtil.getRegisteredUserVC(context));
		param.put("lists", new JSONArray(LIST_KEYS));
		JSONObject versions = sendData(param).getJSONObject("source");

		DataPersister dp = DataPersister.getInstance(context.getApplicationContext());
		for (int i = 0; i < LIST_KEYS.length; i++)
		{
			JSONObject version = versions.optJSONObject(LIST_KEYS[i]);
			// A list the reply leaves out is skipped instead of failing the whole check.
			if (version == null)
				continue;
			int versionCode = version.getInt("version_code");
			int updateTime = version.getInt("last_update");
			if (dp.ensureSdTable(context, LIST_KEYS[i], versionCode, updateTime))
			{
				Intent intent = new Intent(context.getApplicationContext(), TransactionService.class);
				intent.putExtra("type", LIST_TYPES[i]);
				intent.putExtra(TransactionRequest.LIST_KEY, LIST_KEYS[i]);
				intent.putExtra(TransactionRequest.LIST_VERSION_CODE, versionCode);
				intent.putExtra(TransactionRequest.LIST_UPDATE_TIME, updateTime);
				context.startService(intent);
			}
		}
	}

	@Override
	public int getType()
	{
		return 4;
	}
}
