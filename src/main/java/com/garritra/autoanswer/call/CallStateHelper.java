package com.garritra.autoanswer.call;

/**
 * Holds the phone's call state as TelephonyManager reports it (0 idle, 1 ringing, 2 off-hook),
 * or 3 while an outgoing call is being dialled.
 */
public class CallStateHelper {
	private static final CallStateHelper instance = new CallStateHelper();

	private int state = 0;

	public static CallStateHelper getInstance() {
		return instance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
