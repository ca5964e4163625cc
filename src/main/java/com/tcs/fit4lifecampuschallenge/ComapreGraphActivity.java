/*
 * Shows three graph pages (calories, distance and pace) in a swipeable pager with icon tabs. The
 * data is a list of month comparison beans passed in the launching intent's bundle. onCreate reads
 * that list and creates or recovers the three GraphFragment instances, then setupUI wires up the
 * pager and tabs and loads the page on screen. The tab strip reports page changes through
 * onPageSelected, which loads the month at lastdropdownposition into that page's fragment. The
 * options menu opens a popup of month names; picking an entry restyles the old and new choice,
 * stores both indices and reloads that page's graph.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tcs.fit4lifecampuschallenge.bean.FitnessCompareBean;
import com.tcs.fit4lifecampuschallenge.fragment.GraphFragment;
import com.tcs.fit4lifecampuschallenge.utility.OnTabChange;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.PagerSlidingTabStrip;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Receives page callbacks through tabs.setOntablistener(this) in setupUI rather than from the
 * pager directly.
 */
public class ComapreGraphActivity extends ActionBarActivity implements OnTabChange {

	private Activity context;
	private String title = "Compare";
	private ActionBar actionbar;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * One fragment per page; the adapter hands out these same instances, so loadGraph calls made
	 * here reach the pages the pager shows.
	 */
	private GraphFragment fragCalories, fragDistance, fragPace;
	private Padder padder;
	private FitnessCompareBean fCalories, fDistance, fPace;
	/**
	 * The popup built most recently; the item listeners read items back from it, so they always
	 * act on the last popup opened.
	 */
	private PopupMenu menu;
	/**
	 * Replaced in onCreate by the bundle's list, which is null if the bundle has no "graphList"
	 * entry; the size checks below guard that case.
	 */
	ArrayList<FitnessCompareBean> fcList = new ArrayList<FitnessCompareBean>();

	/**
	 * Highlighted popup item for each page, null until a month is first picked on that page.
	 */
	private MenuItem selected_distance_item = null, selected_calories_item = null, selected_pace_item = null;

