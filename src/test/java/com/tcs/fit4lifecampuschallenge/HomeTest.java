/*
 * Checks Landing_New, the home screen: what each resume fetches and stores in preferences, the
 * countdown to the saved city's race date, the banner flipper and its arrows, and the race info
 * fallback for an unknown city. Countdowns start from a given server time passed to setTimer, then
 * advance by idling the main looper, on which the timer ticks. Expected file contents come from
 * the stub server's data directory, read relative to the working directory.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tcs.fit4lifecampuschallenge.bean.TimeDifference;
import com.tcs.fit4lifecampuschallenge.utility.TimerTask;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import localserver.LocalServer;

/** Home: the countdown to the chosen city's race, the flipping banner, the data each resume stores. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	/** Home as the city picker opens it (no extras) once the city is saved, after its first resume. */
	static ActivityController<Landing_New> started(String city) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Util.saveStringDataInPref(app, "Saved_City", city);
		// The plain intent carries no extras, as when the city picker opens Home.
		ActivityController<Landing_New> home = Robolectric.buildActivity(Landing_New.class, new Intent(app, Landing_New.class)).setup();
		AppTestSupport.settle();
		return home;
	}

	static Landing_New home(String city) throws Exception {
		return started(city).get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	static String data(String name) throws Exception {
		// Reads a stub server file as UTF-8 so it can be compared with the string Home stored.
		return new String(Files.readAllBytes(Paths.get("stubs/server/data", name)), StandardCharsets.UTF_8);
	}

	/**
	 * Parses race date strings in UTC with the yyyy-MM-dd HH:mm:ss pattern; a new formatter is
	 * returned on each call.
	 */
	static SimpleDateFormat utc() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	@Test
	public void homeCountsDownToTheCityRaceFlipsItsBannerAndStoresTheData() throws Exception {
		ActivityController<Landing_New> controller = started("Pune");
		Landing_New home = controller.get();
		// The stored events JSON must equal the stub file exactly, the route map data must refer
		// to Pune's map, and both version keys must be 1.
		assertEquals(data("events.json"), Util.getSavedStringDataFromPref(home, "events_data"));
		assertTrue(Util.getSavedStringDataFromPref(home, "routemap_data").contains(LocalServer.BASE + "/map/pune"));
		assertEquals(1, Util.getSavedIntDataFromPref(home, "VER_OLD_EVENTS"));
		assertEquals(1, Util.getSavedIntDataFromPref(home, "VER_OLD_ROUTEMAP"));
		String start = Util.getSavedStringDataFromPref(home, "Race_Start_Date");
		assertEquals(Util.getSavedStringDataFromPref(home, "PUNE_MARATHON_START_DATE"), start);
		// Each resume restarts the countdown from the server's time (the looper's clock, on which the
		// countdown ticks, jumped while the screen was first set up).
		controller.pause().resume();
		AppTestSupport.settle();
		// Seconds left to the start by the device clock are compared with the shown days, hours,
		// minutes and seconds, weighted as 86400, 3600, 60 and 1; a gap of up to 2 s is allowed.
		long left = (utc().parse(start).getTime() - System.currentTimeMillis()) / 1000;
		long shown = 86400L * Integer.parseInt(text(home, R.id.day)) + 3600 * Integer.parseInt(text(home, R.id.hour))
				+ 60 * Integer.parseInt(text(home, R.id.min)) + Integer.parseInt(text(home, R.id.sec));
		assertEquals(View.VISIBLE, home.findViewById(R.id.timlayout).getVisibility());
		assertTrue(left + " s left, shown " + shown, left > 0 && Math.abs(left - shown) <= 2);

		ViewFlipper banner = (ViewFlipper) home.findViewById(R.id.mViewFlipper);
		int page = banner.getDisplayedChild();
		// Five seconds of looper time must advance the banner by one page, wrapping after the
		// fourth.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals((page + 1) % 4, banner.getDisplayedChild());
		// Robolectric's ViewAnimator shows the page without its slide-in: start it as ViewAnimator does
		// (with the flipping stopped, so the page stays while the slide-in runs).
		banner.stopFlipping();
		banner.getCurrentView().startAnimation(banner.getInAnimation());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppTestSupport.screenshot(home, "home");
		// Only the arrow matching the shown banner page may be visible; the other three must be
		// invisible.
		int[] arrows = { R.id.ivRaceInfoArrow, R.id.ivTrainingArrow, R.id.ivTrackingArrow, R.id.ivSocialArrow };
		for (int i = 0; i < 4; i++)
			assertEquals("arrow " + i, i == banner.getDisplayedChild() ? View.VISIBLE : View.INVISIBLE,
					home.findViewById(arrows[i]).getVisibility());
	}

	@Test
	public void countdownSplitsTheGapIntoDaysHoursMinutesSecondsAndRunsOut() throws Exception {
		Landing_New home = home("Pune");
		Util.saveStringDataInPref(home, "PUNE_MARATHON_START_DATE", "2027-02-07 01:30:00");
		// From 22:28:56, one day gives 02-06 22:28:56, three hours give 01:28:56, one minute gives
		// 01:29:56 and four seconds reach 01:30:00.
		home.setTimer("2027-02-05 22:28:56"); // 1 day, 3 h, 1 min and 4 s before the start
		assertEquals("01 03 01 04", text(home, R.id.day) + " " + text(home, R.id.hour) + " " + text(home, R.id.min) + " "
				+ text(home, R.id.sec));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the seconds run out: a minute is taken off
		assertEquals("03 00", text(home, R.id.hour) + " " + text(home, R.id.min));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the next minute borrows an hour
		assertEquals("01 02 59", text(home, R.id.day) + " " + text(home, R.id.hour) + " " + text(home, R.id.min));

		home.setTimer("2027-02-07 01:29:30"); // 30 s before: when they run out, the race has started
		assertEquals("00 00 00 30", text(home, R.id.day) + " " + text(home, R.id.hour) + " " + text(home, R.id.min) + " "
				+ text(home, R.id.sec));
		// 31 s of ticks use up the 30 s, after which the finished layout replaces the countdown.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, home.findViewById(R.id.nextdayLayout).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.timlayout).getVisibility());

		home.setTimer("2027-02-07 01:30:01"); // a second after the start
		// A start that has already passed must show the finished layout at once, without any tick.
		assertEquals(View.VISIBLE, home.findViewById(R.id.nextdayLayout).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.timlayout).getVisibility());
	}

	@Test
	public void leavingHomeStopsTheCountdown() throws Exception {
		ActivityController<Landing_New> controller = started("Pune");
		Landing_New home = controller.get();
		Util.saveStringDataInPref(home, "PUNE_MARATHON_START_DATE", "2027-02-07 01:30:00");
		home.setTimer("2027-02-05 22:28:56");
		// After pause, no tick may change the display: minutes and seconds must stay at 01 04
		// through 5 s.
		controller.pause();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("01 04", text(home, R.id.min) + " " + text(home, R.id.sec));
	}

	@Test
	public void theChosenCityGivesTheRaceDateAndAnUnknownCityMumbais() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each row pairs a saved city with the race date saveVersions must store from timer.json.
		// Goa and a null city both expect the fallback date.
		String[][] cases = { { "Kolkata", "2027-02-28 01:00:00" }, { "Goa", "2027-02-07 01:30:00" }, { null, "2027-02-07 01:30:00" } };
		for (String[] c : cases) {
			Util.saveStringDataInPref(app, "Saved_City", c[0]);
			TimerTask.saveVersions(app, TimerTask.timerParser(data("timer.json")));
			assertEquals(c[0], c[1], Util.getSavedStringDataFromPref(app, "Race_Start_Date"));
		}
		Landing_New home = home("Pune"); // a new choice on a later resume, without the server's answer
		Util.saveStringDataInPref(home, "Saved_City", "Chennai");
		// A null server time must still recompute Race_Start_Date from the newly saved city.
		home.setTimer(null);
		assertEquals(Util.getSavedStringDataFromPref(home, "CHENNAI_MARATHON_START_DATE"),
				Util.getSavedStringDataFromPref(home, "Race_Start_Date"));

		Util.saveStringDataInPref(home, "Saved_City", "Goa"); // race info of an unknown city: Mumbai's
		Race_Info_Activity_New info = Robolectric.buildActivity(Race_Info_Activity_New.class,
				new Intent(home, Race_Info_Activity_New.class)).setup().get();
		AppTestSupport.settle();
		// The race info screen's title and its first map marker must both name Mumbai.
		assertEquals("Mumbai", text(info, R.id.tv_race_info_city_name));
		assertEquals("Mumbai", AppTestSupport.map(info, R.id.map).getMarkers().get(0).getTitle());
	}

	@Test
	public void relativeTimesSaySecondOrSeconds() {
		Context app = RuntimeEnvironment.getApplication();
		Date now = new Date();
		// One second takes the singular form and five seconds the plural.
		assertEquals("1 second ago", new TimeDifference(now, new Date(now.getTime() - 1000), app).getDifferenceString());
		assertEquals("5 seconds ago", new TimeDifference(now, new Date(now.getTime() - 5000), app).getDifferenceString());
	}
}
