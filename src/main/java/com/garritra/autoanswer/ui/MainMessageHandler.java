/*
 * Routes messages to the running MainActivity: each what code maps to one activity method, and
 * unlisted codes are ignored.
 */
package com.garritra.autoanswer.ui;

import android.os.Handler;
import android.os.Message;

/** Message handler for main activity. */
class MainMessageHandler extends Handler {
	/** Dispatches messages to the main activity. */
	@Override
	public void handleMessage(final Message m) {
		// MainActivity.instance is read at delivery time, so it must be set before any of these
		// codes is sent.
		switch (m.what) {
			case 4097:
				MainActivity.instance.checkDefaultTagInit();
				break;
			case 4098:
				MainActivity.instance.showInitErrorDialog();
				break;
			case 4100:
				MainActivity.instance.showNotSupportedDialog();
				break;
			case 4101:
				MainActivity.instance.checkLicense();
				break;
			case 4102:
				MainActivity.instance.showEula();
				break;
			case 4103:
				MainActivity.instance.playSplashAnimation();
				break;
			case 4104:
				MainActivity.instance.checkDeviceStatus();
				break;
			case 4105:
				MainActivity.instance.restoreAutoAnswer();
				break;
			case 4106:
				// Only this case passes the Message itself, so the sender's arg and obj fields
				// reach handleTagMessage.
				MainActivity.instance.handleTagMessage(m);
				break;
			case 4107:
				MainActivity.instance.showForceUpdateDialog();
				break;
			case 4108:
				MainActivity.instance.showUpdateNotification();
				break;
			case 4109:
				MainActivity.instance.closeActivity();
				break;
			default:
				break;
		}
	}
}
