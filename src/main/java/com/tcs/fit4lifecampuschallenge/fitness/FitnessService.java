package com.tcs.fit4lifecampuschallenge.fitness;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.tcs.fit4lifecampuschallenge.FitnessActivity;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.fragment.OnMapTracking;

/**
 * Foreground service that requests location updates on its own background thread while a tracking
 * session runs.
 */
public class FitnessService extends Service{
	
	private NotificationManager mNM;
    // Identification number used to cancel the notification.
    private int NOTIFICATION = R.id.notification_tracking;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private LocationManager mgr;
    private Locationer gps_locationer;
    private NotificationCompat.Builder builder;
    Notification mNotification = null;
    private gpsStatusListener gpslistener;
    final int NOTIFICATION_ID = 1;
    private long last_time;
    public static OnMapTracking omtObject ;

    @Override
    public IBinder onBind(Intent intent) {
    	return null;
    }

    @Override
    public void onCreate() {
    	// Display a notification about us starting.  We put an icon in the status bar.
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Goes into the foreground before the handler thread starts, because showNotification
        // calls startForeground.
        showNotification();

      // Runs at background priority; its Looper is where the location callbacks arrive.
      HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        
    }


	private void showNotification() {
		
		
		
        Intent notificationIntent = new Intent(this, FitnessActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN); 
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// CLEAR_TOP with SINGLE_TOP brings back an existing FitnessActivity instead of stacking a
		// new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Drawable myDrawable = getApplicationContext().getResources().getDrawable(R.drawable.ic_notification_large);
        // The cast requires that drawable to be a bitmap drawable, or it throws
        // ClassCastException.
        Bitmap anImage      = ((BitmapDrawable) myDrawable).getBitmap();
        
		// SDK 16 and above use the builder; older versions fall back to the deprecated
		// Notification fields.
		if (Build.VERSION.SDK_INT >= 16){
		
		// This is the code for Notification as per the new Notification API in SDK Level 16 or above
					builder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notification_small)
					.setContentTitle("TCS Fit4Life")
					.setTicker("Your tracking session is active...")
					.setLargeIcon(anImage)
					.setDefaults(Notification.DEFAULT_VIBRATE)
					.setContentText("Your tracking session is active...")
					.setContentIntent(pi);
			mNotification = builder.build();
			// FLAG_ONGOING_EVENT stops the user from swiping the notification away.
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		else {
		
				// This is the code for Notification as per the deprecated Notification API for lower versions
					mNotification = new Notification();
					mNotification.tickerText = ("Your tracking session is active...");
					mNotification.icon = R.drawable.ic_notification_large;
					mNotification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(mNotification.icon).setTicker(mNotification.tickerText).setContentTitle("TCS Fit4Life").setContentText("Your tracking session is active...").setContentIntent(pi).build();
					mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
        startForeground(NOTIFICATION_ID, mNotification);
		
    }
	/**
	 * Each start posts one message that carries its startId. The intent is never read, so a null
	 * intent after a sticky restart does no harm.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

         // If we get killed, after returning from here, restart
        return START_STICKY;
	}
	
	private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
      
        	// Runs on the handler thread, so requestLocationUpdates binds to that thread's Looper
        	// and updates are delivered there, not on the main thread.
        	mgr =(LocationManager) getSystemService(LOCATION_SERVICE);
            gps_locationer= new Locationer(getBaseContext());    
            Criteria criteria = new Criteria();
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW); // Chose your desired power consumption level.
            criteria.setAccuracy(Criteria.ACCURACY_FINE); // Choose your accuracy requirement.

            // Provide your criteria and flag enabledOnly that tells
            // LocationManager only to return active providers.
            String providerFine = mgr.getBestProvider(criteria, true);
            boolean isGPSEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
          
           
            // Updates are requested only when GPS is on and an enabled provider matches the
            // criteria; otherwise nothing is registered.
            if (isGPSEnabled && providerFine != null)
			{                
				// At most one update every 4000 ms (4 s), and only after a move of at least 3
				// metres.
				mgr.requestLocationUpdates(providerFine, 4000, 3, gps_locationer);
			} 
            
        }
		
		   					 		
    }

    
    @Override
    public void onDestroy() {
      
    	// Cancel the persistent notification.
        mNM.cancel(NOTIFICATION);      
        // Ends the handler thread; a start message it has not handled yet is dropped, so it
        // registers no updates after this.
        mServiceLooper.quit();
        // mgr is still null when the handler thread has not handled a start message.
        if (mgr != null) {
            mgr.removeUpdates(gps_locationer);
            mgr.removeGpsStatusListener(gpslistener);
        }
            
      
    }
    
    
    /**
     * On each satellite status event, checks whether 10 * 1000 = 10,000 ms (10 s) have passed
     * since last_time. A last_time of 0 means no time has been received yet, and the check is
     * skipped.
     */
    private class gpsStatusListener implements GpsStatus.Listener {

        public void onGpsStatusChanged(int event) {
            switch (event) {
             
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS :
               if(last_time!=0){
                if(SystemClock.elapsedRealtime()-last_time>=10*1000){
               
                }
             
                }
                break;

            default: break;
            }

        }
    }
    
    /**
     * last_time is compared with SystemClock.elapsedRealtime, so the "lasttime" extra must use the
     * same clock. A missing extra gives 0, which turns the check off.
     */
    private BroadcastReceiver gpsStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			last_time = intent.getLongExtra("lasttime",0);
		}
	};
	
}