	/**
	 * The selected values are popup indices per page, while lastdropdownposition is an fcList
	 * index shared by all pages; starting at 0 makes the first month the one shown at launch.
	 */
	private int selectedDistance = 0, selectedPace = 0, selectedCalories = 0, lastdropdownposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_graph);
		context = ComapreGraphActivity.this;
		try {
			// Without a "graphBundle" extra this is null and the next line throws; the catch below
			// then skips setupUI, leaving the screen unwired.
			Bundle bundle = context.getIntent().getBundleExtra("graphBundle");
			fcList = bundle.getParcelableArrayList("graphList");
			// Fresh fragments serve a first launch; they are replaced below when the fragment
			// manager has restored three.
			fragCalories = new GraphFragment();
			fragDistance = new GraphFragment();
			fragPace = new GraphFragment();
			// After a rebuild the pager shows the fragments the fragment manager restored, in the
			// order the pager first added them (calories, distance, pace), so the fields take those.
			if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null
					&& getSupportFragmentManager().getFragments().size() == 3) {
				fragCalories = (GraphFragment) getSupportFragmentManager().getFragments().get(0);
				fragDistance = (GraphFragment) getSupportFragmentManager().getFragments().get(1);
				fragPace = (GraphFragment) getSupportFragmentManager().getFragments().get(2);
			}
			// Must run after fcList and the fragment fields are set, because it ends by loading
			// the visible page's graph.
			setupUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupUI() {
		if (Util.isAlive(context)) {
			actionbar = getSupportActionBar();
			actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar));
			padder = new Padder(context);
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowHomeEnabled(true);
			SpannableString s = Util.getBoldSpannableString(context, title);
			actionbar.setTitle(s);
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setOntablistener(this);
			pager = (ViewPager) findViewById(R.id.pager);
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			// A limit of 3 with only three pages keeps every page attached, so the fragment fields
			// keep their views while the user swipes.
			pager.setOffscreenPageLimit(3);
			// Converts 4 dp to pixels; for example, at a density of 2.0 this gives 8 px between
			// pages.
			final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
			pager.setPageMargin(pageMargin);
			// Bound only after the pager has its adapter, since the strip builds its tabs from the
			// adapter's pages.
			tabs.setViewPager(pager);
			if (pager != null) {
				// Loads the initial page directly instead of waiting for a page change, so a graph
				// appears at launch.
				onPageSelected(pager.getCurrentItem());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_graph, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after each supportInvalidateOptionsMenu call in onPageSelected, keeping the
		// first item visible on every page.
		menu.getItem(0).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Any other item, including the home/up arrow, closes the activity.
			if (item.getItemId() == R.id.item_selectdate) {
				// Ignore repeated taps within 500 ms
				if (System.currentTimeMillis() - Util.getSavedLongDataFromPref(context, "GRAPHMENU_SYSTEM_MILLSECONDS") > 500) {
					View menuItemView = findViewById(R.id.item_selectdate);
					if (Util.isAlive(context)) {
						// A separate popup is built for the current page so that each entry's
						// listener reloads that page's fragment. Months with an empty name are
						// skipped, so a popup index can be lower than the matching fcList index.
						switch (pager.getCurrentItem()) {
						case 0:
							menu = new PopupMenu(context, menuItemView);
							Menu popup1 = menu.getMenu();
							if (fcList != null && fcList.size() > 0) {
								for (int i = 0; i < fcList.size(); i++) {
									SpannableString s;
									FitnessCompareBean bean = fcList.get(i);
									if (Util.notEmpty(bean.getMonth())) {
										// The entry at lastdropdownposition is drawn in the
										// highlight colour and every other entry in grey.
										if (i == lastdropdownposition) {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + bean.getMonth() + "</font></span></html>"));
										} else {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + bean.getMonth() + "</font></span></html>"));
										}
										popup1.add(s).setOnMenuItemClickListener(new Graph_Calories_ItemClickListener(bean, i));
									}
								}
							}
							break;

						case 1:
							menu = new PopupMenu(context, menuItemView);
							Menu popup2 = menu.getMenu();
							if (fcList != null && fcList.size() > 0) {
								for (int i = 0; i < fcList.size(); i++) {
									SpannableString s;
									FitnessCompareBean bean = fcList.get(i);
									if (Util.notEmpty(bean.getMonth())) {
										if (i == lastdropdownposition) {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + bean.getMonth() + "</font></span></html>"));
										} else {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + bean.getMonth() + "</font></span></html>"));
										}
										popup2.add(s).setOnMenuItemClickListener(new Graph_Distance_ItemClickListener(bean, i));
									}
								}
							}
							break;

						case 2:
							menu = new PopupMenu(context, menuItemView);
							Menu popup3 = menu.getMenu();
							if (fcList != null && fcList.size() > 0) {
								for (int i = 0; i < fcList.size(); i++) {
									SpannableString s;
									FitnessCompareBean bean = fcList.get(i);
									if (Util.notEmpty(bean.getMonth())) {
										if (i == lastdropdownposition) {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + bean.getMonth() + "</font></span></html>"));
										} else {
											s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + bean.getMonth() + "</font></span></html>"));
										}
										popup3.add(s).setOnMenuItemClickListener(new Graph_Pace_ItemClickListener(bean, i));
									}
								}
							}
							break;
						}
					}
					// Adds the items from the menu_graph_calories resource after the month
					// entries.
					menu.inflate(R.menu.menu_graph_calories);
					menu.show();
					// Saved only after the popup is shown, so a failed attempt does not start the
					// 500 ms window.
					Util.saveLongDataInPref(context, "GRAPHMENU_SYSTEM_MILLSECONDS", System.currentTimeMillis());
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when a tap is ignored, so the event counts as handled.
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			if (Util.isAlive(context)) {
				supportInvalidateOptionsMenu();
				// With a null or empty list no graph is loaded, and the menu is still refreshed.
				if (fcList != null && fcList.size() > 0) {
					if (position == 0) {
						if (fragCalories == null) {
							fragCalories = new GraphFragment();
						}
						// For example, if the third month (index 2) was picked on the calories
						// page, switching to distance loads fcList.get(2) there.
						fragCalories.loadGraph(context, position, fcList.get(lastdropdownposition));
					} else if (position == 1) {
						if (fragDistance == null) {
							fragDistance = new GraphFragment();
						}
						fragDistance.loadGraph(context, position, fcList.get(lastdropdownposition));
					} else if (position == 2) {
						if (fragPace == null) {
							fragPace = new GraphFragment();
						}
						fragPace.loadGraph(context, position, fcList.get(lastdropdownposition));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Serves three fixed pages, the count coming from ICONS, and returns the activity's own
	 * fragment fields so pages and fields stay the same objects.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

		// @formatter:off
		private final int[] ICONS = { R.drawable.ic_calories, R.drawable.ic_distance, R.drawable.ic_pace };
		// @formatter:on

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getPageIconResId(int position) {
			// Valid only for positions 0 to 2; any other position throws
			// ArrayIndexOutOfBoundsException.
			return ICONS[position];
		}

		@Override
		public Fragment getItem(int position) {
			if (Util.isAlive(context)) {
				switch (position) {
				case 0:
					if (fragCalories == null) {
						fragCalories = new GraphFragment();
					}
					return fragCalories;

				case 1:
					if (fragDistance == null) {
						fragDistance = new GraphFragment();
					}
					return fragDistance;

				case 2:
					if (fragPace == null) {
						fragPace = new GraphFragment();
					}
					return fragPace;
				}
			}
			// Reached when Util.isAlive fails or the position is outside 0 to 2.
			return null;
		}

		@Override
		public int getCount() {
			return ICONS.length;
		}
	}

	/**
	 * Each popup entry gets its own instance, holding the bean and its fcList index as they were
	 * when the popup was built.
	 */
	private class Graph_Calories_ItemClickListener implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {

		private FitnessCompareBean event;
		private int position;

		public Graph_Calories_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				if (Util.isAlive(context) && pager != null) {
					if (pager.getCurrentItem() == 0) {
						// The title changes only if the calories page is still the one on screen.
						setTitle(event.getMonth());
					}
				}

				// On the first pick for this page there is no earlier highlight, so popup item 0
				// is treated as the previous choice.
				if (selected_calories_item == null && menu != null && menu.getMenu() != null) {
					selected_calories_item = menu.getMenu().getItem(0);
					selectedCalories = 0;
				}
				if (selected_calories_item != null) {
					// The popup is rebuilt on every open, so the previous highlight is looked up
					// again by its stored index in the current popup and turned grey.
					selected_calories_item = menu.getMenu().getItem(selectedCalories);
					SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + selected_calories_item.getTitle() + "</font></span></html>"));
					selected_calories_item.setTitle(s);
				}

				SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + item.getTitle() + "</font></span></html>"));
				item.setTitle(s);
				selected_calories_item = item;
				fCalories = event;
				// The popup leaves out months with no name, so the item's own popup index is kept.
				for (int m = 0; m < menu.getMenu().size(); m++)
					if (menu.getMenu().getItem(m) == item)
						selectedCalories = m;
				// Shared list index; onPageSelected and the next popup's highlighting both read
				// it.
				lastdropdownposition = position;
				// Page index 0 matches the calories position used by the pager and onPageSelected.
				fragCalories.loadGraph(context, 0, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Same steps as the calories listener, but for page 1, using the distance selection fields and
	 * fragDistance.
	 */
	private class Graph_Distance_ItemClickListener implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {

		private FitnessCompareBean event;
		private int position;

		public Graph_Distance_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				if (Util.isAlive(context) && pager != null) {
					if (pager.getCurrentItem() == 1) {
						setTitle(event.getMonth());
					}
				}

				if (selected_distance_item == null && menu != null && menu.getMenu() != null) {
					selected_distance_item = menu.getMenu().getItem(0);
					selectedDistance = 0;
				}
				if (selected_distance_item != null) {
					selected_distance_item = menu.getMenu().getItem(selectedDistance);
					SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + selected_distance_item.getTitle() + "</font></span></html>"));
					selected_distance_item.setTitle(s);
				}

				SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + item.getTitle() + "</font></span></html>"));
				item.setTitle(s);
				selected_distance_item = item;
				fDistance = event;
				// Stores the item's own popup index, which differs from position when earlier
				// months had no name.
				for (int m = 0; m < menu.getMenu().size(); m++)
					if (menu.getMenu().getItem(m) == item)
						selectedDistance = m;
				lastdropdownposition = position;
				fragDistance.loadGraph(context, 1, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

	}

	/**
	 * Same steps as the calories listener, but for page 2, using the pace selection fields and
	 * fragPace.
	 */
	private class Graph_Pace_ItemClickListener implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {

		private FitnessCompareBean event;
		private int position;

		public Graph_Pace_ItemClickListener(FitnessCompareBean event, int position) {
			this.event = event;
			this.position = position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				if (Util.isAlive(context) && pager != null) {
					if (pager.getCurrentItem() == 2) {
						setTitle(event.getMonth());
					}
				}

				if (selected_pace_item == null && menu != null && menu.getMenu() != null) {
					selected_pace_item = menu.getMenu().getItem(0);
					selectedPace = 0;
				}
				if (selected_pace_item != null) {
					selected_pace_item = menu.getMenu().getItem(selectedPace);
					SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>" + selected_pace_item.getTitle() + "</font></span></html>"));
					selected_pace_item.setTitle(s);
				}

				SpannableString s = Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>" + item.getTitle() + "</font></span></html>"));
				item.setTitle(s);
				selected_pace_item = item;
				fPace = event;
				// Stores the item's own popup index, which differs from position when earlier
				// months had no name.
				for (int m = 0; m < menu.getMenu().size(); m++)
					if (menu.getMenu().getItem(m) == item)
						selectedPace = m;
				lastdropdownposition = position;
				// Page index 2 matches the pace position used by the pager and onPageSelected.
				fragPace.loadGraph(context, 2, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}
}
