/*
 * Click handler that finishes the detail activity it was built with, returning the user to the
 * screen below it.
 */
package com.fenreren;

import android.view.View;

/**
 * Title bar back button of the detail page: closes the page.
 */
final class ReturnClickListener implements View.OnClickListener
{

	ReturnClickListener(GaoDuanNativeDetailActivity gaoDuanNativeDetailActivity)
	{
		super();
		activity = gaoDuanNativeDetailActivity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

	final GaoDuanNativeDetailActivity activity;
}
