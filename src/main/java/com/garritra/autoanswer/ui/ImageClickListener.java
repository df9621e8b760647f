/*
 * Forwards a click on one view to the stored ImageView by calling its callOnClick, so both views
 * share the ImageView's click behavior.
 */
package com.garritra.autoanswer.ui;

import android.view.View;
import android.widget.ImageView;

/** ImageView view listener. */
class ImageClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final ImageView imageView;
	
	/** Constructor. */
	ImageClickListener(final MainActivity activity, final ImageView imageView) {
		// Initialize instance variables 
		this.activity = activity;
		this.imageView = imageView;
	}
	
	// implements View.OnClickListener
	@Override
	public void onClick(View v) {
		imageView.callOnClick();
	}
}
