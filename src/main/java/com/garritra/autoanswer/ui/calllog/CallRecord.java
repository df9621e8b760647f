/*
 * Carries one call log row's fields as public values, with no behavior.
 */
package com.garritra.autoanswer.ui.calllog;

/**
 * Call log record container
 */
public class CallRecord {

	public int recordId;
	public int tagId;
	public boolean read;
	public int callType;
	public String callerNumber;
	public String contactName;
	public String startTime;
}
