/*
 * Gallery widget whose constructors all lead to the three-argument one. That constructor sets 80
 * pixels of spacing between items and computes depthScale from screen density and the system
 * scroll friction. It also creates a Camera in a static field, so each new instance replaces the
 * one seen by all instances.
 */
package com.garritra.autoanswer.ui.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.Gallery;

public class MainGallery extends Gallery {
	private static Camera camera;
	private float depthScale = 0;
	private float dragOffset = 0;

	public MainGallery(Context context) {
		this(context, null);
	}

	public MainGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		camera = new Camera();
		
		setSpacing(80);

		depthScale = context.getResources().getDisplayMetrics().density * 160 * 386.0878f
				* ViewConfiguration.getScrollFriction();
	}

}
