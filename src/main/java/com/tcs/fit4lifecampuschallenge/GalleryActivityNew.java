/*
 * Shows one tab per gallery year and the matching GalleryFragment in a frame below the tabs.
 * setUpUI builds the tabs from GALLERY_PAGES. selectTab records the index in selectedTab,
 * recolours the tabs through markTabs and replaces the fragment under FRAGMENT_TAG. selectedTab is
 * the shared state: the click listeners, the tracker in onResume and the saved instance state all
 * read it. A tab click swaps the tracked page itself, because onResume only runs again after a
 * pause.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.fragment.GalleryFragment;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/**
 * Photo gallery: one tab per gallery year (the years of Page.Gallery_2014 / Page.Gallery_2013,
 * newest first). The selected year's GalleryFragment is shown in the frame below the tabs.
 */
public class GalleryActivityNew extends ActionBarActivity {

	/** Gallery pages, newest first; the year is the part of the name after "Gallery_". */
	private static final Page[] GALLERY_PAGES = { Page.Gallery_2014, Page.Gallery_2013 };
	/**
	 * getYear strips this from the enum name, so "Gallery_2014" gives "2014". Every entry in
	 * GALLERY_PAGES must start with it, or the substring yields the wrong text.
	 */
	private static final String GALLERY_PREFIX = "Gallery_";
	private static final String SELECTED_TAB_KEY = "selectedGalleryTab";
	private static final String FRAGMENT_TAG = "galleryFragment";
	private static final int COLOR_TAB_SELECTED = Color.parseColor("#C62828");
	private static final int COLOR_TAB_NORMAL = Color.parseColor("#EEEEEE");
	private static final int COLOR_TEXT_NORMAL = Color.parseColor("#333333");

	private Activity context;
	private ActionBar actionbar;
	private LinearLayout llTabs;
	private TextView[] tabs;
	/**
	 * This index points into both GALLERY_PAGES and tabs, and 0 is the newest year.
	 */
	private int selectedTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_new);
		context = GalleryActivityNew.this;
		if (savedInstanceState != null) {
			selectedTab = savedInstanceState.getInt(SELECTED_TAB_KEY, 0);
		}
		setUpUI();
		// After recreation the FragmentManager restores the shown fragment itself.
		if (savedInstanceState == null) {
			// A first start always opens the newest year. selectTab both colours the tabs and adds
			// the fragment.
			selectTab(0);
		} else {
			// The restored fragment is already in place, so only the tab colours need to follow
			// the restored selectedTab.
			markTabs();
		}
	}

	private void setUpUI() {
		try {
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
			actionbar.setTitle(Util.getBoldSpannableString(context,
					getResources().getString(R.string.gallery_new_header)));
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);

			llTabs = (LinearLayout) findViewById(R.id.ll_gallery_tabs);
			tabs = new TextView[GALLERY_PAGES.length];
			for (int i = 0; i < GALLERY_PAGES.length; i++) {
				// This is a final copy of i, because the anonymous listener cannot capture the
				// changing loop variable.
				final int index = i;
				TextView tab = new TextView(context);
				tab.setText(getYear(GALLERY_PAGES[i]));
				tab.setGravity(Gravity.CENTER);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tab.setTypeface(Util.getRegularTypeFace(context));
				// Converts 12 dp to pixels for this screen, e.g. 24 px at a density of 2.0.
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						12, getResources().getDisplayMetrics());
				tab.setPadding(pad, pad, pad, pad);
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the tab already shown does nothing, which avoids reloading the
						// same gallery and restarting its tracking.
						if (Util.isAlive(context) && index != selectedTab) {
							selectTab(index);
							// Each year is tracked as its own page.
							Util.stopTracker(context);
							Util.startTracker(context, GALLERY_PAGES[index]);
						}
					}
				});
				// With width 0 and weight 1, the tabs split the row equally whatever their text
				// length.
				llTabs.addView(tab, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				tabs[i] = tab;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getYear(Page page) {
		return page.name().substring(GALLERY_PREFIX.length());
	}

	/** Shows the gallery of GALLERY_PAGES[index], stopping the load of the one it replaces. */
	private void selectTab(int index) {
		try {
			selectedTab = index;
			markTabs();
			FragmentManager fm = getSupportFragmentManager();
			// The outgoing fragment's load is stopped before it is replaced, so it doesn't keep
			// running after the swap.
			Fragment current = fm.findFragmentByTag(FRAGMENT_TAG);
			if (current instanceof GalleryFragment) {
				((GalleryFragment) current).stopTask();
			}
			// The tag is what lets the next selectTab find this fragment to stop it.
			fm.beginTransaction()
					.replace(R.id.fl_gallery_container,
							GalleryFragment.newInstance(getYear(GALLERY_PAGES[index])),
							FRAGMENT_TAG).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void markTabs() {
		// tabs stays null if setUpUI threw before creating the array.
		if (tabs == null) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			boolean selected = i == selectedTab;
			tabs[i].setBackgroundColor(selected ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
			tabs[i].setTextColor(selected ? Color.WHITE : COLOR_TEXT_NORMAL);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This is read back in onCreate, so a recreated activity keeps the chosen year.
		outState.putInt(SELECTED_TAB_KEY, selectedTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (Util.isAlive(context)) {
				// Tracks the year currently shown, not always the first one.
				Util.startTracker(context, GALLERY_PAGES[selectedTab]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Util.stopTracker(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
