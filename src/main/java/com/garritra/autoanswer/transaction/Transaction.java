package com.garritra.autoanswer.transaction;

import android.content.Context;

import com.garritra.autoanswer.util.HttpUtil;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 통신 transaction 기반 class. A transaction reports its end through its listeners, with its
 * action in state 1 (success) or 2 (failure).
 */
public abstract class Transaction extends ObservableTransaction
{
	protected Context context;
	protected TransactionAction action = new TransactionAction();
	protected String uri;

	/** the service start id this transaction answers */
	private int transactionId;

	public Transaction(Context context, int type)
	{
		this.context = context;
	}

	public abstract void start();

	public abstract int getType();

	public int getTransactionId()
	{
		return transactionId;
	}

	void setTransactionId(int transactionId)
	{
		this.transactionId = transactionId;
	}

	@Override
	public TransactionAction getResult()
	{
		return action;
	}

	/**
	 * Posts the data to this type's URL. Throws when there is no reply or its status_code is not 0.
	 * @return the reply
	 */
	protected JSONObject sendData(JSONObject data) throws IOException
	{
		JSONObject reply = HttpUtil.requestJson(context.getApplicationContext(),
				ServerPaths.getUrl(getType()), data, HttpUtil.TYPE_POST);
		if (reply == null || reply.optInt("status_code", -1) != 0)
			throw new IOException("transaction " + getType() + " failed: " + reply);
		return reply;
	}
}
