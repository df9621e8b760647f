/*
 * Shows a full-width overlay at the bottom of the screen whose color and icon follow the stored
 * auto-answer status, and takes itself down when its sliding drawer is opened.
 * DrawerOpenedListener reacts to the drawer, swaps the icons held in the package-visible fields
 * and posts a StopServiceTask on this service's handler; stopping the service runs onDestroy,
 * which removes the window.
 */
package com.garritra.autoanswer.call;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.OemUtil;
import com.garritra.autoanswer.util.PreferenceUtil;

/**
 * Overlay service that shows a full-width status bar at the bottom of the screen while it runs.
 * The window is added in onStartCommand, replaced by a later start and removed in onDestroy.
 */
public class CallStatusPopupService extends Service {
	final static String TAG = CallStatusPopupService.class.getSimpleName();

	private LayoutInflater inflater;
	private WindowManager windowManager;
	private View popupView;
	private SlidingDrawer drawer;
	private ImageView statusIcon;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Package-visible so DrawerOpenedListener can reach the icons and the handler.
	 */
	ImageView greenCallIcon;
	ImageView thumbIcon;
	Handler handler = new Handler();

	/**
	 * Created once with the service and attached to each newly inflated drawer.
	 */
	SlidingDrawer.OnDrawerOpenListener drawerListener = new DrawerOpenedListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		inflater = LayoutInflater.from(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start replaces the overlay that is showing, so only one is ever on screen.
		if (windowManager != null && popupView != null) {
			windowManager.removeView(popupView);
		}
		// Views are re-inflated on each start, so the style reflects the status at the time of
		// that start.
		popupView = inflater.inflate(R.layout.smartanswer_call_popup, null);
		statusIcon = (ImageView) popupView.findViewById(R.id.incoming_call_status);
		drawer = (SlidingDrawer) popupView.findViewById(R.id.slidingDrawer);
		greenCallIcon = (ImageView) popupView.findViewById(R.id.icon_green_call);
		thumbIcon = (ImageView) popupView.findViewById(R.id.icon_thumb_phone);

		drawer.setOnDrawerOpenListener(drawerListener);
		// Must follow the lookups above, since it writes to popupView and statusIcon.
		applyStatusStyle();

		// TYPE_PHONE is a system overlay window type, and FLAG_NOT_FOCUSABLE keeps key input with
		// the window behind.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		layoutParams.gravity = Gravity.BOTTOM;

		// Set only here, so on the first start, and in onDestroy before any start, it is still
		// null, which the removal checks test.
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		//show
		windowManager.addView(popupView, layoutParams);
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Maps statuses 1 to 5 to a fixed color and icon each; 0 uses its own color with an icon
	 * chosen by OemUtil.isSupportedModel, and any other value leaves the inflated layout's own
	 * background and icon.
	 */
	private void applyStatusStyle() {
		 long auto_answer_state = PreferenceUtil.getAutoAnswerStatus(getApplicationContext());
		 if (auto_answer_state == 1) {
		      popupView.setBackgroundColor(Color.parseColor("#44b0fb"));
		      this.statusIcon.setImageResource(R.drawable.icon_status_conference);
		    }
		 else if (auto_answer_state == 2) {
		      popupView.setBackgroundColor(Color.parseColor("#69cd6d"));
		      this.statusIcon.setImageResource(R.drawable.icon_status_working);
		    }
		 else if (auto_answer_state == 3) {
		      popupView.setBackgroundColor(Color.parseColor("#fdba2d"));
		      this.statusIcon.setImageResource(R.drawable.icon_status_studying);
		    }
		 else if (auto_answer_state == 4) {
		      popupView.setBackgroundColor(Color.parseColor("#ff8182"));
		      this.statusIcon.setImageResource(R.drawable.icon_status_driving);
		    }
		 else if (auto_answer_state == 5) {
		      popupView.setBackgroundColor(Color.parseColor("#b672df"));
		      this.statusIcon.setImageResource(R.drawable.icon_status_exercise);
		    }
		 else if (auto_answer_state == 0) {
		      popupView.setBackgroundColor(Color.parseColor("#aaaaaa"));
		      if (!OemUtil.isSupportedModel(this))
		        this.statusIcon.setImageResource(R.drawable.icon_status_write);
		      else
		        this.statusIcon.setImageResource(R.drawable.icon_status_record);
		    }
	}
	@Override
	public void onDestroy() {
		if (windowManager != null && popupView != null) {
			windowManager.removeView(popupView);
		}
		super.onDestroy();
	}
}
