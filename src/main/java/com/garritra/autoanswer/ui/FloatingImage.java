package com.garritra.autoanswer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that keeps drag positions, view size and a move listener.
 */
public class FloatingImage extends ImageView {

    int startX;
    int startY;
    int savedLeft;
    int savedRight;
    int savedTop;
    int savedBottom;
    int deltaX;
    int deltaY;
    ValueListener moveListener;

    public int dragThreshold = 300;
    public int dragState = 0;

    public FloatingImage(Context context) {
        super(context);
        initTouch();
    }

    public FloatingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    public FloatingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouch();
    }

    public void setMoveListener(ValueListener listener) {
        moveListener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * initTouch is called.
     */
    private View.OnTouchListener touchListener = new FloatingImageTouchListener(this);

    private void initTouch() {
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    /**
     * Places the view by its absolute edges in parent coordinates, through the layout override.
     */
    final void moveTo(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }
}
