/*
 * Drives the Training feature end to end under Robolectric. A complete profile is written to
 * shared preferences so that Home's Training tile opens FitnessActivity. The tracking service is
 * then built by hand from the intent the screen starts and fed simulated GPS fixes, while idling
 * the main looper advances the stopwatch and figures. Fixes reach the screen through the points
 * the service stores in LocationDatabaseHelper; points() reads them back and fix() polls them.
 * Other tests call calculateDistance directly, or seed the database and preferences to rebuild a
 * running or paused screen.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.tcs.fit4lifecampuschallenge.bean.Point;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessService;
import com.tcs.fit4lifecampuschallenge.fitness.LocationDatabaseHelper;
import com.tcs.fit4lifecampuschallenge.fragment.OnMapTracking;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The Training tile: profile gate, tracking a run, help, share and settings; distance, pace, calories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitnessTrackingTest {

	private Context app;
	private LocationManager gps;
	/**
	 * Wall-clock and elapsed-realtime bases for simulated fixes. fix() moves both forward by 5000
	 * ms per call, so the fixes in one test are strictly later in both clocks.
	 */
	private long fixTime = System.currentTimeMillis();
	private long fixClock = SystemClock.elapsedRealtime();

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
		app = RuntimeEnvironment.getApplication();
		// Kept so that fixes can be simulated, and listener registration polled, through its
		// shadow.
		gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The settings screen's fields, filled in as the user types them. */
	private void profile(UserSettings settings, String name, String weight, String height, String age) {
		// Fills the preference fields directly rather than through their dialogs. The keys and
		// values arrays are paired by index, so an empty string leaves that field blank, as the
		// weight-required check relies on.
		PreferenceFragment fields = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
		String[] keys = { "prefUsername", "prefWeight", "prefHeight", "prefAge" };
		String[] values = { name, weight, height, age };
		for (int i = 0; i < keys.length; i++)
			((EditTextPreference) fields.findPreference(keys[i])).setText(values[i]);
	}

	/** Home's Training tile for a user whose profile is set: the tracking screen. */
	private FitnessActivity trainingScreen() {
		return trainingScreenController().get();
	}

	private ActivityController<FitnessActivity> trainingScreenController() {
		// A complete profile and a saved city are committed first so that the tile click skips the
		// settings screen; the first test shows this happens only once weight and the other fields
		// are filled.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefUsername", "Asha")
				.putString("prefWeight", "55").putString("prefHeight", "160").putString("prefAge", "21").commit();
		Util.saveStringDataInPref(app, "Saved_City", "Pune");
		return AppTestSupport.fromHome(R.id.llTraining, FitnessActivity.class).setup().visible();
	}

	/** The tracking service's live handler threads. */
	private int trackingThreads() {
		// Counts threads by name, since the service's handler thread is not reachable otherwise.
		// Callers compare against a count taken before, because threads left by other tests may
		// still be alive.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("ServiceStartArguments") && t.isAlive())
				n++;
		return n;
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ArrayList<Point> points() {
		// Opens a fresh helper for each read and closes it again, so the test never holds the
		// database open between reads.
		LocationDatabaseHelper db = new LocationDatabaseHelper(app);
		db.open();
		ArrayList<Point> all = db.getAllPoints();
		db.close();
		return all;
	}

	/** A GPS fix as the device's location provider reports it; waits until the service has logged it. */
	private void fix(double lat) throws InterruptedException {
		// The point count before the fix is the signal. The loop below polls up to 200 times 10
		// ms, about 2 s, until a new point appears; otherwise it returns silently and the later
		// assertions fail instead.
		int before = points().size();
		fixTime += 5000;
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(73.85);
		l.setAccuracy(5);
		l.setTime(fixTime);
		fixClock += 5000;
		// Elapsed realtime is set in nanoseconds, hence milliseconds times 1000000.
		l.setElapsedRealtimeNanos(fixClock * 1000000L);
		shadowOf(gps).simulateLocation(l);
		for (int i = 0; i < 200 && points().size() == before; i++)
			Thread.sleep(10);
	}

	private void idle(int millis) {
		// Advances the main looper's clock without real waiting, which runs whatever the stopwatch
		// and figure refreshes have posted to it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private GoogleMap trackingMap(FitnessActivity fa) {
		// Returns the map of the first OnMapTracking fragment, or null when none is attached.
		for (Fragment f : fa.getSupportFragmentManager().getFragments())
			if (f instanceof OnMapTracking)
				return ((OnMapTracking) f).mMap;
		return null;
	}

	@Test
	public void trainingOpensSettingsUntilTheProfileIsComplete() {
		// The city is saved but no profile exists, so the tile is expected to open UserSettings
		// instead of tracking.
		Util.saveStringDataInPref(app, "Saved_City", "Pune");
		Landing_New home = Robolectric.buildActivity(Landing_New.class).setup().get();
		home.findViewById(R.id.llTraining).performClick();
		UserSettings settings = Robolectric.buildActivity(UserSettings.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// With weight left empty, saving must toast the weight-required message and start nothing.
		profile(settings, "Asha", "", "160", "21");
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		assertEquals(app.getString(R.string.weightRequired), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
		profile(settings, "Asha", "55", "160", "21");
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		assertEquals(FitnessActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// With the profile now saved, a second click goes straight to FitnessActivity.
		home.findViewById(R.id.llTraining).performClick();
		assertEquals(FitnessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startLogsFixesPauseHoldsAndStopOpensTheSaveScreen() throws Exception {
		FitnessActivity fa = trainingScreen();
		// The help overlay is dismissed first; rl_start then starts FitnessService.
		fa.findViewById(R.id.btn_got_it).performClick();
		fa.findViewById(R.id.rl_start).performClick();
		// Robolectric does not run started services by itself, so the service is built from the
		// intent the screen started and given a start command. The loop then waits up to 2 s for a
		// location listener to be registered before any fix is simulated.
		Robolectric.buildService(FitnessService.class,
				shadowOf(fa).getNextStartedService()).create().startCommand(0, 1);
		for (int i = 0; i < 200 && shadowOf(gps).getLocationUpdateListeners().isEmpty(); i++)
			Thread.sleep(10);
		// Three fixes 0.001 degree of latitude apart give two stretches of about 0.1112 km, 0.2224
		// km in all, which shows as "0.22".
		fix(18.520);
		fix(18.521);
		fix(18.522);
		idle(5500); // the stopwatch ticks and the figures are refreshed every second
		assertEquals("00:00:05", text(fa, R.id.stopwatch_value));
		assertEquals("0.22", text(fa, R.id.txt_distance_value));
		assertEquals("0.37", text(fa, R.id.txt_pace_value)); // 5 s / 0.2224 km
		assertEquals("10.56", text(fa, R.id.txt_calori_value)); // 0.2224 km at 55 kg
		// Two polylines and two markers are expected for three logged points.
		assertEquals(2, trackingMap(fa).getPolylines().size());
		assertEquals(2, trackingMap(fa).getMarkers().size());
		AppTestSupport.screenshot(fa, "fitness_tracking");

		// While paused, the stopwatch must hold at 5 s through 3 s of idling, and the fix at
		// 18.523 is logged as a paused point.
		fa.findViewById(R.id.rl_pause).performClick();
		assertEquals("Resume", text(fa, R.id.txt_pause));
		fix(18.523);
		idle(3000);
		assertEquals("00:00:05", text(fa, R.id.stopwatch_value));
		fa.findViewById(R.id.rl_pause).performClick();
		assertEquals("Pause", text(fa, R.id.txt_pause));
		// After resuming, 2.5 s more adds two whole seconds to 00:00:05. Of the stretches 520-521,
		// 521-522, 522-523, 523-524 and 524-525, only the three not touching 18.523 count: 3 ×
		// 0.1112 km = 0.3336 km, shown as "0.33".
		fix(18.524);
		fix(18.525);
		idle(2500);
		assertEquals("00:00:07", text(fa, R.id.stopwatch_value));
		assertEquals("0.33", text(fa, R.id.txt_distance_value)); // the stretches next to the paused fix are left out

		// Stop must stop the service and open the save screen with the final figures. Pace is 7 s
		// over 0.3336 km, which is 20.98 s per km, or 0.35 after dividing by 60; time_taken is the
		// running time only, 7000 ms. Stop also empties the database and resets the stopwatch.
		fa.findViewById(R.id.rl_stop).performClick();
		assertEquals(FitnessService.class.getName(), shadowOf(fa).getNextStoppedService().getComponent().getClassName());
		Intent save = shadowOf(fa).getNextStartedActivity();
		assertEquals(FitnessSaveDataDetail.class.getName(), save.getComponent().getClassName());
		assertEquals("0.33", save.getStringExtra("distance_covered"));
		assertEquals("0.35", save.getStringExtra("pace_calculated"));
		assertEquals("15.83", save.getStringExtra("calories_burned"));
		assertEquals(7000L, save.getLongExtra("time_taken", 0));
		assertEquals(0, points().size());
		assertEquals("00:00:00", text(fa, R.id.stopwatch_value));
		// The save screen is built from that same intent and must show the values it carries.
		FitnessSaveDataDetail saveScreen = Robolectric.buildActivity(FitnessSaveDataDetail.class, save).setup().get();
		assertEquals("0.33", text(saveScreen, R.id.txtDistancecoveredValue));
		assertEquals("00:00:07", text(saveScreen, R.id.txtTimetakenValue));
	}

	@Test
	public void helpShareAndSettingsFromTheMenu() throws Exception {
		FitnessActivity fa = trainingScreen();
		// The help overlay is visible on first open, and the Back key is expected to hide it
		// rather than finish the screen.
		View help = fa.findViewById(R.id.rltracker);
		assertEquals(View.VISIBLE, help.getVisibility());
		fa.findViewById(R.id.btn_got_it).performClick();
		assertEquals(View.GONE, help.getVisibility());
		shadowOf(fa).clickMenuItem(R.id.action_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		fa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(fa.isFinishing());

		// Share gets a second of looper time before the chooser intent is read; the wrapped
		// SEND_MULTIPLE intent must carry two images.
		shadowOf(fa).clickMenuItem(R.id.action_osp);
		idle(1000);
		Intent chooser = shadowOf(fa).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, images.size());
		// the map snapshot is the app's own file; the receiving app reads it through the uri it is lent
		File snapshot = new File(app.getFilesDir(), images.get(0).getLastPathSegment());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver must yield as many bytes as the file in filesDir,
		// showing that the uri points at that snapshot. The second image is read as a plain file
		// path.
		InputStream lent = app.getContentResolver().openInputStream(images.get(0));
		assertEquals(snapshot.length(), lent.available());
		lent.close();
		assertTrue(new java.io.File(images.get(1).getPath()).length() > 0);

		// Settings opens for a result with request code 1. Its result is handed back to the screen
		// by hand, and the new weight of 70 must reach finalWeight.
		shadowOf(fa).clickMenuItem(R.id.action_setting);
		ShadowActivity.IntentForResult forResult = shadowOf(fa).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		UserSettings settings = Robolectric.buildActivity(UserSettings.class, forResult.intent).setup().get();
		profile(settings, "Asha", "70", "160", "21");
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		assertTrue(settings.isFinishing());
		shadowOf(fa).receiveResult(forResult.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		assertEquals(70f, fa.finalWeight, 0f);
	}

	@Test
	public void theStopwatchKeepsTimeAndARebuiltScreenKeepsDrawingAndClearingTheRoute() throws Exception {
		// The controller is kept so that the same screen can be recreated later.
		ActivityController<FitnessActivity> c = trainingScreenController();
		c.get().findViewById(R.id.btn_got_it).performClick();
		c.get().findViewById(R.id.rl_start).performClick();
		// A minute of looper time must show a value above 00:00:58 and at most 00:01:00. Comparing
		// strings works because the format is zero-padded and of fixed width.
		idle(60000);
		String shown = text(c.get(), R.id.stopwatch_value);
		assertTrue(shown, shown.compareTo("00:00:58") > 0 && shown.compareTo("00:01:00") <= 0); // about a minute, never more

		// Three points with third argument 1 are written straight into the database, so the
		// rebuilt screen has a route to redraw without the service.
		LocationDatabaseHelper db = new LocationDatabaseHelper(app);
		db.open();
		for (int i = 0; i < 3; i++)
			db.insert(18.52 + 0.001 * i, 73.85, 1);
		db.close();
		FitnessActivity turned = c.recreate().get(); // e.g. the device is turned
		idle(1000);
		// The recreated screen must redraw two polylines from the three stored points, and Stop
		// must clear both the stored points and the drawn lines.
		assertEquals(2, trackingMap(turned).getPolylines().size());
		turned.findViewById(R.id.rl_stop).performClick();
		assertEquals(0, points().size());
		assertEquals(0, trackingMap(turned).getPolylines().size());
	}

	@Test
	public void aServiceStoppedBeforeItsFirstStartEndsItsThread() throws Exception {
		// A service created and destroyed without a start command must still end its handler
		// thread; the loop waits up to about 1 s for the count to return to its earlier value.
		int before = trackingThreads();
		Robolectric.buildService(FitnessService.class).create().destroy();
		for (int i = 0; i < 100 && trackingThreads() > before; i++)
			Thread.sleep(10);
		assertEquals(before, trackingThreads());
	}

	@Test
	public void distanceLeavesOutPausedStretchesAndAPausedSessionKeepsItsPaceAndCalories() throws Exception {
		FitnessActivity fa = trainingScreen();
		ArrayList<Point> route = new ArrayList<Point>();
		// An empty route and a one-point route both give zero distance.
		assertEquals(0f, fa.calculateDistance(route), 0f);
		// Course 1 marks a running fix and -1 a paused one. A stretch counts only when both ends
		// are 1, so of the five stretches only 0-1 and 4-5 count.
		int[] states = { 1, 1, -1, -1, 1, 1 };
		for (int i = 0; i < states.length; i++) {
			Point p = new Point();
			p.setLatitude(18.52 + 0.001 * i);
			p.setLongitude(73.85);
			p.setCourse(states[i]);
			route.add(p);
			if (i == 0)
				assertEquals(0f, fa.calculateDistance(route), 0f);
		}
		// 0.001 degree of latitude is 0.1112 km; only the first and the last stretch were run
		assertEquals(0.2224, fa.calculateDistance(route), 0.0001);

		// The screen is rebuilt while a 10 minute session with 9 running stretches is paused.
		LocationDatabaseHelper db = new LocationDatabaseHelper(app);
		// Ten running points give nine stretches: 9 × 0.1112 km = 1.0008 km. Status -1 with a
		// pause time of 600000 ms describes a session paused after ten minutes.
		db.open();
		for (int i = 0; i < 10; i++)
			db.insert(18.52 + 0.001 * i, 73.85, 1);
		db.close();
		Util.saveIntDataInPref(app, "UserFitnessTrackingStatus", -1);
		Util.saveLongDataInPref(app, "UserFitnessTrackingPauseTime", 600000L);
		// Built with no intent, the screen must restore from preferences and the database alone,
		// showing "Resume" and 00:10:00. Pace is 600 s over 1.0008 km divided by 60, giving 9.99.
		FitnessActivity paused = Robolectric.buildActivity(FitnessActivity.class).setup().get();
		assertEquals("Resume", text(paused, R.id.txt_pause));
		assertEquals("00:10:00", text(paused, R.id.stopwatch_value));
		assertEquals("1.0", text(paused, R.id.txt_distance_value));
		assertEquals("9.99", text(paused, R.id.txt_pace_value)); // 600 s / 1.0008 km / 60
		assertEquals("47.5", text(paused, R.id.txt_calori_value)); // 1.0008 km, 55 kg
	}
}
