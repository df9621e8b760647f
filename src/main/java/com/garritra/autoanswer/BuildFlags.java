/*
 * Holds one build-time boolean, DEBUG, set to false.
 */
package com.garritra.autoanswer;

public final class BuildFlags {


    /**
     * A static final compile-time constant, so javac drops any if (BuildFlags.DEBUG) block
     * entirely.
     */
    public static final boolean DEBUG = false;

}
