/*
 * An Android service that turns start intents into network transactions and acts on their results.
 * onStartCommand queues each intent to a handler on a background HandlerThread. processIntent
 * checks connectivity and either stops for that start id at once or queues a launch message. The
 * service registers as a listener, so onTransactionFinished can apply successful results such as
 * marking call logs sent or saving registration data. Each start id is passed to stopSelf when its
 * work ends.
 */
package com.garritra.autoanswer.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;
import com.garritra.autoanswer.util.UpdateUtil;

import java.util.ArrayList;

/**
 * 통신처리 서비스 클라스
 */
public class TransactionService extends Service implements TransactionListener
{
	/**
	 * pending transaction list.
	 */
	final ArrayList pendingTransactions = new ArrayList();
	
	/**
	 * message types.
	 */
	static final int MSG_LAUNCH = 1;
	static final int MSG_START = 2; 
		
	static final int MSG_QUIT = 100;

	/** logging tag */
	private static final String TAG = "TransactionService";
	
	/** result codes */
	private static final int RESULT_OK = 1;
    private static final int RESULT_NONE = -1;
	
	/** work handler */
	private WorkHandler workHandler;
	
	private Looper looper;
	
	private ConnectivityManager connectivityManager;
	
	public Handler handler = new MainHandler(this);
	
	/* Intent handler override methods start. */
	@Override
	public void onCreate()
	{
		// Work runs on this background thread rather than the main thread, so intent processing
		// does not block it.
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		
		looper = thread.getLooper();
		workHandler = new WorkHandler(this, looper);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			Message msg = workHandler.obtainMessage(MSG_START);
			// The start id travels in arg1 and the intent in obj, so the work handler receives
			// both.
			msg.arg1 = startId;
			msg.obj = intent;
			workHandler.sendMessage(msg);
		}
		// A null intent is ignored. START_NOT_STICKY means the system does not recreate the
		// service after killing it unless start intents are still waiting to be delivered.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Queued behind any messages already waiting, so earlier requests are dispatched first.
		workHandler.sendEmptyMessage(MSG_QUIT);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	/* Intent handler override methods end. */
	
	/* TransactionListener override methods start */
	@Override
	public void onTransactionFinished(ObservableTransaction transaction)
	{
        // Runs on the finished transaction's worker thread, because transactions call
        // notifyListeners from run. That is why the shared pending list is locked.
        Transaction trans = (Transaction)transaction;
        int transactionId = trans.getTransactionId();
		
		try
		{
            synchronized(pendingTransactions)
            {
                pendingTransactions.remove(trans);
            }
			
            TransactionAction result = trans.getResult();
            // State 1 is success and 2 is failure. Any other state skips straight to the cleanup
            // in finally.
            switch (result.getState())
            {
                case 1:
                    switch(trans.getType())
                    {
                        case 0:
                            doNothing();
                            break;
    
                        case 1:
                            // 전송성공, 전송한 데이터를 db에 반영
                            DataPersister dp = DataPersister.getInstance(getApplicationContext());
                            // The URI that the call-log transaction copied into its result
                            // identifies which records to flag as sent.
                            dp.markRecordsSent(result.getUri().toString());
                            break;
                            
                        case 2:
                        	applyRegistration(trans);
                        	
                        	// 후속 transaction 요청
                        	Intent intent = new Intent(getApplicationContext(), TransactionService.class);
                        	// A successful type 2 result starts another request of type 4 on this
                        	// same service.
                        	intent.putExtra("type", 4);
                        	startService(intent);
                            break;
                            
                        case 3:
                        	applyUserInfo(trans);
                        	break;
                    }
                    break;
    
                case 2:
                    switch(trans.getType())
                    {
                        case 0:
                            break;
                            
                        case 1:
                            break;
                    }
                    break;
            }
		}
		finally
		{
            // Removing inside the callback works because ObservableTransaction then removes the
            // listener being notified through its iterator.
            trans.removeListener(this);
            // stopSelf with an id stops the service only if that id is the latest start request,
            // so newer pending requests keep it running.
            stopSelf(transactionId);
		}
	}
	/* TransactionListener override methods end */
	
