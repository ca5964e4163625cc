package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tcs.fit4lifecampuschallenge.utility.CircularImageView;

// TEMPORARY check by helper A, deleted after use.
@RunWith(RobolectricTestRunner.class)
public class AreaAResTmpTest {
	@Test public void landing() {
		Activity a = Robolectric.buildActivity(Landing_New.class).setup().get();
		assertTrue(a.findViewById(R.id.FL_main).getLayoutParams() instanceof RelativeLayout.LayoutParams);
		assertEquals(4, ((ViewFlipper) a.findViewById(R.id.mViewFlipper)).getChildCount());
		assertTrue(a.findViewById(R.id.llTraining).hasOnClickListeners());
		assertTrue(a.findViewById(R.id.img_info).hasOnClickListeners());
		System.out.println("LANDING OK");
	}
	@Test public void raceInfo() {
		Activity a = Robolectric.buildActivity(Race_Info_Activity_New.class).setup().get();
		View reload = a.findViewById(R.id.ll_RaceInfo_reload);
		assertSame(reload.findViewById(R.id.tvErrorReloadMsg), a.findViewById(R.id.tvErrorReloadMsg));
		View item = LayoutInflater.from(a).inflate(R.layout.city_checkpoint_list, null);
		assertTrue(item.findViewById(R.id.cp_circle) instanceof CircularImageView);
		assertTrue(item.findViewById(R.id.ll_citypoint) instanceof LinearLayout);
		System.out.println("RACEINFO OK");
	}
	@Test public void results() {
		Activity a = Robolectric.buildActivity(Results_Prize_Activity.class).setup().get();
		View item = LayoutInflater.from(a).inflate(R.layout.cityresult_row, null);
		assertTrue(item.findViewById(R.id.cp_circle) instanceof CircularImageView);
		View r = LayoutInflater.from(a).inflate(R.layout.results_item_view, null);
		assertTrue(r.findViewById(R.id.tResultsRowRank) instanceof TextView);
		System.out.println("RESULTS OK");
	}
	@Test public void about() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.ll_share).hasOnClickListeners());
		System.out.println("ABOUT OK " + ((TextView) a.findViewById(R.id.txtmsg)).getText());
	}
	@Test public void settings() {
		Activity a = Robolectric.buildActivity(UserSettings.class).setup().get();
		android.app.Fragment f = a.getFragmentManager().findFragmentById(R.id.settings_fragment);
		assertNotNull(f);
		android.preference.PreferenceFragment pf = (android.preference.PreferenceFragment) f;
		for (String k : new String[]{"prefUsername","prefWeight","prefHeight","prefAge","prefGender","prefCheckAllSongs"})
			assertNotNull(k, pf.findPreference(k));
		System.out.println("SETTINGS OK " + pf.findPreference("prefWeight").getSummary() + " / " + pf.findPreference("prefGender").getSummary());
		java.util.Date now = new java.util.Date();
		System.out.println("TD " + new com.tcs.fit4lifecampuschallenge.bean.TimeDifference(now, new java.util.Date(now.getTime()-5000), a).getDifferenceString()
			+ " | " + new com.tcs.fit4lifecampuschallenge.bean.TimeDifference(now, new java.util.Date(now.getTime()-3*3600000L), a).getDifferenceString());
	}
}
