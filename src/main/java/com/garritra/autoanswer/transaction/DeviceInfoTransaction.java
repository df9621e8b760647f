/*
 * Downloads the list of supported phone model names with a GET that sends only the caller's
 * version code and update time. On a status_code of 0 it stores the version data and the names
 * through DataPersister, and hands the names to OemUtil for in-memory lookups. It then broadcasts
 * a support_device_info intent so other components can react. The action state becomes 1 on
 * success and 2 otherwise, and listeners are notified from the worker thread either way.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;
import android.content.Intent;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.HttpUtil;
import com.garritra.autoanswer.util.OemUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * device 기기정보 transaction class.
 * <br>
 * <li>지원기종을 리득하기 위한 transaction.
 */
public class DeviceInfoTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "DeviceInfoTransaction";
	
	/** transaction data key */
	public static final String SUPPORT_KEY = "support_device";
	
	/** Json Key. */
	private static final String KEY_DEVICE_NAME = "device_name";
	
	/** extra add */
	private String productKey = null;	// 기기정보 id.
    private int versionCode = 0;		// 버전 코드
    private int updatedAt = 0;			// 자료갱신시각
	
	/** transaction worker */
	private Thread thread;
	
	/** transaction type */
	private static final int TRANSACTION_TYPE = 8;
	
	/**
	 * constructor
	 * @param context Context instance(caller)
	 */
	public DeviceInfoTransaction(Context context, String productKey, int versionCode, int updatedAt)
	{
		super(context, TRANSACTION_TYPE);
		
		this.productKey = productKey;
		this.versionCode = versionCode;
		this.updatedAt = updatedAt;
	}

	/**
	 * Transaction override 함수
	 */
	@Override
	public void start()
	{
		// Each start call creates a new thread, so the request runs once per call.
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		String url = ServerPaths.getDeviceInfoUrl();
		JSONObject param = new JSONObject();
		try
		{
			param.put("version_code", this.versionCode);
			param.put("updated_at", this.updatedAt);
			
			int status_code = -1;
            JSONObject jsonObject =
                    HttpUtil.requestJson(context.getApplicationContext(),
                            url, param,
                            HttpUtil.TYPE_GET);
            if(jsonObject != null)
            {
            	try
            	{
            		// A non-numeric status_code keeps -1 and is treated as failure. A missing key
            		// throws JSONException, which also ends as failure.
            		status_code = Integer.parseInt(jsonObject.getString("status_code"));
            	}
            	catch(NumberFormatException e){}
            	
            	if(status_code == 0)	// transaction 성공
                {
            		JSONObject sourceObject = jsonObject.getJSONObject("source");
            		JSONArray sdInfoArray = sourceObject.getJSONArray("list");
            		List<String> sdInfoList = new ArrayList<String>();

                    for(int i=0; i<sdInfoArray.length(); i++)
                    {
                        JSONObject obj = sdInfoArray.getJSONObject(i);
                        // Each item must carry device_name. A single missing name throws before
                        // any storage happens, so the whole reply is discarded.
                        sdInfoList.add(obj.getString(KEY_DEVICE_NAME));
                    }

                    /* push received phone model names to database */
                    DataPersister dp = DataPersister.getInstance(context.getApplicationContext());
                    // This is written even for an empty list, so an empty reply records the new
                    // version while the name save, memory update and broadcast are skipped.
                    dp.updateSdVersion(context.getApplicationContext(), this.productKey, this.versionCode, this.updatedAt);
                    if(sdInfoList.size() > 0)
                    {
                        dp.saveSdNames(context.getApplicationContext(), sdInfoList);

                        /* update received phone model names to memory */
                        OemUtil.setSupportedModel(sdInfoList);
                        sdInfoList.clear();
                        // Sent after both the database and memory hold the new names, so receivers
                        // see the updated list.
                        context.getApplicationContext().sendBroadcast(new Intent("support_device_info"));
                    }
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
        
        // Exceptions, a null reply and a nonzero status all reach this point and become state 2.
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
