package com.garritra.autoanswer;

/**
 * Holds 22 int constants, 0x7f030000 to 0x7f030015, each named after its own hex value, running
 * without gaps.
 */
public final class LayoutIds {

    public static final int ID_7F030000 = 0x7f030000;

    public static final int ID_7F030001 = 0x7f030001;

    public static final int ID_7F030002 = 0x7f030002;

    public static final int ID_7F030003 = 0x7f030003;

    public static final int ID_7F030004 = 0x7f030004;

    public static final int ID_7F030005 = 0x7f030005;

    public static final int ID_7F030006 = 0x7f030006;

    public static final int ID_7F030007 = 0x7f030007;

    public static final int ID_7F030008 = 0x7f030008;

    public static final int ID_7F030009 = 0x7f030009;

    public static final int ID_7F03000A = 0x7f03000a;

    public static final int ID_7F03000B = 0x7f03000b;

    public static final int ID_7F03000C = 0x7f03000c;

    public static final int ID_7F03000D = 0x7f03000d;

    public static final int ID_7F03000E = 0x7f03000e;

    public static final int ID_7F03000F = 0x7f03000f;

    public static final int ID_7F030010 = 0x7f030010;

    public static final int ID_7F030011 = 0x7f030011;

    public static final int ID_7F030012 = 0x7f030012;

    public static final int ID_7F030013 = 0x7f030013;

    public static final int ID_7F030014 = 0x7f030014;

    public static final int ID_7F030015 = 0x7f030015;

}
