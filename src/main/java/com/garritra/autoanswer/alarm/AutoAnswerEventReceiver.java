/*
 * Turns auto-answer off when an event broadcast passes every guard in turn. Auto-answer must be on
 * in preferences, the type extra must be 0 or more, and DataPersister must recognise the sender
 * package. The sender must also be a non-empty package other than this app's own. Only then does
 * it call AutoAnswerController.deactivateAutoAnswer(true).
 */
package com.garritra.autoanswer.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garritra.autoanswer.ConstantsAutoAnswer;
import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

public class AutoAnswerEventReceiver extends BroadcastReceiver {

    private static final String logTag = AutoAnswerEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        String pack = intent.getStringExtra(ConstantsAutoAnswer.EXTRA_PACKAGE_NAME);
        // A missing EXTRA_TYPE falls back to -1, which the type check below treats as no event.
        int type = intent.getIntExtra(ConstantsAutoAnswer.EXTRA_TYPE, -1);
        int priority = intent.getIntExtra(ConstantsAutoAnswer.EXTRA_PRIORITY, -1);
        Log.d(logTag, "AutoAnswerEventReceiver-onReceive() myPack: " + context.getPackageName()
        		+ ", Mode: " + PreferenceUtil.getAutoAnswerOn(context)
        		+ ", action: " + action + ", pack: " + pack + ", type: " + type +", priority: " + priority);
        
        if (!PreferenceUtil.getAutoAnswerOn(context.getApplicationContext()))
        {
        	return;
        }

        // Rejects -1 and anything lower, so type 0 and above go on to the package checks.
        if (-1 >= type)
		{
			return;
		}
        
        boolean hasPackage = DataPersister.getInstance(context.getApplicationContext()).hasPackage(context, pack); 

        if (!hasPackage)
        {
        	Log.d(logTag, "AutoAnswerEventReceiver-onReceive() 권한이 없는 앱에서 이벤트를 호출함.");
            return;
        }
        
        // Events that name this app's own package are ignored, so only another known app can
        // switch the mode off here.
        if (TextUtils.isEmpty(pack) || pack.equals(context.getPackageName()))
        {
        	return;
        }
        
        Log.d(logTag, "AutoAnswerEventReceiver-onReceive() AutoAnswer turn OFF");
        AutoAnswerController.getInstance(context.getApplicationContext()).deactivateAutoAnswer(true);
    }

}
