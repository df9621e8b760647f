/*
 * Takes what-0 messages from CallLogAdapter.toggleCheck, where arg1 is the checked count. It shows
 * that count in the dialog when it is above zero and hides the view otherwise.
 */
package com.garritra.autoanswer.ui.calllog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handler for selected count message
 */
class SelectCountHandler extends Handler {

	final CallLogDialog dialog;
	
	SelectCountHandler(CallLogDialog dialog) {
		
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what) {
		case 0:
			
			if(msg.arg1 > CallLogDialog.INITIAL_VALUE) {
				
				dialog.selectedCountView.setVisibility(View.VISIBLE);
				dialog.selectedCountView.setText(String.valueOf(msg.arg1));
			} else {
				
				dialog.selectedCountView.setVisibility(View.GONE);
			}
			break;
		}
		
		super.handleMessage(msg);
	}
}
