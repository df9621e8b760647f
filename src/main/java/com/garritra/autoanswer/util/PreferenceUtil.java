/*
 * Wraps one private SharedPreferences file named AUTOANSWER behind static getters and setters.
 * Each method that takes a context first calls getInstance, which opens the file on first use and
 * stores it in the static mPreference shared by all callers. Setters write one value and commit
 * before returning. Getters return a fixed default when the key is absent; getUserMessage instead
 * falls back to a string resource and saves it. The context-free getAutoAnswerMp3Path and
 * getStringToInteger do not touch getInstance.
 */
package com.garritra.autoanswer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.text.TextUtils;

import com.garritra.autoanswer.R;

import java.util.HashSet;
import java.util.Set;

public class PreferenceUtil {
	
	public static final String KEY_USER_MESSAGE = "user_message";
	/**
	 * The position keys are public because setCallPopupPos and getCallPopupPos take the key as an
	 * argument, and callers pass KEY_CALL_POPUP_POS_X or KEY_CALL_POPUP_POS_Y.
	 */
	public static final String KEY_CALL_POPUP_POS_X = "call_popup_pos_x";
	public static final String KEY_CALL_POPUP_POS_Y = "call_popup_pos_y";
	public static final String KEY_CALL_POPUP_MINI = "call_popup_mini";
	
	
	private static final String KEY_USER_REGISTERED = "user_registered";
	private static final String KEY_BLUETOOTH_DEVICE_DETECTED = "bluetooth_device_detected";
	private static final String KEY_USER_RECORD_TIME = "user_record_time";

	private static final String KEY_DEFAULT_TAG_INIT = "auto_answer_default_tag_init";
	private static final String KEY_AUTOANSWER_ON_OFF = "auto_answer_on_off_key";
	private static final String KEY_NETWORK_OPERATOR_NAME_KEY = "auto_answer_network_operator_name_key";
	private static final String KEY_MYPHONE_NUMBER = "auto_answer_my_phone_number_key";
	private static final String KEY_AUTOANSWER_STATUS = "auto_answer_status";
	private static final String KEY_AUTOANSWER_MP3_PATH = "auto_answer_mp3_path";
	private static final String KEY_EULA_AGREE = "auto_answer_eula_agree";

	private static final String KEY_REGISTERED_USERID = "registered_user_id";
	private static final String KEY_REGISTERED_USERVC = "registered_user_vc";

	private static final String KEY_NFC_PAYLOAD_DATA_KEY = "auto_answer_nfc_payload_data_key";
	private static final String KEY_DEVICE_MODEL = "auto_answer_device_model_key";
	private static final String KEY_AUTOANSWER_ALARM_TIME = "auto_answer_alarm_time";

	private static final String KEY_NFC_UID = "auto_answer_uid";
	private static final String KEY_NFC_SVC = "auto_answer_svc";
	private static final String KEY_RINGER_MODE = "ringer_mode";
	private static final String KEY_PHONE_STATE = "phone_state";

	private static final String KEY_FORCE_UPDATE = "force_update";
	private static final String KEY_NEED_UPDATE = "need_update";

	private static final String KEY_UPDATE_PACKET_SEND_TIME = "update_packet_send_time";
	private static final String KEY_UPDATE_NOTIFICATION_TIME = "update_notification_time";

	private static final String PREF_NAME = "AUTOANSWER";
	
	private final static String TAG = PreferenceUtil.class
			.getSimpleName();
	
	/**
	 * Set only by the private constructor, so it is bound to the context passed on the very first
	 * getInstance call. Contexts passed later are not used to reopen it.
	 */
	private static SharedPreferences mPreference = null ;
	private static PreferenceUtil mInstance ;
	private PreferenceUtil (Context c) {
		mPreference = c.getSharedPreferences (PREF_NAME, Context.MODE_PRIVATE) ;
	}

	public static PreferenceUtil getInstance (Context context) {
		// The first call creates the instance. After that the context argument has no effect and
		// the same instance is returned.
		if( null == mInstance ) {
			mInstance = new PreferenceUtil (context) ;			
		}
		return mInstance ;
	}
	
	private static void setPreferenceValue(String key, boolean value) {
		Editor editor = mPreference.edit();
		editor.putBoolean(key, value);
		// commit writes to storage before returning and reports success as a boolean, which these
		// helpers ignore. The same holds for the String, int and long overloads below.
		editor.commit() ;
	};

