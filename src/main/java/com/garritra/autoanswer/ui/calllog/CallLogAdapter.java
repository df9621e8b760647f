package com.garritra.autoanswer.ui.calllog;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.CallLogUtil;
import com.garritra.autoanswer.util.OemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * List adapter for call log rows with optional multi-select. The selection is keyed by the row's
 * _id column.
 */
public class CallLogAdapter extends CursorAdapter {

	private LayoutInflater inflater = null;
	
	// Select mode flag
	private boolean selectMode = false;
	
	// Selected items - <call log record ID, call log record ID>
	private Map checkedItems = new HashMap();
	
	// Caller name cache
	private Map<String, String> nameCache = new HashMap<String, String>();
	
	// Handler notified of the selected count
	private Handler countHandler = null;
	
	public CallLogAdapter(Context context, Cursor c) {
		
		super(context, c);
	}
	
	public void setCountHandler(Handler countHandler) {
		
		this.countHandler = countHandler;
	}
		
	/**
	 * Leaving select mode drops the selection. Rows only redraw after notifyDataSetChanged, which
	 * callers issue themselves.
	 */
	public void setSelectMode(boolean selectMode) {
		
		this.selectMode = selectMode;
		
		// Clear selected items if select mode canceled
		if(!selectMode) {
			checkedItems.clear();
		}
	}
	
	public Map getCheckedItems() {
		return checkedItems;
	}
	
	public void clearChecked() {
		checkedItems.clear();
	}
	
	public void clearNameCache() {
		nameCache.clear();
	}
	
	/**
	 * Row count comes straight from getCursor().
	 */
	@Override
	public int getCount() {
		
		return getCursor().getCount();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// Inflate view from resource
		return LayoutInflater.from(context).inflate(R.layout.call_list_item_view, null);
	}
	
