/*
 * Measures elapsed time between marks: record appends the current millisecond time to a shared
 * static list, print logs each gap under tag "perf", and reset empties the list.
 */
package com.velrono.android.manager;

import com.velrono.android.util.VelronoLog;

import java.util.ArrayList;
import java.util.List;

public class TestLog {

	private static List<Long> timeList = new ArrayList<Long>();
	
	public static void record(){
		timeList.add(System.currentTimeMillis());
	}
	
	public static void print(){
		for(int i = 1; i < timeList.size(); i++){
			VelronoLog.w("perf", "time:" + i + ": " + (timeList.get(i) - timeList.get(i - 1)));
		}
	}
	
	public static void reset(){
		timeList.clear();
	}
}
