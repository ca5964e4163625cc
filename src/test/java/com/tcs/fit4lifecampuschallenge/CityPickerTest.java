/*
 * Plays the launcher's animated city picker on Robolectric's main looper, checking the order and
 * end state of its tour and how Skip behaves with and without a saved city. The tour is advanced
 * only by idling the looper in whole simulated seconds, so its animations must fit in the time the
 * tests play. CITIES fixes both the order in which markers appear and the order in which the
 * camera centres on them.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The launcher's city picker: its tour over the cities and its Skip button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityPickerTest {

	/**
	 * Expected tour order; the first test compares lists, so order matters there, while the second
	 * compares sets.
	 */
	static final List<String> CITIES = Arrays.asList("Mumbai", "Pune", "Hyderabad", "Bangalore", "Trivandrum",
			"Chennai", "Kolkata", "Delhi", "Ahmedabad");

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	/**
	 * Advances the main looper's clock by whole seconds, running every posted animation step that
	 * falls due in that time.
	 */
	static void play(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			titles.add(m.getTitle());
		return titles;
	}

	@Test
	public void tourHopsFromCityToCityThenShowsThemAll() throws Exception {
		AnimatedMapDemo picker = Robolectric.buildActivity(AnimatedMapDemo.class).setup().visible().get();
		GoogleMap map = AppTestSupport.map(picker, R.id.Googlemapfragment);
		List<String> visited = new ArrayList<String>(), appeared = new ArrayList<String>();
		// Samples once per simulated second for 80 seconds. A city counts as visited when the
		// camera target equals its marker's position, and each title is recorded only the first
		// time it is seen, so both lists keep first-seen order.
		for (int s = 0; s < 80; s++) {
			for (Marker m : map.getMarkers()) {
				if (!appeared.contains(m.getTitle()))
					appeared.add(m.getTitle());
				if (m.getPosition().equals(map.getCameraPosition().target) && !visited.contains(m.getTitle()))
					visited.add(m.getTitle());
			}
			play(1);
		}
		assertEquals(CITIES, visited);
		assertEquals(CITIES, appeared);
		// The tour's end: every city once, the whole country in view, and a city must be tapped.
		assertEquals(CITIES, titles(map));
		// A zoom of 4.45, within 0.001, is the expected final view of the whole country.
		assertEquals(4.45f, map.getCameraPosition().zoom, 0.001f);
		assertEquals(View.GONE, picker.findViewById(R.id.txt_map_skip).getVisibility());
		AppTestSupport.screenshot(picker, "city_picker");
	}

	@Test
	public void skipOpensHomeWithASavedCityElseStopsTheTourAtAllCities() throws Exception {
		AnimatedMapDemo picker = Robolectric.buildActivity(AnimatedMapDemo.class).setup().get();
		GoogleMap map = AppTestSupport.map(picker, R.id.Googlemapfragment);
		// Twelve seconds in, the tour is partway; after Skip, another sixty seconds let any
		// remaining animation finish.
		play(12);
		picker.findViewById(R.id.txt_map_skip).performClick();
		play(60);
		// The set comparison ignores order, and the size check below rules out duplicate markers
		// that the set would hide.
		assertEquals(new HashSet<String>(CITIES), new HashSet<String>(titles(map)));
		assertEquals(CITIES.size(), map.getMarkers().size());
		assertEquals(4.45f, map.getCameraPosition().zoom, 0.001f);
		assertEquals(View.GONE, picker.findViewById(R.id.txt_map_skip).getVisibility());
		// With no saved city, Skip starts nothing, so the user still has to tap a city.
		assertNull(shadowOf(picker).getNextStartedActivity());

		// Once a city is saved, a new picker shows the skip text for that case, and its click goes
		// straight to home and finishes the picker.
		Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Saved_City", "Pune");
		AnimatedMapDemo again = Robolectric.buildActivity(AnimatedMapDemo.class).setup().get();
		TextView skip = (TextView) again.findViewById(R.id.txt_map_skip);
		assertEquals(again.getString(R.string.already_city_skip_button), skip.getText().toString());
		skip.performClick();
		assertEquals(Landing_New.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
