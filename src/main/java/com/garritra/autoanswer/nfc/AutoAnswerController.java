/*
 * Turns tag scans and direct mode choices into the auto-answer on/off state, which is kept in
 * PreferenceUtil where other parts such as SMSReceiver and AutoReplySender read it. handleIntent
 * or startFromTagId parse the input into a TagPayload. They then call setAlarm to compute and
 * store the release time, and then activateAutoAnswer. activateAutoAnswer starts the release timer
 * service, silences the ringer on the off-to-on switch, reports to TransactionService and
 * broadcasts the event. deactivateAutoAnswer undoes this. The fields hold the last handled tag and
 * are shared by all these methods, so setAlarm must run before activateAutoAnswer reads
 * autoReleaseTime.
 */
package com.garritra.autoanswer.nfc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.garritra.autoanswer.ConstantsAutoAnswer;
import com.garritra.autoanswer.R;
import com.garritra.autoanswer.alarm.AutoSmartAnswerSetTimerService;
import com.garritra.autoanswer.call.CallAnswerDialog;
import com.garritra.autoanswer.database.RecordContract;
import com.garritra.autoanswer.notification.AutoAnswerNotification;
import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.sms.SeenNumberSet;
import com.garritra.autoanswer.transaction.TransactionService;
import com.garritra.autoanswer.util.DateUtil;
import com.garritra.autoanswer.util.FileUtil;
import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

public class AutoAnswerController {
	private static final String TAG = AutoAnswerController.class.getSimpleName();
	
	static final boolean ENABLED = true;
	
	private static AutoAnswerController instance;
	
	/**
	 * Raw payload and tag extras from the last handled intent. uid and svc become empty strings
	 * when the extras are absent, and null after startFromTagId builds a new payload.
	 */
	String payloadData;
	int changeTagMode;
	long tagTypeId;
	String tagUid;
	String tagSvc;
	
	/**
	 * Parsed form of the last payload; startFromTagId reuses it when the tag type matches.
	 */
	TagPayload tagPayload;
	/**
	 * Release time in epoch millis, floored to the minute by setAlarm and also stored in
	 * preferences.
	 */
	long autoReleaseTime;
	String statusDescription;
	String distributorName; 
	String releaseTimeText;
	
	private final Context context;

	private AutoAnswerController(Context context) {
		this.context = context;
		PreferenceUtil.getInstance(context);
	}
	
	/**
	 * Created lazily on the first call. The context given then is kept for the life of the
	 * instance, and contexts passed later are ignored.
	 */
	public static AutoAnswerController getInstance(Context context) {
		if (instance == null) {
			instance = new AutoAnswerController(context);
		}
		return instance;
	}
	