	/**
	 * intent 처리부 (WorkHandler에서 호출된다)
	 * <p>
	 *  리별한 Transaction에 대한 봉사요청을 처리한다.
	 * <p>
	 * @param intent service intent
	 * @param startId requester id.
	 */
	void processIntent(Intent intent, int startId)
	{
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network check happens before the request is built, so an offline request never
		// reaches the work handler.
		boolean noNetworkError = !isNetworkAvailable();
		
		TransactionRequest request = new TransactionRequest(intent.getExtras());
		launchTransaction(startId, request, noNetworkError);
	}
	
	/**
	 * Network 접속성을 확인한다.
	 * @return if network is available, true.
	 */
	private boolean isNetworkAvailable() 
	{
		boolean isAvailable = false;
		NetworkInfo info = null;

		if(connectivityManager == null)
		{
			return isAvailable;
		}

		info = connectivityManager.getActiveNetworkInfo();

		if(info == null)
		{
			return isAvailable;
		}

		// Only Wi-Fi, mobile and WiMAX count. Any other active network type returns false, as do a
		// missing manager and no active network.
		if( info.getType() == ConnectivityManager.TYPE_WIFI ||
			info.getType() == ConnectivityManager.TYPE_MOBILE ||
			info.getType() == ConnectivityManager.TYPE_WIMAX )
		{
			isAvailable = info.isAvailable() && info.isConnected();
		}

		return isAvailable;
	}
	
	/**
	 * 통신개시
	 * @param requestId 혹은 transactionId
	 * @param request transaction request object
	 * @param noNetworkError network error
	 */
	private void launchTransaction(final int requestId, final TransactionRequest request, boolean noNetworkError)
	{
		if(noNetworkError)
		{
			Log.w(TAG, "launchTransaction: no network error!");
			// With no network, the request is dropped and its start id released without creating a
			// transaction.
			finishRequest(requestId, request.getType());
		}
		else
		{
			Message msg = workHandler.obtainMessage(MSG_LAUNCH);
			msg.arg1 = requestId;
			msg.obj = request;
			workHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 해당 transaction이 종료되였음을 통지하기 위한 처리부. 
	 * @param transactionId
	 */
	private void finishRequest(int transactionId, int result)
	{
		stopSelf(transactionId);
	}
	
	/**
	 * 할일이 없는 transaction 처리
	 */
	private void doNothing() {}
	

	/**
	 * 등록정보를 등록한다.
	 * @param transaction RegistrationTransaction instance
	 */
	private void applyRegistration(Transaction transaction)
	{
		RegistrationTransaction rTransaction = (RegistrationTransaction)transaction;
		String registeredUserId = rTransaction.getUserId();
		String registeredVersionCode = rTransaction.getUserVc();
		
		// Null or whitespace-only values become empty strings. Non-blank values are kept as given,
		// untrimmed.
		if(registeredUserId == null || registeredUserId.trim().length() == 0)
			registeredUserId = "";
		
		if(registeredVersionCode == null || registeredVersionCode.trim().length() == 0)
			registeredVersionCode = "";
		
		// Both values must be present to register. For example, an id that is set with a blank
		// version code clears both and marks the user unregistered.
		if(registeredUserId.length() > 0 && registeredVersionCode.length() > 0)
		{			
			/* 갱신된 사용자정보를 보관한다. */			
			PreferenceUtil.setRegisteredUserID(getApplicationContext(), registeredUserId);
			PreferenceUtil.setRegisteredUserVC(getApplicationContext(), registeredVersionCode);
			
			/* 사용자를 등록했음을 표식해둔다. */
			PreferenceUtil.setUserRegistered(getApplicationContext(), true);
		}
		else
		{
			PreferenceUtil.setRegisteredUserID(getApplicationContext(), "");
			PreferenceUtil.setRegisteredUserVC(getApplicationContext(), "");
			PreferenceUtil.setUserRegistered(getApplicationContext(), false);
		}
	}
	
	/**
	 * 사용자의 정보갱신을 위한 판정시각을 갱신 적용한다.
	 * @param transaction UserInfoTransaction instance
	 */
	private void applyUserInfo(Transaction transaction)
	{
		UserInfoTransaction uiTransaction = (UserInfoTransaction)transaction;
		// Stores the force-update and need-update flags reported by the transaction.
		UpdateUtil.saveUpdateFlags(getApplicationContext(), uiTransaction.isForceUpdate(), uiTransaction.isNeedUpdate());
	}
}
