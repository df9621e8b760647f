package com.garritra.autoanswer;

/**
 * Declares a final class with no members.
 */
public final class EmptyHolder {
}
