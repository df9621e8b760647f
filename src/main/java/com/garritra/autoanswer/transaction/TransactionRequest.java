/*
 * Reads the typed fields of a TransactionService start intent out of its extras, and WorkHandler
 * calls the getters that match each type. A missing key gives the Bundle default: null for
 * strings, false for booleans, 0 for ints.
 */
package com.garritra.autoanswer.transaction;

import android.os.Bundle;

/**
 * The extras of one TransactionService start intent. A null bundle reads as empty.
 */
public class TransactionRequest
{
	/**
	 * These three keys are shared with ListVersionTransaction, which writes them into the download
	 * intents it starts.
	 */
	static final String LIST_KEY = "list_key";
	static final String LIST_VERSION_CODE = "list_version_code";
	static final String LIST_UPDATE_TIME = "list_update_time";

	private final Bundle extras;

	public TransactionRequest(Bundle extras)
	{
		this.extras = extras == null ? new Bundle() : extras;
	}

	public int getType()
	{
		// An intent without a type gives -1, which no case in WorkHandler.buildTransaction
		// matches, so it yields no transaction.
		return extras.getInt("type", -1);
	}

	/* type 0: tag report */
	String getTagId()
	{
		return extras.getString("tagId");
	}

	String getTagUid()
	{
		return extras.getString("tagUID");
	}

	String getTagSvc()
	{
		return extras.getString("tagSVC");
	}

	boolean isTagged()
	{
		return extras.getBoolean("tagTAGGED");
	}

	/* type 3: version check */
	String getPhoneNumber()
	{
		return extras.getString("phone_number");
	}

	String getVersionName()
	{
		return extras.getString("version_name");
	}

	int getVersionCode()
	{
		return extras.getInt("version_code");
	}

	/* type 7: mode report */
	int getTagTypeId()
	{
		return extras.getInt("tag_type_id");
	}

	boolean isLogType()
	{
		return extras.getBoolean("log_type");
	}

	/* types 5, 6, 8, 11: list downloads */
	String getListKey()
	{
		return extras.getString(LIST_KEY);
	}

	int getListVersionCode()
	{
		return extras.getInt(LIST_VERSION_CODE);
	}

	int getListUpdateTime()
	{
		return extras.getInt(LIST_UPDATE_TIME);
	}
}
