/*
 * Passes each message to LocationSmsSender.handleLocationMessage on the looper of the thread that
 * created it.
 */
package com.garritra.autoanswer.sms;

import android.os.Handler;
import android.os.Message;

class LocationMessageHandler extends Handler {
	final LocationSmsSender owner;

	LocationMessageHandler(LocationSmsSender owner) {
		super();
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		owner.handleLocationMessage(msg);
	}
	
}
