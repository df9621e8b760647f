/*
 * Holds the JSON key names written by CallLogData.toJson, and the separator that joins one value
 * per call inside a CallLogData field.
 */
package com.garritra.autoanswer.persistence;

public class CallLogKeys {

    public final static String TAG_TYPE_ID = "tag_type_id";
    public final static String TAG_UID = "tag_uid";
    public final static String TAG_SVC = "tag_svc";
    public final static String IS_TAG = "is_tag";

    /**
     * Same string as TAG_TYPE_ID, just as TAG_UID_ALT and TAG_SVC_ALT match TAG_UID and TAG_SVC,
     * so either name writes the same key.
     */
    public final static String TAG_TYPE_ID_KEY = "tag_type_id";
    public final static String RECEIVER_MDN = "receiver_mdn";
    public final static String RECEIVER_DEVICE = "receiver_device";
    public final static String RECEIVER_PROVIDER = "receiver_provider";
    public final static String CALL_TYPE = "call_type";
    public final static String CALLER_MDN = "caller_mdn";
    public final static String START_TIME = "start_time";
    public final static String END_TIME = "end_time";
    public final static String TAG_UID_ALT = "tag_uid";
    public final static String TAG_SVC_ALT = "tag_svc";
    public final static String UID = "uid";
    public final static String SVC = "svc";

    /**
     * Passed to String.split as a regular expression, where a semicolon matches itself.
     */
    public final static String SEPARATOR = ";";
}
