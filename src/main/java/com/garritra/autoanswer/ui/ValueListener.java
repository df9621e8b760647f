package com.garritra.autoanswer.ui;

/** Value change listener used for listening to floating image drag movement. */
public interface ValueListener {
	/** Called while the floating image is dragged far enough. */
	void onValueChanged(final int value);
}
