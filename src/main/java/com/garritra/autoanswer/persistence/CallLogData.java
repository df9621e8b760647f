/*
 * Builds the upload payload for a batch of call records. The constructors chain into the last one,
 * which stores every value as text. toJson then splits the joined per-call fields into parallel
 * arrays and walks them by index. The receiver fields and the app's package name are sent once at
 * the top level. Each call entry also gets the registered user's uid and svc, read from
 * preferences through the stored context, so context must be non-null before toJson runs.
 */
package com.garritra.autoanswer.persistence;

import android.content.Context;

import com.garritra.autoanswer.util.Log;
import com.garritra.autoanswer.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallLogData extends BaseCallLog {

    private String receiverMdn;
    private String receiverDevice;
    private String receiverProvider;
    /**
     * From callType through tagUid, each field holds one entry per call, joined by
     * CallLogKeys.SEPARATOR; the entries at the same index across these fields describe the same
     * call.
     */
    private String callType;
    private String callerMdn;
    private String startDateTime;
    private String endDateTime;
    private String startTime;
    private String endTime;
    private String tagSvc;
    private String tagUid;

    /**
     * Kept for toJson, which reads the package name and the registered user's ids from it.
     */
    private Context context;

    public final static String VALUE_ZERO = String.valueOf(0);
    public final static String VALUE_ONE = String.valueOf(1);

    /**
     * Leaves uri null.
     */
    public CallLogData(Context context, String tagTypeIds, String receiverMdn, String receiverDevice, String receiverProvider,
                       String callType, String callerMdn, String startDateTime, String endDateTime,
                       long startTime, long endTime, String tagSvc, String tagUid) {
        this(context, null, tagTypeIds, receiverMdn, receiverDevice, receiverProvider, callType, callerMdn, startDateTime, endDateTime, startTime, endTime, tagSvc, tagUid);
    }

    /**
     * Times are epoch seconds stored as decimal text, e.g. 1500 becomes "1500".
     */
    public CallLogData(Context context, String uri, String tagTypeIds, String receiverMdn, String receiverDevice, String receiverProvider,
                       String callType, String callerMdn, String startDateTime, String endDateTime,
                       long startTime, long endTime, String tagSvc, String tagUid) {
        this(context, uri, tagTypeIds, receiverMdn, receiverDevice, receiverProvider, callType, callerMdn, startDateTime, endDateTime, String.valueOf(startTime), String.valueOf(endTime), tagSvc, tagUid);
    }

    /**
     * Stores the values as given, with no check that the joined fields have matching entry counts.
     */
    public CallLogData(Context context, String uri, String tagTypeIds, String receiverMdn, String receiverDevice, String receiverProvider,
                       String callType, String callerMdn, String startDateTime, String endDateTime,
                       String startTime, String endTime, String tagSvc, String tagUid) {
        super(uri, tagTypeIds);
        this.context = context;
        this.setReceiverMdn(receiverMdn);
        this.setReceiverDevice(receiverDevice);
        this.setReceiverProvider(receiverProvider);
        this.setCallType(callType);
        this.setCallerMdn(callerMdn);
        this.setStartDateTime(startDateTime);
        this.setEndDateTime(endDateTime);
        this.setStartTime(startTime);
        this.setEndTime(endTime);
        this.setTagSvc(tagSvc);
        this.setTagUid(tagUid);
    }

    public String getReceiverMdn() {
        return receiverMdn;
    }

    public void setReceiverMdn(String receiverMdn) {
        this.receiverMdn = receiverMdn;
    }

    public String getReceiverDevice() {
        return receiverDevice;
    }

    public void setReceiverDevice(String receiverDevice) {
        this.receiverDevice = receiverDevice;
    }

    public String getReceiverProvider() {
        return receiverProvider;
    }

    public void setReceiverProvider(String receiverProvider) {
        this.receiverProvider = receiverProvider;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallerMdn() {
        return callerMdn;
    }

    public void setCallerMdn(String callerMdn) {
        this.callerMdn = callerMdn;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Parses the whole stored text, so it works only while startTime holds a single value; a
     * joined list such as "1500;1600" makes Long.parseLong throw NumberFormatException.
     */
    public long getStartEpochTime() {
        return Long.parseLong(startTime);
    }

    /**
     * Replaces any joined list with a single decimal value.
     */
    public void setStartEpochTime(long startTime) {
        this.startTime = String.valueOf(startTime);
    }

    /**
     * Same rule as getStartEpochTime, applied to endTime.
     */
    public long getEndEpochTime() {
        return Long.parseLong(endTime);
    }

    public void setEndEpochTime(long endTime) {
        this.endTime = String.valueOf(endTime);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTagSvc() {
        return tagSvc;
    }

    public void setTagSvc(String tagSvc) {
        this.tagSvc = tagSvc;
    }

    public String getTagUid() {
        return tagUid;
    }

    public void setTagUid(String tagUid) {
        this.tagUid = tagUid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CallLogKeys.RECEIVER_MDN, getReceiverMdn());
            json.put(CallLogKeys.RECEIVER_DEVICE, getReceiverDevice());
            json.put(CallLogKeys.RECEIVER_PROVIDER, getReceiverProvider());
            // Read from the context each time toJson runs, not stored in the object.
            json.put("package_name", context.getPackageName());

            // Each field holds one value per call, joined by the separator
            String[] tag_type_ids = getTagTypeIds().split(CallLogKeys.SEPARATOR);
            // The limit -1 keeps trailing empty strings, so "a;;" gives three elements and a blank
            // uid or svc keeps its place. A null field throws NullPointerException here.
            String[] call_type = getCallType().split(CallLogKeys.SEPARATOR, -1);
            String[] caller_mdn = getCallerMdn().split(CallLogKeys.SEPARATOR, -1);
            String[] start_time = getStartTime().split(CallLogKeys.SEPARATOR, -1);
            String[] end_time = getEndTime().split(CallLogKeys.SEPARATOR, -1);
            String[] tag_uid = getTagUid().split(CallLogKeys.SEPARATOR, -1);
            String[] tag_svc = getTagSvc().split(CallLogKeys.SEPARATOR, -1);
            JSONArray list = new JSONArray();
            // tag_type_ids is split without the -1 limit, so trailing empty entries are dropped
            // and its length alone sets how many calls are sent. Every other array except
            // caller_mdn must have at least that many entries, or indexing throws
            // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
            for (int i = 0; i < tag_type_ids.length; i++) {
                JSONObject call = new JSONObject();
                call.put(CallLogKeys.TAG_TYPE_ID, tag_type_ids[i]);
                call.put(CallLogKeys.CALL_TYPE, call_type[i]);
                // A missing caller entry is replaced by a fixed placeholder string instead of
                // failing the whole payload.
                try {
                    call.put(CallLogKeys.CALLER_MDN, caller_mdn[i]);
                } catch (Exception e) {
                    call.put(CallLogKeys.CALLER_MDN, "00000000000");
                }
                call.put(CallLogKeys.START_TIME, start_time[i]);
                call.put(CallLogKeys.END_TIME, end_time[i]);
                // Every call gets the same svc and uid, those of the registered user, not the
                // per-call tag values.
                call.put(CallLogKeys.SVC, PreferenceUtil.getRegisteredUserVC(context));
                call.put(CallLogKeys.UID, PreferenceUtil.getRegisteredUserID(context));

                // A blank or whitespace-only entry counts as unset. A call is tagged when its tag
                // uid or its tag svc is set, and each one that is set is sent.
                if (tag_uid == null || tag_uid.length == 0 || tag_uid[i] == null || tag_uid[i].trim().length() == 0) {
                    call.put(CallLogKeys.IS_TAG, 0);
                } else {
                    call.put(CallLogKeys.IS_TAG, 1);
                    call.put(CallLogKeys.TAG_UID, tag_uid[i]);
                }

                // For example, tag_uid "u1;" and tag_svc ";s2" give the first call is_tag 1 with
                // tag_uid u1, and the second call is_tag 1 with tag_svc s2, because this later put
                // replaces the 0 written above; a call with both entries blank keeps is_tag 0.
                if (tag_svc == null || tag_svc.length == 0 || tag_svc[i] == null || tag_svc[i].trim().length() == 0) {
                    // An unset svc leaves the answer of the uid check.
                } else {
                    call.put(CallLogKeys.IS_TAG, 1);
                    call.put(CallLogKeys.TAG_SVC, tag_svc[i]);
                }

                list.put(call);
            }

            // Wraps the entries with their count, which equals the number of tag type ids.
            JSONObject call = new JSONObject();
            call.put("count", list.length());
            call.put("list", list);

            json.put("call", call);

            // Logs the full payload text, phone numbers included.
            Log.i("CallLogData", "send josn = " + "\n" + json.toString());
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, so callers cannot
            // tell a failed build from a complete one.
            e.printStackTrace();
        }
        return json;
    }

}
