package com.garritra.autoanswer.ui.calllog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.ui.dialog.TwoButtonDialog;
import com.garritra.autoanswer.util.CallLogUtil;

import java.util.Map;

/**
 * Call log window
 */
public class CallLogDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Zero threshold; the listeners compare selection counts against it.
	 */
	public static final int INITIAL_VALUE = 0;
	
	// Context
	private Context context = null;
	
	// Dialog widgets
	private ImageView closeButton = null;
	TextView emptyView = null;
	private ListView callList = null;
	LinearLayout buttonLayout = null;
	Button selectDeleteButton = null;
	Button allDeleteButton = null;
	LinearLayout deleteLayout = null;
	TextView selectedCountView = null;
	
	// Call list adapter
	CallLogAdapter adapter = null;
	
	// Select mode flag
	private boolean selectMode = false;
	
	/**
	 * Receives selection-count messages from each adapter created in loadCallLogs.
	 */
	SelectCountHandler handler = new SelectCountHandler(this);
	
	public CallLogDialog(Context context) {
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.context = context;
		
		// Initialize widgets
		this.initViews();
	}
	
	/**
	 * Drops the selection and name cache and closes the cursor before the window goes away, so no
	 * row state outlives the dialog.
	 */
	@Override
	public void dismiss() {
		
		// Clear all recorded cache
		if(this.adapter != null) {
			
			this.adapter.clearChecked();
			this.adapter.clearNameCache();
			if(this.adapter.getCursor() != null) this.adapter.getCursor().close();
		}
		
		super.dismiss();
	}
	
	/**
	 * Initialize dialog's widgets
	 */
	private void initViews() {
		
		// Whether the dialog has a title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Background color
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// Whether the dialog is closable when touches outside window
		this.setCanceledOnTouchOutside(true);
		
		// Let touches outside the window pass through to windows behind it
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		LayoutInflater inflater = getLayoutInflater();
		
		// Display position
		int posX = 0;
		int posY = 0;
		
		// Inflate the view from custom layout
		View view = inflater.inflate(R.layout.call_log_dialog, null);
		if(view == null) this.dismiss();
		else {
			
			// Set content view without padding
			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
																									ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			// Measuring with 0 specs, which means UNSPECIFIED, yields the layout's preferred size.
			// For a 1080-pixel-wide screen and an 800-pixel view, posX is 540 − 400 = 140.
			view.measure(0, 0);
			posX = displayMetrics.widthPixels / 2 - view.getMeasuredWidth() / 2;
			posY = displayMetrics.heightPixels / 2 - view.getMeasuredHeight() / 2;
			lp.x = posX;
			lp.y = posY;
			
			this.setContentView(view, lp);
			
			// Find widgets
			View dialogOutsideView = view.findViewById(R.id.view_dialog_outside);
			RelativeLayout dialogFrame = (RelativeLayout) view.findViewById(R.id.dialog_frame);
			closeButton = (ImageView) view.findViewById(R.id.btn_close);
			emptyView = (TextView) view.findViewById(R.id.list_empty);
			callList = (ListView) view.findViewById(R.id.aamode_call_list);
			buttonLayout = (LinearLayout) view.findViewById(R.id.layout_buttons);
			selectDeleteButton = (Button) view.findViewById(R.id.button_select_delete);
			allDeleteButton = (Button) view.findViewById(R.id.button_all_delete);
			deleteLayout = (LinearLayout) view.findViewById(R.id.button_delete);
			selectedCountView = (TextView) view.findViewById(R.id.text_selected_count);
			
			// Set click listener
			dialogOutsideView.setOnClickListener(this);
			// Frame clicks reach onClick but match no case, so they do nothing.
			dialogFrame.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			deleteLayout.setOnClickListener(this);
			selectDeleteButton.setOnClickListener(this);
			allDeleteButton.setOnClickListener(this);
			
			// Load call logs
			loadCallLogs();
		}
	}
	
	/**
	 * Load call logs into the list
	 */
	public void loadCallLogs() {
		
		// The old adapter's selection and cursor are released before a fresh adapter replaces it.
		if(this.adapter != null) {
			
			this.adapter.clearChecked();
			if(this.adapter.getCursor() != null) this.adapter.getCursor().close();
			this.adapter = null;
		}
		
		// Call logs adapter
		this.adapter = CallLogUtil.queryCallLogs(this.context);
		// Each new adapter needs the handler again, or the count view never updates.
		this.adapter.setCountHandler(handler);
		// With no rows, the empty view replaces the whole button row.
		if(this.adapter.getCount() <= 0) {
			
			this.emptyView.setVisibility(View.VISIBLE);
			this.buttonLayout.setVisibility(View.GONE);
		} else {
			
			// With rows present, the button row is reset to its normal state: delete confirm
			// hidden, both delete buttons shown, count hidden.
			this.emptyView.setVisibility(View.GONE);
			this.buttonLayout.setVisibility(View.VISIBLE);
			this.deleteLayout.setVisibility(View.GONE);
			this.selectDeleteButton.setVisibility(View.VISIBLE);
			this.allDeleteButton.setVisibility(View.VISIBLE);
			this.selectedCountView.setVisibility(View.GONE);
		}
		
		// Set adapter to the list
		this.callList.setAdapter(this.adapter);
	}
	
	/**
	 * Back first leaves select mode and restores the normal buttons. Only a back press outside
	 * select mode closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		
		// Dismiss the dialog in the case of not select mode
		if(selectMode) {
			
			selectMode = false;
			adapter.setSelectMode(selectMode);
			adapter.notifyDataSetChanged();
			deleteLayout.setVisibility(View.GONE);
			selectDeleteButton.setVisibility(View.VISIBLE);
			allDeleteButton.setVisibility(View.VISIBLE);
			selectedCountView.setVisibility(View.GONE);			
		} else super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		// Same two-step exit as back: select mode first, then the dialog.
		case R.id.btn_close:
			// Close button click event
			// Exit select mode firstly, close calllog dialog after
			if(selectMode) {
				
				selectMode = false;
				adapter.setSelectMode(selectMode);
				adapter.notifyDataSetChanged();
				deleteLayout.setVisibility(View.GONE);
				selectDeleteButton.setVisibility(View.VISIBLE);
				allDeleteButton.setVisibility(View.VISIBLE);
				selectedCountView.setVisibility(View.GONE);
			} else {
				
				this.dismiss();
			}
			break;
		case R.id.view_dialog_outside:
			// Dialog background click event
			
			this.dismiss();
			break;
			
		case R.id.button_delete:
			// Delete button click event - confirm to delete items
			
			this.confirmDelete();
			break;
			
		// The count view stays hidden here and only appears once SelectCountHandler gets a count
		// above zero.
		case R.id.button_select_delete:
			// Entering select mode
			
			this.selectMode = true;
			this.adapter.setSelectMode(this.selectMode);
			this.adapter.notifyDataSetChanged();
			this.deleteLayout.setVisibility(View.VISIBLE);
			this.selectDeleteButton.setVisibility(View.GONE);
			this.allDeleteButton.setVisibility(View.GONE);
			break;
			
		case R.id.button_all_delete:
			//Delete all call logs click event - confirm to delete all call logs
			
			this.confirmDeleteAll();
			break;
		}
	}
	
	/**
	 * Confirm to delete checked items
	 */
	private void confirmDelete() {
		
		final Context context = getContext();
		
		// Checked items
		Map checkedItems = this.adapter.getCheckedItems();
		
		// No checked items
		if(checkedItems == null || checkedItems.size() <= 0) {
			
			// Show hint toast
			Toast.makeText(context, context.getString(R.string.str_empty_call_log), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Delete confirmation
		final TwoButtonDialog dialog = new TwoButtonDialog(context,
								   context.getString(R.string.str_select_delete_desc),
								   context.getString(R.string.str_yes),
								   context.getString(R.string.str_cancel));
		dialog.setOkTextColor(context.getResources().getColor(R.color.color_pink));
		// The actual deletion runs in DeleteConfirmListener once the user answers.
		dialog.setListener(new DeleteConfirmListener(this, context, dialog));
		dialog.show();
	}

	/**
	 * Confirm to delete all call logs
	 */
	private void confirmDeleteAll() {
		
		Context context = getContext();
		
		final TwoButtonDialog dialog = new TwoButtonDialog(context, 
								   context.getString(R.string.str_all_delete_desc), 
								   context.getString(R.string.str_yes), 
								   context.getString(R.string.str_cancel));
		dialog.setOkTextColor(context.getResources().getColor(R.color.color_pink));
		dialog.setListener(new DeleteAllConfirmListener(this, context, dialog));
		dialog.show();
	}
	
	/**
	 * Get screen width
	 */
	public static int getScreenWidth(Context context) {
		
		// Returns 0 when there is no default display; getScreenHeight behaves the same way.
		int width = 0;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null) {
			
			Point point = new Point();
			display.getSize(point);
			width = point.x;
		}
		
		return width;
	}
	
	/**
	 * Get screen height
	 */
	public static int getScreenHeight(Context context) {
		
		int height = 0;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null) {
			
			Point point = new Point();
			display.getSize(point);
			height = point.y;
		}
		
		return height;
	}
}
