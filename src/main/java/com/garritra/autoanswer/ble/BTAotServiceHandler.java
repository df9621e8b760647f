package com.garritra.autoanswer.ble;

import android.os.Handler;
import android.os.Message;

import com.garritra.autoanswer.nfc.AutoAnswerController;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.TopActivityChecker;

/**
 * Runs the delayed auto-answer dialog actions posted by a(), b() and c(), and cancels them with
 * d().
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
		// With no dialog showing, the message is dropped without closing anything or calling
		// stopSelf.
		if (this.service.dialogView == null) {
			return;
		}
		if (message.what == 0) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() closeDialog()");
			this.service.closeDialog2();
		} else if (message.what == 1) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() setAutoAnswerOff(true)");
			AutoAnswerController.getInstance(this.service.getApplicationContext()).deactivateAutoAnswer(true);
			// A top-activity state of 2 starts activation directly. Any other state shows the tag
			// pop-up instead.
			if (2 == TopActivityChecker.getTopActivityState(this.service.getApplicationContext())) {
				this.service.startAAActivation(this.service.getApplicationContext());
			} else {
				this.service.startTagPopUp(this.service.getApplicationContext());
			}
			this.service.closeDialog2();
		} else if (message.what == 2) {
			Log.d(BTAotService.logTag, "BTAotService-handleMessage() continuation()");
			AutoAnswerController.getInstance(this.service.getApplicationContext()).startFromTagId(this.service.currentTagType);
			this.service.closeDialog2();
		}
		// Once a dialog exists, every message ends the service, including unknown what values.
		this.service.stopSelf();
		super.handleMessage(message);
	}

	/**
	 * Posts what 0 after 10 seconds, which only closes the dialog.
	 */
	public void delayAutoAnswerOn2() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerOn()");
		this.service.dialogController.sendEmptyMessageDelayed(0, 10000L);
	}

	public void delayAutoAnswerOff2() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerOff()");
		Message message = new Message();
		message.what = 1;
		this.service.dialogController.sendEmptyMessageDelayed(1, 10000L);
	}

	public void delayAutoAnswerContinue2() {
		Log.d(BTAotService.logTag, "BTAotService-delayAutoAnswerContinue()");
		Message message = new Message();
		message.what = 2;
		this.service.dialogController.sendEmptyMessageDelayed(2, 5000L);
	}

	/**
	 * Cancels all three pending kinds, so none of the delayed actions runs afterwards.
	 */
	public void cancelDelayedMessages() {
		this.service.dialogController.removeMessages(0);
		this.service.dialogController.removeMessages(1);
		this.service.dialogController.removeMessages(2);
	}
}
