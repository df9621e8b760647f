/*
 * Holds six int constants whose names repeat their hex values, running 0x7f040000 to 0x7f040005.
 */
package com.garritra.autoanswer;

public final class AttrIds {

    public static final int ID_7F040000 = 0x7f040000;

    public static final int ID_7F040001 = 0x7f040001;

    public static final int ID_7F040002 = 0x7f040002;

    public static final int ID_7F040003 = 0x7f040003;

    public static final int ID_7F040004 = 0x7f040004;

    public static final int ID_7F040005 = 0x7f040005;

}