	/**
	 * getter methods
	 */
	public String getPayloadData() { return this.payloadData; }
	public int getChangeTagMode() { return this.changeTagMode; }
	public long getTagTypeId() { return this.tagTypeId; }
	public long getAutoReleaseTime() { return this.autoReleaseTime; }
	public String getReleaseTimeText() { return this.releaseTimeText; }
	
	
	/**
	 * handle tag intent (carefully calling this method)
	 * @param intent
	 * @return
	 */
	public int handleIntent(Intent intent) {
		// Missing extras give a null payload, mode 0 and tag type -1. Mode 0 matches no branch
		// below, so the fields are recorded and 0 is returned.
		this.payloadData = intent.getStringExtra("payload");
		this.changeTagMode = intent.getIntExtra("changeTagMode", 0);
		this.tagTypeId = intent.getLongExtra("mode", -1);
		if (intent.hasExtra("tag_uid")) {
			this.tagUid = intent.getStringExtra("tag_uid");
		} else {
			this.tagUid = "";
		}
		if (intent.hasExtra("tag_svc")) {
			this.tagSvc = intent.getStringExtra("tag_svc");
		} else {
			this.tagSvc = "";
		}
		
		// A null payload string makes TagPayload catch the split failure, so the status and
		// distributor read below come back null.
		this.tagPayload = new TagPayload(payloadData, tagUid, tagSvc);
		this.statusDescription = tagPayload.getStatusDescription();
		this.distributorName = tagPayload.getDistributorName();
		
		// 5: keep the stored alarm, 2/3/4: start or extend, 1/6: release
		if (changeTagMode == 5) {
			// Re-stores the saved release time with no offset. setAlarm still floors it to the
			// minute and rebuilds releaseTimeText, but auto answer is not activated.
			setAlarm(PreferenceUtil.getAutoAnswerAlarmTime(context), 0, 0, false);
		} else if (changeTagMode == 2
				|| changeTagMode == 3
				|| changeTagMode == 4) {
			long timeInMillis = System.currentTimeMillis();
			// The payload's release minutes go in as the minute offset. For example, a field of 30
			// puts the release 30 minutes after the current minute, and a missing field gives 60.
			setAlarm(timeInMillis, 0, tagPayload.getAutoReleaseTime(), false);
			
			// Must follow setAlarm, because the timer service started inside reads
			// autoReleaseTime.
			activateAutoAnswer();
		} else if (changeTagMode == 1 || changeTagMode == 6) {
			deactivateAutoAnswer(true);		
		}
		
		return changeTagMode;
	}
	
	
	public void startFromTagId(int tagId) {
		// A payload from tagId is built unless the last handled tag is of this type, whose payload
		// is then reused. A new one carries no tag payload, uid or svc.
		if (this.tagPayload == null || this.tagTypeId != tagId) {
			this.tagPayload = new TagPayload(tagId);
			this.tagTypeId = tagId;
			this.payloadData = null;
			this.tagUid = null;
			this.tagSvc = null;
		}
		// A newly built payload has no release field, so this sets the release 60 minutes after
		// the current minute.
		setAlarm(System.currentTimeMillis(), 0, tagPayload.getAutoReleaseTime(), false);
		activateAutoAnswer();
		// The hour and minute shown come from autoReleaseTime, which setAlarm has just set.
		AutoAnswerNotification.showOnNotificationWithTime(context, DateUtil.getHour12(this.autoReleaseTime), DateUtil.getMinute(this.autoReleaseTime), tagPayload.toString(), this.tagTypeId, null, null);
		
		// Sent after the new time is stored in preferences, so a receiver that reads it there sees
		// the new value.
		Intent refreshIntent = new Intent("refresh_release_time");
		context.sendBroadcast(refreshIntent);
	}
	
	
	/**
	 * set alarm time
	 * @param timeMillis
	 * @param startHour
	 * @param startMin
	 */
	public void setAlarm(long timeMillis, int startHour, int startMin, boolean checkSmartAnswer) {
		// Floors timeMillis to the whole minute, then adds the offsets. For example, 125,000 ms
		// with startHour 0 and startMin 60 gives 120,000 + 3,600,000 = 3,720,000.
		long timeCalculated = (timeMillis / 60000 * 60000) + (startHour * 60 * 60000) + (startMin * 60000);		

		releaseTimeText = DateUtil.formatTime(timeCalculated);
		
		// The label comes from timeCalculated. Any result other than 0 or 1 leaves
		// the text unprefixed.
		if (DateUtil.getAmPm(timeCalculated) == 0) {
			releaseTimeText = context.getResources().getString(R.string.time_morning) +" "+ releaseTimeText;
		} else if (DateUtil.getAmPm(timeCalculated) == 1) {
			releaseTimeText = context.getResources().getString(R.string.time_afternoon) + " " + releaseTimeText;
		}
		
		this.autoReleaseTime = timeCalculated;
		// Stored so that mode 5 in handleIntent can restore it later.
		PreferenceUtil.setAutoAnswerAlarmTime(context, autoReleaseTime);
		
		// handleIntent and startFromTagId pass false; they start the timer through
		// activateAutoAnswer instead.
		if (checkSmartAnswer) {
			startTimerService();
		}
	}
	
	/**
	 * stop auto release timer service
	 */
	private void stopTimerService() {
		Intent timerIntent = new Intent(context, AutoSmartAnswerSetTimerService.class);
		context.stopService(timerIntent);
	}
	/**
	 * start auto release timer service
	 */
	private void startTimerService() {
		// start new timer service
		stopTimerService();
		// The running timer is replaced by one carrying the current autoReleaseTime, so that value
		// must be set before this is called.
		Intent timerIntent = new Intent(context, AutoSmartAnswerSetTimerService.class);
		timerIntent.putExtra(AutoSmartAnswerSetTimerService.serviceTimeExtra, autoReleaseTime);
		context.startService(timerIntent);
	}
	
	
	public void clearState() {
	}
	
