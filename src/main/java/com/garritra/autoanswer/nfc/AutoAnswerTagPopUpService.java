/*
 * Shows a full-screen overlay that takes no focus, for about two seconds after a tag is handled.
 * Each start inflates a fresh view and asks AutoAnswerController to handle the intent.
 * applyPopupState then uses the returned state and the controller's tag type to pick icons and
 * texts. The view is added to the WindowManager and a StopPopUpServiceTask is posted for
 * DISMISS_DELAY_MS later; onDestroy removes whichever view was added last.
 */
package com.garritra.autoanswer.nfc;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.TagResources;

public class AutoAnswerTagPopUpService extends Service {
    private static final String TAG = AutoAnswerTagPopUpService.class.getSimpleName();
    /**
     * Sets both how long the overlay stays up and the length of every loaded animation, so
     * changing it changes both.
     */
    private static final int DISMISS_DELAY_MS = 2000;

    /**
     * Built during field initialisation on the main thread, so the posted stop task runs on the
     * main looper.
     */
    private final Handler handler = new Handler();

    private LayoutInflater layoutInflater;
    private View popupView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView tagStatusImage;
    private ImageView muteImage;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Animation fadeAnimation;

    private TextView popupText;
    private TextView tagMessage;
    private TextView tagMessageSmall;
    private AutoAnswerController controller;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        layoutInflater = LayoutInflater.from(this);
        controller = AutoAnswerController.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to show without an intent.
        if (intent == null) {
            // With a null intent no view is added and no stop task is posted.
            return super.onStartCommand(intent, flags, startId);
        }

        // Inflate the popup view.
        popupView = layoutInflater.inflate(R.layout.smartanswer_popup, null);
        tagStatusImage = (ImageView) popupView.findViewById(R.id.tag_status_image);
        muteImage =  (ImageView) popupView.findViewById(R.id.mute_image);
        popupText = (TextView) popupView.findViewById(R.id.popup_text);
        tagMessage = (TextView) popupView.findViewById(R.id.tag_message);
        tagMessageSmall = (TextView) popupView.findViewById(R.id.tag_message_small);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.activate_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.deactivate_fade_out);
        fadeInAnimation.setDuration(DISMISS_DELAY_MS);
        fadeOutAnimation.setDuration(DISMISS_DELAY_MS);

        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.no_fade);
        fadeAnimation.setDuration(DISMISS_DELAY_MS);

        // Hidden by default; applyPopupState shows them only for tag types outside 0 to 5.
        tagMessage.setVisibility(View.INVISIBLE);
        tagMessageSmall.setVisibility(View.INVISIBLE);

        // Set the initial state of the visual elements from the intent.
        updateFromIntent(intent);

        // TYPE_PHONE with FLAG_NOT_FOCUSABLE draws over other apps without taking key focus;
        // adding such a window needs the overlay permission.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(popupView, layoutParams);

        handler.postDelayed(new StopPopUpServiceTask(this), DISMISS_DELAY_MS);

        return super.onStartCommand(intent, flags, startId);
    }

    private void updateFromIntent(Intent intent) {
        applyPopupState(controller.handleIntent(intent));
    }

    private void applyPopupState(int newState) {
        // Tag types 0 to 5 index straight into the TagResources icon array, so type 3 uses element
        // 3. Any other type shows the supplier icon plus the controller's status description and
        // distributor name, each left blank when null.
        long tagId = controller.getTagTypeId();

        if (tagId == 1L || tagId == 2L || tagId == 3L || tagId == 4L || tagId == 5L || tagId == 0L) {
            tagStatusImage.setImageResource(TagResources.getTagIcons(this)[(int) tagId]);
        } else {
            tagStatusImage.setImageResource(R.drawable.tag_supplier_kr);

            tagMessage.setVisibility(View.VISIBLE);
            tagMessageSmall.setVisibility(View.VISIBLE);
            tagMessage.setText("");
            tagMessageSmall.setText("");
            if (controller.getStatusDescription() != null)
                tagMessage.setText(controller.getStatusDescription());
            if (controller.getDistributorName() != null)
                tagMessageSmall.setText(controller.getDistributorName());
        }

        // States 6 and 1 show the deactivated popup.
        if (newState == 6 || newState == 1 ) {
            muteImage.setVisibility(View.INVISIBLE);
            tagStatusImage.setVisibility(View.INVISIBLE);
            popupText.setText(getResources().getString(R.string.text_nfc_tag_popup_deactivate));
            popupText.startAnimation(fadeAnimation);
            tagMessage.setVisibility(View.INVISIBLE);
            tagMessageSmall.setVisibility(View.INVISIBLE);

        } else {
            // Every other state shows the mute icon and the activate text, all started with the
            // same animation.
            muteImage.setVisibility(View.VISIBLE);
            muteImage.startAnimation(fadeAnimation);
            tagStatusImage.startAnimation(fadeAnimation);
            popupText.setText(getResources().getString(R.string.text_nfc_tag_popup_activate));
            popupText.startAnimation(fadeAnimation);
        }

    }

    @Override
    public void onDestroy() {
        // Both are null when no view was ever added, for example when the only start had a null
        // intent.
        if (windowManager != null && popupView != null )
            windowManager.removeView(popupView);
        super.onDestroy();
    }
}
