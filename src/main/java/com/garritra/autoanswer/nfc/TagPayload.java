/*
 * Holds the pipe-separated fields of a tag payload: tag id, status text, distributor, release
 * minutes, two reserved slots, uid and svc. It is built either from a raw string, with uid and svc
 * given separately, or from a bare tag id. Getters read single fields with fallbacks. A null
 * rawData marks a payload that failed to parse, and toString then returns null.
 */
package com.garritra.autoanswer.nfc;

import com.garritra.autoanswer.util.Log;

public class TagPayload {
	private static final int TAG_ID_INDEX = 0;
	private static final int STATUS_INDEX = 1;
	private static final int DISTRIBUTOR_INDEX = 2;
	private static final int RELEASE_TIME_INDEX = 3;
	private static final int RESERVED_INDEX_4 = 4;
	private static final int RESERVED_INDEX_5 = 5;
	public static final int TAG_UID = 6;
	public static final int TAG_SVC = 7;
	private static final int FIELD_COUNT = TAG_SVC + 1;
	
	
	private String[] fields = new String[FIELD_COUNT];
	private String rawData = null;
	
	public TagPayload(int tagId) {
		for (int i=0; i<FIELD_COUNT; i++) {
			fields[i] = null;
		}
		fields[TAG_ID_INDEX] = String.valueOf(tagId);
		// The raw form is the id followed by seven separators, one for each remaining field.
		this.rawData = fields[TAG_ID_INDEX] + "|||||||";
	}

	public TagPayload(String raw_data, String uid, String svc) {
		try {
			this.rawData = raw_data;
			// For example, "3|Meeting|Shop|30" splits into four fields and the rest stay null,
			// since split drops trailing empty pieces. More than eight pieces, or a null raw_data,
			// leaves every field null and rawData null.
			String[] splitted_data = raw_data.split("\\|");
			if (splitted_data.length <= FIELD_COUNT) {
				System.arraycopy(splitted_data, 0, fields, 0, splitted_data.length);
				// A uid or svc passed in replaces whatever the raw string held in that slot.
				if (uid != null) {
					this.fields[TAG_UID] = uid;
				}
				if (svc != null) {
					this.fields[TAG_SVC] = svc;
				}
			} else {
				this.rawData = null;
			}
			if (raw_data != null && uid != null && svc != null) {
				Log.d("TagPayload", "raw_data: " + raw_data);
				Log.d("TagPayload", "uid: " + uid);
				Log.d("TagPayload", "uid: " + svc);
			}
		} catch (Exception e) {
			this.rawData = null;
		}
	}
	
	/**
	 * -1 when the id field is missing or not a number.
	 */
	public long getTagId() {
		long id = -1;
		try {
			if (this.fields != null) {
				id = Long.parseLong(this.fields[TAG_ID_INDEX]);
			}
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	/**
	 * Returns null, not the empty string, when the field was absent.
	 */
	public String getStatusDescription() {
		String description = "";
		try {
			description = this.fields[STATUS_INDEX];
		} catch (Exception e) {
			description = "";
		}
		return description;
	}
	
	public String getDistributorName() {
		String name = null;
		try {
			name = this.fields[DISTRIBUTOR_INDEX];
		} catch (Exception e) {
			name = null;
		}
		return name;
	}
	
	/**
	 * Minutes until release; 60 when the field is absent or not an integer.
	 */
	public int getAutoReleaseTime() {
		int minutes = 60; 	// min
		try {
			minutes = Integer.parseInt(this.fields[RELEASE_TIME_INDEX]);
		} catch (Exception e) {
			minutes = 60;
		}
		return minutes;
	}
	
	public String getUID() {
		String uid = null;
		try {
			uid = this.fields[TAG_UID];
		} catch (Exception e) {
			uid = null;
		}
		return uid;
	}
	
	public String getSVC() {
		String svc = null;
		try {
			svc = this.fields[TAG_SVC];
		} catch (Exception e) {
			svc = null;
		}
		return svc;
	}

	@Override
	public String toString() {
		// Every field is written with a trailing separator, and null ones as "null". For example,
		// new TagPayload(3) gives "3|null|null|null|null|null|null|null|".
		if (this.rawData != null) {
			StringBuilder builder = new StringBuilder();
			for (int i=0; i<FIELD_COUNT; i++) {
				builder.append(fields[i]);
				builder.append("|");
			}
			return builder.toString();
		}
		return null;
	}
	
}
