/*
 * Asks ActivityManager for the most recent running task. It returns 2 when that task's top
 * activity has the full AAActivation class name in com.garritra.autoanswer.ui, compared without
 * regard to case. Otherwise it returns 0, including when the lookup throws.
 */
package com.garritra.autoanswer.util;

import android.app.ActivityManager;
import android.content.Context;

import com.garritra.autoanswer.ui.AAActivation;

import java.util.List;

public class TopActivityChecker {
	private static final String tag = TopActivityChecker.class.getSimpleName();
	
	
	public static int getTopActivityState(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		try
		{
			// Asking for one task means the list holds at most one entry, so the loop runs once or
			// not at all.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			
			for(int ii = 0; ii < taskInfo.size(); ii ++){
				String activityName = taskInfo.get(ii).topActivity.getClassName();
				String aaActivation = AAActivation.class.getSimpleName();
				aaActivation = "com.garritra.autoanswer.ui." + aaActivation;
				Log.d(tag, "Top activity name is : " + activityName);
				if(activityName.equalsIgnoreCase(aaActivation)){
					Log.d(tag, "Top activity is AAActiviation activity");
					return 2;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;
	}

}
