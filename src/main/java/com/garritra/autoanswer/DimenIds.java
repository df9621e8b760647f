/*
 * Holds two int constants whose names repeat their hex values, listed with 0x7f070001 first.
 */
package com.garritra.autoanswer;

public final class DimenIds {

    public static final int ID_7F070001 = 0x7f070001;

    public static final int ID_7F070000 = 0x7f070000;

}
