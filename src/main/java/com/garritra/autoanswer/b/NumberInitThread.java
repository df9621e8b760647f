/*
 * Background loader for NumberFilter. It reads the user's own number from preferences and the
 * saved numbers from DataPersister, then puts each into the owner's numberCache, keyed by itself.
 * NumberFilter.loadNumbers starts it.
 */
package com.garritra.autoanswer.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garritra.autoanswer.persistence.DataPersister;
import com.garritra.autoanswer.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class NumberInitThread  extends Thread
{
	final NumberFilter owner;
	private Context context = null;
	
	public NumberInitThread(NumberFilter owner, Context context)
	{
		super();
		this.owner = owner;
		this.context = context;		
	}

	@Override
	public void run()
	{
		super.run();
		Log.d(NumberFilter.logTag, "NumberInitThread is nun");
		String number = PreferenceUtil.getAutoAnswerMyPhoneNumber(context.getApplicationContext());
		// An unset own number is skipped, so only real numbers enter the cache.
		if (!TextUtils.isEmpty(number))
		{
			owner.numberCache.put(number, number);
		}

		List<String> numbers = new ArrayList<String>();
		// DataPersister fills the passed list. A number saved more than once ends up as a single
		// map entry.
		DataPersister.getInstance(context.getApplicationContext()).loadNumbers(context.getApplicationContext(), numbers);
		for (String num : numbers)
		{
			owner.numberCache.put(num, num);
		}
		numbers.clear();

		Log.d(NumberFilter.logTag, "Number size: " + owner.numberCache.size());

		return;
	}
}