	/**
	 * Adds one string to a stored string set. When the key is absent it creates a set holding just
	 * that value; when the value is already present nothing is written.
	 */
	private static void setPreferenceValueSet(String key, String value) {
		if (!mPreference.contains(key)) {
			Editor editor = mPreference.edit();
			Set<String> values = new HashSet<String>();
			values.add(value);
			editor.putStringSet(key, values);
			editor.commit();
		} else {
			// copy, since the set returned by getStringSet must not be modified
			Set<String> values = new HashSet<String>(mPreference.getStringSet(key, null));
			// Checking the copied set first avoids a commit when the value is already stored.
			if (!values.contains(value)) {
				values.add(value);
				Editor editor = mPreference.edit();
				editor.putStringSet(key, values);
				editor.commit();
			}
		}
	}

	private static void setPreferenceValue(String key, String value) {
		Editor editor = mPreference.edit();
		editor.putString(key, value);
		editor.commit() ;
	};

	private static void setPreferenceValue(String key, int value) {
		Editor editor = mPreference.edit();
		editor.putInt(key, value);
		editor.commit() ;
	};
	
	private static void setPreferenceValue(String key, long value) {
		Editor editor = mPreference.edit();
		editor.putLong(key, value);
		editor.commit() ;
	};
	
	public static void setAutoAnswerOn(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_AUTOANSWER_ON_OFF, value);
	};

	public static void setAutoAnswerMp3Path(Context context, String value) {
		// The path is logged before it is saved, and the log call drops it if the value is null.
		Log.d(TAG, "mp3 path : " + value);
		getInstance(context);
		setPreferenceValue(KEY_AUTOANSWER_MP3_PATH, value);
	};
	
	public static void setDefaultTagInit(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_DEFAULT_TAG_INIT, value);
	};
	
	public static void setAutoAnswerMyPhoneNumber(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_MYPHONE_NUMBER, value);
	}

	public static void setAutoAnswerNetworkOperatorName(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_NETWORK_OPERATOR_NAME_KEY, value);
	}

	public static void setAutoAnswerNfcPayloadData(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_NFC_PAYLOAD_DATA_KEY, value);
	}
	
	public static void setAutoAnswerDeviceModel(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_DEVICE_MODEL, value);
	}

	public static void setAutoAnswerStatus(Context context, long value) {
		getInstance(context);
		setPreferenceValue(KEY_AUTOANSWER_STATUS, value);
	}
	
	public static void setAutoAnswerAlarmTime(Context context, long value) {
		getInstance(context);
		setPreferenceValue(KEY_AUTOANSWER_ALARM_TIME, value);
	}
	
	public static void setAutoAnswerLicenseAgree(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_EULA_AGREE, value);
	}
	
	public static void setAutoAnswerUid(Context context, String value) {
		getInstance(context);
		// A null uid is stored as an empty string, which is also the getter's default, so a
		// cleared uid and one never set read back the same. setAutoAnswerSvc below does the same
		// for the svc value.
		if(value == null){
			value = "";
		}
		setPreferenceValue(KEY_NFC_UID, value);
	}
	
	public static void setAutoAnswerSvc(Context context, String value) {
		getInstance(context);
		if(value == null){
			value = "";
		}
		setPreferenceValue(KEY_NFC_SVC, value);
	}
	
	
	public static void setRingerMode(Context context, int value) {
		getInstance(context);
		setPreferenceValue(KEY_RINGER_MODE, value);
	}
	
	// for user_registration
	
	public static void setRegisteredUserID(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_REGISTERED_USERID, value);
	}
	
	public static void setRegisteredUserVC(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_REGISTERED_USERVC, value);
	}
	
	public static void setUserRegistered(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_USER_REGISTERED, value);
	}
	
	
	public static void setForceUpdate(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_FORCE_UPDATE, value);
	}
	
	public static void setNeedUpdate(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_NEED_UPDATE, value);
	}
	
	public static void setUpdatePacketSendTime(Context context, long value) {
		getInstance(context);
		setPreferenceValue(KEY_UPDATE_PACKET_SEND_TIME, value);
	}
	
	public static void setUpdateNotificationTime(Context context, long value) {
		getInstance(context);
		setPreferenceValue(KEY_UPDATE_NOTIFICATION_TIME, value);
	}
	
	
	public static void setUserRecordTime(Context context, long value) {
		getInstance(context);
		setPreferenceValue(KEY_USER_RECORD_TIME, value);
	}
	
	public static void setBluetoothDeviceDetected(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_BLUETOOTH_DEVICE_DETECTED, value);
	}

	/**
	 * The key comes from the caller, so this writes an int under whatever key it is given, not
	 * only the two popup-position keys.
	 */
	public static void setCallPopupPos(Context context, String key, int value) {
		getInstance(context);
		setPreferenceValue(key, value);
	}

	public static void setCallPopupMiniMode(Context context, boolean value) {
		getInstance(context);
		setPreferenceValue(KEY_CALL_POPUP_MINI, value);
	}
	
	public static void setUserMessage(Context context, String value) {
		getInstance(context);
		setPreferenceValue(KEY_USER_MESSAGE, value);
	}

	
	public static boolean getAutoAnswerOn(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_AUTOANSWER_ON_OFF, false);
	};

	public static String getAutoAnswerMp3Path(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_AUTOANSWER_MP3_PATH, "");
	};
	
	/**
	 * This overload skips getInstance, so a method taking a context must run first. Until then
	 * mPreference is null and this call throws NullPointerException.
	 */
	public static String getAutoAnswerMp3Path() {
		return mPreference.getString(KEY_AUTOANSWER_MP3_PATH, "");
	};
	
	public static boolean getDefaultTagInit(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_DEFAULT_TAG_INIT, false);
	};
	
	
	public static String getAutoAnswerMyPhoneNumber(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_MYPHONE_NUMBER, "");
	}

	public static String getAutoAnswerNetworkOperatorName(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_NETWORK_OPERATOR_NAME_KEY, "");
	}
	

	public static String getAutoAnswerNfcPayloadData(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_NFC_PAYLOAD_DATA_KEY, "");
	}
	
	public static String getAutoAnswerDeviceModel(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_DEVICE_MODEL, "");
	}
	
	/**
	 * The stored long is boxed into a Long on return and is 0 when nothing was saved.
	 */
	public static Long getAutoAnswerStatus(Context context) {
		getInstance(context);
		return mPreference.getLong(KEY_AUTOANSWER_STATUS, 0);
	}
	
	public static long getAutoAnswerAlarmTime(Context context) {
		getInstance(context);
		return mPreference.getLong(KEY_AUTOANSWER_ALARM_TIME, 0);
	}
	
	public static boolean getAutoAnswerLicenseAgree(Context context) {
		getInstance(context);
		
		return mPreference.getBoolean(KEY_EULA_AGREE, false);
	}
	
	public static String getAutoAnswerUid(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_NFC_UID, "");
	}
	
	public static String getAutoAnswerSvc(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_NFC_SVC, "");
	}
	
	public static int getRingerMode(Context context) {
		getInstance(context);
		// Without a stored value the result is AudioManager.RINGER_MODE_NORMAL, so a missing value
		// reads as normal ringing.
		return mPreference.getInt(KEY_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
	}
	

	public static String getRegisteredUserID(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_REGISTERED_USERID, "");
	}
	
	public static String getRegisteredUserVC(Context context) {
		getInstance(context);
		return mPreference.getString(KEY_REGISTERED_USERVC, "");
	}
	
	public static boolean isUserRegistered(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_USER_REGISTERED, false);
	}
	
	/**
	 * Parses a string to an int without touching preferences. "42" gives 42, while null, "" or
	 * "12a" all give defaultValue because the parse exception is caught.
	 */
	public static int getStringToInteger(String str, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			value = defaultValue;
		}
		
		return value;
	}
	
	
	public static boolean isForceUpdate(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_FORCE_UPDATE, false);
	}
	
	public static boolean isNeedUpdate(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_NEED_UPDATE, false);
	}
	
	
	public static long getUpdatePacketSendTime(Context context) {
		getInstance(context);
		return mPreference.getLong(KEY_UPDATE_PACKET_SEND_TIME, 0);
	}
	
	public static long getUpdateNotificationTime(Context context) {
		getInstance(context);
		return mPreference.getLong(KEY_UPDATE_NOTIFICATION_TIME, 0);
	}
	
	public static long getUserRecordTime(Context context) {
		getInstance(context);
		// Defaults to 5000 when no record time was saved, unlike the other long getters here,
		// which default to 0.
		return mPreference.getLong(KEY_USER_RECORD_TIME, 5000);
	}
	
	public static boolean getBluetoothDeviceDetected(Context context) {
		getInstance(context);
		return mPreference.getBoolean(KEY_BLUETOOTH_DEVICE_DETECTED, false);
	}

	public static int getCallPopupPos(Context context, String key) {
		getInstance(context);
		// -1 is returned when no position is stored under this key, which lets a caller tell
		// "never saved" from a real coordinate.
		return mPreference.getInt(key, -1);
	};

	public static boolean isCallPopupMiniMode(Context context) {
		getInstance(context);
		// Mini mode defaults to true when the key is absent, while every other boolean flag in
		// this class defaults to false.
		return mPreference.getBoolean(KEY_CALL_POPUP_MINI, true);
	};
	
	public static String getUserMessage(Context context) {
		getInstance(context);
		// A null default means an absent key and a stored empty string both reach the resource
		// fallback. The fallback is saved, so later reads find it directly without the lookup.
		String msg = mPreference.getString(KEY_USER_MESSAGE, null);
		if(TextUtils.isEmpty(msg)){
			msg = context.getString(R.string.default_user_message);
			setUserMessage(context, msg);
		}
		return msg;
	};
}
