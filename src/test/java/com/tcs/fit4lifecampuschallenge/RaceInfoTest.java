/*
 * Exercises the race-info screen opened from home with a chosen city. It covers the city strip's
 * scroll position, the event name and venue, the map's single marker, the route map opened by a
 * marker or map tap, and the share menu's files. One test removes the play services package to
 * check the fallback message while the details still switch with a city tap. Another runs at tvdpi
 * to check which size table is used. The looper is idled so that scrolls and posted work finish
 * before checks.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.TimerTask;

/** Race info: the city strip, the chosen city's race table and marker, the route map, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceInfoTest {

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	/** After the strip's auto-scroll, the chosen city's circle sits around the middle of the screen. */
	static void assertChosenCityCentred(View strip, View city) {
		// middle is the circle's centre on screen. With a 1080 px strip and a 200 px circle, the
		// check passes only if middle lies within 100 px of 540.
		int middle = city.getLeft() + city.getWidth() / 2 - strip.getScrollX();
		assertTrue("circle middle at " + middle + " of " + strip.getWidth(),
				Math.abs(middle - strip.getWidth() / 2) < city.getWidth() / 2);
	}

	@Test
	public void raceInfoShowsTheChosenCityOpensItsRouteMapAndShares() throws Exception {
		Landing_New home = HomeTest.home("Kolkata");
		home.findViewById(R.id.llRaceInfo).performClick();
		ActivityController<Race_Info_Activity_New> controller = Robolectric
				.buildActivity(Race_Info_Activity_New.class, shadowOf(home).getNextStartedActivity()).setup();
		Race_Info_Activity_New info = controller.get();
		AppTestSupport.settle();
		// Six seconds lets the strip's delayed auto-scroll finish before its position is checked.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		ViewGroup cities = (ViewGroup) info.findViewById(R.id.ll_metro);
		assertEquals(9, cities.getChildCount());
		// Child 6 is Kolkata in the strip's order, which matches the event name checked next.
		assertChosenCityCentred(info.findViewById(R.id.horizontal_SV), cities.getChildAt(6));
		assertEquals("Fit4Life Campus Run Kolkata", HomeTest.text(info, R.id.tv_Race_info_event_name));
		assertEquals("Maidan, Kolkata", HomeTest.text(info, R.id.tv_race_info_venue_name));
		GoogleMap map = AppTestSupport.map(info, R.id.map);
		assertEquals(1, map.getMarkers().size());
		assertEquals("Kolkata", map.getMarkers().get(0).getTitle());
		AppTestSupport.screenshot(info, "race_info");

		// A tap on child 7 switches the screen to Delhi. The same map still holds a single marker,
		// now titled Delhi.
		cities.getChildAt(7).findViewById(R.id.cp_circle).performClick();
		AppTestSupport.settle();
		assertEquals("Fit4Life Campus Run Delhi", HomeTest.text(info, R.id.tv_Race_info_event_name));
		assertEquals("Delhi", map.getMarkers().get(0).getTitle());
		map.performMarkerClick(map.getMarkers().get(0));
		Intent route = shadowOf(info).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Delhi", route.getStringExtra("selected_city"));
		// The map click is checked after a pause and resume, so the route still opens for the
		// chosen city once the screen comes back.
		controller.pause().resume();
		map.performMapClick(new LatLng(28.6, 77.2));
		assertEquals("Delhi", shadowOf(info).getNextStartedActivity().getStringExtra("selected_city"));

		shadowOf(info).clickMenuItem(R.id.action_ShareApp);
		AppTestSupport.settle();
		// Sharing goes through a chooser, so the send intent itself is carried in the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, images.size());
		// The map's snapshot stays private to the app: the chosen app reads it through a grant.
		assertEquals(info.getPackageName() + ".fileprovider", images.get(0).getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading a byte through the content resolver shows that the provider serves the snapshot
		// file.
		assertTrue(info.getContentResolver().openInputStream(images.get(0)).read() >= 0);
		assertTrue(new File(images.get(1).getPath()).length() > 0); // the screen's screenshot
	}

	@Test
	public void withoutPlayServicesTheDetailsShowAndATapSwitchesTheCity() throws Exception {
		Landing_New home = HomeTest.home("Kolkata");
		// Without this package the screen treats play services as missing. It shows the error
		// message but still fills in the race details.
		shadowOf(home.getPackageManager()).removePackage("com.google.android.gms");
		home.findViewById(R.id.llRaceInfo).performClick();
		Race_Info_Activity_New info = Robolectric
				.buildActivity(Race_Info_Activity_New.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.settle();
		assertEquals(info.getString(R.string.str_playservicesnotavalable), ((TextView) info
				.findViewById(R.id.race_info_error).findViewById(R.id.tvErrorReloadMsg)).getText().toString());
		assertEquals("Fit4Life Campus Run Kolkata", HomeTest.text(info, R.id.tv_Race_info_event_name));
		((ViewGroup) info.findViewById(R.id.ll_metro)).getChildAt(7).findViewById(R.id.cp_circle).performClick();
		AppTestSupport.settle();
		assertEquals("Fit4Life Campus Run Delhi", HomeTest.text(info, R.id.tv_Race_info_event_name));
	}

	/** A TV's 213 dpi takes the hdpi sizes, not the largest (xxhdpi) ones. */
	@Test
	@Config(qualifiers = "tvdpi")
	public void aNonStandardDensityTakesTheBucketAboveIt() throws Exception {
		// The activity is built directly rather than from home, so the event data it reads is
		// saved first.
		TimerTask.saveEventData(RuntimeEnvironment.getApplication());
		Race_Info_Activity_New info = Robolectric.buildActivity(Race_Info_Activity_New.class).setup().get();
		AppTestSupport.settle();
		// The expected size is taken from Padder's table at index 2, not from a fixed number.
		assertEquals(Padder.LANDING_MODULENAME_TEXT[2],
				((TextView) info.findViewById(R.id.tv_Race_info_event_name)).getTextSize(), 0.01f);
		View frame = ((ViewGroup) info.findViewById(R.id.ll_metro)).getChildAt(0).findViewById(R.id.fm_cp_circle);
		assertEquals(120 + 10, frame.getLayoutParams().width); // the selected circle's frame
	}
}
