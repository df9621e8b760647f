package com.garritra.autoanswer;

/**
 * Holds 21 int constants, 0x7f060000 to 0x7f060014, each named after its own hex value, running
 * without gaps.
 */
public final class StringIds {

    public static final int ID_7F060000 = 0x7f060000;

    public static final int ID_7F060001 = 0x7f060001;

    public static final int ID_7F060002 = 0x7f060002;

    public static final int ID_7F060003 = 0x7f060003;

    public static final int ID_7F060004 = 0x7f060004;

    public static final int ID_7F060005 = 0x7f060005;

    public static final int ID_7F060006 = 0x7f060006;

    public static final int ID_7F060007 = 0x7f060007;

    public static final int ID_7F060008 = 0x7f060008;

    public static final int ID_7F060009 = 0x7f060009;

    public static final int ID_7F06000A = 0x7f06000a;

    public static final int ID_7F06000B = 0x7f06000b;

    public static final int ID_7F06000C = 0x7f06000c;

    public static final int ID_7F06000D = 0x7f06000d;

    public static final int ID_7F06000E = 0x7f06000e;

    public static final int ID_7F06000F = 0x7f06000f;

    public static final int ID_7F060010 = 0x7f060010;

    public static final int ID_7F060011 = 0x7f060011;

    public static final int ID_7F060012 = 0x7f060012;

    public static final int ID_7F060013 = 0x7f060013;

    public static final int ID_7F060014 = 0x7f060014;
}
