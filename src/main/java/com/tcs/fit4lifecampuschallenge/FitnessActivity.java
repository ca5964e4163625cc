/*
 * Runs a GPS workout screen in which Start, Pause/Resume and Stop drive a stopwatch and a
 * once-a-second refresh. The refresh reads every stored point from LocationDatabaseHelper, sums
 * their great-circle distance, and derives pace and calories from it. Session state lives in
 * preferences through Util so that onCreate and setupUI can rebuild the screen after the activity
 * is recreated: status (1 running, -1 paused, 0 stopped), start and pause wall-clock times, total
 * paused time, and the last figures. Start and Stop also start and stop FitnessService, which gets
 * the map fragment through a static field. Stop hands the shown figures to FitnessSaveDataDetail,
 * and three pager tabs host the map, music and saved-data fragments.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.tcs.fit4lifecampuschallenge.bean.Point;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessService;
import com.tcs.fit4lifecampuschallenge.fitness.LocationDatabaseHelper;
import com.tcs.fit4lifecampuschallenge.fragment.MusicPlayerFragment;
import com.tcs.fit4lifecampuschallenge.fragment.OnMapTracking;
import com.tcs.fit4lifecampuschallenge.fragment.SavedFitnessData;
import com.tcs.fit4lifecampuschallenge.utility.Codes;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.OnTabChange;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.PagerSlidingTabStrip;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class FitnessActivity extends ActionBarActivity implements
		OnTabChange {
	private ActionBar actionbar;
	private LinearLayout llstopPause;
	private RelativeLayout rlStart, rlPause, rlStop;
	private TextView txtStart, txtStop, txtPause,stopWatchValue,txtDistance,txtPace,txtCalories;
	private Padder padder;
	private Activity context;
	private SpannableString titleSpan;
	private CharSequence mTitle;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private LocationDatabaseHelper ldh;
	/**
	 * Set from SystemClock.uptimeMillis on Start, or restored from preferences. Only whether it is
	 * non-zero is checked, when setupUI decides to restart ticking.
	 */
	private long startTime = 0L;
	/**
	 * Stopwatch milliseconds frozen at the last Pause. setupUI shows this value when the restored
	 * status is paused.
	 */
	private long pauseTime = 0L;
	/**
	 * Both handlers are built with the activity, on the main thread, so their runnables may touch
	 * views directly.
	 */
	private Handler stopwatchHandler = new Handler();
    private Handler dataHandler = new Handler();
	private SavedFitnessData sfdFrag;
	private OnMapTracking omtFrag;
	private MusicPlayerFragment mpFrag;
	/**
	 * Elapsed running time. It is advanced by 1000 on each stopwatch tick rather than read from a
	 * clock, so pausing only has to stop the ticks.
	 */
	long timeInMilliseconds = 0L;
	private boolean paused = false;
	/**
	 * distance, pace and calories are the live figures from updateMapandData. The final* values
	 * and Gender are loaded by getUserSettings, and calories stay 0 while finalWeight is 0.
	 */
	float distance = 0, pace = 0, calories = 0, finalWeight = 0, finalHeight = 0, finalAge = 0;
	private String Gender = "";
	/**
	 * Figures restored from preferences in onCreate. They are shown when a running session is
	 * rebuilt.
	 */
	float lastDistance = 0, lastPace = 0, lastCalories = 0;
	private Button got_it;
	/**
	 * Status read once in onCreate: 1 running, -1 paused, 0 stopped. It selects the branch setupUI
	 * restores.
	 */
	private int lastStatus;
	/**
	 * Session values are read before setupUI because setupUI picks its branch from lastStatus and
	 * shows these figures. Any exception is printed, and the screen keeps whatever was built
	 * before the failure.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitness_activity);
		context = FitnessActivity.this;
		try {
			lastStatus = Util.getSavedIntDataFromPref(context,
					"UserFitnessTrackingStatus");
			startTime = Util.getSavedLongDataFromPref(context,
					"UserFitnessTrackingStartTime");
			pauseTime = Util.getSavedLongDataFromPref(context,
					"UserFitnessTrackingPauseTime");
			lastCalories = Util.getSavedFloatDataFromPref(context,
					"UserFitnessTrackingCalories");
			lastDistance = Util.getSavedFloatDataFromPref(context,
					"UserFitnessTrackingDistance");
			lastPace = Util.getSavedFloatDataFromPref(context,
					"UserFitnessTrackingPace");
			ldh = new LocationDatabaseHelper(context);
			sfdFrag = new SavedFitnessData();
			omtFrag = new OnMapTracking();
			mpFrag=new MusicPlayerFragment();
			// After a rebuild the pager shows the fragments the fragment manager restored, not
			// these, so the fields take the restored ones.
			if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					if (f instanceof SavedFitnessData)
						sfdFrag = (SavedFitnessData) f;
					else if (f instanceof OnMapTracking)
						omtFrag = (OnMapTracking) f;
					else if (f instanceof MusicPlayerFragment)
						mpFrag = (MusicPlayerFragment) f;
				}
			}
			// Assigned after the restore loop, so the service gets the map fragment instance the
			// pager will actually show.
			FitnessService.omtObject=omtFrag;
			setupUI();
			// Only a fresh start sets the title here.
			if (savedInstanceState == null)
				selectItem(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the views, scales text and padding with Padder, builds the tab pager, then restores
	 * the button state and figures for lastStatus and attaches the button listeners. All of it
	 * runs only while Util.isAlive holds. An exception part way through skips the rest, including
	 * any listeners not yet attached.
	 */
	private void setupUI() {
		try {
			if(Util.isAlive(context)){
				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_ab_common));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayShowHomeEnabled(true);
				padder = new Padder(context);
				DisplayMetrics metrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				rlStart=(RelativeLayout) findViewById(R.id.rl_start);
				rlPause=(RelativeLayout) findViewById(R.id.rl_pause);
				rlStop=(RelativeLayout) findViewById(R.id.rl_stop);
				llstopPause=(LinearLayout) findViewById(R.id.ll_stop_pause);
				stopWatchValue=(TextView) findViewById(R.id.stopwatch_value);
				txtStart=(TextView) findViewById(R.id.txt_start);
				txtStop=(TextView) findViewById(R.id.txt_stop);
				txtPause=(TextView) findViewById(R.id.txt_pause);
				txtDistance=(TextView) findViewById(R.id.txt_distance_value);
				txtPace=(TextView) findViewById(R.id.txt_pace_value);
				txtCalories=(TextView)  findViewById(R.id.txt_calori_value);
				got_it=(Button) findViewById(R.id.btn_got_it);
				if (padder != null) {
					DisplayMetrics metrix = new DisplayMetrics();
	        		getWindowManager().getDefaultDisplay().getMetrics(metrix);
	        		// Low, medium and high density use the base Padder sizes. Any other densityDpi
	        		// adds ROW_VERTICAL_PADDING to both the value text size and the button
	        		// padding. For example, sizes of 20 and 6 give 26 px text.
	        		if (metrix.densityDpi == DisplayMetrics.DENSITY_HIGH || metrix.densityDpi == DisplayMetrics.DENSITY_LOW ||metrix.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
	        			
	        			txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
						txtPace.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
						txtCalories.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
						rlStart.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
						rlPause.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
						rlStop.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
	        		}
					else{
						txtDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
						txtPace.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
						txtCalories.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
						rlStart.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
						rlPause.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
						rlStop.setPadding(0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING), 0,padder.getAttribute(Padder.LIST_BOTTOM_PADDING)+padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
					}
						

					RelativeLayout llLayout=(RelativeLayout) findViewById(R.id.lldetails);
					// Each side of the details block gets TOGGLE_BUTTON_RIGHT_PADDING plus
					// LIST_BOTTOM_PADDING.
					llLayout.setPadding(padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING)+padder.getAttribute(Padder.LIST_BOTTOM_PADDING),padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING)+padder.getAttribute(Padder.LIST_BOTTOM_PADDING),padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING)+padder.getAttribute(Padder.LIST_BOTTOM_PADDING),padder.getAttribute(Padder.TOGGLE_BUTTON_RIGHT_PADDING)+padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
					stopWatchValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.WEATHER_CURTEMP_TEXT_SIZE));
					((TextView) findViewById(R.id.txt_distance_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.DOWNLOAD_NOW_TEXT));
					((TextView) findViewById(R.id.txt_pace_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.DOWNLOAD_NOW_TEXT));
					((TextView) findViewById(R.id.txt_calori_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.DOWNLOAD_NOW_TEXT));
					txtStart.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_LATEST));
					txtStop.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_LATEST));
					txtPause.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_LATEST));
					setUIHelp(padder);
				}
				llstopPause.setVisibility(View.GONE);
				rlStart.setVisibility(View.VISIBLE);

				mTitle = Codes.mModuleNames[3];
				titleSpan = Util.getRegularSpannableString(context, (""+mTitle));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
				tabs.setOntablistener(this);
				pager = (ViewPager) findViewById(R.id.pager);
				adapter = new MyPagerAdapter(getSupportFragmentManager());
				pager.setAdapter(adapter);
				// With three pages, a limit of 3 keeps every fragment alive, so swiping away does
				// not destroy the map or music fragment.
				pager.setOffscreenPageLimit(3);
				// Converts 4 dp to pixels. For example, at a display density of 2.0 this gives an
				// 8 px gap between pages.
				final int pageMargin = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
								.getDisplayMetrics());
				pager.setPageMargin(pageMargin);
				tabs.setViewPager(pager);
				// Dismisses the help overlay.
				got_it.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Util.isAlive(context)){
							((RelativeLayout) findViewById(R.id.rltracker)).setVisibility(View.GONE);
						}
					}
				});
				// Fallbacks rebuild any fragment that is still null. A new map fragment is also
				// handed to FitnessService, so the service and the pager share one instance.
				if(omtFrag==null){
					omtFrag = new OnMapTracking();
					FitnessService.omtObject=omtFrag;
				}
				if(mpFrag==null){
					mpFrag=new MusicPlayerFragment();
				}
				if(sfdFrag==null){
					sfdFrag = new SavedFitnessData();
				}
				txtPause.setText("Pause");
				// Weight must be loaded before the restored figures are computed, since
				// calculateCaloriesBurned returns 0 while finalWeight is 0.
				getUserSettings();
				// A running session's elapsed time is now minus the start wall-clock time minus
				// the total paused time. For example, a start 600,000 ms ago with 120,000 ms
				// paused gives 480,000 ms: secs 480, mins 8, hrs 0, shown as "00:08:00".
				if(lastStatus==1){//if already started
					rlStart.setVisibility(View.GONE);
					llstopPause.setVisibility(View.VISIBLE);
					paused=false;
					timeInMilliseconds = new Date().getTime()- Util.getSavedLongDataFromPref(context,"UserFitnessTrackingStartDateTime")- Util.getSavedLongDataFromPref(context,"UserFitnessTrackingPauseElapsedTime");
					int secs = (int) (timeInMilliseconds / 1000);
					int mins = secs / 60;
					int hrs = mins/60;
					secs = secs % 60;
					mins=mins % 60;
					stopWatchValue.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
					
					// Shows the distance saved by onBackPressed or onDestroy. updateMapandData
					// replaces it from the stored points on its first tick.
					txtDistance.setText(""+Math.round(lastDistance * 100.0) / 100.0);
					if(timeInMilliseconds!=0 && lastDistance!=0){
						pace=calculatepace(lastDistance,timeInMilliseconds);
						calories=calculateCaloriesBurned(lastDistance,timeInMilliseconds);
						if (calories != 0) {
							txtCalories.setText("" + Math.round(calories * 100.0)/ 100.0);
						} else {
							txtCalories.setText("" + 0.0);
						}
					}else{
						pace=0;
						txtCalories.setText("" + 0.0);
					}
					if (pace != 0) {
						txtPace.setText(""+ (Math.round(pace * 100.0) / 100.0));
					} else {
						txtPace.setText("0.0");
					}
					txtPause.setText("Pause");
					// Ticking restarts only when a start time is stored. With 0 stored, the
					// stopwatch stays frozen at the rebuilt value.
					if (Util.getSavedLongDataFromPref(context,"UserFitnessTrackingStartTime") != 0) {
						if (stopwatchHandler != null) {
							// The first tick is one second away. The empty message with what 1 is
							// the one the later hasMessages(1) checks look for.
							stopwatchHandler.postDelayed(updateStopWatchThread,1000);
							stopwatchHandler.sendEmptyMessage(1);
						}
						if(dataHandler!=null){
							dataHandler.postDelayed(updateMapandData, 1 * 1000);
						}
					}
				} else if (lastStatus == 0) {
					//if stopped before
					rlStart.setVisibility(View.VISIBLE);
					llstopPause.setVisibility(View.GONE);
					paused=false;
					txtDistance.setText("0.0");
					timeInMilliseconds = 0L;
					txtCalories.setText("0.0");
					txtPace.setText("0.0");
					
					if (stopwatchHandler.hasMessages(1)) {
						stopwatchHandler.removeCallbacks(updateStopWatchThread);
					}
					Util.saveLongDataInPref(context,"UserFitnessTrackingStartTime", 0);
					Util.saveLongDataInPref(context,"UserFitnessTrackingPauseTime", 0);
					Util.saveFloatDataInPref(context,"UserFitnessTrackingCalories", 0);
					Util.saveFloatDataInPref(context,"UserFitnessTrackingDistance", 0);
					Util.saveFloatDataInPref(context,"UserFitnessTrackingPace", 0);
					Util.saveLongDataInPref(context,"UserFitnessTrackingPauseElapsedTime", 0);
					Util.saveLongDataInPref(context,"UserFitnessTrackingPauseDateTime", 0);
					Util.saveLongDataInPref(context,"UserFitnessTrackingStartDateTime", 0);
					lastDistance=0;
					calories=0;
					pace=0;
					lastCalories=0;
					lastPace=0;
					distance=0;
					if(dataHandler!=null){
						dataHandler.removeCallbacks(updateMapandData);
					}
					
				} else if(lastStatus==-1){//if paused

					rlStart.setVisibility(View.GONE);
					llstopPause.setVisibility(View.VISIBLE);
					paused=true;
					// With pauseTime 0, the stopwatch label keeps its layout text and
					// timeInMilliseconds stays as it was.
					if(pauseTime!=0){
						timeInMilliseconds = pauseTime;
						int secs = (int) (timeInMilliseconds / 1000);
						int mins = secs / 60;
						int hrs = mins/60;
						secs = secs % 60;
						mins=mins % 60;
						stopWatchValue.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
					}
					
					// The helper is opened only for the read and closed right after; the same
					// pattern is used in updateMapandData.
					ldh.open();
					ArrayList<Point> pList = new ArrayList<Point>();
					pList=ldh.getAllPoints();
					ldh.close();
					if(pList!=null && pList.size()>0){
						lastDistance=calculateDistance(pList);
						txtDistance.setText(""+ (Math.round(lastDistance * 100.0) / 100.0));
					}else{
						lastDistance=0;
						txtDistance.setText(""+ (Math.round(lastDistance * 100.0) / 100.0));
					}
					if(timeInMilliseconds!=0 && lastDistance!=0){
						pace=calculatepace(lastDistance,timeInMilliseconds);
						calories=calculateCaloriesBurned(lastDistance,timeInMilliseconds);
						if (calories != 0) {
							txtCalories.setText("" + Math.round(calories * 100.0)/ 100.0);
						} else {
							txtCalories.setText("" + 0.0);
						}
					}else{
						pace=0;
						txtCalories.setText("" + 0.0);
					}
					if (pace != 0) {
						txtPace.setText(""+ (Math.round(pace * 100.0) / 100.0));
					} else {
						txtPace.setText("0.0");
					}
					// paused is true here, so the first tap on rlPause takes the Resume path.
					txtPause.setText("Resume");
					paused=true;
					if(stopwatchHandler.hasMessages(1)){
						stopwatchHandler.removeCallbacks(updateStopWatchThread);
					}
					if(dataHandler!=null){
						dataHandler.removeCallbacks(updateMapandData);
					}
				}
				getUserSettings();
				rlStart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With GPS off, a dialog offers the location settings and nothing starts.
						// The user must tap Start again after enabling GPS.
						final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
				        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				        	if(Util.isAlive(context)){
				        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
						    	builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
						    	       .setCancelable(false)
						    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						    	           public void onClick(final DialogInterface dialog, final int id) {
						    	        	   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						    	           }
						    	       })
						    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
						    	           public void onClick(final DialogInterface dialog, final int id) {
						    	                dialog.cancel();
						    	           }
						    	       });
						    	final AlertDialog alert = builder.create();
						    	alert.show();
				        	}       	
				        } else {
				        	// Starts the service, then both runnables, then saves status 1 and two
				        	// start times. StartDateTime (wall clock) is what setupUI uses to
				        	// rebuild the elapsed time; StartTime (uptime) is only checked for
				        	// being non-zero.
				        	Intent startIntent = new Intent(context, FitnessService.class);
							startService(startIntent);
				            startTime = SystemClock.uptimeMillis();
							//Start
							if (stopwatchHandler != null) {
								stopwatchHandler.postDelayed(updateStopWatchThread,1000);
								stopwatchHandler.sendEmptyMessage(1);
							}
							if(dataHandler!=null){
								dataHandler.postDelayed(updateMapandData, 1 * 1000);	
							}
							Util.trackEvent(context, EventUtil.StartButton);
							rlStart.setVisibility(View.GONE);
							llstopPause.setVisibility(View.VISIBLE);
							paused=false;
							txtPause.setText("Pause");
							Util.saveIntDataInPref(context,"UserFitnessTrackingStatus", 1);
							Util.saveLongDataInPref(context,"UserFitnessTrackingStartTime", startTime);
							Util.saveLongDataInPref(context,"UserFitnessTrackingStartDateTime", new Date().getTime());
							SharedPreferences sprefs = PreferenceManager
									.getDefaultSharedPreferences(context);
							// If auto-play is set in the default preferences, the music fragment's
							// button is pressed when Music_Status is -1 or 0. Stop presses it when
							// Music_Status is 1.
							if (sprefs.getBoolean("prefCheckAllSongs", false)) {
								if(Util.getSavedIntDataFromPref(context, "Music_Status")==-1 || Util.getSavedIntDataFromPref(context, "Music_Status")==0){
									mpFrag.performButtonClick();
								}	
							}
						
				        }
					}
				});
				rlStop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The order matters here. The extras are read from the text views, and
						// time_taken from timeInMilliseconds, before either is reset below.
						Util.trackEvent(context, EventUtil.StopButton);
						Intent stopIntent = new Intent(context, FitnessService.class);
						stopService(stopIntent);
						if(Util.getSavedIntDataFromPref(context, "Music_Status")==1){		
							mpFrag.performButtonClick();
						}
						Intent saveIntent=new Intent(context, FitnessSaveDataDetail.class);
						// Empty text leaves the extra out, so the receiving screen gets no value
						// for it.
						if(Util.notEmpty(txtDistance.getText().toString())){
							saveIntent.putExtra("distance_covered", txtDistance.getText().toString());
						}
						if(Util.notEmpty(txtCalories.getText().toString())){
							saveIntent.putExtra("calories_burned", txtCalories.getText().toString());
						}
						if(Util.notEmpty(txtPace.getText().toString())){
							saveIntent.putExtra("pace_calculated", txtPace.getText().toString());
						}
						saveIntent.putExtra("time_taken", timeInMilliseconds);
						
						omtFrag.clearMap();
						timeInMilliseconds = 0L;
						// Resets the same keys and fields as the stopped branch of setupUI.
						Util.saveIntDataInPref(context,"UserFitnessTrackingStatus", 0);
						Util.saveLongDataInPref(context,"UserFitnessTrackingStartTime", 0);
						Util.saveLongDataInPref(context,"UserFitnessTrackingPauseTime", 0);
						Util.saveFloatDataInPref(context,"UserFitnessTrackingCalories", 0);
						Util.saveFloatDataInPref(context,"UserFitnessTrackingDistance", 0);
						Util.saveFloatDataInPref(context,"UserFitnessTrackingPace", 0);
						Util.saveLongDataInPref(context,"UserFitnessTrackingPauseElapsedTime", 0);
						Util.saveLongDataInPref(context,"UserFitnessTrackingPauseDateTime", 0);
						Util.saveLongDataInPref(context,"UserFitnessTrackingStartDateTime", 0);
						lastDistance=0;
						calories=0;
						pace=0;
						lastCalories=0;
						lastPace=0;
						distance=0;
						if (stopwatchHandler != null) {
							stopwatchHandler.removeCallbacks(updateStopWatchThread);
						}
						if(dataHandler!=null){
							dataHandler.removeCallbacks(updateMapandData);
						}
						rlStart.setVisibility(View.VISIBLE);
						llstopPause.setVisibility(View.GONE);
						paused=false;
						txtPause.setText("Pause");
						txtDistance.setText("0.0");
						txtCalories.setText("0.0");
						txtPace.setText("0.0");
						stopWatchValue.setText(context.getResources().getString(R.string.zerozerozeroString));
						// The save screen opens last, after every value is cleared, so returning
						// here shows a stopped session.
						startActivity(saveIntent);
					}
				});
				rlPause.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The paused flag chooses the action. Resume checks GPS like Start does,
						// and with GPS off the session stays paused.
						if(paused){
							final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
					        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
					        	if(Util.isAlive(context)){
					        		AlertDialog.Builder builder = new AlertDialog.Builder(context);
							    	builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
							    	       .setCancelable(false)
							    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							    	           public void onClick(final DialogInterface dialog, final int id) {
							    	        	   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							    	           }
							    	       })
							    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
							    	           public void onClick(final DialogInterface dialog, final int id) {
							    	                dialog.cancel();
							    	           }
							    	       });
							    	final AlertDialog alert = builder.create();
							    	alert.show();
					        	}       	
					        } else {
					        	Util.trackEvent(context, EventUtil.ResumeButton);
								paused=false;
								txtPause.setText("Pause");
								// On resume, the length of this pause (now minus the pause
								// date-time) is added to the running total of paused time. For
								// example, a 90,000 ms pause on top of 30,000 ms already stored
								// saves 120,000. setupUI subtracts this total when the screen is
								// rebuilt.
								long timeElapsed=new Date().getTime()- Util.getSavedLongDataFromPref(context,"UserFitnessTrackingPauseDateTime");
								timeElapsed=timeElapsed+ Util.getSavedLongDataFromPref(context,"UserFitnessTrackingPauseElapsedTime");
								Util.saveLongDataInPref(context,"UserFitnessTrackingPauseElapsedTime",timeElapsed);
								// Resume restarts both runnables and saves status 1, mirroring
								// Start but without restarting the service or touching the start
								// times.
								if (stopwatchHandler != null) {
									stopwatchHandler.postDelayed(updateStopWatchThread,1000);
									stopwatchHandler.sendEmptyMessage(1);
								}
								if(dataHandler!=null){
									dataHandler.postDelayed(updateMapandData, 1 * 1000);
								}
								Util.saveIntDataInPref(context,"UserFitnessTrackingStatus", 1);
					        }
						}else{
							// Pause stops both runnables but not FitnessService. It saves the
							// frozen time, status -1 and the pause wall-clock time, which Resume
							// uses to measure how long the pause lasted.
							Util.trackEvent(context, EventUtil.PauseButton);
							paused=true;
							if (stopwatchHandler != null) {
								stopwatchHandler.removeCallbacks(updateStopWatchThread);
							}
							if(dataHandler!=null){
								dataHandler.removeCallbacks(updateMapandData);
							}
							txtPause.setText("Resume");
							// The frozen elapsed time is saved so that a paused session rebuilt in
							// onCreate shows the same stopwatch value (see setupUI).
							Util.saveLongDataInPref(context,"UserFitnessTrackingPauseTime", timeInMilliseconds);
							Util.saveIntDataInPref(context,"UserFitnessTrackingStatus", -1);
							Util.saveLongDataInPref(context,"UserFitnessTrackingPauseDateTime", new Date().getTime());
						}
						
					}
				});
				setTextTypeface();
				// The help overlay shows automatically only once. The tracking_help flag is saved
				// on the first display.
				if(!Util.getSavedBooleanDataFromPref(context, "tracking_help")){
					((RelativeLayout) findViewById(R.id.rltracker)).setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.rltracker)).setClickable(true);
					Util.saveBooleanDataInPref(context, "tracking_help", true);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The looked-up name goes to setTitle, which shows a fixed bold "Fitness" title whatever it
	 * receives. The position must still be a valid index into Codes.mModuleNames.
	 */
	private void selectItem(int position) {
		if(Util.isAlive(context)){
			setTitle(Codes.mModuleNames[position]);		
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if(Util.isAlive(context)){
			titleSpan = Util.getBoldSpannableString(context, "Fitness");
			actionbar.setTitle(titleSpan);			
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fitness, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The settings item opens UserSettings with request 1, which onActivityResult answers by
	 * reloading settings. action_osp shares a map snapshot, failing with a toast, and help reopens
	 * the overlay. Any other item, including home/up, finishes the activity. The method always
	 * reports the item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if(Util.isAlive(context)){
				if (item.getItemId() == R.id.action_setting) {
					Intent i = new Intent(this, UserSettings.class);
					startActivityForResult(i, 1);
				}else if(item.getItemId()==R.id.action_osp){
					try {
						captureScreen();
					} catch (Exception e) {
						Toast.makeText(context, context.getResources().getString(R.string.notConfigured), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}else if(item.getItemId()==R.id.action_help){
					if(Util.isAlive(context)){
						((RelativeLayout) findViewById(R.id.rltracker)).setVisibility(View.VISIBLE);
						((RelativeLayout) findViewById(R.id.rltracker)).setClickable(true);
					}
				} else {
					finish();
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Request 1 reloads weight, height, age and gender after settings close. Request 100 is passed
	 * on to the music fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			getUserSettings();
			break;
		case 100:
			mpFrag.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Reads the settings strings with "NULL" as the default and parses weight, height and age as
	 * floats. A value that does not parse throws; the exception is caught and printed. That field,
	 * and every field after it in this order, keeps its previous value.
	 */
	private void getUserSettings() {
		try {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			Util.notEmpty(sharedPrefs.getString("prefUsername", "NULL"));
			if(Util.notEmpty(sharedPrefs.getString("prefWeight", "NULL"))){
				finalWeight=Float.parseFloat(sharedPrefs.getString("prefWeight", "NULL"));
			}
			if(Util.notEmpty(sharedPrefs.getString("prefHeight", "NULL"))){
				finalHeight=Float.parseFloat(sharedPrefs.getString("prefHeight", "NULL"));
			}
			if(Util.notEmpty(sharedPrefs.getString("prefAge", "NULL"))){
				finalAge=Float.parseFloat(sharedPrefs.getString("prefAge", "NULL"));
			}
			if(Util.notEmpty(sharedPrefs.getString("prefGender", "NULL"))){
				Gender=sharedPrefs.getString("prefGender", "NULL");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Part of OnTabChange. Scrolling needs no action here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Serves the three held fragment instances rather than creating new ones: 0 map, 1 music, 2
	 * saved data. The page count comes from ICONS, and any other position returns null.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter implements
	PagerSlidingTabStrip.IconTabProvider {

		private final int[] ICONS = { R.drawable.fitness_tabbar_icon_map,
				R.drawable.fitness_tabbar_icon_music,
				R.drawable.fitness_tabbar_icon_graph };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			try {
				if (position == 0)
					return omtFrag;
				else if (position == 1)
					return mpFrag;
				else if (position == 2)
					return sfdFrag;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public int getPageIconResId(int position) {
			return ICONS[position];
		}

	}

	/**
	 * The saved-data task is stopped on every page change and started again only when page 2 is
	 * selected. Page 1 refreshes the music fragment's button.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			sfdFrag.stopTask();
			switch (position) {

			case 1:
				mpFrag.changeButton();
				break;

			case 2:
				sfdFrag.startTask();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A new database helper is made on each resume. The runnables use whichever helper is current.
	 */
	protected void onResume() {
		super.onResume();
		try {
			Util.startTracker(context, Page.Fitness_main_activity);
			ldh = new LocationDatabaseHelper(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		super.onPause();
		if(Util.isAlive(context)){
			Util.stopTracker(context);
		}
	}
	/**
	 * super.onBackPressed runs first, but the saves still follow. While a session is running or
	 * paused, the live figures are stored so the running branch of setupUI can show them.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if(Util.getSavedIntDataFromPref(context,"UserFitnessTrackingStatus")!=0){
				Util.saveFloatDataInPref(context,"UserFitnessTrackingDistance", distance);
				Util.saveFloatDataInPref(context,"UserFitnessTrackingPace", pace);
				Util.saveFloatDataInPref(context,"UserFitnessTrackingCalories", calories);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removing both runnables stops them from touching views after the activity is destroyed. The
	 * session status in preferences is left alone, so a new instance can resume it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (stopwatchHandler != null) {
				stopwatchHandler.removeCallbacks(updateStopWatchThread);
			}
			if(dataHandler!=null){
				dataHandler.removeCallbacks(updateMapandData);
			}
			if(Util.getSavedIntDataFromPref(context,"UserFitnessTrackingStatus")!=0){
				Util.saveFloatDataInPref(context,"UserFitnessTrackingDistance", distance);
				Util.saveFloatDataInPref(context,"UserFitnessTrackingPace", pace);
				Util.saveFloatDataInPref(context,"UserFitnessTrackingCalories", calories);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds 1000 ms each tick and re-posts itself. It stops once Util.isAlive is false, because no
	 * further post is made. Minutes wrap only when hrs ≥ 1, which gives the same text below an
	 * hour. For example, 3,725,000 ms gives secs 3725, mins 62, hrs 1, then "01:02:05".
	 */
	private Runnable updateStopWatchThread = new Runnable() {

		public void run() {
			try {
				if(Util.isAlive(context)){
					timeInMilliseconds +=1000;
					int secs = (int) (timeInMilliseconds / 1000);
					int mins = secs / 60;
					int hrs = mins/60;
					secs = secs % 60;
					if (hrs >= 1){
						mins=mins % 60;
					}
					stopWatchValue.setText(String.format("%02d", hrs)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs));
					stopwatchHandler.postDelayed(this, 1000);
					
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Every second, reloads all stored points, recomputes the whole distance, then pace and
	 * calories from the current timeInMilliseconds. It also redraws the map line and re-posts
	 * itself. With no points, distance keeps its previous value. The pace label is left unchanged
	 * when pace is 0.
	 */
	private Runnable updateMapandData = new Runnable() {

		public void run() {
			try {
				if(Util.isAlive(context)){
					ldh.open();
					ArrayList<Point> pList = new ArrayList<Point>();
					pList=ldh.getAllPoints();
					ldh.close();
					if(pList!=null && pList.size()>0){
						distance=calculateDistance(pList);
						txtDistance.setText(""+ (Math.round(distance * 100.0) / 100.0));
					}
					if(distance!=0){
						//updateCalories
						if(timeInMilliseconds!=0){
							pace=calculatepace(distance,timeInMilliseconds);
							calories=calculateCaloriesBurned(distance,timeInMilliseconds);
							if (calories != 0) {
								txtCalories.setText("" + Math.round(calories * 100.0)/ 100.0);
							} else {
								txtCalories.setText("" + 0.0);
							}
						}
						//updatePace
						if(pace!=0){
							txtPace.setText(""+ (Math.round(pace * 100.0) / 100.0));
						}
					}else{
						txtCalories.setText("0.0");
					}
					if(pList!=null && pList.size()>0){
						omtFrag.refreshline(pList);					
					}
					dataHandler.postDelayed(this, 1 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Sums the haversine distance between consecutive points using an earth radius of 6371, so the
	 * result is in kilometres. A pair is skipped when either point's course is -1, leaving a gap
	 * in the track. Empty or one-point lists give 0. For example, two points 0.01° of latitude
	 * apart give c ≈ 1.745e-4 rad, which is about 1.11 km.
	 */
	public float calculateDistance(ArrayList<Point> pList) {
		float finalDistance = 0;
		double R = 6371;
		try {	
			if(Util.isAlive(context)){
				for(int i=0;i<pList.size();i++){
					if(i!=0){
						if(pList.get(i-1).getCourse()!=-1 && pList.get(i).getCourse()!=-1){
							Point previous=pList.get(i-1);
							Point current=pList.get(i);
							double dLat = Math.toRadians(current.getLatitude()-previous.getLatitude());
							double dLon = Math.toRadians(current.getLongitude()-previous.getLongitude());
							double rLatcurrent = Math.toRadians(current.getLatitude());
							double rLatprevious = Math.toRadians(previous.getLatitude());
							double a = Math.sin(dLat/2) * Math.sin(dLat/2) +Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(rLatcurrent) * Math.cos(rLatprevious); 
							double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
							float distanceBetweenPoints=(float)(R*c);
							finalDistance=finalDistance+distanceBetweenPoints;							
						}
					}
				}
				return finalDistance;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalDistance;
	}

	/**
	 * Returns minutes per unit of dist. Since calculateDistance returns kilometres, this is
	 * minutes per km. For example, 1.5 and 600,000 ms give 600 / 1.5
	 * = 400 s, which is 6.67. Milliseconds are truncated to whole seconds, so under 1000 ms gives
	 * 0. Callers check that dist is non-zero before calling.
	 */
	private float calculatepace(float dist,long milliseconds){
		if(Util.isAlive(context)){
			int seconds = (int) (milliseconds / 1000);
			if(seconds!=0){
				float secondsPerKm= seconds / dist;
				float paceValue=secondsPerKm/60;
				return paceValue;
			}else{
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Converts km to miles with 0.621371 and weight to pounds with 2.20462, treating finalWeight
	 * as kilograms, then multiplies by 0.63. Elapsed time does not change the result. For example,
	 * 5 km at 70 kg gives 3.1069 × 154.32 × 0.63 ≈ 302.06. Zero distance or unset weight gives 0.
	 */
	private float calculateCaloriesBurned(float distance, long milliseconds) {
		float calories = 0;
		if(Util.isAlive(context)){
			int tSecs = (int) (milliseconds / 1000);
			double hours = tSecs / 3600.0;
			if (distance != 0 && finalWeight != 0) {
				calories=(float) (distance * 0.621371 * (finalWeight*2.20462) * 0.63);
			}
		}
		return calories;
	}
	/**
	 * Sets the fonts and sizes of the help overlay legends and its button. All of them take the
	 * GRID_MARGIN_BOTTOM size.
	 */
	private void setUIHelp(Padder pad) {
		if(Util.isAlive(context)){
			((TextView) findViewById(R.id.txt_calrkm_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_calories_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_calrMile_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_pace_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_timer_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_distance_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_standing_timer_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_standing_pause_legend)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_standing_play_legend)).setTypeface(Util.getRegularTypeFace(context));
			((Button) findViewById(R.id.btn_got_it)).setTypeface(Util.getMediumTypeFace(context));

			if (pad != null) {
				((TextView) findViewById(R.id.txt_standing_play_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_standing_pause_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_standing_timer_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_pace_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_timer_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_distance_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_calrkm_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_calrMile_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((TextView) findViewById(R.id.txt_calories_legend)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				((Button) findViewById(R.id.btn_got_it)).setTextSize(TypedValue.COMPLEX_UNIT_PX,pad.getAttribute(Padder.GRID_MARGIN_BOTTOM));
			}			
		}

	}
	
	/**
	 * Back first closes the help overlay when it is showing and consumes the key. Otherwise it
	 * falls through to the default handling, which reaches onBackPressed. An exception also
	 * consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    try {
	    	switch(keyCode) 
		    {
		        case KeyEvent.KEYCODE_MENU:
		        	return super.onKeyDown(keyCode, event);
		        case KeyEvent.KEYCODE_BACK:
		        	 if(((RelativeLayout) findViewById(R.id.rltracker)).getVisibility()==View.VISIBLE){
		        		 ((RelativeLayout) findViewById(R.id.rltracker)).setVisibility(View.GONE);
		        		 return true;
		        	 }else{
		        		 return super.onKeyDown(keyCode, event);
		        	 }
		        default:
		        	return super.onKeyDown(keyCode, event);
		    }
	    }catch (Exception e) {
			e.printStackTrace();
		}
	    return true;
	}
	
	/**
	 * The stopwatch uses a digital font loaded from the assets on each call. The other labels use
	 * Util's shared typefaces.
	 */
	private void setTextTypeface() {
		if(Util.isAlive(context)){
			stopWatchValue.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
			txtStart.setTypeface(Util.getMediumTypeFace(context));
			txtStop.setTypeface(Util.getMediumTypeFace(context));
			txtPause.setTypeface(Util.getMediumTypeFace(context));
			txtDistance.setTypeface(Util.getRegularTypeFace(context));
			txtPace.setTypeface(Util.getRegularTypeFace(context));
			txtCalories.setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_distance_title)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_pace_title)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) findViewById(R.id.txt_calori_title)).setTypeface(Util.getRegularTypeFace(context));
		}
	}
	/**
	 * The map snapshot arrives asynchronously. The file name is the current time in milliseconds.
	 * The file is private to the app. Any failure clears filePath, so the share step shows a toast
	 * instead.
	 */
	private void captureScreen(){
		if(Util.isAlive(context)){
			GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap snapshot) {
					Bitmap bitmap = snapshot;
					String filePath = System.currentTimeMillis() + ".jpeg";
					try {
						OutputStream fout = openFileOutput(
								filePath,
								Context.MODE_PRIVATE);
						// Written as JPEG at quality 90.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
						fout.flush();
						fout.close();
					} catch (FileNotFoundException e) {
						filePath = "";
						e.printStackTrace();
					} catch (IOException e) {
						filePath = "";
						e.printStackTrace();
					} catch (Exception e) {
						filePath = "";
						e.printStackTrace();
					}
					openShareImageDialog(filePath);
				}
			};
			// The snapshot is requested only once the map is ready. Otherwise the menu action does
			// nothing and shows no toast.
			if(omtFrag!=null && omtFrag.mMap!=null){
				omtFrag.mMap.snapshot(callback);	
			}			
		}
		
	}

	/**
	 * Shares two images: the map snapshot, lent to the receiving app through the FileProvider, and
	 * a screenshot of the whole screen. An empty filePath only shows a toast.
	 */
	private void openShareImageDialog(String filePath) {
		if(Util.isAlive(context)){
			try {
				// Resolves the name in the app's files directory, where openFileOutput wrote it.
				File file = getFileStreamPath(filePath);
				if (!filePath.equals("")) {
					// The authority is the package name plus ".fileprovider". It must match the
					// authority declared for the FileProvider, or getUriForFile throws and the
					// share is dropped.
					final Uri contentUriFile = FileProvider.getUriForFile(context,
							getPackageName() + ".fileprovider", file);
					Bitmap ss = Util.takeScreenShot(context);
					File f = Util.saveImage(ss, null, context);
					// Recycled only after Util.saveImage has returned with the written file.
					ss.recycle();
					Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("image/*");
					// The read grant covers the content URI. The screenshot is passed as a file
					// URI from Uri.fromFile.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					uris.add(contentUriFile);
					uris.add(Uri.fromFile(f));
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					startActivity(Intent.createChooser(intent,
							"Share Fitness Statistics :"));
	
				} else{
					Toast.makeText(context, context.getResources().getString(R.string.notConfigured), Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	
	}
	
}
