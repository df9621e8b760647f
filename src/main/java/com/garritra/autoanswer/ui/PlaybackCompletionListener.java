package com.garritra.autoanswer.ui;

import android.media.MediaPlayer;

/** Completion listener on the voice message player. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final AAActivation activity;

	/** Constructor. */
	PlaybackCompletionListener(final AAActivation activity) {
		// initialize instance objects
		this.activity = activity;
	}

	// implements OnCompletionListener
	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopPlayback();
	}
}
