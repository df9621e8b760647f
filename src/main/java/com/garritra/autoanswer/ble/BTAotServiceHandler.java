/*
 * Schedules and runs the delayed outcomes of the auto-answer dialog shown by BTAotService. Each of
 * the three delay methods posts one message code with its own timeout taken from BTAotService.
 * Later, handleMessage acts on the service's shared dialog, tag type and state.
 * cancelDelayedMessages removes all three codes, so none of them fires after the dialog has been
 * dismissed some other way. Every message that gets past the null-dialog check ends by stopping
 * the service.
 */
package com.garritra.autoanswer.ble;

import android.os.Handler;
import android.os.Message;

import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.TopActivityChecker;

/**
 * Runs the delayed auto-answer dialog actions posted by delayAutoAnswerOn, delayAutoAnswerOff and
 * delayAutoAnswerContinue, and cancels them with cancelDelayedMessages.
 */
class BTAotServiceHandler extends Handler {

	final BTAotService service;
	private static final int MSG_CLOSE_DIALOG = 0;
	private static final int MSG_AUTO_ANSWER_OFF = 1;
	private static final int MSG_CONTINUE = 2;

	BTAotServiceHandler(BTAotService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		Log.d(BTAotService.logTag,
				"BTAotService-handleMessage() msg.what: " + message.what + ", mAotType: " +
						this.service.currentAotType);
		// With no dialog left there is nothing to act on, and this early return also skips the
		// stopSelf call below.
		if (this.service.dialogView == null) {
			return;
		}
		if (message.what == MSG_CLOSE_DIALOG) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() closeDialog()");
			this.service.closeDialog();
		} else if (message.what == MSG_AUTO_ANSWER_OFF) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() setAutoAnswerOff(true)");
			AutoAnswerController.getInstance(this.service.getApplicationContext()).deactivateAutoAnswer(true);
			// Deactivation happens first, and the follow-up screen then depends on the
			// top-activity state: state 2 opens the activation screen and any other value opens
			// the tag pop-up.
			if (2 == TopActivityChecker.getTopActivityState(this.service.getApplicationContext())) {
				this.service.startAAActivation(this.service.getApplicationContext());
			} else {
				this.service.startTagPopUp(this.service.getApplicationContext());
			}
			this.service.closeDialog();
		} else if (message.what == MSG_CONTINUE) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() continuation()");
			AutoAnswerController.getInstance(this.service.getApplicationContext()).startFromTagId(this.service.currentTagType);
			this.service.closeDialog();
		}
		// This runs for any message code, including unknown ones, so the service stops after every
		// delayed action that reaches this point.
		this.service.stopSelf();
		super.handleMessage(message);
	}

	/**
	 * Posts MSG_CLOSE_DIALOG after 10 seconds, which only closes the dialog.
	 */
	public void delayAutoAnswerOn() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerOn()");
		sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, BTAotService.timeoutDialog);
	}

	public void delayAutoAnswerOff() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerOff()");
		sendEmptyMessageDelayed(MSG_AUTO_ANSWER_OFF, BTAotService.timeoutDefault);
	}

	public void delayAutoAnswerContinue() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerContinue()");
		sendEmptyMessageDelayed(MSG_CONTINUE, BTAotService.timeoutShort);
	}

	public void cancelDelayedMessages() {
		removeMessages(MSG_CLOSE_DIALOG);
		removeMessages(MSG_AUTO_ANSWER_OFF);
		removeMessages(MSG_CONTINUE);
	}
}
