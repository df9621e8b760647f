/*
 * Broadcast receiver whose onReceive only logs the action of each incoming intent. The three
 * public action strings are the names other code can broadcast for a mode change and for turning
 * auto-answer on or off.
 */
package com.garritra.autoanswer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoAnswerReceiver extends BroadcastReceiver {
	
	private final String tag = AutoAnswerReceiver.class.getSimpleName();
	
	public static final String MODE_CHANGE_ACTION = "com.garritra.autoanswer.MODE_CHANGE"; 
	public static final String AUTO_ANSWER_ON_ACTION = "com.garritra.autoanswer.AUTO_ANSWER_ON";
	public static final String AUTO_ANSWER_OFF_ACTION = "com.garritra.autoanswer.AUTO_ANSWER_OFF";
	private static final String PACKAGE_NAME_KEY = "package_name";
	private static final String SET_TYPE_KEY = "set_type";
	private static final String PRIORITY_LEVEL_KEY = "priority_level";
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		Log.d(tag, intent.getAction());
	}
	
}
