/*
 * Keeps one process-wide set of phone numbers, so each number is reported as new only the first
 * time it is added, until the set is cleared.
 */
package com.garritra.autoanswer.sms;

import android.content.Context;

import java.util.HashSet;

/** 이미 처리한 전화번호 집합. */
public class SeenNumberSet
{
    HashSet numbers = new HashSet();

    private static SeenNumberSet instance = null;

    /**
     * constructor
     */
    private SeenNumberSet(Context context)
    {
        // nothing
    }

    /** singleton pattern. */
    public static SeenNumberSet getInstance(Context context)
    {
        if (instance == null)
            instance = new SeenNumberSet(context);
        return instance;
    }

    /** add number if don't exist */
    public static boolean addNumber(String phoneNumber)
    {
        // The static helpers read instance directly, so getInstance must have run first.
        if (! instance.numbers.contains(phoneNumber))
        {
            instance.numbers.add(phoneNumber);
            return true;
        }
        return false;
    }

    /** clear all numbers */
    public static void clearNumbers()
    {
        instance.numbers.clear();
    }
}
