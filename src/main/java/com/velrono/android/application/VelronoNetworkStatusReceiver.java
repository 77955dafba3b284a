/*
 * Keeps the current connection type in one static field, sCurrentType. getNetworkStatus fills it
 * the first time it is asked, and each connectivity broadcast to onReceive refreshes it. The field
 * holds 1 for Wi-Fi, 2 for mobile and 0 for no connection or any other network type; -1 means it
 * has not been computed yet. Reading the system service goes through VelronoApplication.instance.
 */
package com.velrono.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VelronoNetworkStatusReceiver extends BroadcastReceiver {

	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_NOT_CONNECTED = 0;
	
	/**
	 * Stays -1 until getNetworkStatus or onReceive first runs.
	 */
	public static int sCurrentType = -1;
	
	private static int getConnectivityStatus() {  
		
	    // Depends on VelronoApplication.instance, so this only works in the main process after
	    // onCreate has run.
	    ConnectivityManager cm = (ConnectivityManager) VelronoApplication.instance
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	  
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();  
	    
	    if (null != activeNetwork) {  
	        // Only Wi-Fi and mobile are told apart. Any other active network type falls through to
	        // TYPE_NOT_CONNECTED.
	        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)  
	            return TYPE_WIFI;  
	  
	        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)  
	            return TYPE_MOBILE;  
	    }   
	   
	    return TYPE_NOT_CONNECTED;  
	}
	
	public static int getNetworkStatus()
	{
		// Asks the system only once. Later calls return the cached value, which changes only when
		// onReceive runs.
		if(sCurrentType == -1)
		{
			sCurrentType = getConnectivityStatus();
		}
		
		return sCurrentType; 
	}
	
	private static String getConnectivityStatusString() {  
	    // Gives null while sCurrentType is still -1.
	    String status = null;
	    if (sCurrentType == TYPE_WIFI) {  
	        status = "Wifi enabled";  
	    } else if (sCurrentType == TYPE_MOBILE) {  
	        status = "Mobile data enabled";  
	    } else if (sCurrentType == TYPE_NOT_CONNECTED) {  
	        status = "Not connected to Internet";  
	    }  
	  
	    return status;  
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every connectivity broadcast overwrites the cached type with a fresh reading.
		sCurrentType = getConnectivityStatus();
	}
}
