/*
 * Bottom-bar click handler that starts GaoDuanOfferHelpService with the app_id extra copied from
 * the detail activity's own launching intent, then shows a short toast; it does exactly what
 * DownloadClickListener does.
 */
package com.fenreren;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * "下载" button in the bottom bar of the detail page: same as the top label, the offer's app_id
 * goes to the SDK's helper service.
 */
final class DownloadButtonClickListener implements View.OnClickListener
{

	DownloadButtonClickListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, GaoDuanOfferHelpService.class);
		// The app_id is read from the activity's launching intent on every click, so it is null
		// whenever that intent carried none.
		intent.putExtra("app_id", activity.getIntent().getStringExtra("app_id"));
		activity.startService(intent);
		Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
	}

	final GaoDuanNativeDetailActivity activity;
}
