/*
 * Hosts a SettingsFragment under a styled action bar and checks, when the settings action item is
 * chosen, that the username, weight, height and age preferences are all non-empty before leaving.
 * These are checked in that order, and the first one that fails shows its own "required" toast and
 * keeps the screen open. If the launching intent carried the "Landing_Settings_clicked" extra as
 * true, it starts FitnessActivity and finishes. Otherwise it hands a result back to the caller and
 * finishes.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.fragment.SettingsFragment;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

public class UserSettings extends ActionBarActivity {
	private Activity context;
	private ActionBar actionbar;
	private String title = "Settings";
	private TextView txtmusicDisclaimer, txtFieldsDisclaimer;
	/**
	 * Read from the launching intent, defaulting to false; it chooses between starting
	 * FitnessActivity fresh and returning a result to the activity that opened this screen.
	 */
	private boolean landing_fitness_clicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);
		context = this;

		// Exceptions from reading the extra or building the UI are printed and swallowed, so the
		// layout set above still shows.
		try {
			landing_fitness_clicked = getIntent().getBooleanExtra(
					"Landing_Settings_clicked", false);
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupUI() {
		// All action bar, fragment and text styling is skipped unless Util.isAlive(context)
		// returns true.
		if (Util.isAlive(context)) {
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_repeat));
			actionbar.setTitle(Util.getBoldSpannableString(context, title));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);
			// replace clears any fragment already in the settings_fragment container before adding
			// the new SettingsFragment.
			getFragmentManager().beginTransaction()
					.replace(R.id.settings_fragment, new SettingsFragment())
					.commit();
			txtmusicDisclaimer = (TextView) findViewById(R.id.tvmusicinfo);
			txtFieldsDisclaimer = (TextView) findViewById(R.id.tvFields);
			Padder padder = new Padder(context);
			if (padder != null) {

				// COMPLEX_UNIT_PX makes Padder's values count as raw pixels, not scaled sp.
				txtmusicDisclaimer
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
								.getAttribute(Padder.STATS_TEXT_SIZE));
				// The fields disclaimer is drawn five pixels smaller than HEADER_TEXT_SIZE_NEW.
				txtFieldsDisclaimer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW) - 5);

				// setPadding takes left, top, right, bottom, so HEADER_TEXT_BOTTOM_PADDING goes on
				// the sides and ROW_HORIZONTAL_PADDING on top and bottom.
				txtFieldsDisclaimer
						.setPadding(
								padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
								padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
								padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
								padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));

				txtmusicDisclaimer
						.setPadding(
								padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
								padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
								padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
								padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));

			}

			txtmusicDisclaimer.setTypeface(Util.getRegularTypeFace(context));
			txtFieldsDisclaimer.setTypeface(Util.getRegularTypeFace(context),
					Typeface.ITALIC);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Only action_settings runs the checks; any other item, including the home-up arrow
			// enabled in setupUI, just finishes.
			if (item.getItemId() == R.id.action_settings) {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				// A key that was never stored yields the string "NULL", which goes to
				// Util.notEmpty like any saved value.
				if (Util.notEmpty(sharedPrefs.getString("prefUsername", "NULL"))) {
					if (Util.notEmpty(sharedPrefs.getString("prefWeight",
							"NULL"))) {
						if (Util.notEmpty(sharedPrefs.getString("prefHeight",
								"NULL"))) {
							if (Util.notEmpty(sharedPrefs.getString("prefAge",
									"NULL"))) {

								if (landing_fitness_clicked) {
									Intent in = new Intent(context,
											FitnessActivity.class);
									context.startActivity(in);
									context.finish();
								} else {
									Intent in = new Intent(context,
											FitnessActivity.class);
									// Result code 1 with an intent addressed to FitnessActivity;
									// the caller receives it in onActivityResult.
									setResult(1, in);
									finish();
								}

							} else {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.ageRequired),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.heightRequired),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.weightRequired),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.usernameRequired), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True is returned for every item, so the event counts as handled even when a check fails
		// and the screen stays open.
		return true;

	}

}