	/**
	 * activate auto-answer status
	 */
	public void activateAutoAnswer() {
		// activate service for auto-release
		startTimerService();
		
		// start auto answering
		if (!PreferenceUtil.getAutoAnswerOn(context)) {
			setRingerForAutoAnswer(true);
			PreferenceUtil.setAutoAnswerOn(context, true);
			
			// report the mode change
			Intent i = new Intent(context.getApplicationContext(), TransactionService.class);
			i.putExtra("type", 7);
			i.putExtra("tag_type_id", (int)tagTypeId);
			i.putExtra("log_type", true);
			context.startService(i);
		} else if (PreferenceUtil.getAutoAnswerStatus(context.getApplicationContext()).longValue() != tagTypeId) {
			// report the mode change
			Intent i = new Intent(context.getApplicationContext(), TransactionService.class);
			i.putExtra("type", 7);
			i.putExtra("tag_type_id", (int)tagTypeId);
			i.putExtra("log_type", true);
			context.startService(i);
		}
		// Persisted for other components; AutoReplySender reads the status and payload from here.
		PreferenceUtil.setAutoAnswerNfcPayloadData(context, payloadData);
		PreferenceUtil.setAutoAnswerStatus(context, tagTypeId);
		PreferenceUtil.setAutoAnswerUid(context, tagUid);
		PreferenceUtil.setAutoAnswerSvc(context, tagSvc);
		
		sendAnswerTransaction();
	
		Intent cad = new Intent(context.getApplicationContext(), CallAnswerDialog.class);
	    context.getApplicationContext().startService(cad);
		
		// Announces the activation with this package name, the mode as an int and priority 10.
		Intent onEventIntent = new Intent(ConstantsAutoAnswer.ACTION_ON_EVENT);
		onEventIntent.addCategory(ConstantsAutoAnswer.CATEGORY_AUTOANSWER_EVENT);
		onEventIntent.putExtra(ConstantsAutoAnswer.EXTRA_PACKAGE_NAME, context.getPackageName());
		onEventIntent.putExtra(ConstantsAutoAnswer.EXTRA_TYPE, (int) tagTypeId);
		onEventIntent.putExtra(ConstantsAutoAnswer.EXTRA_PRIORITY, 10);
		
		context.sendBroadcast(onEventIntent);
	}
	
	/** 
	 * 
	 * @param force
	 */
	public void deactivateAutoAnswer(boolean force) {
		// Without force the timer service keeps running; handleIntent passes true.
		if (force) {
			stopTimerService();
		}
		
		// stop auto answering
		if (PreferenceUtil.getAutoAnswerOn(context)) {
			PreferenceUtil.setAutoAnswerOn(context, false);
			sendStopTransaction();
			
			// report the mode change
			int type = (int) PreferenceUtil.getAutoAnswerStatus(context).longValue();
			Intent i = new Intent(context.getApplicationContext(), TransactionService.class);
			i.putExtra("type", 7);
			i.putExtra("tag_type_id", type);
			i.putExtra("log_type", false);
			context.startService(i);

			// Restored only on the on-to-off switch, like the backup on the off-to-on switch, so
			// a release while already off keeps the ringer the user has set since.
			setRingerForAutoAnswer(false);
		}
		
		// The notification is cancelled and SeenNumberSet is emptied even when auto answer was
		// already off.
		AutoAnswerNotification.cancelOnNotification(context);
		
		SeenNumberSet.clearNumbers();
		Log.d(TAG, "setAutoAnswerOff()");

		context.sendBroadcast(new Intent("refresh_release_auto_answer"));
	}
	
	
	
