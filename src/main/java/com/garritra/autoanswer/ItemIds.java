package com.garritra.autoanswer;

/**
 * Holds 122 int constants, 0x7f080000 to 0x7f080079, each named after its own hex value. The
 * values run without gaps, so a new entry keeps the next value and a matching name.
 */
public final class ItemIds {

    public static final int ID_7F080000 = 0x7f080000;

    public static final int ID_7F080001 = 0x7f080001;

    public static final int ID_7F080002 = 0x7f080002;

    public static final int ID_7F080003 = 0x7f080003;

    public static final int ID_7F080004 = 0x7f080004;

    public static final int ID_7F080005 = 0x7f080005;

    public static final int ID_7F080006 = 0x7f080006;

    public static final int ID_7F080007 = 0x7f080007;

    public static final int ID_7F080008 = 0x7f080008;

    public static final int ID_7F080009 = 0x7f080009;

    public static final int ID_7F08000A = 0x7f08000a;

    public static final int ID_7F08000B = 0x7f08000b;

    public static final int ID_7F08000C = 0x7f08000c;

    public static final int ID_7F08000D = 0x7f08000d;

    public static final int ID_7F08000E = 0x7f08000e;

    public static final int ID_7F08000F = 0x7f08000f;

    public static final int ID_7F080010 = 0x7f080010;

    public static final int ID_7F080011 = 0x7f080011;

    public static final int ID_7F080012 = 0x7f080012;

    public static final int ID_7F080013 = 0x7f080013;

    public static final int ID_7F080014 = 0x7f080014;

    public static final int ID_7F080015 = 0x7f080015;

    public static final int ID_7F080016 = 0x7f080016;

    public static final int ID_7F080017 = 0x7f080017;

    public static final int ID_7F080018 = 0x7f080018;

    public static final int ID_7F080019 = 0x7f080019;

    public static final int ID_7F08001A = 0x7f08001a;

    public static final int ID_7F08001B = 0x7f08001b;

    public static final int ID_7F08001C = 0x7f08001c;

    public static final int ID_7F08001D = 0x7f08001d;

    public static final int ID_7F08001E = 0x7f08001e;

    public static final int ID_7F08001F = 0x7f08001f;

    public static final int ID_7F080020 = 0x7f080020;

    public static final int ID_7F080021 = 0x7f080021;

    public static final int ID_7F080022 = 0x7f080022;

    public static final int ID_7F080023 = 0x7f080023;

    public static final int ID_7F080024 = 0x7f080024;

    public static final int ID_7F080025 = 0x7f080025;

    public static final int ID_7F080026 = 0x7f080026;

    public static final int ID_7F080027 = 0x7f080027;

    public static final int ID_7F080028 = 0x7f080028;

    public static final int ID_7F080029 = 0x7f080029;

    public static final int ID_7F08002A = 0x7f08002a;

    public static final int ID_7F08002B = 0x7f08002b;

    public static final int ID_7F08002C = 0x7f08002c;

    public static final int ID_7F08002D = 0x7f08002d;

    public static final int ID_7F08002E = 0x7f08002e;

    public static final int ID_7F08002F = 0x7f08002f;

    public static final int ID_7F080030 = 0x7f080030;

    public static final int ID_7F080031 = 0x7f080031;

    public static final int ID_7F080032 = 0x7f080032;

    public static final int ID_7F080033 = 0x7f080033;

    public static final int ID_7F080034 = 0x7f080034;

    public static final int ID_7F080035 = 0x7f080035;

    public static final int ID_7F080036 = 0x7f080036;

    public static final int ID_7F080037 = 0x7f080037;

    public static final int ID_7F080038 = 0x7f080038;

    public static final int ID_7F080039 = 0x7f080039;

    public static final int ID_7F08003A = 0x7f08003a;

    public static final int ID_7F08003B = 0x7f08003b;

    public static final int ID_7F08003C = 0x7f08003c;

    public static final int ID_7F08003D = 0x7f08003d;

    public static final int ID_7F08003E = 0x7f08003e;

    public static final int ID_7F08003F = 0x7f08003f;

    public static final int ID_7F080040 = 0x7f080040;

    public static final int ID_7F080041 = 0x7f080041;

    public static final int ID_7F080042 = 0x7f080042;

    public static final int ID_7F080043 = 0x7f080043;

    public static final int ID_7F080044 = 0x7f080044;

    public static final int ID_7F080045 = 0x7f080045;

    public static final int ID_7F080046 = 0x7f080046;

    public static final int ID_7F080047 = 0x7f080047;

    public static final int ID_7F080048 = 0x7f080048;

    public static final int ID_7F080049 = 0x7f080049;

    public static final int ID_7F08004A = 0x7f08004a;

    public static final int ID_7F08004B = 0x7f08004b;

    public static final int ID_7F08004C = 0x7f08004c;

    public static final int ID_7F08004D = 0x7f08004d;

    public static final int ID_7F08004E = 0x7f08004e;

    public static final int ID_7F08004F = 0x7f08004f;

    public static final int ID_7F080050 = 0x7f080050;

    public static final int ID_7F080051 = 0x7f080051;

    public static final int ID_7F080052 = 0x7f080052;

    public static final int ID_7F080053 = 0x7f080053;

    public static final int ID_7F080054 = 0x7f080054;

    public static final int ID_7F080055 = 0x7f080055;

    public static final int ID_7F080056 = 0x7f080056;

    public static final int ID_7F080057 = 0x7f080057;

    public static final int ID_7F080058 = 0x7f080058;

    public static final int ID_7F080059 = 0x7f080059;

    public static final int ID_7F08005A = 0x7f08005a;

    public static final int ID_7F08005B = 0x7f08005b;

    public static final int ID_7F08005C = 0x7f08005c;

    public static final int ID_7F08005D = 0x7f08005d;

    public static final int ID_7F08005E = 0x7f08005e;

    public static final int ID_7F08005F = 0x7f08005f;

    public static final int ID_7F080060 = 0x7f080060;

    public static final int ID_7F080061 = 0x7f080061;

    public static final int ID_7F080062 = 0x7f080062;

    public static final int ID_7F080063 = 0x7f080063;

    public static final int ID_7F080064 = 0x7f080064;

    public static final int ID_7F080065 = 0x7f080065;

    public static final int ID_7F080066 = 0x7f080066;

    public static final int ID_7F080067 = 0x7f080067;

    public static final int ID_7F080068 = 0x7f080068;

    public static final int ID_7F080069 = 0x7f080069;

    public static final int ID_7F08006A = 0x7f08006a;

    public static final int ID_7F08006B = 0x7f08006b;

    public static final int ID_7F08006C = 0x7f08006c;

    public static final int ID_7F08006D = 0x7f08006d;

    public static final int ID_7F08006E = 0x7f08006e;

    public static final int ID_7F08006F = 0x7f08006f;

    public static final int ID_7F080070 = 0x7f080070;

    public static final int ID_7F080071 = 0x7f080071;

    public static final int ID_7F080072 = 0x7f080072;

    public static final int ID_7F080073 = 0x7f080073;

    public static final int ID_7F080074 = 0x7f080074;

    public static final int ID_7F080075 = 0x7f080075;

    public static final int ID_7F080076 = 0x7f080076;

    public static final int ID_7F080077 = 0x7f080077;

    public static final int ID_7F080078 = 0x7f080078;

    public static final int ID_7F080079 = 0x7f080079;

}
