/*
 * Listens for the end of playback on the detail page's player and shows the activity's play button
 * again, so PlayClickListener can restart the player it still holds.
 */
package com.fenreren;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The video ended: the play button comes back so it can be played again.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener
{

	CompletionListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		activity.playButton.setVisibility(View.VISIBLE);
	}

	final GaoDuanNativeDetailActivity activity;
}
