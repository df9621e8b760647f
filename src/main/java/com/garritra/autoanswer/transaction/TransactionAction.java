package com.garritra.autoanswer.transaction;

import android.net.Uri;

/**
 * The outcome of a transaction: state 0 while it runs, 1 on success, 2 on failure.
 */
public class TransactionAction
{
	private volatile int state = 0;
	private Uri uri;

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public Uri getUri()
	{
		return uri;
	}

	public void setUri(Uri uri)
	{
		this.uri = uri;
	}
}
