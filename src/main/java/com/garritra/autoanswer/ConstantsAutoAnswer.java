/*
 * Gathers the shared string keys, intent actions, tag ids, request codes and fixed flags that the
 * app's components exchange. Extras and actions here are the keys one component writes into an
 * Intent and another reads back, so both sides must use the same constant. The tag ids also index
 * arrays in TagResources.
 */
package com.garritra.autoanswer;

public class ConstantsAutoAnswer {

    /**
     * Keys for Intent extras; the strings must match between the sender and the receiver.
     */
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_CHANGE_TAG_MODE = "changeTagMode";
    public static final String EXTRA_TAG_UID = "tag_uid";
    public static final String EXTRA_TAG_SVC = "tag_svc";
    public static final String EXTRA_CAD_START = "cad_start";
    public static final String EXTRA_CAD_STOP = "cad_stop";


    /**
     * Action strings for broadcasts and intents; they are matched as exact strings.
     */
    public static final String ACTION_AUTOANSWER = "com.garritra.autoanswer.AUTOANSWER_ACTION";
    public static final String ACTION_AUTOANSWER_STOP = "com.garritra.autoanswer.AUTOANSWER_STOP";

    public static final String ACTION_RINGING_START = "com.garritra.action.RINGING_START";
    public static final String ACTION_HEADSET_ANSWER = "com.lge.action.HEADSET_ANSWER_EVENT";
    public static final String ACTION_VIDEO_CALL_START = "com.garritra.action.VIDEO_ON_CALL_START";

    public static final String EXTRA_NFC_TAG_STATUS = "NFC_TAG_STATUS";
    public static final String EXTRA_MP3_PATH = "MP3_PATH";

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;


    // Ids of the default tags
    public static final long TAG_ID_RECORDING = 0;
    /**
     * TagResources.getTagColor compares against these ids and uses the id as an index into its
     * colorIds array, so each value must equal its position there.
     */
    public static final long TAG_ID_MEETING = 1;
    public static final long TAG_ID_WORKING = 2;
    public static final long TAG_ID_STUDYING = 3;
    public static final long TAG_ID_DRIVING = 4;
    public static final long TAG_ID_EXERCISE = 5;


    public static final String ACTION_ON_EVENT = "com.garritra.action.autoanswer_on_event";
    public static final String ACTION_OFF_EVENT = "com.garritra.action.autoanswer_off_event";

    public static final String CATEGORY_AUTOANSWER_EVENT = "com.garritra.category.autoanswer_event";

    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PRIORITY = "priority";

    public static final int LIMIT_TEN = 10;


    /**
     * Compile-time boolean flags; code guarded by them is fixed when compiling.
     */
    public static final boolean SECOND_OPTION = false;
    public static final boolean FIFTH_OPTION = true;
    public static final boolean EIGHTH_OPTION = true;

    public static final boolean FIRST_OPTION = false;
    public static final boolean THIRD_OPTION = false;

    public static final boolean FOURTH_OPTION = false;
    public static final boolean SIXTH_OPTION = false;
    public static final boolean SEVENTH_OPTION = false;
    /**
     * Lies outside 0 to 5, so getTagColor returns its gray default for it.
     */
    public static final long NO_TAG_ID = -1L;
    /**
     * Request codes; each must stay distinct so results and pending intents are not confused.
     */
    public static final int REQUEST_RELEASE_ALARM = 2020;
    public static final int REQUEST_AUTOANSWER_ON = 2021;

    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

    public static final int COUNT_ONE = 1;
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;


}
