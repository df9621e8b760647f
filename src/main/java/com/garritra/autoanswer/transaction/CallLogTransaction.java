package com.garritra.autoanswer.transaction;

import android.content.Context;
import android.net.Uri;

import com.garritra.autoanswer.persistence.CallLogData;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.Log;

/**
 * 통화기록 전송을 위한 transaction class
 */
public class CallLogTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "CallLogTransaction";
	
	/** call log */
	private CallLogData callLog;
	
	/** transaction worker */
	private Thread thread;
	
    /**
     * constructor
     * @param context Context instance(caller)
     * @param type transaction type. 
     */
    public CallLogTransaction(Context context, int type)
    {
        super(context, type);
    	
    	DataPersister dp = DataPersister.getInstance(this.context.getApplicationContext());
        callLog = dp.getUnsentRecord(this.context.getApplicationContext());
        
        // The unsent record is read at construction, so uri already refers to it before run
        // starts.
        uri = callLog.getUri();
    }

	/**
	 * Transaction override 함수
	 */
	@Override
	public void start()
	{
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		try
		{
			// Catching Throwable sends every failure, runtime errors included, to state 2 in the
			// finally block.
			sendData(callLog.toJson());
			action.setState(1);
            // TransactionService uses this URI to mark the sent records.
            action.setUri(Uri.parse(callLog.getUri()));
		}
		catch(Throwable t)
		{
			Log.e(TAG, t.toString());
		}
		finally
		{
	        if (action.getState() != 1)
	            action.setState(2);
	        notifyListeners();	// transaction이 완료되였음을 통지한다. 
		}
	}
	
	/**
	 * 해당 transaction type 리득
	 * @return transaction type
	 */
	@Override
	public int getType()
	{
		// Returns 1 whatever type was given to the constructor. TransactionService treats type 1
		// results as sent call logs.
		return 1;
	}
}
