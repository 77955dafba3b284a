/*
 * Handles MyTask's messages on the thread that created it, the activity's UI thread. Codes 145 and
 * 147 write the carried integer as "N%" into the common or deep percent label, and 146 and 148
 * hide that label.
 */
package com.fenreren;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ProgressHandler extends Handler
{

	ProgressHandler(GaoDuanNativeActivity gaoDuanNativeActivity)
	{
		super();
		activity = gaoDuanNativeActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 145)
		{
			int percent = ((Integer)msg.obj).intValue();
			activity.commonPercent.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
		}
		if(msg.what == 146)
		{
			activity.commonPercent.setVisibility(View.GONE);
		}
		if(msg.what == 147)
		{
			int percent = ((Integer)msg.obj).intValue();
			activity.deepPercent.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
		}
		if(msg.what == 148)
		{
			activity.deepPercent.setVisibility(View.GONE);
		}
	}
	
	final GaoDuanNativeActivity activity;
}
