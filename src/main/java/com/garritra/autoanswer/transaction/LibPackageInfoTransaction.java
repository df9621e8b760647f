/*
 * Fetches the list of packages that use the library, each with a provider and a priority, through
 * a GET carrying the caller's version code and update time. A status_code of 0 turns every list
 * item into a TagEntry, records the new version for product, and saves the entries through
 * DataPersister. Unlike the number and device transactions, nothing is loaded into memory
 * afterwards. Success sets the action state to 1, anything else sets 2, and listeners are notified
 * from the worker thread.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.persistence.TagEntry;
import com.garritra.autoanswer.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 라이브러리사용 패키지정보 transaction class.
 *
 */
public class LibPackageInfoTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "LibPackageInfoTransaction";
	
	/** transaction data key */
	public static final String LIB_SUPPORT_KEY = "lib_support_package";
	
	/** Json Key. */
	private static final String KEY_PACKAGE_NAME = "package_name";
	private static final String KEY_PROVIDER = "provider";
	private static final String KEY_PRIORITY = "priority";
	
	/** extra add */
	private String product = null;
	private int versionCode = 0;
	private int updatedAt = 0;
	
	/** transaction worker */
	private Thread thread;
	
	/** transaction type */
	private static final int TRANSACTION_TYPE = 11;
	
	/**
	 * constructor
	 * @param context Context instance(caller)
	 */
	public LibPackageInfoTransaction(Context context, String product, int versionCode, int updatedAt)
	{
		super(context, TRANSACTION_TYPE);
		
		// Kept only as the key under which updateSdVersion records the new version and update
		// time.
		this.product = product;
		this.versionCode = versionCode;
		this.updatedAt = updatedAt;
	}
	
	/**
	 * Transaction override 함수
	 */
	@Override
	public void start()
	{
		// A new thread is created per start call, so the request is sent once per call.
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		String url = ServerPaths.getLibPackageInfoUrl();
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
            		// A non-numeric status_code keeps -1 and counts as failure. A missing key
            		// throws JSONException, which also ends as failure.
            		status_code = Integer.parseInt(jsonObject.getString("status_code"));
            	}
            	catch(NumberFormatException e){}
            	
            	if(status_code == 0)	// transaction 성공
                {
            		JSONObject sourceObject = jsonObject.getJSONObject("source");
            		JSONArray packageInfoArray = sourceObject.getJSONArray("list");
            		List<TagEntry> packageInfoList = new ArrayList<TagEntry>();

                    // Every item needs package_name, provider and an integer priority. One bad
                    // item throws before anything is saved, so storage stays unchanged.
                    for(int i=0; i<packageInfoArray.length(); i++)
                    {
                        JSONObject obj = packageInfoArray.getJSONObject(i);
                        
                        String packageName = obj.getString(KEY_PACKAGE_NAME);
                        String provider = obj.getString(KEY_PROVIDER);
                        int priority = obj.getInt(KEY_PRIORITY);
                        TagEntry tag = new TagEntry(packageName, provider, priority);
                        packageInfoList.add(tag);
                    }

                    /* persist received package info */
                    DataPersister dp = DataPersister.getInstance(context.getApplicationContext());
                    // This runs even for an empty list, so the version is recorded while the
                    // package save is skipped.
                    dp.updateSdVersion(context.getApplicationContext(), this.product, this.versionCode, this.updatedAt);
                    if(packageInfoList.size() > 0)
                    {
                        dp.savePackages(context.getApplicationContext(), packageInfoList);
                        packageInfoList.clear();
                    }
                    action.setState(1); // 통신은 성공적으로 진행되였다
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

        // Exceptions, a null reply and a nonzero status all end here as state 2.
        if (action.getState() != 1)
            action.setState(2);

        // Listeners are called on this worker thread.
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
