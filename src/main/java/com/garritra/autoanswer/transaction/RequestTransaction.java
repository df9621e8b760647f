package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.util.Log;

/**
 * A transaction whose request runs on its own worker thread: state 1 when request() returns,
 * 2 when it throws; the listeners are told either way.
 */
abstract class RequestTransaction extends Transaction implements Runnable
{
	RequestTransaction(Context context, int type)
	{
		super(context, type);
	}

	abstract void request() throws Exception;

	@Override
	public void start()
	{
		new Thread(this, getClass().getSimpleName()).start();
	}

	@Override
	public void run()
	{
		try
		{
			request();
			action.setState(1);
		}
		catch(Exception e)
		{
			Log.e(getClass().getSimpleName(), e.toString());
			action.setState(2);
		}
		finally
		{
			notifyListeners();
		}
	}
}
