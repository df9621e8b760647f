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
				// save last offset
				image.lastX = image.getLeft();
				image.lastY = image.getRight();
				image.offsetX = image.getTop();
				image.offsetY = image.getBottom();
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger moves the view back to the bounds saved on ACTION_DOWN.
				image.moveTo(image.lastX, image.offsetX, image.lastY, image.offsetY);
				break;
			case MotionEvent.ACTION_MOVE:
				// viewWidth holds the horizontal delta from the touch origin, for example 130 -
				// 100 = 30.
				image.viewWidth = curXpos - image.startX;
				image.viewHeight = curYpos - image.startY;
				int xOffset = image.getLeft() - image.lastX;
				xOffset = xOffset < 0 ? xOffset * -1 : xOffset;
				// The listener fires on each move once the view is at least DURATION_MS pixels, in
				// either direction, from its saved left edge.
				if (xOffset >= image.DURATION_MS) {
					image.moveListener.onValueChanged(image.dragState);
				}
				image.moveTo(image.getLeft() + image.viewWidth, image.getTop(), image.getRight() + image.viewWidth, image.getBottom());
				break;
			default:
				break;
		}
		// Every event is consumed, so the move and up events keep arriving here.
		return true;
	}
}
