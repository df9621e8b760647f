package com.garritra.autoanswer.ui.calllog;

import android.view.View;
import android.widget.ImageView;

/**
 * Item click listener
 */
class CheckClickListener implements View.OnClickListener {

	final CallLogAdapter adapter;
	
	CheckClickListener(CallLogAdapter adapter) {
		
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		
		// Get check widget from the tag
		ImageView checkWidget = (ImageView)view.getTag();
		
		// The row's tag is its check ImageView, set during bind, so tapping the row toggles it
		// like tapping the check.
		this.adapter.toggleCheck(checkWidget);
	}
}
