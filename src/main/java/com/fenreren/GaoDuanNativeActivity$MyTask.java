/*
 * Drives a simulated load percentage for one of GaoDuanNativeActivity's lists from a Timer thread,
 * posting to the activity's handler: 145 or 147 carry the percent for type 0 or 1, and 146 or 148
 * mark the end. Before closing, progress follows a curve kept below 98. finishSoon switches to
 * fixed steps that reach 100, post the end message and cancel the task.
 */
package com.fenreren;

import java.util.TimerTask;

class MyTask extends TimerTask
{
	public MyTask(GaoDuanNativeActivity gaoDuanNativeActivity, int type)
	{
		super();
		tick = 0;
		closing = false;
		duration = 3;
		progress = 0;
		step = 0;
		this.type = 0;
		activity = gaoDuanNativeActivity;
		this.type = type;
	}

	void finishSoon()
	{
		closing = true;
		if(progress < 98)
		{
			step = (100 - progress) / 5;
			if(step == 0)
				step = 1;
		}
	}

	void reset(int _duration)
	{
		tick = 0;
		duration = _duration;
		closing = false;
		progress = 0;
	}

	@Override
	public void run()
	{
		if(!closing)
		{
			tick++;
			if(tick == 0x258)
			{
				finishSoon();
				return;
			}
			if(progress<98 && tick<duration*20-1)
			{
				// These are integer divisions: with duration 3, s = 1/36 = 0 and v = 10/3 = 3, so
				// progress is 3 × tick and stops at 99 after tick 33.
				float s = 1 / (duration * 2 * duration * 2);
				float v = 10 / duration;
				progress = (int)(s * (-tick * tick) + v * tick);
				if(type == 0)
					activity.handler.obtainMessage(145, Integer.valueOf(progress)).sendToTarget();
				if(type == 1)
					activity.handler.obtainMessage(147, Integer.valueOf(progress)).sendToTarget();
				return;
			}else{
				return;
			}	 
		} else {
			
			progress += step;
			if(progress >= 98)
			{
				progress = 100;
				if(type == 0)
					activity.handler.obtainMessage(146).sendToTarget();
				if(type == 1)
					activity.handler.obtainMessage(148, Integer.valueOf(progress)).sendToTarget();
				cancel();
			}
			if(type == 0)
				activity.handler.obtainMessage(145, Integer.valueOf(progress)).sendToTarget();
			if(type == 1)
				activity.handler.obtainMessage(147, Integer.valueOf(progress)).sendToTarget();
		}
	}

	int tick;
	boolean closing;
	int duration;
	int progress;
	int step;
	int type;
	final GaoDuanNativeActivity activity;
	
}
