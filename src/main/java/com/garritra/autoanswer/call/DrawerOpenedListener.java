/*
 * When the popup's sliding drawer finishes opening, hides the green call icon, puts the green-call
 * bitmap on the thumb icon and posts a StopServiceTask on the service's handler.
 */
package com.garritra.autoanswer.call;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.SlidingDrawer;

import com.garritra.autoanswer.R;
import com.garritra.autoanswer.util.Log;

class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
    final CallStatusPopupService service;

    DrawerOpenedListener(CallStatusPopupService service)
    {
      this.service = service;
    }

    @Override
    public void onDrawerOpened() {
      Log.d(CallStatusPopupService.TAG, "onDrawerOpened Listener");
      this.service.greenCallIcon.setVisibility(View.GONE);
      Bitmap endCallIcon =  BitmapFactory.decodeResource(service.getResources(),R.drawable.icon_btn_green_call);
      this.service.thumbIcon.setImageBitmap(endCallIcon);
      // The 500 ms delay leaves the swapped icon on screen briefly before stopping the service
      // removes the overlay.
      service.handler.postDelayed(new StopServiceTask(this), 500L);
    }
  }
