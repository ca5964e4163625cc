/*
 * Opens the results screen from home for a chosen city and reads back the names in the men's and
 * women's lists. It also checks the no-results message for a city without data, the message shown
 * when one gender has no runners, and the intent the link opens. The helpers are static and take
 * the built activity, so each test reuses them after switching city with tapCity.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Results and prizes: the chosen city's top men and women, cities without results, the link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	static Results_Prize_Activity results(String city) throws Exception {
		Landing_New home = HomeTest.home(city);
		// The tracking tile on home queues the intent that the results screen is built from below.
		home.findViewById(R.id.llTracking).performClick();
		Results_Prize_Activity results = Robolectric
				.buildActivity(Results_Prize_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Callers get the screen only after pending work has run, so its lists are already filled.
		AppTestSupport.settle();
		return results;
	}

	/** The runners' names of a list, in its order (each row is followed by a divider). */
	static List<String> names(Results_Prize_Activity results, int list) {
		List<String> names = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) results.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tResultsRowName);
			// Divider rows have no name view, so the null check skips them and only runner names
			// are collected.
			if (name != null)
				names.add(name.getText().toString());
		}
		return names;
	}

	static void tapCity(Results_Prize_Activity results, int index) throws Exception {
		((ViewGroup) results.findViewById(R.id.ll_metro)).getChildAt(index).findViewById(R.id.cp_circle).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void resultsShowTheChosenCityRunnersCitiesWithoutAndTheLink() throws Exception {
		Results_Prize_Activity results = results("Kolkata");
		// This waits out the strip's delayed scroll, as in RaceInfoTest, before its position is
		// checked.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		ViewGroup cities = (ViewGroup) results.findViewById(R.id.ll_metro);
		assertEquals(9, cities.getChildCount());
		RaceInfoTest.assertChosenCityCentred(results.findViewById(R.id.horizontal_SV), cities.getChildAt(6));
		assertEquals(Arrays.asList("Sourav Ghosh", "Amit Banerjee"), names(results, R.id.lvMensResults));
		assertEquals(Arrays.asList("Rituparna Sen"), names(results, R.id.lvWomensResults));
		AppTestSupport.screenshot(results, "results");

		tapCity(results, 2); // Hyderabad
		// For a city with no results, the whole content block is hidden and the error layout shows
		// noresultsyet instead.
		assertEquals(View.GONE, results.findViewById(R.id.rlResultsContent).getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(R.id.error_layout).getVisibility());
		assertEquals(results.getString(R.string.noresultsyet), HomeTest.text(results, R.id.tv_error_text));

		results.findViewById(R.id.txtTapLink).performClick();
		Intent link = shadowOf(results).getNextStartedActivity();
		// The link opens as a VIEW intent, so whichever app handles the address shows it.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://portal.example/", link.getDataString());
	}

	@Test
	public void runnersAreSplitByGenderAndAGenderWithoutRunnersSaysSo() throws Exception {
		Results_Prize_Activity results = results("Mumbai");
		assertEquals(Arrays.asList("Rahul Mehta", "Kiran Shah", "Sameer Khan"), names(results, R.id.lvMensResults));
		assertEquals(Arrays.asList("Asha Rao", "Neha Iyer"), names(results, R.id.lvWomensResults));
		tapCity(results, 5); // Chennai: one man, no woman
		assertEquals(Arrays.asList("Karthik Raman"), names(results, R.id.lvMensResults));
		// With no women listed, only the women's list is hidden. Its place is taken by the
		// results_none message while the men's list still shows.
		assertEquals(View.GONE, results.findViewById(R.id.lvWomensResults).getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(R.id.tvErrorTextWomen).getVisibility());
		assertEquals(results.getString(R.string.results_none), HomeTest.text(results, R.id.tvErrorTextWomen));
	}
}
