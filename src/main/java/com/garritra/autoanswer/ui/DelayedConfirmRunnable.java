package com.garritra.autoanswer.ui;

/**
 * Posted with a 500 ms delay by CheckBoxClickListener. It reaches the activity through that
 * listener.
 */
class DelayedConfirmRunnable implements Runnable {
    final CheckBoxClickListener listener;
    DelayedConfirmRunnable(CheckBoxClickListener checkBoxClickListener) {
        listener = checkBoxClickListener;
    }

    @Override
    public void run() {
        listener.activity.agreeLicense();
    }
}
