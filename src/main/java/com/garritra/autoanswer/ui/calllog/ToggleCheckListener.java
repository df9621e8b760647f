/*
 * Passes a click on a row's check widget to the adapter's toggleCheck, which reads its record-ID
 * tag.
 */
package com.garritra.autoanswer.ui.calllog;

import android.view.View;

class ToggleCheckListener implements View.OnClickListener {

	final CallLogAdapter adapter;
	
	ToggleCheckListener(CallLogAdapter adapter) {
		
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View checkWidget) {
		
		this.adapter.toggleCheck(checkWidget);
	}
}
