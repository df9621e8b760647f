/*
 * Handles the answer to the delete-selected confirmation opened by CallLogDialog.confirmDelete. On
 * yes it deletes the adapter's checked record IDs, clears the selection and shows either the empty
 * view or the select-mode buttons. It then toasts the deleted count. Either answer hides the
 * selected-count view and dismisses the confirmation.
 */
package com.garritra.autoanswer.ui.calllog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.ui.dialog.TwoButtonDialog;
import com.garritra.autoanswer.ui.dialog.TwoButtonListener;
import com.garritra.autoanswer.util.CallLogUtil;

import java.util.Map;

class DeleteConfirmListener implements TwoButtonListener {

	final CallLogDialog dialog;
	private final Context context;
	private final TwoButtonDialog confirmDialog;
	
	DeleteConfirmListener(CallLogDialog dialog,
						  Context context,
						  TwoButtonDialog confirmDialog) {
		
		this.dialog = dialog;
		this.context = context;
		this.confirmDialog = confirmDialog;
	}
	
	@Override
	public void onResult(View v, boolean ok) {
		
		if(ok) {
			
			// Checked items
			Map checkedItems = this.dialog.adapter.getCheckedItems();
			
			// With no checked IDs nothing is deleted and no toast appears; only the closing steps
			// below run.
			if(checkedItems != null && (CallLogDialog.INITIAL_VALUE < checkedItems.size())) {
				
				int deleted = CallLogUtil.deleteCallLogs(this.context, checkedItems);
				// Select mode stays on, so later checks start again from an empty selection.
				this.dialog.adapter.clearChecked();
				
				// Refresh list
				if((this.dialog.adapter.getCount()) <= deleted) {
					
					// Compares the adapter count with the deleted count. For example, a count of 5
					// with 5 deleted shows the empty view, while 5 with 2 deleted keeps the list.
					this.dialog.emptyView.setVisibility(View.VISIBLE);
					this.dialog.buttonLayout.setVisibility(View.GONE);
				} else {
					
					this.dialog.emptyView.setVisibility(View.GONE);
					this.dialog.buttonLayout.setVisibility(View.VISIBLE);
					// Rows remain, so the delete button stays, and the select-delete and
					// delete-all buttons stay hidden.
					this.dialog.deleteLayout.setVisibility(View.VISIBLE);
					this.dialog.selectDeleteButton.setVisibility(View.GONE);
					this.dialog.allDeleteButton.setVisibility(View.GONE);
				}
				
				// Show delete count message
				String deleteMsg = String.format(this.context.getString(R.string.str_delete_call_log_count_msg), deleted);
				Toast.makeText(this.context, deleteMsg, Toast.LENGTH_SHORT).show();
			}
		}
		
		// Hide the count view
		this.dialog.selectedCountView.setVisibility(View.GONE);
		
		// Close the confirmation dialog
		this.confirmDialog.dismiss();
	}
}
