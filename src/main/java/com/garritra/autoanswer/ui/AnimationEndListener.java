package com.garritra.autoanswer.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * When the animation ends, the layout goes GONE and a message is posted. The auto answer
 * preference is read at that moment, not when the animation started.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final MainActivity activity;

    private final RelativeLayout layout;

    AnimationEndListener(MainActivity mainActivity, RelativeLayout rl) {
        activity = mainActivity;
        layout = rl;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);

        if (PreferenceUtil.getAutoAnswerOn(activity.getApplicationContext())) {
            MainActivity.messageHandler.sendEmptyMessage(4105);
        } else {
            MainActivity.messageHandler.sendEmptyMessage(4104);
        }
    }
}
