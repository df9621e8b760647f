/*
 * Holds transaction listeners and calls each one when notifyListeners runs.
 */
package com.garritra.autoanswer.transaction;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ObservableTransaction
{
	private Iterator<TransactionListener> iterator;
	private final ArrayList<TransactionListener> listeners = new ArrayList<TransactionListener>();

	public void addListener(TransactionListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(TransactionListener listener)
	{
		// During notification, this removes the listener currently being called, whatever is
		// passed in. That lets a listener detach itself from inside its own callback without
		// breaking the iteration.
		if(iterator != null)
			iterator.remove();
		else
			listeners.remove(listener);
	}
	
	public void notifyListeners()
	{
		iterator = listeners.iterator();
		try
		{
			while(iterator.hasNext())
			{
				TransactionListener listener = iterator.next();
				listener.onTransactionFinished(this);
			}
		}
		finally
		{
			iterator = null;
		}
	}
	
	public abstract TransactionAction getResult();
}
