/*
 * Stops the popup service reached through the listener; its onDestroy then removes the overlay
 * window.
 */
package com.garritra.autoanswer.call;

class StopServiceTask implements Runnable {
    final DrawerOpenedListener listener;

    StopServiceTask(DrawerOpenedListener drawerOpenedListener) {
      this.listener = drawerOpenedListener;
    }

    @Override
    public void run() {
      this.listener.service.stopSelf();
    }
  }
