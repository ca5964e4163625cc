/*
 * Drives the app's map screens under Robolectric and checks what they put on the GoogleMap. Each
 * test first prepares the device through AppTestSupport.device. It then opens MapActivity with
 * open(), and reads the map through AppTestSupport.map. The first test reaches the map the way a
 * user does, from the landing screen through race info, and checks routes, checkpoint markers,
 * camera and the map-type toggle. The second gives MapActivity the selected_city extra directly
 * and checks which event's route it draws.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.tcs.fit4lifecampuschallenge.utility.TimerTask;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The route map opened from race info: the chosen city's routes and checkpoints from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteMapTest {

	@Before
	public void device() throws Exception {
		// Delegates the per-test device setup to AppTestSupport so both tests start from the same
		// preparation.
		AppTestSupport.device();
	}

	/**
	 * Runs MapActivity through create, start and resume and makes it visible. It then calls
	 * AppTestSupport.settle before returning, so callers read the map only after that settling
	 * step.
	 */
	static MapActivity open(Intent intent) throws Exception {
		MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().visible().get();
		AppTestSupport.settle();
		return screen;
	}

	@Test
	public void raceInfoMapTapShowsTheCityRoutesAndCheckpoints() throws Exception {
		// Saves Pune as the city, so the route reached by the taps below is the one whose first
		// point is the Pune start checked later.
		Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Saved_City", "Pune");
		Landing_New home = Robolectric.buildActivity(Landing_New.class).setup().get();
		AppTestSupport.settle();
		home.findViewById(R.id.llRaceInfo).performClick();
		// Follows the intent the race info click actually started rather than building a new one,
		// so whatever the landing screen put on it reaches Race_Info_Activity_New.
		Race_Info_Activity_New race = Robolectric.buildActivity(Race_Info_Activity_New.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.settle();
		// performMapClick calls the click listener the race info screen registered on its map; the
		// intent that listener starts is then opened as MapActivity.
		AppTestSupport.map(race, R.id.map).performMapClick(new LatLng(18.52, 73.85));
		MapActivity screen = open(shadowOf(race).getNextStartedActivity());
		GoogleMap map = AppTestSupport.map(screen, R.id.map);

		List<Polyline> routes = map.getPolylines();
		// getPolylines returns a copy of the map's list in insertion order, so index 0 and 1 are
		// the first and second routes the screen added.
		assertEquals(2, routes.size());
		assertEquals(Color.parseColor("#D32F2F"), routes.get(0).getColor());
		assertEquals(Color.parseColor("#1976D2"), routes.get(1).getColor());
		assertEquals(new LatLng(18.5195532, 73.8553808), routes.get(0).getPoints().get(0));
		// One marker per checkpoint, its pin coloured by its name; the camera on the middle one.
		List<String> titles = new ArrayList<String>();
		List<Float> hues = new ArrayList<Float>();
		// Titles and hues are collected in marker insertion order, so the lists below also check
		// the order in which checkpoints were added.
		for (Marker m : map.getMarkers()) {
			titles.add(m.getTitle());
			hues.add(m.getIcon().getHue());
		}
		assertEquals(Arrays.asList("Start", "Checkpoint 1", "Finish"), titles);
		assertEquals(Arrays.asList(BitmapDescriptorFactory.HUE_GREEN, BitmapDescriptorFactory.HUE_BLUE,
				BitmapDescriptorFactory.HUE_RED), hues);
		// With three markers, index 1 is the middle checkpoint; the camera target must equal its
		// position exactly.
		assertEquals(map.getMarkers().get(1).getPosition(), map.getCameraPosition().target);
		AppTestSupport.screenshot(screen, "route_map");

		// Two clicks on the same button check that it toggles: satellite after the first, normal
		// again after the second.
		screen.findViewById(R.id.img_btn_sattelite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		screen.findViewById(R.id.img_btn_sattelite).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	@Test
	public void selectedCityPicksTheEventWhoseTitleItContainsElseTheFirst() throws Exception {
		// Saves the route data through TimerTask before any map opens, because here MapActivity is
		// started directly instead of through the landing and race info screens.
		TimerTask.saveRouteData(RuntimeEnvironment.getApplication());
		LatLng mumbaiStart = new LatLng(18.9219357, 72.8345733), puneStart = new LatLng(18.5195532, 73.8553808);
		// Each extra is paired with the expected first-marker position at the same index:
		// lower-case "pune" still gives the Pune start, while "Navi Mumbai" and the empty string
		// both give the Mumbai start.
		String[] extras = { "pune", "Navi Mumbai", "" };
		LatLng[] starts = { puneStart, mumbaiStart, mumbaiStart };
		for (int i = 0; i < extras.length; i++) {
			MapActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
					.putExtra("selected_city", extras[i]));
			// The extra is the assertion message, so a failure names the city that picked the
			// wrong route; marker 0 is the route's Start checkpoint.
			assertEquals(extras[i], starts[i], AppTestSupport.map(screen, R.id.map).getMarkers().get(0).getPosition());
		}
		// A city no event matches leaves the map with no markers and no lines.
		MapActivity unknown = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
				.putExtra("selected_city", "Atlantis"));
		assertTrue(AppTestSupport.map(unknown, R.id.map).getMarkers().isEmpty());
		assertTrue(AppTestSupport.map(unknown, R.id.map).getPolylines().isEmpty());
	}
}
