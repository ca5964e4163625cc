/*
 * Shows the app's preference screen and keeps each entry's summary line showing its current value
 * or, when none is stored, a prompt string. onCreate loads the screen from XML, writes the XML
 * defaults and walks the preference tree through initSummary to set every summary. While the
 * fragment is resumed it listens to its shared preferences, so onSharedPreferenceChanged can
 * refresh just the changed entry through updatePrefSummary. The listener is added in onResume and
 * removed in onPause, so a change made while paused gets no summary refresh until onCreate runs
 * again.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.utility.Util;

public class SettingsFragment extends PreferenceFragment implements
        	OnSharedPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add preference resource with pre-def key-value pairs from xml
		addPreferencesFromResource(R.xml.preferences); 

		// Skipped when Util.isAlive rejects the activity, which leaves every summary as the XML
		// defines it.
		if (Util.isAlive(getActivity())){
			// Set default preference values, setting readAgain flag as false so that
			// only when 1st time called, values are set.
			PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);

			// Initialize Summary: (For Resetting on Activity ReCreation case like Orientation)
			initSummary(getPreferenceScreen()); 
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Just update the summary Text
		if (Util.isAlive(getActivity())){
			// findPreference returns null for a key that is not on this screen, and instanceof is
			// false for null, so such keys change nothing.
			updatePrefSummary(findPreference(key));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes  
		getPreferenceScreen().getSharedPreferences().
							registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregister the listener
		getPreferenceScreen().getSharedPreferences().
						unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Recurses depth-first: groups (the screen and any categories inside it) are only walked, and
	 * each leaf preference gets its summary set.
	 */
	private void initSummary(Preference p) {
		if (p instanceof PreferenceGroup) {
			PreferenceGroup pGrp = (PreferenceGroup) p;
			for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
				initSummary(pGrp.getPreference(i));
			}
		} else {
			updatePrefSummary(p);
		}
	}

	/**
	 * Handles only the text entries prefUsername, prefWeight, prefHeight and prefAge and the list
	 * entry prefGender, with keys compared ignoring case; other preferences keep their summary.
	 * When Util.notEmpty accepts the stored string (read as "NULL" if the key is absent), the
	 * summary shows the entry's value; otherwise it shows the matching prompt resource.
	 */
	private void updatePrefSummary(Preference p) {
		if (p instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) p;
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			
			if (p.getKey().equalsIgnoreCase("prefUsername")) {
				if(Util.notEmpty(sharedPrefs.getString("prefUsername", "NULL")))
					p.setSummary(editTextPref.getText());
				else
					p.setSummary(getActivity().getResources().getString(R.string.prefEnterUsername));
			} else if(p.getKey().equalsIgnoreCase("prefWeight")) {
				if(Util.notEmpty(sharedPrefs.getString("prefWeight", "NULL")))
					p.setSummary(editTextPref.getText());
				else
					p.setSummary(getActivity().getResources().getString(R.string.prefEnterWeight));
			} else if(p.getKey().equalsIgnoreCase("prefHeight")) { 
				if(Util.notEmpty(sharedPrefs.getString("prefHeight", "NULL")))
					p.setSummary(editTextPref.getText());
				else
					p.setSummary(getActivity().getResources().getString(R.string.prefEnterHeight));
			} else if(p.getKey().equalsIgnoreCase("prefAge")){
				if(Util.notEmpty(sharedPrefs.getString("prefAge", "NULL")))
					p.setSummary(editTextPref.getText());
				else
					p.setSummary(getActivity().getResources().getString(R.string.prefEnterAge));
			}
			
		}else if(p instanceof ListPreference){
			ListPreference listPref = (ListPreference) p;
			SharedPreferences sharedPrefslist = PreferenceManager.getDefaultSharedPreferences(getActivity());
			
			// The list entry shows getEntry, the label the user picked, rather than the stored
			// value.
			if (p.getKey().equalsIgnoreCase("prefGender")) {
				if(Util.notEmpty(sharedPrefslist.getString("prefGender", "NULL")))
					p.setSummary(listPref.getEntry());
				else
					p.setSummary(getActivity().getResources().getString(R.string.prefEnterGender));
			}
			
		}
	}
}
