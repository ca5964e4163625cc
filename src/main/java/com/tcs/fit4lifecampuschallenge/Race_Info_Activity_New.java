/*
 * Shows race information for one city and a horizontal strip of city checkpoints above a map. On
 * create, a background task parses the saved race list and matches the saved city against a fixed
 * list of cities. The main thread then draws the strip, marks the selected city on the map, and
 * starts a second task that picks that city's race entry to fill the detail rows. Tapping a circle
 * in the strip changes the shared selection fields and repeats that redraw-and-lookup path.
 * Tapping the map opens a separate map screen, and the share menu item captures a map snapshot and
 * a screenshot.
 */
package com.tcs.fit4lifecampuschallenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.tcs.fit4lifecampuschallenge.bean.Checkpoint;
import com.tcs.fit4lifecampuschallenge.bean.RaceInfoDetailBean;
import com.tcs.fit4lifecampuschallenge.bean.VersionBeanNew;
import com.tcs.fit4lifecampuschallenge.parser.Parser;
import com.tcs.fit4lifecampuschallenge.utility.CircularImageView;
import com.tcs.fit4lifecampuschallenge.utility.CustomException;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class Race_Info_Activity_New extends ActionBarActivity {

	private Activity context;
	private ActionBar actionbar;
	private Padder padder;

	private View progLayout, errorLayout;
	private View map_error;
	private RelativeLayout rlRaceInfoContent;

	private LinearLayout llEvent, llCharity, llCity, llDistance,
			llEligibility, llStarttime, llVenue, llRegistration;
	private TextView tvEventTitle, tvCharityTitle, tvCityTitle,
			tvDistanceTitle, tvEligibilityTitle, tvStarttimeTitle,
			tvVenueTitle, tvRegistrationtitle;
	private TextView tvEventName, tvCharityName, tvCityName, tvDistanceValue,
			tvEligibilityValue, tvStarttimeValue, tvVenueName,
			tvRegistrationLink;

	private HorizontalScrollView horizontal_SV;
	private LinearLayout ll_metro;
	private int widthScreen;
	private RelativeLayout rlMapLayout;
	private TextView txtRouteMapTitle;

	/**
	 * The auto-scroll lasts 5000 ms with a tick every 20 ms. That is at most about 250 ticks, each
	 * moving the strip scrollStep (10) px horizontally.
	 */
	final long totalScrollTime = 5000;
	final int scrollPeriod = 20;
	final int scrollStep = 10;

	private int circle_width = 100, line_width = 30, circle_stroke = 5;
	private boolean animate = true;
	private ArrayList<Checkpoint> cityPoints = new ArrayList<Checkpoint>();

	private int sum = 0, ll_width_to_be_scroll;

	private Handler handler = new Handler();
	private CountDownTimer scrollTimer;
	private int framesize;
	private int circlesize;
	private ArrayList<RaceInfoDetailBean> riList = new ArrayList<RaceInfoDetailBean>();
	private int curr_checkpoint_index = 0;

	private GetCityData gcData = new GetCityData();
	private String selectedCity = "";
	private boolean isdone = true;

	private UiSettings uiSetting;
	private GoogleMap mMap;
	private SupportMapFragment smf;

	private boolean firstlaunchairplane = false;
	private int run = 1;

	/**
	 * All setup is done in setupUI. Any exception it throws is only logged, so the activity stays
	 * open with whatever views were already configured.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_race_info_new);
		context = Race_Info_Activity_New.this;

		try {
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order here matters. Views are looked up first, then styled, then the race-info task is
	 * started, and finally the map is configured. The task's results read the map field, the views
	 * and the styles set here. All of this is skipped when Util.isAlive reports false for the
	 * activity.
	 */
	private void setupUI() {
		try {
			if (Util.isAlive(context)) {
				actionbar = getSupportActionBar();
				actionbar
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.streaks_tile));
				actionbar.setTitle(Util.getBoldSpannableString(context, context
						.getResources().getString(R.string.str_Race_info)));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);

				padder = new Padder(context);

				horizontal_SV = (HorizontalScrollView) findViewById(R.id.horizontal_SV);
				ll_metro = (LinearLayout) findViewById(R.id.ll_metro);
				// The screen width in pixels. The auto-scroll compares it with the target scroll
				// width of the strip.
				widthScreen = context.getResources().getDisplayMetrics().widthPixels;

				progLayout = findViewById(R.id.ll_RaceInfo_progress_loading);
				errorLayout = findViewById(R.id.ll_RaceInfo_reload);
				rlRaceInfoContent = (RelativeLayout) findViewById(R.id.rl_race_info_content);

				tvCharityName = (TextView) findViewById(R.id.tv_race_info_charity_name);
				tvCharityTitle = (TextView) findViewById(R.id.tv_race_info_charity_text);
				tvCityName = (TextView) findViewById(R.id.tv_race_info_city_name);
				tvCityTitle = (TextView) findViewById(R.id.tv_race_info_city_text);
				tvDistanceTitle = (TextView) findViewById(R.id.tv_race_info_distance_text);
				tvDistanceValue = (TextView) findViewById(R.id.tv_race_info_distance_name);
				tvEligibilityTitle = (TextView) findViewById(R.id.tv_race_info_eligibility_text);
				tvEligibilityValue = (TextView) findViewById(R.id.tv_race_info_eligibility_name);
				tvEventName = (TextView) findViewById(R.id.tv_Race_info_event_name);
				tvEventTitle = (TextView) findViewById(R.id.tv_race_info_event_text);
				tvStarttimeTitle = (TextView) findViewById(R.id.tv_race_info_start_text);
				tvStarttimeValue = (TextView) findViewById(R.id.tv_race_info_start_time);
				tvVenueName = (TextView) findViewById(R.id.tv_race_info_venue_name);
				tvVenueTitle = (TextView) findViewById(R.id.tv_race_info_venue_text);
				tvRegistrationtitle = (TextView) findViewById(R.id.tv_race_info_registration_text);
				tvRegistrationLink = (TextView) findViewById(R.id.tv_race_info_registration_link);

				llEvent = (LinearLayout) findViewById(R.id.ll_eventdata);
				llCharity = (LinearLayout) findViewById(R.id.ll_charitydata);
				llCity = (LinearLayout) findViewById(R.id.ll_citydata);
				llDistance = (LinearLayout) findViewById(R.id.ll_distancedata);
				llEligibility = (LinearLayout) findViewById(R.id.ll_eligibilitydata);
				llStarttime = (LinearLayout) findViewById(R.id.ll_starttimedata);
				llVenue = (LinearLayout) findViewById(R.id.ll_venuedata);
				llRegistration = (LinearLayout) findViewById(R.id.ll_registrationdata);

				rlMapLayout = (RelativeLayout) findViewById(R.id.rl_mapJoyrext);
				txtRouteMapTitle = (TextView) findViewById(R.id.tv_maproutetitle);

				map_error = findViewById(R.id.race_info_error);

				// The loading text and the indeterminate spinner are tinted with the same blue as
				// the rest of the screen. MULTIPLY blends the colour into the spinner drawable.
				TextView loading = (TextView) progLayout
						.findViewById(R.id.tvLoadingText);
				loading.setTextColor(context.getResources().getColor(
						R.color.txt_blue_color));
				ProgressBar pb = (ProgressBar) progLayout
						.findViewById(R.id.pbCategoryLoader);
				pb.getIndeterminateDrawable()
						.setColorFilter(
								context.getResources().getColor(
										R.color.txt_blue_color),
								PorterDuff.Mode.MULTIPLY);

				// The page error layout and the map error layout each contain a view with the id
				// tvErrorReloadMsg. Each one is looked up inside its own parent so both get the
				// colour.
				TextView tv2 = (TextView) errorLayout
						.findViewById(R.id.tvErrorReloadMsg);
				tv2.setTextColor(Race_Info_Activity_New.this.getResources()
						.getColor(R.color.txt_blue_color));

				tv2 = (TextView) map_error.findViewById(R.id.tvErrorReloadMsg);
				tv2.setTextColor(Race_Info_Activity_New.this.getResources()
						.getColor(R.color.txt_blue_color));

				// Every detail row gets the same padding: HEADER_AREA_LEFT_PADDING on the left and
				// right, and HEADER_TEXT_TOP_PADDING on the top and bottom.
				if (padder != null) {
					llEvent.setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llCharity.setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llCity.setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llDistance.setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llEligibility
							.setPadding(
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llStarttime
							.setPadding(
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llVenue.setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));
					llRegistration
							.setPadding(
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
									padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING));

					// Sizes are applied in raw pixels. Titles use RACE_INFO_TITLE_SIZE, values use
					// LANDING_MODULENAME_TEXT, and the route map heading uses
					// SUB_HEADING_TEXT_SIZE.
					tvCharityName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvCharityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvCityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvDistanceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvDistanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvEligibilityTitle
							.setTextSize(
									TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvEligibilityValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvEventName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvStarttimeTitle
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvStarttimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvVenueName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvVenueTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					tvRegistrationLink
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.LANDING_MODULENAME_TEXT));
					tvRegistrationtitle
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									padder.getAttribute(Padder.RACE_INFO_TITLE_SIZE));
					txtRouteMapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
				}

				setTextTypeface();

				// This task's onPostExecute is queued on the main thread, so it cannot run before
				// setupUI returns. That guarantees mMap, when the map can be shown, is assigned below
				// before startTask and displayCheckpoints use it; otherwise it stays null.
				GetRaceinfoData grData = new GetRaceinfoData();
				grData.execute();

				// The first-run check only runs while NOT_FIRST_RUN is unset or false. Online, it
				// stores true, so later launches skip the check and firstlaunchairplane keeps its
				// default of false. Offline, it stores false, so the next launch checks again. As
				// a result the map error is shown only for a launch made offline before any online
				// launch.
				if (!Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
					if (Util.isOnline(context)) {
						firstlaunchairplane = false;
						Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN", true);
					} else {
						firstlaunchairplane = true;
						Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN", false);
					}
				}

				if (firstlaunchairplane) {
					map_error.setVisibility(View.VISIBLE);
					tv2 = (TextView) map_error
							.findViewById(R.id.tvErrorReloadMsg);
					tv2.setText(context.getResources().getString(R.string.no_internet_connection_validation_msg));// With
																								// no
																								// internet
				} else {
					// The map is set up only when Play services reports SUCCESS. Otherwise mMap
					// stays null and the map error view shows the Play services message.
					if (checkGooglePlayServicesAvailable()) {
						smf = SupportMapFragment
								.newInstance(new GoogleMapOptions()
										.zOrderOnTop(true));
						// The fragment actually used is the one declared in the layout under
						// R.id.map. smf is reassigned to that instance.
						smf = ((SupportMapFragment) getSupportFragmentManager()
								.findFragmentById(R.id.map));
						// Walks the fragment's view tree so that every SurfaceView inside it gets
						// a transparent background.
						setMapTransparent((ViewGroup) smf.getView());

						map_error.setVisibility(View.GONE);
						// getMap returns the map synchronously. All later marker, camera and
						// snapshot calls go through this field.
						mMap = smf.getMap();
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mMap.clear();

						// On-screen zoom buttons and the compass are hidden, while every gesture
						// (scroll, zoom, tilt, rotate) stays enabled.
						uiSetting = mMap.getUiSettings();
						uiSetting.setZoomControlsEnabled(false);
						uiSetting.setCompassEnabled(false);
						uiSetting.setTiltGesturesEnabled(true);
						uiSetting.setRotateGesturesEnabled(true);
						uiSetting.setAllGesturesEnabled(true);
						uiSetting.setZoomGesturesEnabled(true);
						uiSetting.setScrollGesturesEnabled(true);

						// Both listeners open the map screen. They share the isdone flag, so only
						// one launch happens until onResume runs again.
						mMap.setOnMapClickListener(mapClickListner);
						mMap.setOnMarkerClickListener(markerClickListner);
					} else {
						map_error.setVisibility(View.VISIBLE);
						tv2 = (TextView) map_error
								.findViewById(R.id.tvErrorReloadMsg);
						tv2.setText(context.getResources().getString(
								R.string.str_playservicesnotavalable)); // not
																		// available
																		// message
																		// for
																		// Play
																		// services
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the race list in the background and reports it as a code. The codes are -1 for a
	 * non-empty parsed list; 2 for an empty list, or for no saved data while online; 0 for no
	 * saved data while offline; 6 for a JSON or custom exception, with its message in msg; and 1
	 * for any other exception. The result is null when the activity is not alive, and
	 * onPostExecute then does nothing.
	 */
	private class GetRaceinfoData extends AsyncTask<Void, Void, Integer> {

		/**
		 * Written in doInBackground and read in onPostExecute. It carries the exception text shown
		 * for result 6.
		 */
		private String msg = "";

		@Override
		protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					progLayout.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
					rlRaceInfoContent.setVisibility(View.GONE);
					rlMapLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context) && result != null) {
				try {
					progLayout.setVisibility(View.GONE);
					switch (result) {
					case -1:
						errorLayout.setVisibility(View.GONE);
						rlRaceInfoContent.setVisibility(View.GONE);
						rlMapLayout.setVisibility(View.VISIBLE);
						// Uses the city and index that initialize set during doInBackground.
						// Passing true scrolls the strip to the start and then auto-scrolls toward
						// the selected circle.
						startTask(selectedCity, curr_checkpoint_index, true);
						break;

					case 0:
						// No Network : Error
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						rlMapLayout.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setText(context
										.getResources()
										.getString(
												R.string.no_internet_connection_validation_msg));
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					case 1:
						// unexpected error while loading
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						rlMapLayout.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setText(context
										.getResources()
										.getString(
												R.string.error_msg_racedetails_not_available));
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					case 2:
						// some thing went wrong : Error
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						rlMapLayout.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setText(context.getResources().getString(
										R.string.error_msg_something_went_wrong));
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					case 6:
						// custom error
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						rlMapLayout.setVisibility(View.GONE);
						// When the exception message is empty, the error view keeps whatever text
						// it already had.
						if (Util.notEmpty(msg)) {
							((TextView) findViewById(R.id.tvErrorReloadMsg))
									.setText(msg);
							((TextView) findViewById(R.id.tvErrorReloadMsg))
									.setTypeface(Util.getRegularTypeFace(context));
						}
						break;

					// Any other code only hides the loader, which already happened above the
					// switch.
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = null;
			if (Util.isAlive(context)) {
				try {
					// Fills the checkpoint list and picks the saved city before the race data is
					// parsed. Exceptions inside initialize are caught there, so they never change
					// the result code.
					initialize();
					// The race list comes only from the JSON stored under events_data; nothing is
					// fetched here. Connectivity only decides which error code an empty store
					// produces.
					if (Util.notEmpty(Util.getSavedStringDataFromPref(context, "events_data"))) {
						riList = Parser.parseRaceInfoDetails(Util.getSavedStringDataFromPref(context, "events_data"));
						if (riList != null && riList.size() > 0) {
							result = -1;
						} else {
							result = 2;
						}
					} else {
						if (Util.isOnline(context)) {
							result = 2;
						} else {
							result = 0;
						}
					}
				} catch (JSONException je) {
					je.printStackTrace();
					result = 6;
					msg = je.getMessage();
				} catch (CustomException ce) {
					ce.printStackTrace();
					result = 6;
					msg = ce.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
					result = 1;
				}
			}
			return result;
		}
	}

	/**
	 * Builds the fixed list of nine cities with their coordinates. The position in the list, not
	 * the variable name, is the index used by the strip, clicks and lookups. For example,
	 * Trivandrum is added before Chennai, so Trivandrum is index 4 and Chennai is index 5.
	 */
	private void initialize() {
		try {
			if (Util.isAlive(context)) {
				Checkpoint c1 = new Checkpoint();
				c1.setCheckpoint_name("Mumbai");
				c1.setLatitude(18.9219357);
				c1.setLongitude(72.83457329999999);
				cityPoints.add(c1);

				Checkpoint c2 = new Checkpoint();
				c2.setCheckpoint_name("Pune");
				c2.setLatitude(18.5195532);
				c2.setLongitude(73.85538079999992);
				cityPoints.add(c2);

				Checkpoint c3 = new Checkpoint();
				c3.setCheckpoint_name("Hyderabad");
				c3.setLatitude(17.3614435);
				c3.setLongitude(78.4763848);
				cityPoints.add(c3);

				Checkpoint c4 = new Checkpoint();
				c4.setCheckpoint_name("Bangalore");
				c4.setLatitude(12.9047163);
				c4.setLongitude(77.55436039999995);
				cityPoints.add(c4);

				Checkpoint c6 = new Checkpoint();
				c6.setCheckpoint_name("Trivandrum");
				c6.setLatitude(8.5085073);
				c6.setLongitude(76.95548889999998);
				cityPoints.add(c6);

				Checkpoint c5 = new Checkpoint();
				c5.setCheckpoint_name("Chennai");
				c5.setLatitude(13.0555796);
				c5.setLongitude(80.28369959999998);
				cityPoints.add(c5);

				Checkpoint c7 = new Checkpoint();
				c7.setCheckpoint_name("Kolkata");
				c7.setLatitude(22.5851107);
				c7.setLongitude(88.3468355);
				cityPoints.add(c7);

				Checkpoint c8 = new Checkpoint();
				c8.setCheckpoint_name("Delhi");
				c8.setLatitude(28.612912);
				c8.setLongitude(77.2295097);
				cityPoints.add(c8);

				Checkpoint c9 = new Checkpoint();
				c9.setCheckpoint_name("Ahmedabad");
				c9.setLatitude(22.4009093);
				c9.setLongitude(72.37254899999994);
				cityPoints.add(c9);

				// When a saved city exists, the first list entry whose lowercase name appears
				// inside the lowercase saved value becomes the selection. For example, a saved
				// "Pune Campus" contains "pune", which gives Pune at index 1. With no match, or no
				// saved city, the selection stays empty and the index stays 0.
				if (cityPoints != null && cityPoints.size() > 0&& Util.notEmpty(Util.getSavedStringDataFromPref(context, "Saved_City"))) {
					for (int y = 0; y < cityPoints.size(); y++) {
						if (Util.getSavedStringDataFromPref(context, "Saved_City").toLowerCase(Locale.UK).contains(cityPoints.get(y).getCheckpoint_name().toLowerCase(Locale.UK))) {
							selectedCity = cityPoints.get(y).getCheckpoint_name();
							curr_checkpoint_index = y;
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted by displayCheckpoints after a 100 ms delay. It starts a fresh 5000 ms timer whose
	 * ticks scroll the strip by scrollStep pixels. The running total in sum stops the scrolling
	 * once the target is passed. onFinish is empty, so calling it from onTick only skips that
	 * tick.
	 */
	Runnable myrunnable = new Runnable() {
		public void run() {
			scrollTimer = new CountDownTimer(totalScrollTime,
					scrollPeriod) {
				public void onTick(long millisUntilFinished) {
					// A target below half the screen width means no scrolling. This includes the 0
					// left for the first two cities. A target exactly equal to half the width
					// matches no branch either.
					if (widthScreen / 2 > ll_width_to_be_scroll)
						onFinish();
					else if (widthScreen / 2 < ll_width_to_be_scroll
							&& ll_width_to_be_scroll <= widthScreen) {
						// Example: the target is 460 and the screen is 720 wide. The limit is 460
						// - 360 = 100. Steps are taken while sum is 0, 10, and so on up to 100,
						// which gives 11 steps and 110 px of scroll.
						if (sum <= ll_width_to_be_scroll - (widthScreen / 2)) {
							horizontal_SV.scrollBy(scrollStep, 0);
							sum += scrollStep;
						}
					} else if (widthScreen < ll_width_to_be_scroll) {
						// Example: the target is 900 and the screen is 720 wide. The limit is |720
						// - 900| + 360 = 540, so scrolling continues until sum passes 540, which
						// is 55 steps of 10 px.
						if (sum <= Math.abs(widthScreen - ll_width_to_be_scroll)
								+ (widthScreen / 2)) {
							horizontal_SV.scrollBy(scrollStep, 0);
							sum += scrollStep;
						}
					}

				}

				public void onFinish() {

				}
			};
			scrollTimer.start();
		}
	};

	/**
	 * Rebuilds the whole strip from cityPoints on each call, highlighting the circle at
	 * current_checkpoint_index. It moves the map to that city when a map exists, and computes how
	 * far the strip should auto-scroll. Clicks call it with no animation, so the strip keeps its
	 * current scroll position.
	 */
	@SuppressLint("DefaultLocale")
	public void displayCheckpoints(int current_checkpoint_index,
			boolean isAnimationRequired) {
		if (Util.isAlive(context)) {
			horizontal_SV.setVisibility(View.VISIBLE);
			ll_metro.removeAllViews();
			// A running auto-scroll is stopped, and both are reset on every redraw so the next
			// auto-scroll counts from zero toward the new target.
			if (scrollTimer != null)
				scrollTimer.cancel();
			sum = 0;
			ll_width_to_be_scroll = 0;
			if (isAnimationRequired) {
				horizontal_SV.scrollTo(0, 0);
			}
			LayoutParams circle_margins, selected_circle_frame_params, unselected_circle_frame_params;
			RelativeLayout.LayoutParams unselected_circle_params, selected_circle_params;
			// Sizes are chosen from Util.getScreenType. The xxhdpi bucket gets the largest
			// circles, xhdpi the middle size, and any other value the smallest set.
			if (Util.getScreenType(context) == "xxhdpi") {
				circle_width = 240;
				line_width = 60;
				circle_stroke = 7;
				framesize = 20;
				circlesize = 10;
			} else if (Util.getScreenType(context) == "xhdpi") {
				circle_width = 180;
				line_width = 50;
				circle_stroke = 5;
				framesize = 15;
				circlesize = 8;
			} else {
				circle_width = 120;
				line_width = 40;
				circle_stroke = 4;
				framesize = 10;
				circlesize = 6;
			}

			// Each item gets a third of the line width as margin on the left, top and right, and
			// the stroke width at the bottom. In the xhdpi case that is 16, 16, 16 and 5 px.
			circle_margins = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			circle_margins.setMargins(line_width / 3, line_width / 3,
					line_width / 3, circle_stroke);

			// The selected circle is drawn larger and the others smaller. In the xhdpi case the
			// selected frame is 195 px with a 188 px circle, and each unselected circle is 172 px
			// inside a 180 px frame.
			selected_circle_frame_params = new LayoutParams(circle_width
					+ framesize, circle_width + framesize);
			unselected_circle_frame_params = new LayoutParams(circle_width,
					circle_width);

			unselected_circle_params = new RelativeLayout.LayoutParams(
					circle_width - circlesize, circle_width - circlesize);
			selected_circle_params = new RelativeLayout.LayoutParams(
					circle_width + circlesize, circle_width + circlesize);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each city gets a freshly inflated item. The strip's children were removed above, so
			// items never accumulate across redraws.
			for (int i = 0; i < cityPoints.size(); i++) {
				
				String cp = cityPoints.get(i).getCheckpoint_name();
				View cityItem = inflater.inflate(R.layout.city_checkpoint_list,
						null);

				LinearLayout llCityItem = (LinearLayout) cityItem
						.findViewById(R.id.ll_citypoint);
				FrameLayout fm_cp_circle = (FrameLayout) cityItem
						.findViewById(R.id.fm_cp_circle);
				CircularImageView cp_circle = (CircularImageView) cityItem
						.findViewById(R.id.cp_circle);
				TextView tv_cityName = (TextView) cityItem
						.findViewById(R.id.tv_cityName);
				View horizontalLine = cityItem.findViewById(R.id.horizontalLine);

				tv_cityName.setTextColor(context.getResources().getColor(
						R.color.txt_blue_color));
				tv_cityName.setTypeface(Util.getBoldTypeFace(context));

				// The circle image is chosen by a substring of the lowercase name. A name that
				// matches none of the known cities gets the Mumbai image. The label is always
				// shown in upper case.
				if (Util.notEmpty(cityPoints.get(i).getCheckpoint_name())) {
					if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("mumbai"))
						cp_circle.setImageResource(R.drawable.mumbai);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("pune"))
						cp_circle.setImageResource(R.drawable.pune);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("bangalore"))
						cp_circle.setImageResource(R.drawable.blore);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("chennai"))
						cp_circle.setImageResource(R.drawable.chennai);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("hyderabad"))
						cp_circle.setImageResource(R.drawable.hyderabad_icon);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("kolkata"))
						cp_circle.setImageResource(R.drawable.kolkata);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("delhi"))
						cp_circle.setImageResource(R.drawable.delhi);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("trivandrum"))
						cp_circle.setImageResource(R.drawable.trivandrum);
					else if (cityPoints.get(i).getCheckpoint_name().toLowerCase(Locale.UK).contains("ahmedabad"))
						cp_circle.setImageResource(R.drawable.ahmedabad);
					else
						cp_circle.setImageResource(R.drawable.mumbai);

					tv_cityName.setText(cityPoints.get(i).getCheckpoint_name().toUpperCase(Locale.UK));
				}

				// Only the selected city shows its name and connecting line, in blue. It also gets
				// the larger frame and the blue border.
				if (i == current_checkpoint_index) {
					tv_cityName.setVisibility(View.VISIBLE);
					horizontalLine.setVisibility(View.VISIBLE);

					fm_cp_circle.setLayoutParams(selected_circle_frame_params);
					cp_circle.setLayoutParams(selected_circle_params);
					cp_circle.addShadow();

					cp_circle.setBorderColor(getResources().getColor(
							R.color.txt_blue_color));
					cp_circle.setBorderWidth(circle_stroke);
					horizontalLine.setBackgroundColor(context.getResources()
							.getColor(R.color.txt_blue_color));

					if (cityPoints.get(i) != null && mMap != null) {
						// Only the selected city's marker is kept on the map; every other marker
						// is removed. Without a map (offline first launch, no Play services) the
						// strip and details still work.
						mMap.clear();
						addCityMarkers(cityPoints.get(i));
					}
				} else {
					// INVISIBLE rather than GONE keeps each unselected item the same width as a
					// selected one, which the scroll target calculation relies on.
					tv_cityName.setVisibility(View.INVISIBLE);
					horizontalLine.setVisibility(View.INVISIBLE);

					fm_cp_circle
							.setLayoutParams(unselected_circle_frame_params);
					cp_circle.setLayoutParams(unselected_circle_params);
					cp_circle.addShadow();

					cp_circle.setBorderColor(getResources().getColor(
							R.color.grey_color));
					cp_circle.setBorderWidth(circle_stroke);
				}

				// Each circle's listener captures its own name, index and checkpoint, so a tap
				// reselects exactly that city.
				cp_circle.setOnClickListener(new City_CircleClickListener(cp, i,
						cityPoints.get(i)));
				llCityItem.setLayoutParams(circle_margins);
				ll_metro.addView(cityItem);
			}

			// The target is the distance to the selected circle. Example in the smallest size set,
			// at index 3: 2 × (120 + 26.67) + (120 + 20 + 26.67) = 460 px after the cast to int.
			// For index 0 or 1 the target stays 0, so the auto-scroll does nothing.
			if (current_checkpoint_index > 1)
				ll_width_to_be_scroll = (int) ((current_checkpoint_index - 1)
						* (circle_width + (float) line_width * 2 / 3) + (circle_width
						+ 20 + (float) line_width * 2 / 3));
			// The 100 ms delay lets the newly added items lay out before scrolling begins.
			if (isAnimationRequired)
				handler.postDelayed(myrunnable, 100);
		}

	}

	/**
	 * Fills each detail row from the race entry's tag name and value pairs. A tag is matched by a
	 * lowercase substring, tested in a fixed order. For example, a tag named "Event start time"
	 * fills the event row, because "event" is tested before "start" and "time". Each matching tag
	 * name becomes the row title. An empty value shows the N/A string, and rows with no matching
	 * tag keep their previous text.
	 */
	private void fillTableUI(RaceInfoDetailBean rBean) {
		if (Util.isAlive(context)) {
			ArrayList<VersionBeanNew> vList = rBean.getEventDetailsList();
			for (int x = 0; x < vList.size(); x++) {
				VersionBeanNew vBean = vList.get(x);
				if (vBean != null && Util.notEmpty(vBean.getTagName())) {
					if (vBean.getTagName().toLowerCase(Locale.UK).contains("eligibility")) {
						tvEligibilityTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvEligibilityValue.setText(vBean.getTagValue());
						else
							tvEligibilityValue.setText(context.getResources().getString(R.string.str_n_a));
					} else if (vBean.getTagName().toLowerCase(Locale.UK).contains("charity")) {
						tvCharityTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue())) {
							tvCharityName.setText(vBean.getTagValue());
							// Charity and registration values get LinkMovementMethod, so links
							// inside them respond to taps.
							tvCharityName.setMovementMethod(LinkMovementMethod.getInstance());
						} else
							tvCharityName.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("venue")) {
						tvVenueTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvVenueName.setText(vBean.getTagValue());
						else
							tvVenueName.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("city")) {
						tvCityTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvCityName.setText(vBean.getTagValue());
						else
							tvCityName.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("distance")) {
						tvDistanceTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvDistanceValue.setText(vBean.getTagValue());
						else
							tvDistanceValue.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("event")) {
						tvEventTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvEventName.setText(vBean.getTagValue());
						else
							tvEventName.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("registration")) {
						tvRegistrationtitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue())) {
							tvRegistrationLink.setText(vBean.getTagValue());
							tvRegistrationLink.setMovementMethod(LinkMovementMethod.getInstance());
						} else
							tvRegistrationLink.setText(context.getResources().getString(R.string.str_n_a));
					}

					else if (vBean.getTagName().toLowerCase(Locale.UK).contains("start")
							|| vBean.getTagName().toLowerCase(Locale.UK).contains("time")) {
						tvStarttimeTitle.setText(vBean.getTagName());
						if (Util.notEmpty(vBean.getTagValue()))
							tvStarttimeValue.setText(vBean.getTagValue());
						else
							tvStarttimeValue.setText(context.getResources().getString(R.string.str_n_a));
					}
				}
			}
		}
	}

	/**
	 * Looks up the race entry for the selected city in riList and shows it in the detail rows.
	 * Each instance runs once, which is why startTask creates a new one for every selection.
	 */
	private class GetCityData extends AsyncTask<String, Void, Integer> {

		/**
		 * Set to null at the start of doInBackground. It is non-null afterwards only when an entry
		 * was chosen.
		 */
		RaceInfoDetailBean rdBean = new RaceInfoDetailBean();

		@Override
		protected void onPreExecute() {
			if (Util.isAlive(context)) {
				try {
					progLayout.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
					rlRaceInfoContent.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context) && result != null) {
				try {
					progLayout.setVisibility(View.GONE);
					switch (result) {
					case -1:
						errorLayout.setVisibility(View.GONE);
						fillTableUI(rdBean);
						rlRaceInfoContent.setVisibility(View.VISIBLE);
						break;

					case 0:
						// No Network : Error
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setText(context.getResources().getString(
										R.string.no_internet_connection_validation_msg));
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					case 2:
						// some thing went wrong : Error
						errorLayout.setVisibility(View.VISIBLE);
						rlRaceInfoContent.setVisibility(View.GONE);
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setText(context.getResources().getString(
										R.string.error_msg_something_went_wrong));
						((TextView) findViewById(R.id.tvErrorReloadMsg))
								.setTypeface(Util.getRegularTypeFace(context));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = null;
			if (Util.isAlive(context)) {
				rdBean = null;
				if (riList != null && riList.size() > 0) {
					for (int y = 0; y < riList.size(); y++) {
						// With a city name, the first race entry whose city name contains it wins,
						// ignoring case, and the loop stops there. Example: "Pune" matches an
						// entry named "Pune" or "Pune Hinjewadi".
						if (Util.notEmpty(params[0])) {
							if (riList.get(y).getCity_Name().toLowerCase(Locale.UK).contains(params[0].toLowerCase(Locale.UK))) {
								rdBean = new RaceInfoDetailBean();
								rdBean = riList.get(y);
								break;
							}
						} else if (Util.notEmpty(params[1])) {
							rdBean = new RaceInfoDetailBean();
							rdBean = riList.get(Integer.parseInt(params[1]));
						} else {
							rdBean = new RaceInfoDetailBean();
							rdBean = riList.get(curr_checkpoint_index);
						}
					}
				}
				// When no entry was chosen, the result is 2 while online and 0 while offline, and
				// each case shows a different error message.
				if (rdBean != null) {
					result = -1;
				} else {
					if (Util.isOnline(context)) {
						result = 2;
					} else {
						result = 0;
					}
				}
			}
			return result;
		}
	}

	/**
	 * Redraws the strip synchronously, then starts a fresh lookup for the detail rows. A running
	 * lookup is cancelled first. A cancelled AsyncTask gets onCancelled instead of onPostExecute,
	 * so its stale result never fills the rows.
	 */
	private void startTask(String city, int position, boolean animate) {
		if (Util.isAlive(context)) {
			displayCheckpoints(position, animate);
			if (gcData != null) {
				// The PENDING instance from the field initializer and any FINISHED one are simply
				// replaced, because an AsyncTask cannot be executed twice.
				if (gcData.getStatus() != AsyncTask.Status.RUNNING) {
					gcData = new GetCityData();
					gcData.execute(city, position + "");
				} else {
					gcData.cancel(true);
					gcData = new GetCityData();
					gcData.execute(city, position + "");
				}
			} else {
				gcData = new GetCityData();
				gcData.execute(city, position + "");
			}
		}
	}

	/**
	 * Cancels the current lookup if it is still waiting or running. Errors, such as the activity
	 * not being alive, are only logged.
	 */
	private void stopTask() {
		try {
			if (Util.isAlive(context)) {
				if (gcData.getStatus() == AsyncTask.Status.RUNNING|| gcData.getStatus() == AsyncTask.Status.PENDING) {
					gcData.cancel(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Titles use the regular face and most values use the bold face. The eligibility value is the
	 * exception and uses the regular face.
	 */
	private void setTextTypeface() {
		if (Util.isAlive(context)) {
			tvCharityName.setTypeface(Util.getBoldTypeFace(context));
			tvCharityTitle.setTypeface(Util.getRegularTypeFace(context));
			tvCityName.setTypeface(Util.getBoldTypeFace(context));
			tvCityTitle.setTypeface(Util.getRegularTypeFace(context));
			tvDistanceTitle.setTypeface(Util.getRegularTypeFace(context));
			tvDistanceValue.setTypeface(Util.getBoldTypeFace(context));
			tvEligibilityTitle.setTypeface(Util.getRegularTypeFace(context));
			tvEligibilityValue.setTypeface(Util.getRegularTypeFace(context));
			tvEventName.setTypeface(Util.getBoldTypeFace(context));
			tvEventTitle.setTypeface(Util.getRegularTypeFace(context));
			tvStarttimeTitle.setTypeface(Util.getRegularTypeFace(context));
			tvStarttimeValue.setTypeface(Util.getBoldTypeFace(context));
			tvVenueName.setTypeface(Util.getBoldTypeFace(context));
			tvVenueTitle.setTypeface(Util.getRegularTypeFace(context));
			tvRegistrationLink.setTypeface(Util.getBoldTypeFace(context));
			tvRegistrationtitle.setTypeface(Util.getRegularTypeFace(context));
			txtRouteMapTitle.setTypeface(Util.getBoldTypeFace(context));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_race_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (Util.isAlive(context)) {
				if (item.getItemId() == R.id.action_ShareApp) {
					try {
						captureScreen();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								context,context.getResources().getString(R.string.share_app_not_possible),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unbindDrawables(findViewById(R.id.ll_metro));
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works depth first. Children are visited before removeAllViews because removing them first
	 * would leave nothing to visit. Only backgrounds are detached; image drawables inside the
	 * circles are not touched.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. Any other status, or an activity that is not
	 * alive, returns false.
	 */
	private boolean checkGooglePlayServicesAvailable() {
		boolean isGooglePlaySerciceAvailable = false;
		if (Util.isAlive(context)) {
			int connectionStatusCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(context);
			if (connectionStatusCode == ConnectionResult.SUCCESS) {
				isGooglePlaySerciceAvailable = true;
			}
		}
		return isGooglePlaySerciceAvailable;
	}

	/**
	 * Recurses into every nested ViewGroup. Only SurfaceView leaves are changed, and they get a
	 * fully transparent background.
	 */
	private void setMapTransparent(ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}

	/**
	 * Adds one marker for the checkpoint and animates the camera to it at zoom 14, with no bearing
	 * or tilt. mMap must be non-null here; displayCheckpoints checks that before calling. A
	 * checkpoint with an empty name gets no marker.
	 */
	private void addCityMarkers(Checkpoint cpoint) {
		if (Util.isAlive(context) && Util.notEmpty(cpoint.getCheckpoint_name())) {
			IconGenerator iFactory = new IconGenerator(context);
			iFactory.setStyle(IconGenerator.STYLE_WHITE);
			iFactory.setRotation(0);
			iFactory.setContentRotation(0);

			// The cast requires the marker resource to be a bitmap drawable. Another drawable type
			// throws ClassCastException here.
			Drawable myDrawable = context.getResources().getDrawable(R.drawable.mapmarker_light_blue);
			Bitmap anImage = ((BitmapDrawable) myDrawable).getBitmap();

			mMap.addMarker(new MarkerOptions().icon(
					BitmapDescriptorFactory.fromBitmap(anImage)).position(
					new LatLng(cpoint.getLatitude(), cpoint.getLongitude()))
					.title(cpoint.getCheckpoint_name()));

			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(CameraPosition.builder()
							.target(new LatLng(cpoint.getLatitude(), cpoint
									.getLongitude())).zoom(14).bearing(0)
							.tilt(0).build()));
		}

	}

	/**
	 * One listener is created per strip circle. It holds the city name, the index and the
	 * checkpoint that were current when the strip was drawn.
	 */
	private class City_CircleClickListener implements View.OnClickListener {

		private int position;
		private String city;
		private Checkpoint cityPoint;

		public City_CircleClickListener(String city, int position,
				Checkpoint cp) {
			this.position = position;
			this.city = city;
			this.cityPoint = cp;
		}

		/**
		 * Updates the shared selection before redrawing, so the redraw, the lookup and the map
		 * screen's extra all use the tapped city. The redraw passes no animation, so the strip
		 * does not jump back to the start.
		 */
		public void onClick(View v) {
			selectedCity = city;
			curr_checkpoint_index = position;
			stopTask();
			startTask(selectedCity, curr_checkpoint_index, false);
		}
	}

	/**
	 * Opens the map screen with the selected city. isdone is cleared first, so repeated taps
	 * before onResume open only one screen.
	 */
	private GoogleMap.OnMarkerClickListener markerClickListner = new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker m) {
			if (Util.isAlive(context) && isdone) {
				isdone = false;
				Intent mapIntent = new Intent(context, MapActivity.class);
				mapIntent.putExtra("selected_city", selectedCity);
				startActivity(mapIntent);
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
			// Returning true consumes the tap, so the map does not center on the marker or open
			// its info window.
			return true;
		}
	};

	/**
	 * Behaves like the marker listener, but also records the map-click analytics event before
	 * opening the map screen.
	 */
	private GoogleMap.OnMapClickListener mapClickListner = new GoogleMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng point) {
			if (Util.isAlive(context) && isdone) {
				isdone = false;
				Util.trackEvent(context, EventUtil.RaceInfo_MapClick);
				Intent mapIntent = new Intent(context, MapActivity.class);
				mapIntent.putExtra("selected_city", selectedCity);
				startActivity(mapIntent);
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (Util.isAlive(context)) {
			isdone = true;
			Util.startTracker(context, Page.Race_Info);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			Util.stopTracker(context);
		}
	}

	/**
	 * Asks the map for a snapshot. The callback runs later, writes the image to a file and passes
	 * the file name to the share step. mMap must be assigned for this to work.
	 */
	private void captureScreen() {
		if (Util.isAlive(context)) {
			GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap snapshot) {
					Bitmap bitmap = snapshot;
					// The snapshot is stored, private to the app, in its files directory under a
					// name made from the current time in milliseconds. On any error (no snapshot,
					// a file or I/O error) the name is set to "", which openShareImageDialog treats
					// as "cannot share".
					String storedImageURI = System.currentTimeMillis()+ ".jpeg";
					try {
						OutputStream fout = null;
						fout = openFileOutput(storedImageURI,
								Context.MODE_PRIVATE);
						// The snapshot is compressed to JPEG at quality 90. The stream is flushed
						// and closed before the file name is passed on.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
						fout.flush();
						fout.close();
					} catch (FileNotFoundException e) {
						storedImageURI = "";
						e.printStackTrace();
					} catch (IOException e) {
						storedImageURI = "";
						e.printStackTrace();
					} catch (Exception e) {
						storedImageURI = "";
						e.printStackTrace();
					}
					openShareImageDialog(storedImageURI);
				}
			};
			mMap.snapshot(callback);
		}
	}

	/**
	 * Shares the stored map snapshot together with a fresh screenshot of the whole screen. An
	 * empty file name shows the share-not-possible toast instead. Any exception here is only
	 * logged.
	 */
	private void openShareImageDialog(String filePath) {
		if (Util.isAlive(context)) {
			try {
				// The name is resolved against the app's files directory, where captureScreen
				// wrote it. The app's file provider hands it out to the chosen app only, through
				// the read grant below.
				File file = getFileStreamPath(filePath);
				if (!filePath.equals("")) {
					// The authority must match the FileProvider declared for the package as
					// package name plus ".fileprovider". Otherwise getUriForFile throws and the
					// share is skipped.
					final Uri contentUriFile = FileProvider.getUriForFile(context,
							getPackageName() + ".fileprovider", file);
					
					// The screenshot bitmap is saved to a file first and then recycled. Only the
					// saved file is shared, through a plain file URI.
					Bitmap ss = Util.takeScreenShot(context);
					File f = Util.saveImage(ss, null,context);
					ss.recycle();
					
					// The map snapshot's content URI and the saved screenshot file go out
					// together in one multiple-item share.
					final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					uris.add(contentUriFile);
					uris.add(Uri.fromFile(f));
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					// The chooser lets the user pick the receiving app. It is titled with a fixed
					// English string rather than a resource.
					startActivity(Intent.createChooser(intent, "Share Race Details :"));
				} else {
					Toast.makeText(context,context.getResources().getString(R.string.share_app_not_possible),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
