/*
 * Runs when the player finishes preparing: hides the progress bar that PlayClickListener showed
 * and starts the given player, so playback never starts before preparation completes.
 */
package com.fenreren;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The player is ready: the progress bar goes and playback starts.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener
{

	PreparedListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		activity.progressBar.setVisibility(View.GONE);
		mp.start();
	}

	final GaoDuanNativeDetailActivity activity;
}
