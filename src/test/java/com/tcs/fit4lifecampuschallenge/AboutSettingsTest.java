/*
 * Robolectric tests that open About and UserSettings the way the app does, click their views and
 * menu item, and check the intents started, the texts and toasts shown and whether the activity
 * finishes. Each test builds its own activities after the device setup has run.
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.tcs.fit4lifecampuschallenge.utility.Util;

/** About (version, feedback, rating, sharing the app) and the profile settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutSettingsTest {

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	@Test
	public void aboutShowsTheVersionAndSendsFeedbackRatingAndTheApp() throws Exception {
		ResolveInfo mail = new ResolveInfo(); // a mail app to share with
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.name = "com.example.mail.Compose";
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.applicationInfo = new ApplicationInfo();
		mail.activityInfo.applicationInfo.packageName = "com.example.mail";
		// Registers the fake mail app as a handler for plain-text ACTION_SEND, so package-manager
		// queries for that intent return it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		Landing_New home = HomeTest.home("Pune");
		home.findViewById(R.id.img_info).performClick();
		// About is built from the intent the home screen started, so it receives whatever extras
		// that intent carries.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The message must begin with the about text, a space, the version 1.0 and a line break;
		// what follows is not checked.
		assertTrue(HomeTest.text(about, R.id.txtmsg).startsWith(about.getString(R.string.about_msg) + " 1.0\n"));
		AppTestSupport.screenshot(about, "about");

		about.findViewById(R.id.ll_feedback).performClick();
		// Feedback is started wrapped in a chooser; the real send intent is read from its
		// EXTRA_INTENT extra.
		Intent feedback = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertArrayEquals(new String[] { "feedback@company.example" }, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.sub_about), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		about.findViewById(R.id.ll_rate).performClick();
		assertEquals("market://details?id=com.tcs.fit4lifecampuschallenge", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.ll_share).performClick();
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the chooser message joined with no separator to the store URL from
		// Util.getShareAppUrl.
		assertEquals(about.getString(R.string.share_app_msg_chooser) + Util.getShareAppUrl(about),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsFromHomeOpenTheTrackerOnceAllAreSet() throws Exception {
		Landing_New home = HomeTest.home("Pune");
		home.findViewById(R.id.llTraining).performClick();
		// Clicking the training tile starts UserSettings, which is then built from that intent.
		UserSettings settings = Robolectric.buildActivity(UserSettings.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppTestSupport.settle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
		EditTextPreference name = (EditTextPreference) fragment.findPreference("prefUsername");
		// Before a name is set its summary shows the prompt; setting the text replaces the summary
		// with the name.
		assertEquals(settings.getString(R.string.prefEnterUsername), name.getSummary());
		name.setText("Asha Rao");
		assertEquals("Asha Rao", name.getSummary());
		((EditTextPreference) fragment.findPreference("prefWeight")).setText("55");
		((EditTextPreference) fragment.findPreference("prefHeight")).setText("160");
		AppTestSupport.screenshot(settings, "settings");
		// Name, weight and height are set but age is not, so saving shows the age toast.
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		assertEquals(settings.getString(R.string.ageRequired), ShadowToast.getTextOfLatestToast());
		((EditTextPreference) fragment.findPreference("prefAge")).setText("21");
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		// With all four values set, saving on this path starts FitnessActivity and finishes
		// settings.
		assertEquals(FitnessActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void savingChecksNameWeightHeightAgeInThatOrder() throws Exception {
		UserSettings settings = Robolectric.buildActivity(UserSettings.class).setup().get(); // as the tracker opens it
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		String[] keys = { "prefUsername", "prefWeight", "prefHeight", "prefAge" };
		int[] toasts = { R.string.usernameRequired, R.string.weightRequired, R.string.heightRequired, R.string.ageRequired };
		// Weight, height and age start filled; each round blanks one key after the earlier ones
		// were set to 7, so the toast shown must belong to that key. Round 1, for example, has
		// name 7, weight blank, height 160, age 21 and expects weightRequired.
		prefs.edit().putString("prefWeight", "55").putString("prefHeight", "160").putString("prefAge", "21").commit();
		for (int i = 0; i < keys.length; i++) {
			prefs.edit().putString(keys[i], " ").commit(); // blank counts as missing
			shadowOf(settings).clickMenuItem(R.id.action_settings);
			assertEquals(settings.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			// A failed check leaves the activity open.
			assertFalse(settings.isFinishing());
			prefs.edit().putString(keys[i], "7").commit();
		}
		shadowOf(settings).clickMenuItem(R.id.action_settings);
		// Built without the home screen's intent, a save that passes sets result code 1 with an
		// intent naming FitnessActivity.
		assertEquals(1, shadowOf(settings).getResultCode());
		assertEquals(FitnessActivity.class.getName(), shadowOf(settings).getResultIntent().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}
