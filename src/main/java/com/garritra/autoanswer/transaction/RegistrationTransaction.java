/*
 * Registers this phone with the server by posting its stored phone number, network operator name
 * and device model. It keeps the user id and vc from the reply, and callers read them through the
 * getters once the listeners report success.
 */
package com.garritra.autoanswer.transaction;

import android.content.Context;
import android.os.Build;

import com.garritra.autoanswer.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * 사용자 등록 transaction class. The reply carries the new user id and vc.
 */
public class RegistrationTransaction extends RequestTransaction
{
	private String userId = null;
	private String userVc = null;

	public RegistrationTransaction(Context context)
	{
		super(context, 2);
	}

	@Override
	void request() throws Exception
	{
		JSONObject param = new JSONObject();
		param.put("phone_number", PreferenceUtil.getAutoAnswerMyPhoneNumber(context));
		param.put("operator_name", PreferenceUtil.getAutoAnswerNetworkOperatorName(context));
		param.put("model", Build.MODEL);
		JSONObject reply = sendData(param);
		// optString turns a missing field into an empty string, so a reply without these keys
		// still counts as success.
		userId = reply.optString("user_id");
		userVc = reply.optString("user_vc");
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserVc()
	{
		return userVc;
	}

	@Override
	public int getType()
	{
		return 2;
	}
}