	/**
	 * send transaction for start auto-answering mode
	 */
	private void sendAnswerTransaction() {
		long type = tagTypeId;
		// Looks up the sound path stored for this tag type, keyed by the type as a string.
		String mp3Path = DataPersister.getInstance(context).getTagDataPath(String.valueOf(type));
		
		if (mp3Path != null) {
			PreferenceUtil.setAutoAnswerMp3Path(context, mp3Path);
			Intent intent = new Intent(context, TransactionService.class);
			intent.putExtra("tagId", String.valueOf(type));
			intent.putExtra("type", 0);
			intent.putExtra("tagUID", this.tagUid);
			intent.putExtra("tagSVC", this.tagSvc);
			intent.putExtra("tagTAGGED", true);			
			
			// With no tag uid, as after startFromTagId, the registered user's ID and VC are sent
			// instead and the request is marked as not tagged.
			if (this.tagUid == null || this.tagUid.trim().length() == 0) {
				intent.putExtra("tagUID", PreferenceUtil.getRegisteredUserID(context));
				intent.putExtra("tagSVC", PreferenceUtil.getRegisteredUserVC(context));
				intent.putExtra("tagTAGGED", false);
			}
			context.startService(intent);	
		} else {
			// no sound stored for this tag: register the default one
			String tmpSoundPath = RecordContract.RECORD_DIR + "/" + "denycall.mp3";
			PreferenceUtil.setAutoAnswerMp3Path(context, tmpSoundPath);
			// The default file's duration and the payload's status text are saved with the new tag
			// entry before its path is set.
			int duration = FileUtil.getAudioDurationSeconds(tmpSoundPath);
			DataPersister.getInstance(context).insertTag(String.valueOf(this.tagTypeId), statusDescription, null, duration);
			DataPersister.getInstance(context).updateTagDataPath(String.valueOf(this.tagTypeId), tmpSoundPath);
			Intent intent = new Intent(context, TransactionService.class);
			intent.putExtra("tagId", String.valueOf(type));
			intent.putExtra("type", 0);
			intent.putExtra("tagUID", this.tagUid);
			intent.putExtra("tagSVC", this.tagSvc);
			intent.putExtra("tagTAGGED", true);
			
			if (this.tagUid == null || this.tagUid.trim().length() == 0) {
				intent.putExtra("tagUID", PreferenceUtil.getRegisteredUserID(context));
				intent.putExtra("tagSVC", PreferenceUtil.getRegisteredUserVC(context));
				intent.putExtra("tagTAGGED", false);
			}
			context.startService(intent);
		}
	}
	
	/**
	 * send transaction for end auto-answering mode
	 */
	private void sendStopTransaction() {
		Intent intent = new Intent(context, TransactionService.class);
		intent.putExtra("type", 1);
		context.startService(intent);
	}	
	
	/**
	 * get status description
	 * @return
	 */
	public String getStatusDescription() {
		return this.statusDescription;
	}
	
	/**
	 * back up and change the ringer mode when auto answering starts, restore it when it ends
	 * @param enableFlag
	 */
	private void setRingerForAutoAnswer(boolean enableFlag) {
		// Silent by default. Vibrate only when the release string is exactly "5.1" and the maker is
		// LG.
		int vibrateSetting = AudioManager.RINGER_MODE_SILENT;
		
		if (Build.VERSION.RELEASE.equals("5.1")) {
			if (OemUtil.getManufacture() == OemUtil.MANUFACTURE_LG) {
				vibrateSetting = AudioManager.RINGER_MODE_VIBRATE;
			}
		}
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Enable saves the current mode to preferences before overriding it, and disable restores
		// whatever was saved, so the two calls must pair up across the on/off switch.
		if (enableFlag) {
			int ringerMode = am.getRingerMode();
			PreferenceUtil.setRingerMode(context, ringerMode);
			Log.d(TAG, "backup ringer mode=" + ringerMode);
			Log.d(TAG, "set  ringer mode=" + vibrateSetting);
			am.setRingerMode(vibrateSetting);
		} else {
			int ringerMode = PreferenceUtil.getRingerMode(context);
			Log.d(TAG, "restore ringer mode=" + ringerMode);
			am.setRingerMode(ringerMode);
		}
	
	}

	/**
	 * get distributor name
	 * @return
	 */
	public String getDistributorName() {
		return this.distributorName;
	}
	
	
}
