/*
 * Carries a tag type id, an optional row URI and a tag name, and builds JSON request bodies for a
 * tag. toJson pairs the id with the user id and service value read from preferences through the
 * stored context, while buildTagJson builds a similar object from explicit arguments with no
 * instance needed.
 */
package com.garritra.autoanswer.persistence;

import android.content.Context;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag data with its name, and the JSON built for it.
 */
public class TagInfoData extends BaseCallLog {
	protected String tagName;
	/**
	 * Used only by toJson to read the stored user id and service value.
	 */
	private Context context;
	
	public TagInfoData(Context context, String tagTypeId, String tagName) {
		super(null, tagTypeId);
		this.setTagName(tagName);
		this.context = context;
	}
	
	public TagInfoData(Context context, String uri, String tagTypeId, String tagName) {
		super(uri, tagTypeId);
		this.setTagName(tagName);
		this.context = context;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		
		try {
			// A JSONException stops the remaining puts and is printed, so a partly filled object
			// can still be returned.
			json.put(CallLogKeys.TAG_TYPE_ID, getTagTypeIds());
			json.put(CallLogKeys.TAG_UID, PreferenceUtil.getAutoAnswerUid(context));
			json.put(CallLogKeys.TAG_SVC, PreferenceUtil.getAutoAnswerSvc(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("TagInfoData", "send josn = \n" + json.toString());
		return json;
	}
	
	/**
	 * Build JSONObject.
	 */
	public static JSONObject buildTagJson(String tagTypeId, String user, String svc, boolean isTag, String packageName) {
		JSONObject json = new JSONObject();
		
		try {
			// Null user or service become empty strings; isTag is sent as 1 or 0.
			user = user == null ? "" : user;
			svc = svc == null ? "" : svc;
			int isTagInt = isTag ? 1 : 0;
			json.put(CallLogKeys.TAG_TYPE_ID, tagTypeId);
			json.put(CallLogKeys.UID, user);
			json.put(CallLogKeys.SVC, svc);
			json.put(CallLogKeys.IS_TAG, isTagInt);
			json.put("package_name", packageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("TagInfoData", "send josn = \n" + json.toString());
		return json;
	}

}
