/*
 * Extends the Facebook SDK broadcast receiver with empty success and failure handlers, so the
 * app-call results it receives trigger no action.
 */
package com.tcs.fit4lifecampuschallenge.fitness;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

public class FitnessFacebookBroadcastReceiver extends FacebookBroadcastReceiver {
	
	 @Override protected void onSuccessfulAppCall(String appCallId, String action,Bundle extras) { 
		 
		 }
	 
	 @Override protected void onFailedAppCall(String appCallId, String action, Bundle extras) { 
		 
		 }

}
