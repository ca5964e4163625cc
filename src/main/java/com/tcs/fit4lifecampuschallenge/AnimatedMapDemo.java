/*
 * Runs a city picker: setupUI shows either an error panel or a Google map, seeds nine fixed city
 * checkpoints and starts a tour in which mapRotateAnimation centres each city in turn while
 * cameraAnimation chains zoom and spin hops over it. Tapping a city marker stores its title under
 * the "Saved_City" preference and opens Landing_New. The skip text opens Landing_New when a city
 * is already saved, and otherwise stops the tour and plots every city at once. cityIndex,
 * stepZoom, stepSpin and latlng are shared by the runnable and the camera callback, and setting
 * mapHandler to null marks the tour as stopped. onResume repeats the map setup while
 * "NOT_FIRST_RUN" is still false, so a first launch made offline can start the tour on a later
 * resume once the device is online.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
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
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Shows an animated map tour over the cities and lets the user pick a city.
 */
public class AnimatedMapDemo extends ActionBarActivity {
	/**
	 * Set to this activity in onCreate; callbacks check Util.isAlive(context) before touching
	 * views, preferences or the map.
	 */
	private Activity context;
	private Padder padder;
	private TextView txtSkip, txtSelectCity;
	private GoogleMap mMap;
	private UiSettings uiSetting;
	private SupportMapFragment smf;
	private RelativeLayout error, mapLayout;
	/**
	 * Target of the city being toured: set by mapRotateAnimation before its first camera move and
	 * read by every hop in cameraAnimation, including the final zoom-out.
	 */
	private LatLng latlng;
	/**
	 * Filled by addCityPoints; list order sets both the tour order and each city's base bearing.
	 */
	private ArrayList<Checkpoint> cityPoints = new ArrayList<Checkpoint>();
	/**
	 * Only cameraAnimation advances this; once it reaches cityPoints.size(), the next run of
	 * mapRotateAnimation ends the tour.
	 */
	private int cityIndex = 0;
	/**
	 * Every path that stops the tour removes the pending mapRotateAnimation and then sets this to
	 * null.
	 */
	private Handler mapHandler = new Handler();
	/**
	 * Duration in milliseconds of each chained hop in cameraAnimation; the first centring in
	 * mapRotateAnimation passes the literal 1800.
	 */
	final int mapHopDelay = 1800;
	/**
	 * Integer division makes stepZoomDetent 12 / 7 = 1, so each zoom step adds one zoom level;
	 * stepToSpin is the zoom step at which the spin hops run.
	 */
	int stepZoom = 0, stepZoomMax = 7, stepZoomDetent = 12 / stepZoomMax,
			stepToSpin = 4;
	/**
	 * stepSpinDetent is 360 / 4 = 90 degrees added per spin hop.
	 */
	int stepSpin = 0, stepSpinMax = 4, stepSpinDetent = 360 / stepSpinMax;
	/**
	 * Becomes true only on a first run made offline; once "NOT_FIRST_RUN" is true it keeps its
	 * default false, so later launches try the map whatever the connection.
	 */
	private boolean firstlaunchairplane = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_animated_map_demo);

		// An exception during setup is printed and swallowed, so the screen may stay partly set up
		// instead of crashing.
		try {
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views and settles first-run state, then shows one of three screens: the no-internet
	 * panel, the map tour or the Play Services error; the text styling at the end applies to all
	 * three.
	 */
	private void setupUI() {
		if (Util.isAlive(context)) {
			mapLayout = (RelativeLayout) findViewById(R.id.layout_map);
			error = (RelativeLayout) findViewById(R.id.error_layout);
			txtSkip = (TextView) findViewById(R.id.txt_map_skip);
			txtSelectCity = (TextView) findViewById(R.id.txt_select_city);

			padder = new Padder(context);

			// Nothing changes once "NOT_FIRST_RUN" is true. On a first run, being online marks it
			// done; being offline stores false, so the next launch or onResume checks again.
			if (Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
			} else {
				if (Util.isOnline(context)) {
					firstlaunchairplane = false;
					Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN",
							true);
				} else {
					firstlaunchairplane = true;
					Util.saveBooleanDataInPref(context, "NOT_FIRST_RUN",
							false);
				}
			}

			// A non-empty "Saved_City" means a city was picked before; the skip label changes and
			// the padding switches from uniform row padding to header/row padding.
			if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
					"Saved_City"))) {
				txtSkip.setText(context.getResources().getString(
						R.string.already_city_skip_button));
				if (padder != null) {
					txtSkip.setPadding(
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));
				}
			} else {
				txtSkip.setText(context.getResources().getString(
						R.string.txt_map_skip));
				if (padder != null) {
					txtSkip.setPadding(
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));
				}
			}

			// No map is created on this path, and skip goes straight to Landing_New even when no
			// city is saved.
			if (firstlaunchairplane) {
				error.setVisibility(View.VISIBLE);
				TextView tv = (TextView) error
						.findViewById(R.id.txt_internet_title);
				tv.setText(context.getResources().getString(
						R.string.error_no_internet));
				
				txtSkip.setText(context.getResources().getString(
						R.string.already_city_skip_button));
				txtSkip.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Util.isAlive(context)) {
							Util.trackEvent(context, EventUtil.Map_skip);
							Intent i = new Intent(context,
									Landing_New.class);
							// The activity is finished after starting Landing_New, which removes
							// the map screen from the back stack.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							if (Util.isAlive(context)) {
								startActivity(i);
								context.finish();
							}
						}
					}
				});
			} else {
				if (checkGooglePlayServicesAvailable()) {
					smf = SupportMapFragment.newInstance(new GoogleMapOptions()
							.zOrderOnTop(true));
					// The fragment used is the one declared in the layout under
					// R.id.Googlemapfragment.
					smf = (SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.Googlemapfragment);
					setMapTransparent((ViewGroup) smf.getView());
					error.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					mMap = smf.getMap();
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					mMap.clear();
					uiSetting = mMap.getUiSettings();
					uiSetting.setZoomControlsEnabled(false);
					uiSetting.setCompassEnabled(false);
					uiSetting.setTiltGesturesEnabled(true);
					uiSetting.setRotateGesturesEnabled(true);
					uiSetting.setAllGesturesEnabled(true);
					uiSetting.setZoomGesturesEnabled(true);
					uiSetting.setScrollGesturesEnabled(true);

					// cityPoints must be filled before the runnable is posted, because its first
					// run reads them; post starts the tour on the next pass of the main loop.
					addCityPoints();
					// to rotate the map
					mapHandler.post(mapRotateAnimation);
					// to get the marker details
					mMap.setOnMarkerClickListener(markerListner);
					
					// During the tour, skip first removes the pending runnable and nulls the
					// handler so no further city is centred, then either leaves or plots all
					// cities.
					txtSkip.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Util.isAlive(context)) {
								Util.trackEvent(context, EventUtil.Map_skip);

								if (mapHandler != null) {
									mapHandler.removeCallbacks(mapRotateAnimation);

								}
								mapHandler = null;
								

								if (Util.notEmpty(Util
										.getSavedStringDataFromPref(context,
												"Saved_City"))) {
									Intent i = new Intent(context,
											Landing_New.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									if (Util.isAlive(context)) {
										startActivity(i);
										context.finish();
									}
								} else {
									skipAnimationsPlotallcitypoints();
								}

								
							}
						}
					});
				} else {
					// Without Play Services, only the update message is shown; no map is set up
					// and no skip listener is set on this path.
					error.setVisibility(View.VISIBLE);
					TextView tv = (TextView) error
							.findViewById(R.id.txt_internet_title);
					tv.setText(context
							.getResources()
							.getString(R.string.error_google_play_service_update));
				}
			}

			// padder is created earlier in this method, so this block runs on every path; sizes
			// are raw pixels (COMPLEX_UNIT_PX) taken from Padder attributes.
			if (padder != null) {
				txtSkip.setTypeface(Util.getRegularTypeFace(context));
				txtSelectCity.setTypeface(Util.getRegularTypeFace(context));
				txtSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
				txtSelectCity.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.TIME_LATEST));
			}
		}
	}

	/**
	 * Stops the tour and saves the tapped marker's title, the city name set in addCityMarkers, as
	 * "Saved_City" before opening Landing_New.
	 */
	private OnMarkerClickListener markerListner = new OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (Util.isAlive(context)) {
				try {
					Util.trackEvent(context, EventUtil.Map_City_Select);

					if (mapHandler != null) {
						mapHandler.removeCallbacks(mapRotateAnimation);

					}
					// The handler is nulled even when marker is null, so the tour ends on any tap
					// that reaches here.
					mapHandler = null;

					if (marker != null) {
						Util.saveStringDataInPref(context, "Saved_City",
								marker.getTitle());
						Intent i = new Intent(context, Landing_New.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						if (Util.isAlive(context)) {
							startActivity(i);
							context.finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning true consumes the click, so the map's default marker behaviour, such as
			// the info window and camera move, does not run.
			return true;
		}
	};

	/**
	 * Appends nine fixed checkpoints. Their index i sets the base bearing i * (360 / 9) = i * 40
	 * degrees, for example 160 for Trivandrum at index 4, which is added before Chennai despite
	 * the variable names.
	 */
	private void addCityPoints() {
		if (Util.isAlive(context)) {
			Checkpoint c1 = new Checkpoint();
			c1.setCheckpoint_name("Mumbai");
			c1.setLatitude(18.9219357);
			c1.setLongitude(72.83457329999999);
			cityPoints.add(c1);

			Checkpoint c2 = new Checkpoint();
			c2.setCheckpoint_name("Pune");
			c2.setLatitude(19.1962213);
			c2.setLongitude(73.85697619999996);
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
		}
	}

	/**
	 * Each run adds a marker for the city at cityIndex, centres it over 1800 ms with
	 * cameraAnimation as callback, and reposts itself 5000 ms later; once past the last city it
	 * stops the handler and plots all cities.
	 */
	private Runnable mapRotateAnimation = new Runnable() {

		@Override
		public void run() {
			if (Util.isAlive(context)) {
				if (cityPoints != null && cityPoints.size() > 0) {
					if (cityIndex < cityPoints.size()) {
						final Checkpoint cpoint = cityPoints.get(cityIndex);
						latlng = new LatLng(cpoint.getLatitude(), cpoint
								.getLongitude());

						// A checkpoint with an empty name gets no marker, no camera move and no
						// repost, so the tour halts there.
						if (Util.notEmpty(cpoint.getCheckpoint_name())) {
							addCityMarkers(cpoint);

							CameraUpdate center = CameraUpdateFactory
									.newLatLng(new LatLng(cpoint.getLatitude(),
											cpoint.getLongitude()));
							mMap.animateCamera(center, 1800, cameraAnimation);
							// The repost does not wait for the hop chain; if cameraAnimation has
							// not advanced cityIndex by then, the next run centres on the same
							// city again.
							mapHandler.postDelayed(this, 5000);
						}
					} else {
						if (mapHandler != null) {
							mapHandler.removeCallbacks(mapRotateAnimation);

						}
						mapHandler = null;
						skipAnimationsPlotallcitypoints();
					}
				}
			}

		}
	};

	/* Drives the step-wise zoom and spin of the camera over each city */
	public CancelableCallback cameraAnimation = new CancelableCallback() {
		// Trace for the first city, with all counters at 0: hops at zoom 6, 7, 8 and 9; five spin
		// hops at zoom 10; stepZoom 5 at zoom 11; stepZoom 6 at zoom 11; stepZoom 7 at zoom 12;
		// then the closing move. For later cities stepZoom is already 7, so the first finish
		// closes the city at once.
		@Override
		public void onFinish() {
			if (cityPoints != null && cityPoints.size() > 0) {
				if (cityIndex < cityPoints.size()) {

					// With stepZoomMax 7 and stepToSpin 4, zoom climbs one step per finished hop
					// until stepZoom reaches 4. The spin branch then runs, and at 7 the city is
					// closed. None of these counters is reset when cityIndex moves on.
					if (((stepZoom < stepZoomMax) && (stepZoom != stepToSpin))) {
						stepZoom++;
						// Zoom uses stepZoom - 1 after the increment: stepZoom 1 gives 1 * 0 + 6 =
						// 6. Bearing is cityIndex * 40, for example 80 for the third city.
						CameraPosition cpo = CameraPosition
								.builder()
								.target(latlng)
								.zoom(stepZoomDetent * (float) (stepZoom - 1) + 6)
								.bearing(cityIndex * (360 / (float) cityPoints.size()))
								.tilt(90).build();

						mMap.animateCamera(
								CameraUpdateFactory.newCameraPosition(cpo),
								mapHopDelay, cameraAnimation);
					} else if (stepZoom >= stepZoomMax) {
						CameraPosition cpo = CameraPosition
								.builder()
								.target(latlng)
								.zoom(stepZoomDetent * (float) (stepZoom - 1) + 6)
								.bearing(cityIndex * (360 / (float) cityPoints.size()))
								.tilt(90).build();

						// No callback is passed, so the hop chain ends here; after cityIndex++,
						// the next run of mapRotateAnimation moves on to the next city.
						mMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cpo));
						cityIndex++;
					} else {
						// With stepSpin starting at 0, this branch runs five hops (stepSpin 0 to
						// 4) before stepZoom moves past 4, each turning the bearing on by
						// stepSpinDetent (90 degrees).
						if (stepSpin <= stepSpinMax) {
							stepSpin++;
							// Zoom here uses stepZoom without the -1: 1 * 4 + 6 = 10. The bearing
							// adds stepSpin * 90, from +90 at stepSpin 1 to +450, a full turn plus
							// 90, at stepSpin 5.
							CameraPosition cpo = CameraPosition.builder()
									.target(latlng)
									.zoom(stepZoomDetent * stepZoom + 6)
									.bearing(cityIndex * (360 / (float) cityPoints.size()) + stepSpin * stepSpinDetent)
									.tilt(90).build();

							mMap.animateCamera(
									CameraUpdateFactory.newCameraPosition(cpo),
									mapHopDelay, cameraAnimation);

						} else {
							// Reached when stepSpin is 5; stepZoom becomes 5 (zoom 11), so the
							// next finish goes back to the first branch.
							stepZoom++;
							CameraPosition cpo = CameraPosition.builder()
									.target(latlng)
									.zoom(stepZoomDetent * stepZoom + 6)
									.bearing(cityIndex * (360 / (float) cityPoints.size()))
									.tilt(90).build();

							mMap.animateCamera(
									CameraUpdateFactory.newCameraPosition(cpo),
									mapHopDelay, cameraAnimation);
						}
					}

				} else {
					// Past the last city: zooms out to 4.45 over the last toured city with bearing
					// and tilt reset to 0, then stops the handler.
					mMap.animateCamera(
							CameraUpdateFactory
									.newCameraPosition(new CameraPosition.Builder()
											.target(latlng).zoom(4.45f)
											.bearing(0).tilt(0).build()),
							mapHopDelay, cameraAnimation);
					if (mapHandler != null) {
						mapHandler.removeCallbacks(mapRotateAnimation);

					}
					mapHandler = null;
				}
			}
		}

		// A cancelled hop leaves every counter unchanged, and nothing here resumes the chain; only
		// the next run of mapRotateAnimation moves the camera again.
		@Override
		public void onCancel() {

		}
	};

	/**
	 * Leaves one marker per city and a fixed overview position at zoom 4.45. Skip stays visible
	 * only when a city is already saved; otherwise tapping a marker is the way forward.
	 */
	private void skipAnimationsPlotallcitypoints() {
		if (Util.isAlive(context)) {
			// Clearing first removes the markers added during the tour, so re-adding all cities
			// does not duplicate them.
			mMap.clear();
			Checkpoint c = null;
			if (cityPoints != null && cityPoints.size() > 0) {
				for (int i = 0; i < cityPoints.size(); i++) {
					c = cityPoints.get(i);
					addCityMarkers(c);
				}
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition.Builder()
								.target(new LatLng(23.7346567, 80.3167856))
								.zoom(4.45f).bearing(0).tilt(0).build()));
				if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
						"Saved_City"))) {
					txtSkip.setVisibility(View.VISIBLE);
				} else {
					txtSkip.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Builds a bubble icon from map_marker_layout showing the city name and picture, and adds a
	 * marker whose title is the checkpoint name that markerListner saves.
	 */
	private void addCityMarkers(Checkpoint cpoint) {
		if (Util.isAlive(context)) {
			IconGenerator iFactory = new IconGenerator(context);
			iFactory.setStyle(IconGenerator.STYLE_WHITE);
			iFactory.setRotation(0);

			View multiProfile = getLayoutInflater().inflate(
					R.layout.map_marker_layout, null);

			// The image view ID comes from the maps utility library's resources, not the app's.
			ImageView iView = (ImageView) multiProfile
					.findViewById(com.google.maps.android.R.id.image);
			TextView tView = (TextView) multiProfile.findViewById(R.id.text);
			if (Util.notEmpty(cpoint.getCheckpoint_name())) {
				tView.setText(cpoint.getCheckpoint_name());
				if (padder != null) {
					tView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING) + 3);
					tView.setTypeface(Util.getRegularTypeFace(context));
				}
				// Matching ignores case; a name outside this list keeps whatever image the layout
				// gives.
				if (cpoint.getCheckpoint_name().equalsIgnoreCase("mumbai")) {
					iView.setImageResource(R.drawable.citymumbai);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase("pune")) {
					iView.setImageResource(R.drawable.citypune);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"bangalore")) {
					iView.setImageResource(R.drawable.citybangalore);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"chennai")) {
					iView.setImageResource(R.drawable.citychennai);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"hyderabad")) {
					iView.setImageResource(R.drawable.cityhyderabad);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"kolkata")) {
					iView.setImageResource(R.drawable.citykolkata);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase("delhi")) {
					iView.setImageResource(R.drawable.citydelhi);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"trivandrum")) {
					iView.setImageResource(R.drawable.citytrivandrum);
				} else if (cpoint.getCheckpoint_name().equalsIgnoreCase(
						"ahmedabad")) {
					iView.setImageResource(R.drawable.cityahmedabad);
				}

			}

			iFactory.setContentView(multiProfile);
			mMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(iFactory
							.makeIcon()))
					.position(
							new LatLng(cpoint.getLatitude(), cpoint
									.getLongitude()))
					.anchor(iFactory.getAnchorU(), iFactory.getAnchorV())
					.title(cpoint.getCheckpoint_name()));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed so no options menu opens; all other keys take the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when the activity is alive and the status is SUCCESS; any other status,
	 * even one the user could resolve, leads to the error panel.
	 */
	private boolean checkGooglePlayServicesAvailable() {
		int connectionStatusCode = 0;
		if (Util.isAlive(context)) {
			connectionStatusCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(context);
			if (connectionStatusCode == ConnectionResult.SUCCESS) {
				return true;
			}
		}
		return false;
	}

	// makes the surface views inside the map view transparent
	private void setMapTransparent(ViewGroup group) {
		// Walks the hierarchy depth-first; nested groups are searched recursively, and only
		// SurfaceView leaves get a background with alpha 0.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// System.gc only requests a collection; the runtime may ignore it.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (Util.isAlive(context)) {
				// Pairs with Util.startTracker in onResume, so tracking covers only the time this
				// screen is in the foreground.
				Util.stopTracker(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (Util.isAlive(context)) {
				// Tracking starts with Page.Home_Map on every resume, before any first-run check.
				Util.startTracker(context, Page.Home_Map);
				// This block runs only while "NOT_FIRST_RUN" is false, which happens after an
				// offline first launch; it repeats setupUI's map path and then saves the flag.
				if (Util.getSavedBooleanDataFromPref(context, "NOT_FIRST_RUN")) {
				} else {
					if (Util.isOnline(context)) {
						if (checkGooglePlayServicesAvailable()) {
							smf = SupportMapFragment
									.newInstance(new GoogleMapOptions()
											.zOrderOnTop(true));
							smf = (SupportMapFragment) getSupportFragmentManager()
									.findFragmentById(R.id.Googlemapfragment);
							setMapTransparent((ViewGroup) smf.getView());
							error.setVisibility(View.GONE);
							mapLayout.setVisibility(View.VISIBLE);
							mMap = smf.getMap();
							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							mMap.clear();
							uiSetting = mMap.getUiSettings();
							uiSetting.setZoomControlsEnabled(false);
							uiSetting.setCompassEnabled(false);
							uiSetting.setTiltGesturesEnabled(true);
							uiSetting.setRotateGesturesEnabled(true);
							uiSetting.setAllGesturesEnabled(true);
							uiSetting.setZoomGesturesEnabled(true);
							uiSetting.setScrollGesturesEnabled(true);

							addCityPoints();
							// to rotate the map
							mapHandler.post(mapRotateAnimation);
							// to get the marker details
							mMap.setOnMarkerClickListener(markerListner);
							// Unlike setupUI, the flag is saved only after Play Services is
							// confirmed, so later resumes skip this block.
							Util.saveBooleanDataInPref(context,
									"NOT_FIRST_RUN", true);
							
							if (Util.notEmpty(Util.getSavedStringDataFromPref(
									context, "Saved_City"))) {
								txtSkip.setText(context.getResources()
										.getString(
												R.string.already_city_skip_button));
								if (padder != null) {
									txtSkip.setPadding(
											padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
											padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING),
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));
								}
							} else {
								txtSkip.setText(context.getResources()
										.getString(R.string.txt_map_skip));
								if (padder != null) {
									txtSkip.setPadding(
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
											padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));
								}
							}
							// Replaces the listener set by setupUI's offline path, so skip now
							// stops the tour instead of always leaving.
							txtSkip.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (Util.isAlive(context)) {
										Util.trackEvent(context,
												EventUtil.Map_skip);

										if (mapHandler != null) {
											mapHandler
													.removeCallbacks(mapRotateAnimation);

										}
										mapHandler = null;

										if (Util.notEmpty(Util
												.getSavedStringDataFromPref(
														context,
														"Saved_City"))) {
											Intent i = new Intent(
													context,
													Landing_New.class);
											i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											if (Util.isAlive(context)) {
												startActivity(i);
												context.finish();
											}
										} else {
											skipAnimationsPlotallcitypoints();
										}

										
									}
								}
							});

						} else {
							error.setVisibility(View.VISIBLE);
							TextView tv = (TextView) error
									.findViewById(R.id.txt_internet_title);
							tv.setText(context
									.getResources()
									.getString(
											R.string.error_google_play_service_update));
						}

					} else {
						// Still offline: the same no-internet panel and direct skip to Landing_New
						// as in setupUI, with the flag left false for the next resume.
						error.setVisibility(View.VISIBLE);
						TextView tv = (TextView) error
								.findViewById(R.id.txt_internet_title);
						tv.setText(context.getResources().getString(
								R.string.error_no_internet));
						
						txtSkip.setText(context.getResources().getString(
								R.string.already_city_skip_button));
						txtSkip.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (Util.isAlive(context)) {
									Util.trackEvent(context, EventUtil.Map_skip);
									Intent i = new Intent(context,
											Landing_New.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									if (Util.isAlive(context)) {
										startActivity(i);
										context.finish();
									}
								}
							}
						});

					}
				}
			}
		} catch (Exception e) {
			// Any failure during resume setup is printed and swallowed, leaving the screen as it
			// was before.
			e.printStackTrace();
		}
	}
}
