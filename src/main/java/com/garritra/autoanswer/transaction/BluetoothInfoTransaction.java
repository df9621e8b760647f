/*
 * Fetches the supported Bluetooth product list with a GET carrying the user ids and the caller's
 * current version code and update time. On a status_code of 0 it turns each list item into a
 * BleProductRecord and stores the version data and the records through DataPersister. It then
 * makes DeviceRegistry reload from storage. Success sets the action state to 1 and any other
 * outcome sets 2; listeners are notified from the worker thread in either case.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.ble.BleProductRecord;
import com.garritra.autoanswer.ble.DeviceRegistry;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bluetooth기기정보 transaction class.
 */
public class BluetoothInfoTransaction extends Transaction implements Runnable
{
	/** logging tag */
	private static final String TAG = "BluetoothInfoTransaction";
	
	/** transaction data key */
	public static final String SUPPORT_KEY = "support_bluetooth";
	
	/** Json Key. */
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_NAME = "name";
	private static final String KEY_TYPE = "type";
	
	private static final String KEY_VERSION_CODE = "version_code";
	private static final String KEY_LAST_UPDATE = "last_update";
	
	/** extra add */
	private String product = null;	// 기기정보 id.
	private int versionCode = 0;   	// 버전 코드
	private int updatedAt = 0;		// 자료갱신시각
	private String userUid = null;
	private String userSvc = null;
	
	/** transaction worker */
	private Thread thread;
	
	/** transaction type */
	private static final int TRANSACTION_TYPE = 5;
	
	/**
	 * constructor
	 * @param context Context instance(caller)
	 */
	public BluetoothInfoTransaction(Context context, String product, int versionCode, int updatedAt, String userUid, String userSvc)
	{
		super(context, TRANSACTION_TYPE);
		
		// Used only as the key under which updateSdVersion records the new version after a
		// successful fetch.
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
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * Runnable interface override function
	 */
	@Override
	public void run()
	{
		String url = ServerPaths.getBluetoothInfoUrl();
		JSONObject param = new JSONObject();
		try
		{
			param.put("user_uid", this.userUid);
			param.put("user_svc", this.userSvc);
			param.put(KEY_VERSION_CODE, this.versionCode);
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
            		// A non-numeric status_code keeps -1, which is treated as failure. A missing
            		// key throws JSONException and also ends as failure.
            		status_code = Integer.parseInt(jsonObject.getString("status_code"));
            	}
            	catch(NumberFormatException e){}
            	
            	if(status_code == 0)	// transaction 성공
                {
            		JSONObject sourceObject = jsonObject.getJSONObject("source");
            		JSONArray bluetoothInfoArray = sourceObject.getJSONArray("list");
            		List<BleProductRecord> bluetoothInfoList = new ArrayList<BleProductRecord>();
                    // Each item must have product, name and type. A missing or mistyped field
                    // throws before anything is stored, so one bad item leaves storage unchanged
                    // and the action fails.
                    for(int i=0; i<bluetoothInfoArray.length(); i++)
                    {
                        JSONObject obj = bluetoothInfoArray.getJSONObject(i);
                        
                        String modelName = obj.getString(KEY_NAME);
                        int type = obj.getInt(KEY_TYPE);
                        BleProductRecord record = new BleProductRecord(obj.getString(KEY_PRODUCT), modelName, type);
                        bluetoothInfoList.add(record);
                    }
                    
                    DataPersister dp = DataPersister.getInstance(context.getApplicationContext());
                    // The version record is written even when the list is empty. An empty reply
                    // therefore still counts as up to date, while saving and reloading are
                    // skipped.
                    dp.updateSdVersion(context.getApplicationContext(), this.product, this.versionCode, this.updatedAt);
                    if(bluetoothInfoList.size() > 0)
                    {
                        // Records are saved before the registry reload so that the reload reads
                        // the new rows.
                        dp.saveBluetoothDevices(context.getApplicationContext(), bluetoothInfoList);
                        bluetoothInfoList.clear();

                        // Reload DeviceRegistry
                        DeviceRegistry.getInstance().reloadDevices(context.getApplicationContext());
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
		
        // Exceptions, a null reply and a nonzero status all fall through to here and become state
        // 2.
        if (action.getState() != 1)
            action.setState(2);

            // Listeners run on this worker thread, not on the thread that called start.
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
