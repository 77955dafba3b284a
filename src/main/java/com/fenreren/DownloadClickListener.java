/*
 * Top-label click handler that starts GaoDuanOfferHelpService with the app_id taken from the
 * detail activity's launching intent and then shows a short toast; it matches
 * DownloadButtonClickListener line for line.
 */
package com.fenreren;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * "下载" label at the top of the detail page: hands the offer's app_id to the SDK's helper
 * service, which downloads the app and records it in downedApps.
 */
final class DownloadClickListener implements View.OnClickListener
{

	DownloadClickListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, GaoDuanOfferHelpService.class);
		intent.putExtra("app_id", activity.getIntent().getStringExtra("app_id"));
		activity.startService(intent);
		// The toast appears as soon as the service is asked to start, not when any download
		// actually begins or ends.
		Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
	}

	final GaoDuanNativeDetailActivity activity;
}
