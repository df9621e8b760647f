/*
 * Posts the user's auto-answer settings to the server on its own thread and reports the outcome to
 * listeners. start creates a worker thread that runs run, which builds the JSON body and sends it.
 * The action is marked succeeded only when the reply's status_code parses to 0. Every other path
 * ends in the failed state before notifyListeners is called.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.util.HttpUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AutoAnswerSet transaction class.
 */
public class AutoAnswerSetTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "AutoAnswerSetTransaction";

	/** extra add */	
	private int tagTypeId = 0;
	private boolean logEnabled = true;
	private String userUid = null;
	private String userSvc = null;
	
	/** transaction worker */
	private Thread thread;
	
	/** transaction type */
	private static final int TRANSACTION_TYPE = 7;
	
	/**
	 * constructor
	 * @param context Context instance(caller)
	 */
	public AutoAnswerSetTransaction(Context context, int tagTypeId, boolean logEnabled, String userUid, String userSvc)
	{
		super(context, TRANSACTION_TYPE);
		
		this.tagTypeId = tagTypeId;
		this.logEnabled = logEnabled;
		this.userUid = userUid;
		this.userSvc = userSvc;
	}
	
	/**
	 * Transaction override 함수
	 */
	@Override
	public void start()
	{
		// Each call creates a fresh thread, so calling start twice sends the request twice.
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		String url = ServerPaths.getAutoAnswerSetUrl();
		JSONObject param = new JSONObject();
		try
		{
			param.put("user_uid", this.userUid);
			param.put("user_svc", this.userSvc);
			param.put("phone_number", PreferenceUtil.getAutoAnswerMyPhoneNumber(context));
			param.put("tag_type_id", tagTypeId);
			// The boolean is sent as a number: true becomes 1 and false becomes 0.
			param.put("log_type", logEnabled ? 1 : 0);
			param.put("package_name", context.getPackageName());
			
			int status_code = -1;
            JSONObject jsonObject =
                    HttpUtil.requestJson(context.getApplicationContext(),
                            url, param,
                            HttpUtil.TYPE_POST);
            if(jsonObject != null)
            {
            	try
            	{
            		// A non-numeric status_code leaves -1 and so counts as failure. A missing one
            		// throws JSONException, which is caught below.
            		status_code = Integer.parseInt(jsonObject.getString("status_code"));
            	}
            	catch(NumberFormatException e){}
            	
            	if(status_code == 0)    // 성공
                {
                    action.setState(1);
                }
            }
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
        // Any outcome other than success, including exceptions and a null reply, is recorded as
        // state 2 before listeners run.
        if (action.getState() != 1)
            action.setState(2);
        
        notifyListeners();
	}
	
	/**
	 * 해당 transaction type 리득
	 * @return transaction type
	 */
	@Override
	public int getType()
	{
		return TRANSACTION_TYPE;
	}
}
