package com.garritra.autoanswer.transaction;

import android.os.Handler;

/**
 * The service's handler on the main thread.
 */
class MainHandler extends Handler
{
	final TransactionService service;

	MainHandler(TransactionService service)
	{
		this.service = service;
	}
}
