/*
 * Holds two int constants whose names repeat their hex values.
 */
package com.garritra.autoanswer;

public final class BoolIds {

    public static final int ID_7F050000 = 0x7f050000;

    public static final int ID_7F050001 = 0x7f050001;

}
