package com.garritra.autoanswer.ui;

import android.view.View;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.ui.dialog.TwoButtonDialog;

/** Tag image click listener: asks whether to turn the mode off, as back does. */
class ActivationCloseListener implements View.OnClickListener {
	final AAActivation activity;

	/** Constructor. */
	ActivationCloseListener(final AAActivation activity) {
		// Initialize instance objects 
		this.activity = activity;
	}

	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		activity.modeDialog = new TwoButtonDialog(activity, activity.getString(R.string.str_autoanswer_mode_off),
				activity.getString(R.string.str_yes), activity.getString(R.string.str_cancel));
		activity.modeDialog.setOkTextColor(activity.getResources().getColor(R.color.color_pink));
		activity.modeDialog.setListener(new ConfirmDialogListener(activity));
		activity.modeDialog.show();
	}
}
