package com.garritra.autoanswer.ui;

import android.view.MotionEvent;
import android.view.View;

/** Callback function when floating icon is touched. */
class FloatingImageTouchListener implements View.OnTouchListener {
	final FloatingImage image;
	
	/** Constructor. */
	FloatingImageTouchListener(final FloatingImage image) {
		super();
		
		// Initialize instance objects 
		this.image = image;
	}
	
	// implements OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Touch coordinates are relative to the view and truncated to whole pixels.
		final int curXpos = (int)ev.getX();
		final int curYpos = (int)ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The touch origin and the view's bounds are saved before any movement.
				image.startX = curXpos;
				image.startY = curYpos;
				// save the bounds
				image.savedLeft = image.getLeft();
				image.savedRight = image.getRight();
				image.savedTop = image.getTop();
				image.savedBottom = image.getBottom();
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger moves the view back to the bounds saved on ACTION_DOWN.
				image.moveTo(image.savedLeft, image.savedTop, image.savedRight, image.savedBottom);
				break;
			case MotionEvent.ACTION_MOVE:
				// The delta from the touch origin, for example 130 - 100 = 30.
				image.deltaX = curXpos - image.startX;
				image.deltaY = curYpos - image.startY;
				int xOffset = image.getLeft() - image.savedLeft;
				xOffset = xOffset < 0 ? xOffset * -1 : xOffset;
				// The listener fires on each move once the view is at least dragThreshold pixels, in
				// either direction, from its saved left edge.
				if (xOffset >= image.dragThreshold) {
					image.moveListener.onValueChanged(image.dragState);
				}
				image.moveTo(image.getLeft() + image.deltaX, image.getTop(), image.getRight() + image.deltaX, image.getBottom());
				break;
			default:
				break;
		}
		// Every event is consumed, so the move and up events keep arriving here.
		return true;
	}
}
