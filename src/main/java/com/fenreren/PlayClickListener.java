/*
 * Handles taps on the play button by choosing between building a new player through playVideo,
 * with the progress bar shown until PreparedListener hides it, and resuming the player the
 * activity still holds.
 */
package com.fenreren;

import android.view.View;

/**
 * Play button over the video: hides itself, shows the progress bar and starts the video, from the
 * beginning when a finished player is still held.
 */
final class PlayClickListener implements View.OnClickListener
{

	PlayClickListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.playButton.setVisibility(View.INVISIBLE);
		// A null player means none was built yet or SurfaceCallback released it, so a new one must
		// be prepared.
		if(activity.mediaPlayer == null)
		{
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.playVideo();
		} else {
			activity.mediaPlayer.start();
		}
	}

	final GaoDuanNativeDetailActivity activity;
}
