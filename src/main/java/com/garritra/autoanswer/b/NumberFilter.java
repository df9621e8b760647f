/*
 * Singleton filter that decides whether a number should be handled. It rejects empty numbers,
 * numbers held in numberCache, and numbers without one of the listed prefixes. NumberInitThread
 * fills the cache; loadNumbers starts that thread only once, until reload or clear resets the
 * flag.
 */
package com.garritra.autoanswer.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class NumberFilter
{
	static final String logTag = "NrNumbers";
	
	private static NumberFilter instance = null;
	
	/**
	 * Used as a set: each key maps to the same number string. NumberInitThread writes to it from
	 * its own thread.
	 */
	HashMap<String, String> numberCache = new HashMap<String, String>();
	
	private boolean initialized = false;
	
	public synchronized static NumberFilter getInstance()
	{
		if (null == instance)
		{
			instance = new NumberFilter();
		}
		return instance;
	}
	
	private NumberFilter()
	{
		initialized = false;
	}
	
	/**
	 * initialized becomes true as soon as the thread starts, not when it finishes, so lookups made
	 * in between may see a cache that is still filling.
	 */
	public synchronized void loadNumbers(Context context)
	{
		if (true == initialized)
		{
			return;
		}
		NumberInitThread initThread = new NumberInitThread(NumberFilter.this, context);
		initThread.start();
		initialized = true;
	}
	
	public synchronized void reload(Context context)
	{
		initialized = false;
		numberCache.clear();
		loadNumbers(context);
	}
	
	public void clear()
	{
		initialized = false;
		numberCache.clear();
	}

	/**
	 * True only for a non-empty number that is not cached and starts with an accepted prefix. For
	 * example, a cached number gives false even if its prefix matches.
	 */
	public boolean isResponsibleNumber(String number)
	{
		boolean aotNumber = true;
		do
		{
			if (TextUtils.isEmpty(number))
			{
				aotNumber = false;
				break;
			}
			Log.d(logTag, "isResponsibleNumber(number: " + number + ")");
			// Cached values equal their non-empty keys, so any hit excludes the number.
			if (!TextUtils.isEmpty(numberCache.get(number)))
			{
				aotNumber = false;
				break;
			}
			
			if (true != this.isMobilePrefix(number))
			{
				aotNumber = false;
				break;
			}
		} while(false);
		return aotNumber;
	}
	
	/**
	 * Compares only the start of the number with the fixed prefixes. Each match breaks out of the
	 * do-while(false) with pass true; falling through leaves it false.
	 */
	private boolean isMobilePrefix(String number)
	{
		boolean pass = true;
		do
		{
			if (TextUtils.isEmpty(number))
			{
				pass = false;
				break;
			}
			pass = false;
			if (number.startsWith("010"))
			{
				pass = true;
				break;
			}
			if (number.startsWith("011"))
			{
				pass = true;
				break;
			}
			if (number.startsWith("016"))
			{
				pass = true;
				break;
			}
			if (number.startsWith("017"))
			{
				pass = true;
				break;
			}
			if (number.startsWith("018"))
			{
				pass = true;
				break;
			}
			if (number.startsWith("019"))
			{
				pass = true;
				break;
			}
		} while (false);
		return pass;
	}
}