	/**
	 * Listeners are rebuilt on every bind because a recycled view can be rebound to a different
	 * row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		if(view == null) {
			view = this.inflater.inflate(R.layout.call_list_item_view, null);
		}
		
		// View click listener
		view.setOnClickListener(new CheckClickListener(this));
		
		// Initialization
		ImageView itemCheck = (ImageView) view.findViewById(R.id.item_check);
		ImageView callIcon = (ImageView) view.findViewById(R.id.call_list_icon);
		TextView calledTo = (TextView) view.findViewById(R.id.call_list_caller_name);
		TextView callNumber = (TextView) view.findViewById(R.id.call_list_caller_number);
		TextView callTime = (TextView) view.findViewById(R.id.call_list_start_time);
		// The call button listener keeps the cursor position, since the shared cursor will have
		// moved by the time it is clicked.
		ImageView callButton = (ImageView) view.findViewById(R.id.call_list_call_btn);
		
		// Position
		int position = cursor.getPosition();
		
		// Call button click
		callButton.setOnClickListener(new CallButtonListener(this, cursor, position, context));
		
		// Check button click listener
		itemCheck.setOnClickListener(new ToggleCheckListener(this));		
		
		// read flag of the call record
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		boolean read = false;
		// Only a user_read value of exactly 1 counts as read. Any other value is drawn with the
		// gray unread background.
		if(cursor.getInt(cursor.getColumnIndex("user_read")) == 1) read = true;
		int tagIconId = this.getStatusIcon(context, cursor.getInt(cursor.getColumnIndex("tag_id")));
		int callType = cursor.getInt(cursor.getColumnIndex("call_type"));
		String contactName;
		String callerNumber = cursor.getString(cursor.getColumnIndex("caller_mdn"));
		
		// Stays null when s_time is empty, so the time text shows nothing.
		String strTms = null;
		
		String sTimestamp = cursor.getString(cursor.getColumnIndex("s_time"));
		if(!TextUtils.isEmpty(sTimestamp)) {
			
			// Split date and time
			String[] dateTime = sTimestamp.split(" ");
			// s_time is split on the first space and the halves are swapped, so "D T" is shown as
			// "T D".
			strTms = dateTime[1] + " " + dateTime[0];
		}
		
		// Set background color of the view
		if(read) view.setBackgroundColor(context.getResources().getColor(R.color.color_white));
		else view.setBackgroundColor(context.getResources().getColor(R.color.color_white_gray));
		
		// Set record id to the check widget as a tag
		itemCheck.setTag(id);
		
		// Set check widget to the view as a tag
		view.setTag(itemCheck);
		
		// Item check state
		if(this.selectMode) {
			
			// Select mode swaps the call button for the check widget.
			itemCheck.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
			
			// Set check on state to checked items
			if(this.checkedItems.containsKey(id)) {
				
				// The check state is rebuilt from checkedItems, so it survives view recycling. The
				// int id autoboxes to Integer, matching the keys toggleCheck stores.
				itemCheck.setBackgroundResource(R.drawable.check_on);
			}
			
			// Set check off state to unchecked items
			else {
				
				itemCheck.setBackgroundResource(R.drawable.check_off);
			}
		} else {
			
			itemCheck.setVisibility(View.GONE);
			callButton.setVisibility(View.VISIBLE);
		}
		
		// Status icon
		callIcon.setImageResource(tagIconId);
		
		// Contact name
		contactName = this.nameCache.get(callerNumber);
		// A cached null or empty name counts as a miss, so numbers with no contact are looked up
		// again on every bind.
		if(TextUtils.isEmpty(contactName)) {
			
			contactName = CallLogUtil.lookupContactName(context, callerNumber);
			
			this.nameCache.put(callerNumber, contactName);
		}
		
		calledTo.setText(contactName);
		 
		// Caller phone number
		callNumber.setText(callerNumber);
		
		// Call start time
		callTime.setText(strTms);
		
		// Call/SMS button
		if(callType == 0) {
			
			// Type 0 shows the call icon and any other type shows SMS, matching what
			// CallButtonListener launches.
			callButton.setImageResource(R.drawable.icon_btn_call);
		} else {
			
			callButton.setImageResource(R.drawable.icon_btn_sms);
		}
	}
	
	/**
	 * Get status icon according to the tag id
	 */
	private int getStatusIcon(Context context, long tagId) {
		
		int bgResID = 0;
		
		// Tags 1–5 and 6–10 share icons pairwise; for example, 2 and 7 both show the working icon.
		// Every other value, including 0, falls to the record or write icon.
		if(tagId == 1 || tagId == 6) {
			
			bgResID = R.drawable.icon_status_conference;
		} else if(tagId == 2 || tagId == 7) {
			
			bgResID = R.drawable.icon_status_working;
		} else if(tagId == 3 || tagId == 8) {
			
			bgResID = R.drawable.icon_status_studying;
		} else if(tagId == 4 || tagId == 9) {
			
			bgResID = R.drawable.icon_status_driving;
		} else if(tagId == 5 || tagId == 10) {
			
			bgResID = R.drawable.icon_status_exercise;
		} else {
			
			// If oem model support recording
			if(OemUtil.isSupportedModel(context)) {
				
				bgResID = R.drawable.icon_status_record;
			} else {
				
				bgResID = R.drawable.icon_status_write;
			}
		}
		return bgResID;
	}
	
	/**
	 * Toggle item checked state
	 * @param checkWidget
	 */
	void toggleCheck(View checkWidget) {
		
		// Get record-id from the tag
		int recordID = ((Integer) checkWidget.getTag()).intValue();
		
		// Reverse check status
		// If check exists
		if(this.checkedItems.containsKey(recordID)) {
			
			// Uncheck current item
			checkWidget.setBackgroundResource(R.drawable.check_off);
			
			// Remove ID of the item from the map
			this.checkedItems.remove(recordID);
		} 
		
		// If check not exists 
		else {
			
			// Add ID of current item to the map
			// Key and value are both the record ID
			this.checkedItems.put(recordID, recordID);
			
			// Check current item
			checkWidget.setBackgroundResource(R.drawable.check_on);
		}
		
		// Without a handler, the selection still changes but no count update is sent.
		if(this.countHandler != null) {
			
			// Send check count message
			Message msg = new Message();
			// What 0 is the only code SelectCountHandler acts on. Arg1 carries the selection size
			// after this toggle.
			msg.what = 0;
			msg.arg1 = this.checkedItems.size();
			this.countHandler.sendMessage(msg);
		}
	}
}
