package com.garritra.autoanswer.transaction;

import android.content.Context;

import org.json.JSONObject;

/**
 * 버전 확인 transaction class. The reply tells whether an update is forced or available.
 */
public class UserInfoTransaction extends RequestTransaction
{
	private final String phoneNumber;
	private final String versionName;
	private final int versionCode;
	private boolean forceUpdate = false;
	private boolean needUpdate = false;

	public UserInfoTransaction(Context context, String phoneNumber, String versionName, int versionCode)
	{
		super(context, 3);
		this.phoneNumber = phoneNumber;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	@Override
	void request() throws Exception
	{
		JSONObject param = new JSONObject();
		param.put("phone_number", phoneNumber);
		param.put("version_name", versionName);
		param.put("version_code", versionCode);
		JSONObject reply = sendData(param);
		forceUpdate = reply.optBoolean("force_update");
		needUpdate = reply.optBoolean("need_update");
	}

	/** true when the update is forced */
	public boolean isForceUpdate()
	{
		return forceUpdate;
	}

	/** true when an update is available */
	public boolean isNeedUpdate()
	{
		return needUpdate;
	}

	@Override
	public int getType()
	{
		return 3;
	}
}
