/*
 * Drives the launcher's city picker and the home screen under Robolectric. One test taps the Pune
 * marker and expects the city saved to prefs, home started and the picker finishing. The other
 * clicks each home tile in turn and matches the class each click starts. It then stores a full
 * profile and expects the Training tile to open the fitness tracker instead of the settings
 * screen.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The start: the launcher's city picker, a city's marker, and the home screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void device() throws Exception {
		// Runs before each test because the Facebook session and FileProvider's path cache live in
		// static fields that would otherwise carry over from the previous test.
		AppTestSupport.device();
	}

	@Test
	public void cityMarkerSavesTheCityAndOpensHome() throws Exception {
		AnimatedMapDemo picker = Robolectric.buildActivity(AnimatedMapDemo.class).setup().get();
		// Skip is clicked before the markers are read; with no city saved, the tour stops with
		// every city's marker on the map, so the Pune marker can be found.
		picker.findViewById(R.id.txt_map_skip).performClick();
		GoogleMap map = AppTestSupport.map(picker, R.id.Googlemapfragment);
		Marker pune = null;
		for (Marker m : map.getMarkers())
			if ("Pune".equals(m.getTitle()))
				pune = m;
		// Nine markers, one per city.
		assertEquals(9, map.getMarkers().size());
		map.performMarkerClick(pune);
		assertEquals("Pune", Util.getSavedStringDataFromPref(picker, "Saved_City"));
		assertEquals(Landing_New.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void homeTilesOpenTheirScreens() throws Exception {
		// Home is built with a city already saved, as it would be after the picker.
		Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Saved_City", "Pune");
		Landing_New home = Robolectric.buildActivity(Landing_New.class).setup().get();
		// tiles and screens are parallel arrays: clicking tiles[i] must start screens[i], so a new
		// tile needs its screen at the same index.
		int[] tiles = { R.id.llRaceInfo, R.id.llSocial, R.id.llTracking, R.id.llTraining, R.id.img_info };
		Class<?>[] screens = { Race_Info_Activity_New.class, SocialCombinedActivity.class, Results_Prize_Activity.class,
				UserSettings.class, AboutActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// With name, weight, height and age stored, the same Training tile that opened
		// UserSettings above is expected to open FitnessActivity instead.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("prefUsername", "Asha")
				.putString("prefWeight", "55").putString("prefHeight", "160").putString("prefAge", "21").commit();
		home.findViewById(R.id.llTraining).performClick();
		assertEquals(FitnessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
