/*
 * Holds 69 int constants, 0x7f020000 to 0x7f020044, each named after its own hex value. The values
 * run without gaps, so a new entry keeps the next value and a matching name.
 */
package com.garritra.autoanswer;

public final class DrawableIds {

    public static final int ID_7F020000 = 0x7f020000;

    public static final int ID_7F020001 = 0x7f020001;

    public static final int ID_7F020002 = 0x7f020002;

    public static final int ID_7F020003 = 0x7f020003;

    public static final int ID_7F020004 = 0x7f020004;

    public static final int ID_7F020005 = 0x7f020005;

    public static final int ID_7F020006 = 0x7f020006;

    public static final int ID_7F020007 = 0x7f020007;

    public static final int ID_7F020008 = 0x7f020008;

    public static final int ID_7F020009 = 0x7f020009;

    public static final int ID_7F02000A = 0x7f02000a;

    public static final int ID_7F02000B = 0x7f02000b;

    public static final int ID_7F02000C = 0x7f02000c;

    public static final int ID_7F02000D = 0x7f02000d;

    public static final int ID_7F02000E = 0x7f02000e;

    public static final int ID_7F02000F = 0x7f02000f;

    public static final int ID_7F020010 = 0x7f020010;

    public static final int ID_7F020011 = 0x7f020011;

    public static final int ID_7F020012 = 0x7f020012;

    public static final int ID_7F020013 = 0x7f020013;

    public static final int ID_7F020014 = 0x7f020014;

    public static final int ID_7F020015 = 0x7f020015;

    public static final int ID_7F020016 = 0x7f020016;

    public static final int ID_7F020017 = 0x7f020017;

    public static final int ID_7F020018 = 0x7f020018;

    public static final int ID_7F020019 = 0x7f020019;

    public static final int ID_7F02001A = 0x7f02001a;

    public static final int ID_7F02001B = 0x7f02001b;

    public static final int ID_7F02001C = 0x7f02001c;

    public static final int ID_7F02001D = 0x7f02001d;

    public static final int ID_7F02001E = 0x7f02001e;

    public static final int ID_7F02001F = 0x7f02001f;

    public static final int ID_7F020020 = 0x7f020020;

    public static final int ID_7F020021 = 0x7f020021;

    public static final int ID_7F020022 = 0x7f020022;

    public static final int ID_7F020023 = 0x7f020023;

    public static final int ID_7F020024 = 0x7f020024;

    public static final int ID_7F020025 = 0x7f020025;

    public static final int ID_7F020026 = 0x7f020026;

    public static final int ID_7F020027 = 0x7f020027;

    public static final int ID_7F020028 = 0x7f020028;

    public static final int ID_7F020029 = 0x7f020029;

    public static final int ID_7F02002A = 0x7f02002a;

    public static final int ID_7F02002B = 0x7f02002b;

    public static final int ID_7F02002C = 0x7f02002c;

    public static final int ID_7F02002D = 0x7f02002d;

    public static final int ID_7F02002E = 0x7f02002e;

    public static final int ID_7F02002F = 0x7f02002f;

    public static final int ID_7F020030 = 0x7f020030;

    public static final int ID_7F020031 = 0x7f020031;

    public static final int ID_7F020032 = 0x7f020032;

    public static final int ID_7F020033 = 0x7f020033;

    public static final int ID_7F020034 = 0x7f020034;

    public static final int ID_7F020035 = 0x7f020035;

    public static final int ID_7F020036 = 0x7f020036;

    public static final int ID_7F020037 = 0x7f020037;

    public static final int ID_7F020038 = 0x7f020038;

    public static final int ID_7F020039 = 0x7f020039;

    public static final int ID_7F02003A = 0x7f02003a;

    public static final int ID_7F02003B = 0x7f02003b;

    public static final int ID_7F02003C = 0x7f02003c;

    public static final int ID_7F02003D = 0x7f02003d;

    public static final int ID_7F02003E = 0x7f02003e;

    public static final int ID_7F02003F = 0x7f02003f;

    public static final int ID_7F020040 = 0x7f020040;

    public static final int ID_7F020041 = 0x7f020041;

    public static final int ID_7F020042 = 0x7f020042;

    public static final int ID_7F020043 = 0x7f020043;

    public static final int ID_7F020044 = 0x7f020044;

}
