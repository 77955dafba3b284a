/*
 * Ties the player's lifetime to the video surface: surfaceCreated builds a player through
 * playVideo only when none is held, and surfaceDestroyed stops and releases it and resets the
 * controls to their idle state.
 */
package com.fenreren;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * The video starts once its surface exists (the surface is only built on Wi-Fi). When the surface
 * goes away the player is released and the play button comes back.
 */
final class SurfaceCallback implements SurfaceHolder.Callback
{

	SurfaceCallback(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(activity.mediaPlayer == null)
		{
			activity.playVideo();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if(activity.mediaPlayer != null)
		{
			if(activity.mediaPlayer.isPlaying())
			{
				activity.mediaPlayer.stop();
			}
			activity.mediaPlayer.release();
			// Nulling the field is what makes the next play tap or surface creation build a fresh
			// player instead of touching a released one.
			activity.mediaPlayer = null;
		}
		// The progress bar is hidden even if preparation never finished, so the screen is left
		// showing only the play button.
		activity.progressBar.setVisibility(View.GONE);
		activity.playButton.setVisibility(View.VISIBLE);
	}

	final GaoDuanNativeDetailActivity activity;
}
