/*
 * Drives a home screen with four module tiles that open other screens, a view flipper that rotates
 * through the modules every five seconds while highlighting the matching tile, a scrolling marquee
 * band, and a countdown to the race start for the saved city. On each resume an AsyncTask fetches
 * the server time in the background, stores version, event and route data, and hands that time to
 * setTimer on the UI thread. setTimer refreshes the stored race start for the saved city,
 * subtracts the current time from it, and splits the difference into day, hour, minute and second
 * fields shared with the countdown. A MyCount timer first counts down the leftover seconds. Each
 * time it finishes, it restarts itself for sixty seconds and steps the minute, hour and day fields
 * down, showing the after-start layout once days run out.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tcs.fit4lifecampuschallenge.bean.VersionBean;
import com.tcs.fit4lifecampuschallenge.utility.CountDownTimer;
import com.tcs.fit4lifecampuschallenge.utility.MarqueLayout;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.TimerTask;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Landing_New extends ActionBarActivity implements View.OnClickListener  {

	private ImageView ivTracking;
	private LinearLayout llRaceInfo,llSocial,llTracking,llTraining;
	private TextView day,hour,min,sec,
	dayLabel,hourLabel,minLabel,secLabel;
	/**
	 * Used for the hour, minute and second digits; setTimer sets its minimum integer digits to 2,
	 * so it formats 5 as "05".
	 */
	private NumberFormat myFormat = NumberFormat.getInstance();
	private MarqueLayout mLayout;
	private TextView marqueeText;
    private RelativeLayout.LayoutParams rlFrameParams,rlFramesParams2;
    private TextView text_social,text_training,text_raceInfo,text_tracking;
	private SimpleDateFormat dateformatter;
	/**
	 * Remaining days, hours, minutes and seconds until the race start, computed in setTimer and
	 * then decremented by MyCount.onFinish, so both read and write the same values.
	 */
	private int iDay, iHour, iMin,iSec;
	private View timlayout,timerLayout,nextdayLayout;
	/**
	 * The running countdown; setTimer and onPause cancel it, and MyCount.onFinish replaces it with
	 * a fresh sixty-second instance.
	 */
	private MyCount counter;
	private Context context;
	private ViewFlipper mViewFlipper;
	/** Animation listener for mViewFlipper component */
	private Animation.AnimationListener mAnimationListener;
	/** Slide up animation */
	private Animation slideUp;
	/** Slide down animation */
	private Animation slideDown;
	/** Module icons and the arrows pointing at them */
	private ImageView ivSocial,ivRaceinfo,ivRaceInfoArrow,ivTrackingArrow,ivSocialArrow,ivTraining,ivTrainingArrow;
	/**
	 * A new task is created on every resume, because an AsyncTask instance can be executed only
	 * once.
	 */
	private AsyncTimerTask timertask;
	private Padder padder;
	private RelativeLayout rlPublicity;
    private ImageView img_info;
	/** This is called when the activity is first created */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// A window feature must be requested before setContentView, so this call has to come
    	// first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			setContentView(R.layout.activity_landing);
			context = Landing_New.this;
			dateformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			dateformatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			// Raises a stored flag each time this screen is created; other screens can read it
			// under this key.
			Util.saveBooleanDataInPref(context,"Hide_Animated_Map_First_Launch",true);
			setUpUI();
			
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method will find views by their id's and all the necessary processing will be
	 * done here.
	 */
	private void setUpUI()
	{
		// All view setup is skipped when Util.isAlive reports the context as unusable, leaving
		// every view field null.
		if(Util.isAlive(context))
		{
			padder = new Padder(context);
			llRaceInfo = (LinearLayout) findViewById(R.id.llRaceInfo);
			llSocial = (LinearLayout) findViewById(R.id.llSocial);
			llTracking = (LinearLayout) findViewById(R.id.llTracking);
			llTraining = (LinearLayout) findViewById(R.id.llTraining);
			
			
			img_info = (ImageView) findViewById(R.id.img_info);
			
			ivTracking = (ImageView) findViewById(R.id.ivTracking);
			ivSocial = (ImageView) findViewById(R.id.ivSocial);
			ivTraining = (ImageView) findViewById(R.id.ivTraining);
			ivRaceinfo = (ImageView) findViewById(R.id.ivRaceinfo);
			ivTrackingArrow = (ImageView) findViewById(R.id.ivTrackingArrow);
			ivSocialArrow = (ImageView) findViewById(R.id.ivSocialArrow);
			ivTrainingArrow = (ImageView) findViewById(R.id.ivTrainingArrow);
			ivRaceInfoArrow = (ImageView) findViewById(R.id.ivRaceInfoArrow);
			// The flipper starts on child 0, and the listener below runs only when a later child
			// animates in, so the race info tile and its arrow are highlighted by hand here.
			ivRaceinfo.setImageResource(R.drawable.race_info_hover);
			ivRaceInfoArrow.setVisibility(View.VISIBLE);
			ivSocialArrow.setVisibility(View.INVISIBLE);
			ivTrainingArrow.setVisibility(View.INVISIBLE);
			ivTrackingArrow.setVisibility(View.INVISIBLE);
			
			text_raceInfo = (TextView) findViewById(R.id.text_raceInfo);
			text_training = (TextView) findViewById(R.id.text_training);
			text_tracking = (TextView) findViewById(R.id.text_tracking);
			text_social = (TextView) findViewById(R.id.text_social);
			
			rlPublicity = (RelativeLayout) findViewById(R.id.rlPublicity);
			mViewFlipper= (ViewFlipper) findViewById(R.id.mViewFlipper);
			
			// The marquee TextView is built in code; being selected, single-line and horizontally
			// scrolling is what lets an Android TextView scroll its text as a marquee.
			marqueeText = new TextView(context);
			marqueeText.setTextColor(context.getResources().getColor(R.color.Maroon));
			marqueeText.setTypeface(Util.getRegularTypeFace(context),Typeface.ITALIC);
			marqueeText.setText(context.getString(R.string.marquee_text));
			marqueeText.setFocusableInTouchMode(true);
			marqueeText.setFocusable(true);
			marqueeText.setSelected(true);
			marqueeText.setHorizontallyScrolling(true);
			marqueeText.setSingleLine(true);
			mLayout = new MarqueLayout(context);
			mLayout.setDuration(10000);
			mLayout.addView(marqueeText);
			mLayout.startAnimation();
			mLayout.setSelected(true);
			rlPublicity.addView(mLayout);
					// Margins for the publicity band come from Padder, which supplies pixel sizes;
					// the band is resized only when a Padder exists.
					rlFramesParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					
					
					if(padder!=null){
						marqueeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.MARQUEE_TEXT_SIZE));
						rlFramesParams2.setMargins(padder.getAttribute(Padder.SPECTATOR_BAND_DESC),padder.getAttribute(new int[]{7,6,5,5,5}),padder.getAttribute(Padder.SPECTATOR_BAND_DESC), 0);
						rlPublicity.setLayoutParams(rlFramesParams2);
					}

			
			// Shows the picture for the saved city before the flipper starts.
			selectRaceInfoImage();
			
			// Keeps the tile icons and arrows in step with the flipper: it runs when a child
			// starts sliding in and reads that child's index.
			mAnimationListener = new Animation.AnimationListener() {

				public void onAnimationStart(final Animation animation) {
							try{
								if(Util.isAlive(context))
								{
									// Child order is 0 race info, 1 training, 2 tracking, 3
									// social. Each case highlights the incoming tile, slides its
									// arrow up, and slides the previous child's arrow down and
									// hides it.
									switch (mViewFlipper.getDisplayedChild()) {
									
									
									case 0: // Race Info
										
										ivRaceinfo.setImageResource(R.drawable.race_info_hover);
										ivSocial.setImageResource(R.drawable.social_default);
										ivTracking.setImageResource(R.drawable.tracking_default);
										ivTraining.setImageResource(R.drawable.training_default);
										ivRaceInfoArrow.setVisibility(View.VISIBLE);
										ivTrainingArrow.setVisibility(View.INVISIBLE);
										ivTrackingArrow.setVisibility(View.INVISIBLE);
										
										// Fresh animation objects are loaded for each flip, so an
										// arrow is never left holding an animation that has
										// already run.
										slideUp = null;
										slideDown = null;
										slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
										slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
										ivRaceInfoArrow.setAnimation(slideUp);
										// On child 0 the outgoing arrow is social's, since the
										// flipper wraps from child 3 back to 0.
										ivSocialArrow.setAnimation(slideDown);
										ivSocialArrow.setVisibility(View.INVISIBLE);
										break;
										
										
									case 1: // Training
										
										ivTraining.setImageResource(R.drawable.training_focus_new);
										ivRaceinfo.setImageResource(R.drawable.race_info_deafault_new);
										ivSocial.setImageResource(R.drawable.social_default);
										ivTracking.setImageResource(R.drawable.tracking_default);
										ivSocialArrow.setVisibility(View.INVISIBLE);
										ivTrainingArrow.setVisibility(View.VISIBLE);
										ivTrackingArrow.setVisibility(View.INVISIBLE);
										
										slideUp = null;
										slideDown = null;
										slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
										slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
										// The arrow of the previous child, race info, slides out.
										ivTrainingArrow.setAnimation(slideUp);
										ivRaceInfoArrow.setAnimation(slideDown);
										ivRaceInfoArrow.setVisibility(View.INVISIBLE);
										
										break;

									// After training the flipper shows tracking, so the training
									// arrow slides down here.
									case 2: // Tracking "Fitness Tracker"
										
										ivTracking.setImageResource(R.drawable.tracking_hover_new);
										ivRaceinfo.setImageResource(R.drawable.race_info_deafault_new);
										ivSocial.setImageResource(R.drawable.social_default);
										ivTraining.setImageResource(R.drawable.training_default);
										ivRaceInfoArrow.setVisibility(View.INVISIBLE);
										ivSocialArrow.setVisibility(View.INVISIBLE);
										ivTrackingArrow.setVisibility(View.VISIBLE);
										
										slideUp = null;
										slideDown = null;
										slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
										slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
										ivTrackingArrow.setAnimation(slideUp);
										ivTrainingArrow.setAnimation(slideDown);
										ivTrainingArrow.setVisibility(View.INVISIBLE);
										break;

									// Last child; the next flip wraps to case 0.
									case 3: // Social
										
										ivSocial.setImageResource(R.drawable.social_hover);
										ivRaceinfo.setImageResource(R.drawable.race_info_deafault_new);
										ivTracking.setImageResource(R.drawable.tracking_default);
										ivTraining.setImageResource(R.drawable.training_default);
										ivRaceInfoArrow.setVisibility(View.INVISIBLE);
										ivTrainingArrow.setVisibility(View.INVISIBLE);
										ivSocialArrow.setVisibility(View.VISIBLE);
										
										slideUp = null;
										slideDown = null;
										slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
										slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
										ivSocialArrow.setAnimation(slideUp);
										ivTrackingArrow.setAnimation(slideDown);
										ivTrackingArrow.setVisibility(View.INVISIBLE);
										break;

									default:
										break;
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
				}

				public void onAnimationRepeat(final Animation animation) {
					// Nothing to Do here
						
				}

				public void onAnimationEnd(final Animation animation) {
					//Do Nothing here
					
				}
			};
			
			// Each flip slides the new child in from the right and the old one out to the left.
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.appear_from_right));

			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.disappear_to_left));
			// Only the in-animation gets the listener, so the tiles update exactly once per flip.
			mViewFlipper.getInAnimation().setAnimationListener(mAnimationListener);

			// Flipping starts now and repeats every 5000 ms, in step with the five-second
			// rotation.
			mViewFlipper.setAutoStart(true);
			// Adjust Interval as Required
			
			mViewFlipper.setFlipInterval(5000);
			mViewFlipper.startFlipping();

			// One listener, this activity, handles all five clickable views and tells them apart
			// by id in onClick.
			llRaceInfo.setOnClickListener(this);
			llSocial.setOnClickListener(this);
			llTracking.setOnClickListener(this);
			llTraining.setOnClickListener(this);
			img_info.setOnClickListener(this);
			day = (TextView) findViewById(R.id.day);
			hour = (TextView) findViewById(R.id.hour);
			min = (TextView) findViewById(R.id.min);
			sec = (TextView) findViewById(R.id.sec);

			dayLabel = (TextView) findViewById(R.id.dayLabel);
			hourLabel = (TextView) findViewById(R.id.hourLabel);
			minLabel = (TextView) findViewById(R.id.minLabel);
			secLabel = (TextView) findViewById(R.id.secLabel);
			
			timerLayout = (RelativeLayout)findViewById(R.id.timerLayout);
			timlayout = (RelativeLayout) findViewById(R.id.timlayout);
			// The countdown panel stays hidden until setTimer has a valid time difference to show.
			timlayout.setVisibility(View.GONE);
			nextdayLayout = findViewById(R.id.nextdayLayout);
			
			// Padder supplies pixel values, which is why every text size below uses
			// COMPLEX_UNIT_PX.
			rlFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			
			if(padder!=null){
				text_raceInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
				text_training.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
				text_tracking.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
				text_social.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
				
				((TextView)findViewById(R.id.day)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TIME_LATEST));
				((TextView)findViewById(R.id.dayLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.DAYLABEL_NEW));
				((TextView)findViewById(R.id.hour)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TIME_LATEST));
				((TextView)findViewById(R.id.hourLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.DAYLABEL_NEW));
				((TextView)findViewById(R.id.min)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TIME_LATEST));
				((TextView)findViewById(R.id.minLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.DAYLABEL_NEW));
				((TextView)findViewById(R.id.sec)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TIME_LATEST));
				((TextView)findViewById(R.id.secLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.DAYLABEL_NEW));
				
				rlFrameParams.setMargins(
						padder.getAttribute(Padder.SPECTATOR_BAND_DESC),
						0,padder.getAttribute(Padder.SPECTATOR_BAND_DESC), padder.getAttribute(Padder.GRID_MARGIN_WITH_BUTTON)
						);
				
				((FrameLayout)findViewById(R.id.FL_main)).setLayoutParams(rlFrameParams);
				((TextView)findViewById(R.id.nextdaySubLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
				
				((TextView)findViewById(R.id.minLabel)).setPadding(0, padder.getAttribute(Padder.TIMER_LABLE_TOP_PADDING), 0, 0);
				((TextView)findViewById(R.id.secLabel)).setPadding(0, padder.getAttribute(Padder.TIMER_LABLE_TOP_PADDING), 0, 0);
				((TextView)findViewById(R.id.dayLabel)).setPadding(0, padder.getAttribute(Padder.TIMER_LABLE_TOP_PADDING), 0, 0);
				((TextView)findViewById(R.id.hourLabel)).setPadding(0, padder.getAttribute(Padder.TIMER_LABLE_TOP_PADDING), 0, 0);
			
			}
			
			// Fonts are applied after the views are found and sized.
			setTextTypeFace();
			
			/***************************** FOR GETTING KEY HASH*******************/
			try {    
				PackageInfo info = getPackageManager().getPackageInfo("com.tcs.fit4lifecampuschallenge", PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					new String(Base64.encode(md.digest(), Base64.DEFAULT));
				}
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	
	}
	
	
	

	@Override
	public void onClick(View v) {
		// Each tile opens its own screen. The training tile first checks the user's profile.
		try{
			if(Util.isAlive(context))
			{
				switch (v.getId()) {
				case R.id.llRaceInfo:
					context.startActivity(new Intent(context,Race_Info_Activity_New.class));
					
					break;

				case R.id.llSocial:
					context.startActivity(new Intent(context,SocialCombinedActivity.class));
					
					break;
					
				case R.id.llTracking:
					context.startActivity(new Intent(context,Results_Prize_Activity.class));
					break;
					
				case R.id.llTraining:
					// A missing preference comes back as the text "NULL" rather than null, so
					// Util.notEmpty never receives null here.
					SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
					String name="",height="",weight="",age="";
					name=prefs.getString("prefUsername", "NULL");
					weight=prefs.getString("prefWeight", "NULL");
					height=prefs.getString("prefHeight", "NULL");
					age=prefs.getString("prefAge", "NULL");
					Util.notEmpty(name);
					Util.notEmpty(weight);
					Util.notEmpty(height);
					Util.notEmpty(age);
					// The fitness screen opens only when the name, weight, height and age
					// preferences all pass Util.notEmpty.
					if(Util.notEmpty(prefs.getString("prefUsername", "NULL"))&& Util.notEmpty(prefs.getString("prefWeight", "NULL"))
							&& Util.notEmpty(prefs.getString("prefHeight", "NULL"))&& Util.notEmpty(prefs.getString("prefAge", "NULL")))
					{
						context.startActivity(new Intent(context,FitnessActivity.class)); 
					}
					else
					{
						// Otherwise the settings screen opens, with an extra flag telling it that
						// the request came from this tile.
						Intent i=new Intent(context,UserSettings.class);
						i.putExtra("Landing_Settings_clicked", true);
						context.startActivity(i); 
					}
					
					break;

                case R.id.img_info:
                    context.startActivity(new Intent(context,AboutActivity.class));
                    break;

				default:
					break;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Restarts the countdown and the page tracker on every resume, so the remaining time is
	 * refreshed against the server each time the screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			Util.isAlive(context);
			showTimer();	
			Util.startTracker((Activity)context,Page.Home_Page);
		}catch(Exception e){e.printStackTrace();}
		
	}

	void showTimer()
	{
		
		// Both countdown layouts are hidden while the server time loads; setTimer decides which of
		// them to show.
		timlayout.setVisibility(View.INVISIBLE);
		nextdayLayout.setVisibility(View.INVISIBLE);
		
		timertask = new AsyncTimerTask();
		try {
			// The server address comes from a string resource. A malformed address is only logged,
			// leaving both layouts hidden.
			timertask.execute(new URL(context.getResources().getString(R.string.TIMERURL)));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		
	}
	
	

	/**
	 * Fetches the server time in the background and passes it as a "yyyy-MM-dd HH:mm:ss" string,
	 * or null, to setTimer on the UI thread.
	 */
	private class AsyncTimerTask extends AsyncTask<URL,Void, String>{
		String response = null;
		VersionBean timerbean=null;
		
		@Override
		protected String doInBackground(URL... url) {
			try{
				if(Util.isAlive(context))
				{
					// With no network, response stays null, and setTimer later falls back to the
					// device clock.
					if(url[0] != null && Util.isOnline(context))
						response = Util.getResponseString(url[0]);
					
					if(response != null)
					{
						// A response is parsed into a VersionBean, whose versions are saved along
						// with the time of this update in milliseconds.
						timerbean = TimerTask.timerParser(response);
						TimerTask.saveVersions(context,timerbean);
						Util.saveLongDataInPref(context,"VER_LASTUPDATED",Calendar.getInstance().getTimeInMillis());
					}
		
					// Event and route data are saved whether or not the fetch succeeded.
					TimerTask.saveEventData(context);
					TimerTask.saveRouteData(context);
					
					// Null is returned when nothing was parsed or when an exception was caught.
					if(timerbean != null)
						return timerbean.getTime();
					else
						return null;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
				
			return null;	
		}

		/**
		 * Runs on the UI thread, so setTimer can touch the views; a null result makes setTimer use
		 * the device clock instead.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				
				if(result != null)
				{
					 setTimer(result);
				}else
				{
					
					 setTimer(null);
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}//END async
	
	
	/**
	 * Computes the time left from now until the stored race start and shows either the countdown
	 * or, once the start has passed, the next-day layout. Parse failures, such as a missing stored
	 * start, are caught and logged, leaving both layouts hidden.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setTimer(String currentTimefromServer)
	{
		try{
			
			// The stored race start has to be refreshed for the current city before it is read
			// below.
			setCityMarathonTime();
			
			// A lenient parser is used for the server string, in UTC to match how the race start
			// is read.
			SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
			simpleDateFormatter.setLenient(true);
			simpleDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			myFormat.setMinimumIntegerDigits(2);
			Date timeStart = null;
			Date timeEnd = null;
			long diffInMis = 0;
			String timeEnd2  = Util.getSavedStringDataFromPref(context, "Race_Start_Date");
			
			// With no server time, the device clock is formatted and reparsed in UTC, which drops
			// milliseconds, and the race start is parsed strictly.
			if(currentTimefromServer == null)
			{
				SimpleDateFormat  simpleDateFormatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
				simpleDateFormatter2.setLenient(false);
				simpleDateFormatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date currdate= new Date();
				timeStart = simpleDateFormatter2.parse(simpleDateFormatter2.format(currdate));
				
				SimpleDateFormat simpleDateFormatter3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
				simpleDateFormatter3.setLenient(false);
				simpleDateFormatter3.setTimeZone(TimeZone.getTimeZone("UTC"));
				
			    timeEnd = simpleDateFormatter3.parse(Util.getSavedStringDataFromPref(context, "Race_Start_Date"));
			
			}else
			{
			    // With a server time, both the server time and the stored race start are parsed
			    // with the lenient UTC parser.
			    timeStart = simpleDateFormatter.parse(currentTimefromServer.toString());
				
				if(Util.notEmpty(timeEnd2))
					timeEnd = simpleDateFormatter.parse(timeEnd2);
					else
					timeEnd = simpleDateFormatter.parse(Util.getSavedStringDataFromPref(context, "Race_Start_Date"));
			}
				
			// A positive difference is the time still left before the start; a negative one means
			// the start has passed.
			diffInMis = timeEnd.getTime()-timeStart.getTime();
			timlayout.setVisibility(View.INVISIBLE);
			nextdayLayout.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.nextdaySubLabel)).setVisibility(View.INVISIBLE);
			
			// Once the start has passed, the countdown digits stay hidden and the next-day layout
			// with its sub-label is shown.
			if(diffInMis < 0)	
			{
				timerLayout.setVisibility(View.VISIBLE);
				timlayout.setVisibility(View.INVISIBLE);
				nextdayLayout.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.nextdaySubLabel)).setVisibility(View.VISIBLE);
			}
			else
			{
				// Split of the whole seconds left: for 200000 s, days = 2 (172800 s), leaving
				// 27200; hours = 7 (25200 s), leaving 2000; minutes = 33 (1980 s); seconds = 20.
				long diff = TimeUnit.MILLISECONDS.toSeconds(diffInMis);
				
				iDay = (int)(diff / (24 * 60 * 60));
				long lday = diff % (24 * 60 * 60);
				iHour = (int)(lday / (60 * 60));
				long lhour = lday % (60 * 60);
				iMin = (int)(lhour / 60);
				long lmin = lhour % 60;
				iSec = (int)(lmin);
				
				// A single-digit day count gets a leading zero by hand, since days can run past
				// two digits and are not passed through myFormat.
				if(String.valueOf(iDay).toString().length() == 1)
					day.setText("0"+String.valueOf(iDay).toString() + " ");
				else
					day.setText(String.valueOf(iDay).toString() + " ");
					hour.setText(String.valueOf(myFormat.format(iHour)).toString() +" ");
					min.setText(String.valueOf(myFormat.format(iMin)).toString()+" ");
					sec.setText(String.valueOf(myFormat.format(iSec)).toString()+" ");

				// Cancelling any earlier countdown keeps two timers from running at once after
				// repeated resumes.
				if(counter!=null)
					counter.cancel();
					
					// The first countdown runs only the leftover seconds; its onFinish then moves
					// down to whole minutes.
					counter = new MyCount(iSec*1000, 1000);
					counter.start();
					
					timlayout.setVisibility(View.VISIBLE);
					timerLayout.setVisibility(View.VISIBLE);
						
				}
				
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Applies the regular typeface to the tile and label texts, and a font from the assets folder
	 * to the four digit fields.
	 */
	private void setTextTypeFace() {
		if(Util.isAlive(context))
		{
			((TextView)findViewById(R.id.text_raceInfo)).setTypeface(Util.getRegularTypeFace(context));
			((TextView)findViewById(R.id.text_training)).setTypeface(Util.getRegularTypeFace(context));
			((TextView)findViewById(R.id.text_tracking)).setTypeface(Util.getRegularTypeFace(context));
			((TextView)findViewById(R.id.text_social)).setTypeface(Util.getRegularTypeFace(context));
			((TextView)findViewById(R.id.day)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
			((TextView)findViewById(R.id.dayLabel)).setTypeface(Util.getRegularTypeFace(context),Typeface.ITALIC);
			((TextView)findViewById(R.id.hour)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
			((TextView)findViewById(R.id.hourLabel)).setTypeface(Util.getRegularTypeFace(context),Typeface.ITALIC);
			((TextView)findViewById(R.id.min)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
			((TextView)findViewById(R.id.minLabel)).setTypeface(Util.getRegularTypeFace(context),Typeface.ITALIC);
			((TextView)findViewById(R.id.sec)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF"));
			((TextView)findViewById(R.id.secLabel)).setTypeface(Util.getRegularTypeFace(context));
			((TextView)findViewById(R.id.nextdaySubLabel)).setTypeface(Util.getRegularTypeFace(context));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the tracker started in onResume, and the countdown, which the next resume
		// restarts from the server's time.
		if(counter!=null)
			counter.cancel();
		if(Util.isAlive(context))
				Util.stopTracker((Activity)context);
	}
	
	/**
	 * A countdown that ticks each second to update the seconds digit, and on finishing steps the
	 * minute, hour and day fields down by one minute.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Each finish marks one more minute gone: a new sixty-second countdown starts and the
		 * shared fields are decremented with borrow.
		 */
		@Override
		public void onFinish() {
			
			counter = new MyCount(60000, 1000);
			counter.start();
			
			// Borrow example: with iMin 0, iHour 5 and iDay 3, iMin becomes 59 and iHour 4. With
			// iMin 0, iHour 0 and iDay 3, the result is 59, 23 and 2.
			iMin = iMin - 1;
			if(iMin > -1) {
				
				min.setText(String.valueOf(myFormat.format(iMin)).toString()+" ");	
				
			}else{
				// The minute wrapped below zero, so it resets to 59 and one hour is taken away.
				iMin = 59;
				min.setText(String.valueOf(myFormat.format(iMin)).toString()+" ");	
				iHour = iHour - 1;
				if(iHour > -1){
						hour.setText(" " + String.valueOf(myFormat.format(iHour)).toString());	
					}else{
					// The hour wrapped too, so it resets to 23 and one day is taken away.
					iHour = 23;
					
					hour.setText(" " + String.valueOf(myFormat.format(iHour)).toString());	
					iDay = iDay - 1;
					if(iDay > -1)
					{
						if(String.valueOf(iDay).toString().length() == 1)
							day.setText("0"+String.valueOf(iDay).toString());
						else
							day.setText(String.valueOf(iDay).toString());
					}
					else
					{
						// Days ran out, so the race has started: the next-day layout is shown and
						// the sixty-second countdown just created is cancelled.
						timerLayout.setVisibility(View.VISIBLE);
						timlayout.setVisibility(View.INVISIBLE);
						nextdayLayout.setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.nextdaySubLabel)).setVisibility(View.VISIBLE);
						counter.cancel();
					}
				}
			}
				
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			// Whole seconds left in this countdown; dividing a long by 1000 drops the fraction
			// before Math.ceil sees it.
			double sec = Math.ceil(millisUntilFinished / 1000);
			String secondsText = String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000)));
			
			// "60" is skipped so a full sixty-second countdown never shows 60 in the seconds
			// field.
			if(!secondsText.equals("60"))
			{
				Landing_New.this.sec.setText(String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000))) +" ");		
			}
			
			// The last tick shows "01", so "00" is posted one second later to fill the gap before
			// the next minute's countdown starts.
			if(String.valueOf(myFormat.format(Math.ceil(millisUntilFinished / 1000))).equals("01"))
			{
				Handler myHandler = new Handler(); 
				myHandler.postDelayed(new Runnable() {
				public void run() {
				
				Landing_New.this.sec.setText("00 ");
				
				}
				}, 1000);

			}

		}
	}
	
	/**
	 * Sets the city image from the saved city name, ignoring case. An empty or unknown name leaves
	 * the layout's image as it is.
	 */
	private void selectRaceInfoImage() {
		//Saved_City
		if(Util.notEmpty(Util.getSavedStringDataFromPref(context, "Saved_City"))){
			String city = Util.getSavedStringDataFromPref(context, "Saved_City");
			if(city.equalsIgnoreCase("Mumbai")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.mumbai_city_n);
			}else if(city.equalsIgnoreCase("Pune")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.pune_city_n);
			}
			else if(city.equalsIgnoreCase("Hyderabad")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.hyderabad_city_n);
			}
			else if(city.equalsIgnoreCase("Bangalore")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.bangalore_city_n);
			}
			else if(city.equalsIgnoreCase("Trivandrum")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.tvm_city_n);
			}
			else if(city.equalsIgnoreCase("Chennai")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.chennai_city_n);
			}
			else if(city.equalsIgnoreCase("Kolkata")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.kolkata_city_n);
			}
			else if(city.equalsIgnoreCase("Delhi")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.delhi_city_n);
			}
			else if(city.equalsIgnoreCase("Ahmedabad")){
				((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.ahmedabad_city_n);
			}
		}
	}
	
	/**
	 * The menu key is consumed, so it does nothing on this screen; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
		
			return true;
			}
		
		return super.onKeyDown(keyCode, event);
		}

	
	/**
	 * Writes the race start for the saved city under Race_Start_Date, the key setTimer reads. The
	 * first time, when no value is stored yet, a fixed time per city is written.
	 */
	private void setCityMarathonTime() {
		
		if(Util.isAlive(context))	{
			try{
				// Later calls replace the stored value with the city's own start key; an empty
				// city name or an unknown city uses the Mumbai key or the fixed default.
				if(Util.getSavedStringDataFromPref(context, "Race_Start_Date")==null)
				{
					if(Util.notEmpty(Util.getSavedStringDataFromPref(context, "Saved_City"))){
						String city = Util.getSavedStringDataFromPref(context, "Saved_City");
						if(city.equalsIgnoreCase("Mumbai")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:00:00");
						}else if(city.equalsIgnoreCase("Delhi")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 03:00:00");
						}else if(city.equalsIgnoreCase("Hyderabad")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:30:00");
						}else if(city.equalsIgnoreCase("Kolkata")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-07 23:30:00");
						}else if(city.equalsIgnoreCase("Trivandrum")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:30:00");
						}
						else if(city.equalsIgnoreCase("Bangalore")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:30:00");
						}
						else if(city.equalsIgnoreCase("Pune")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:30:00");
						}
						else if(city.equalsIgnoreCase("Chennai")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:15:00");
						}
						else if(city.equalsIgnoreCase("Ahmedabad")){
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-07 23:30:00");
									}else{
							Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:00:00");	
						}
					}else{
						Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:00:00");
							}
				}else{
						
					if(Util.notEmpty(Util.getSavedStringDataFromPref(context, "Saved_City"))){
						String city = Util.getSavedStringDataFromPref(context, "Saved_City");
						if(city.equalsIgnoreCase("Mumbai")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
						}else if(city.equalsIgnoreCase("Delhi")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "DELHI_MARATHON_START_DATE"));
						}else if(city.equalsIgnoreCase("Hyderabad")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "HYDERABAD_MARATHON_START_DATE"));
						}else if(city.equalsIgnoreCase("Kolkata")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "KOLKATA_MARATHON_START_DATE"));
						}else if(city.equalsIgnoreCase("Trivandrum")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "TRIVANDRUM_MARATHON_START_DATE"));
						}
						else if(city.equalsIgnoreCase("Bangalore")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "BANGALORE_MARATHON_START_DATE"));
						}
						else if(city.equalsIgnoreCase("Pune")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "PUNE_MARATHON_START_DATE"));
						}
						else if(city.equalsIgnoreCase("Chennai")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "CHENNAI_MARATHON_START_DATE"));
						}
						else if(city.equalsIgnoreCase("Ahmedabad")){
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "AHMEDABAD_MARATHON_START_DATE"));
								}else{
							Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
						}
					}else{
						Util.saveStringDataInPref(context, "Race_Start_Date", Util.getSavedStringDataFromPref(context, "MUMBAI_MARATHON_START_DATE"));
							}
				}
			}catch (Exception e) {
				// Any exception while choosing leaves the fixed default start stored, so setTimer
				// still has a value to parse.
				Util.saveStringDataInPref(context, "Race_Start_Date", "2015-02-08 00:00:00");
			}
			
		}
	}
}
