/*
 * Handles the answer to the delete-all confirmation opened by CallLogDialog.confirmDeleteAll. On
 * yes it deletes every call log through CallLogUtil, toasts the returned count and dismisses the
 * call log dialog, which clears the selection and the name cache and closes the cursor. Either
 * answer hides the selected-count view and closes the confirmation.
 */
package com.garritra.autoanswer.ui.calllog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.ui.dialog.TwoButtonDialog;
import com.garritra.autoanswer.ui.dialog.TwoButtonListener;
import com.garritra.autoanswer.util.CallLogUtil;

class DeleteAllConfirmListener implements TwoButtonListener {

	final CallLogDialog dialog;
	private final Context context;
	private final TwoButtonDialog confirmDialog;
	
	DeleteAllConfirmListener(CallLogDialog dialog,
							 Context context,
							 TwoButtonDialog confirmDialog) {
		
		this.dialog = dialog;
		this.context = context;
		this.confirmDialog = confirmDialog;
	}
	
	@Override
	public void onResult(View v, boolean ok) {
		
		// On cancel nothing is deleted and the call log dialog stays open.
		if(ok) {
			
			// Delete all call logs
			int count = CallLogUtil.deleteAllCallLogs(this.context);
			
			// Show delete count message
			String deleteMsg = String.format(this.context.getString(R.string.str_delete_call_log_count_msg), count);
			// For example, a returned count of 12 is formatted into the message string as 12.
			Toast.makeText(this.context, deleteMsg, Toast.LENGTH_SHORT).show();
			
			// Close the dialog
			this.dialog.dismiss();
		}
		
		// Hide the count view
		this.dialog.selectedCountView.setVisibility(View.GONE);
		
		// Close the confirmation dialog
		this.confirmDialog.dismiss();
	}
}
