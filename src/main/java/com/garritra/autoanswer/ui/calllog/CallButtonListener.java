/*
 * Opens the dialer or an SMS compose screen for one call log row when its call button is clicked.
 * CallLogAdapter.bindView builds one listener per row from the adapter's cursor and the row
 * position. On click the listener reads that row's number and call type back from the cursor.
 */
package com.garritra.autoanswer.ui.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

class CallButtonListener implements View.OnClickListener {

	final CallLogAdapter adapter;
	
	/**
	 * The cursor is the adapter's, which moves as other rows bind, so the row's position is stored
	 * separately.
	 */
	private final Cursor cursor;
	private final int position;
	private final Context context;
	
	CallButtonListener(CallLogAdapter adapter, 
					   Cursor cursor,
					   int position,
					   Context context) {
		
		this.adapter = adapter;
		this.cursor = cursor;
		this.position = position;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		
		// Move cursor to position of the item
		cursor.moveToPosition(position);
		
		// Get caller of the view
		String callerNumber = cursor.getString(cursor.getColumnIndex("caller_mdn"));
		
		// Call type
		int callType = cursor.getInt(cursor.getColumnIndex("call_type"));
		
		// Call type 0 opens the dialer, and any other value opens SMS compose, matching the call
		// or SMS icon bindView gives the button.
		if(callType == 0) {
			
			// Call to the number
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only pre-fills the number in the dialer; the user still places the call.
			Uri data = Uri.parse("tel:" + callerNumber);
			intent.setData(data);
			context.startActivity(intent);
		} else {
			
			// Edit the SMS
			Uri smsUri = Uri.parse("smsto:" + callerNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			context.startActivity(intent);			
		}
	}
}
