/*
 * Downloads the numbers that must not receive an automatic reply, using a GET with the user ids
 * and the caller's version code and update time. On a status_code of 0, each list item becomes a
 * ResponseEntry with its own version code and last update. The version record and the entries are
 * saved through DataPersister, and NumberFilter reloads so later reply checks use the new list.
 * The action state becomes 1 on success and 2 otherwise, with listeners notified from the worker
 * thread in both cases.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.b.NumberFilter;
import com.garritra.autoanswer.b.ResponseEntry;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회신금지 전화번호 transaction class.
 * <br>
 * 자료가 갱신되면 NumberFilter 를 다시 읽어들인다.
 * @see NumberFilter
 *
 */
public class NotReplyNumberTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "NotReplyNumberTransaction";
	
	/** transaction data key */
	public static final String NOT_REPLY_KEY = "not_reply_number";
	
	/** extra add */
	private String product = null;
	private int versionCode = 0;
	private int updatedAt = 0;
	private String userUid = null;
	private String userSvc = null;
	
	/** Json Key. */
	private static final String KEY_NUMBER = "number";
	
	/**
	 * Used both as a request parameter name and as a field read from each returned item.
	 */
	private static final String KEY_VERSION_CODE = "version_code";
	private static final String KEY_LAST_UPDATE = "last_update";
	
	/** transaction worker */
	private Thread thread;
	
	/** transaction type */
	private static final int TRANSACTION_TYPE = 6;
	
	/**
	 * constructor
	 * @param context Context instance(caller)
	 */
    public NotReplyNumberTransaction(Context context, String product, int versionCode, int updatedAt, String userUid, String userSvc)
    {
        super(context, TRANSACTION_TYPE);
    	
    	this.product = product;
    	this.versionCode = versionCode;
    	this.updatedAt = updatedAt;
        this.userUid = userUid;
        this.userSvc = userSvc;
    }

	/**
	 * Transaction override 함수
	 */
	@Override
	public void start()
	{
		// Each call starts a fresh thread, so the request runs once per call.
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		String url = ServerPaths.getNotReplyNumberUrl();
		JSONObject param = new JSONObject();
		try
		{
			param.put("user_uid", this.userUid);
            param.put("user_svc", this.userSvc);
			param.put(KEY_VERSION_CODE, this.versionCode);
            param.put("updated_at", this.updatedAt);
			
			int status_code = -1;
            JSONObject jsonObject =
                    HttpUtil.requestJson(this.context.getApplicationContext(),
                            url, param,
                            HttpUtil.TYPE_GET);
            if(jsonObject != null)
            {
            	try
            	{
            		// A non-numeric status_code keeps -1 and is treated as failure. A missing key
            		// throws JSONException and likewise fails.
            		status_code = Integer.parseInt(jsonObject.getString("status_code"));
            	}
            	catch(NumberFormatException e){}
            	
            	if(status_code == 0)	// transaction 성공
                {
            		JSONObject sourceObject = jsonObject.getJSONObject("source");
            		JSONArray numberInfoArray = sourceObject.getJSONArray("list");
            		List<ResponseEntry> numberInfoList = new ArrayList<ResponseEntry>();

                    for(int i=0; i<numberInfoArray.length(); i++)
                    {
                        JSONObject obj = numberInfoArray.getJSONObject(i);
                        // Each item needs number, version_code and last_update. One missing field
                        // throws before anything is saved, leaving the stored numbers and the
                        // filter unchanged.
                        ResponseEntry numberInfo = new ResponseEntry(obj.getString(KEY_NUMBER), obj.getInt(KEY_VERSION_CODE), obj.getInt(KEY_LAST_UPDATE));
                        numberInfoList.add(numberInfo);
                    }
                    
                    DataPersister dp = DataPersister.getInstance(this.context.getApplicationContext());
                    // Written even when the list is empty, so the version advances while the save
                    // and the filter reload are skipped.
                    dp.updateSdVersion(this.context.getApplicationContext(), this.product, this.versionCode, this.updatedAt);
                    if(numberInfoList.size() > 0)
                    {
                        dp.saveNumbers(this.context.getApplicationContext(), numberInfoList);
                        numberInfoList.clear();
                        
                        // The reload follows the save so the filter reads the rows just written.
                        NumberFilter.getInstance().reload(this.context.getApplicationContext());                        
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

        // Exceptions, a null reply and a nonzero status all become state 2 here.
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
