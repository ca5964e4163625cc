/*
 * Checks the server-backed parts of the training flow: saving a finished run for the Facebook
 * user, listing that user's saved sessions, picking friends, and drawing comparison charts month
 * by month. Each test starts with a complete profile and a saved city, so home's Training tile
 * opens the tracker, and logs in by opening a session and writing the user prefs. The helpers
 * drive the tab strip and view pager, wait for the friend picker to fill, and find pager pages by
 * their left edge. They also read the dataset behind a page's chart back as text, such as "Name
 * 1:100.0 31:150.5; ", so assertions compare the plotted points.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.tcs.fit4lifecampuschallenge.bean.FitnessBean;
import com.tcs.fit4lifecampuschallenge.fitness.FitnessParser;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** Saving a finished session, the saved sessions page, comparing with Facebook friends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitnessSessionsTest {

	private Context app;

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
		app = RuntimeEnvironment.getApplication();
		// Without these profile prefs, the Training tile opens UserSettings instead of the
		// tracker.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefUsername", "Asha")
				.putString("prefWeight", "55").putString("prefHeight", "160").putString("prefAge", "21").commit();
		Util.saveStringDataInPref(app, "Saved_City", "Pune");
	}

	/** A Facebook login as the SDK caches it, and the prefs SocialMainActivity then writes. */
	private void login(String id, String name) {
		// The session is opened before any screen is created; the id and name also go into prefs,
		// which the save and compare screens read.
		Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken("token-" + id,
				new Date(System.currentTimeMillis() + 3600000L), new Date(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
				Arrays.asList("public_profile", "user_friends")), null);
		Util.saveStringDataInPref(app, "Facebook_User_id", id);
		Util.saveStringDataInPref(app, "Facebook_User_name", name);
	}

	/** Home's Training tile: the tracking screen, help dismissed. */
	private ActivityController<FitnessActivity> trainingScreen() {
		ActivityController<FitnessActivity> fa = AppTestSupport.fromHome(R.id.llTraining, FitnessActivity.class).setup().visible();
		// Dismisses the help overlay so that later clicks reach the tracker's views.
		fa.get().findViewById(R.id.btn_got_it).performClick();
		return fa;
	}

	/** Taps the tab of a page. */
	private void tab(android.app.Activity a, int page) throws InterruptedException {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(page).performClick();
		// The tab click only starts the pager's scroll; one simulated second lets it run before
		// computeScroll applies the new position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.pager).computeScroll(); // the pager's scroll moves on as it is drawn
		AppTestSupport.settle();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The friend picker once the Graph stand-in's friends are listed. */
	private ListView friendList(FitnessFriendListActivity ffl) throws InterruptedException {
		ListView list = (ListView) ffl.findViewById(com.facebook.android.R.id.com_facebook_picker_list_view);
		// Polls for up to 50 settle rounds, each about one second of sleeps, until the list has
		// rows; the list is returned even if it is still empty.
		for (int i = 0; i < 50 && list.getChildCount() == 0; i++)
			AppTestSupport.settle();
		return list;
	}

	/** The view of a comparison page: the pager lays its pages out from left to right. */
	private View page(ComapreGraphActivity cga, int page) {
		ViewGroup pages = (ViewGroup) cga.findViewById(R.id.pager);
		// The pager's child order need not match page order, so each child's rank is the number of
		// siblings further left, with page 0 the leftmost; returns null if no child has that rank.
		for (int i = 0; i < pages.getChildCount(); i++) {
			int left = 0;
			for (int j = 0; j < pages.getChildCount(); j++)
				if (pages.getChildAt(j).getLeft() < pages.getChildAt(i).getLeft())
					left++;
			if (left == page)
				return pages.getChildAt(i);
		}
		return null;
	}

	/** Opens the month dropdown of the comparison screen and picks the month at that place in it. */
	private void pickMonth(ComapreGraphActivity cga, int place) throws InterruptedException {
		shadowOf(cga).clickMenuItem(R.id.item_selectdate);
		ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(android.R.id.list);
		// The months list is either inside the popup's content or is the content itself, depending
		// on how the popup is built.
		if (months == null)
			months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Clicks the row at place, passing place as both position and id.
		months.performItemClick(months.getChildAt(place), place, place);
		AppTestSupport.settle();
	}

	/** What the chart on a page draws: per line, its name and x:y points. */
	private String chart(ComapreGraphActivity cga, int page) throws Exception {
		ViewGroup graph = (ViewGroup) page(cga, page).findViewById(R.id.llgraph);
		// Returns an empty string when the page's chart is hidden or not built, so tests can
		// assert that nothing was drawn with a plain equals.
		if (graph.getVisibility() != View.VISIBLE || graph.getChildCount() == 0)
			return "";
		// GraphicalView keeps its dataset private; reading it by reflection shows what is actually
		// plotted.
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		XYMultipleSeriesDataset data = (XYMultipleSeriesDataset) f.get(graph.getChildAt(0));
		StringBuilder out = new StringBuilder();
		for (int s = 0; s < data.getSeriesCount(); s++) {
			XYSeries line = data.getSeriesAt(s);
			out.append(line.getTitle());
			for (int i = 0; i < line.getItemCount(); i++)
				out.append(" ").append((int) line.getX(i)).append(":").append(line.getY(i));
			out.append("; ");
		}
		return out.toString();
	}

	@Test
	public void saveSendsTheSessionForTheFacebookUser() throws Exception {
		// Extras of a finished run: distance 5.0, 302.06 calories, pace 6.0 and 1800000 ms.
		Intent stop = new Intent(app, FitnessSaveDataDetail.class).putExtra("distance_covered", "5.0")
				.putExtra("calories_burned", "302.06").putExtra("pace_calculated", "6.0").putExtra("time_taken", 1800000L);
		ActivityController<FitnessSaveDataDetail> c = Robolectric.buildActivity(FitnessSaveDataDetail.class, stop).setup().visible();
		FitnessSaveDataDetail save = c.get();
		// 1800000 ms is 1800 s, shown as 00:30:00.
		assertEquals("00:30:00", text(save.getWindow().getDecorView(), R.id.txtTimetakenValue));
		// the volume keys are left to the system
		assertFalse(save.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// With nobody logged in, Save sends the user to the Facebook login screen instead of
		// saving.
		save.findViewById(R.id.rlSave).performClick();
		assertEquals(SocialMainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());

		login("30001", "Ravi Kumar");
		// Cycles the activity back to resumed after the login, as returning from the login screen
		// would.
		c.pause().stop().restart().start().resume();
		save.findViewById(R.id.rlSave).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.save_data_success_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(save.isFinishing());

		// Reads back what the server saved for id 30001, through the app's own saved-session URL
		// and parser.
		String saved = Util.getResponseString(new URL(app.getString(R.string.get_fitness_savedsession_path) + "30001"));
		FitnessBean session = FitnessParser.getMySavedList(saved).getArray_ftb().get(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), session.getDate());
		assertEquals("5.0", session.getDistance());
		assertEquals("302.06", session.getCalories());
		// Time is stored in seconds (1800000 ms / 1000) and pace with two decimals, so 6.0 becomes
		// 6.00.
		assertEquals("1800", session.getTimeTaken());
		assertEquals("6.00", session.getPace());
	}

	@Test
	public void savedSessionsPageShowsTheUsersSessionsOrTheLogin() throws Exception {
		ActivityController<FitnessActivity> c = trainingScreen();
		FitnessActivity fa = c.get();
		// Page 2 is the saved-sessions page: logged out, it shows the login prompt and hides the
		// stats.
		tab(fa, 2);
		assertEquals(View.VISIBLE, fa.findViewById(R.id.llfacebookloginlayout).getVisibility());
		assertEquals(View.GONE, fa.findViewById(R.id.rlStatsContainer).getVisibility());
		fa.findViewById(R.id.txtloginTitle).performClick();
		assertEquals(SocialMainActivity.class.getName(), shadowOf(fa).getNextStartedActivity().getComponent().getClassName());

		login("10001", "Asha Runner");
		// Returning to the screen after login is expected to reload the page and list the user's
		// three saved sessions.
		c.pause().stop().restart().start().resume();
		AppTestSupport.settle();
		assertEquals(View.GONE, fa.findViewById(R.id.llfacebookloginlayout).getVisibility());
		ListView rows = (ListView) fa.findViewById(R.id.lvstats);
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("12 Nov 2026", text(first, R.id.statsDate));
		assertEquals("4.0", text(first, R.id.statsDistance));
		assertEquals("6.25", text(first, R.id.statsPace));
		// The time shows in hh:mm:ss, as on the save screen.
		assertEquals("00:25:00", text(first, R.id.statsTimetaken));
		assertEquals(View.VISIBLE, fa.findViewById(R.id.llcomparestatsLayout).getVisibility());
		AppTestSupport.screenshot(fa, "fitness_saved_sessions");
	}

	@Test
	public void compareDrawsTheChosenFriendsMonthByMonth() throws Exception {
		login("10001", "Asha Runner");
		FitnessActivity fa = trainingScreen().get();
		tab(fa, 2);
		fa.findViewById(R.id.llcomparestatsLayout).performClick();
		FitnessFriendListActivity ffl = Robolectric.buildActivity(FitnessFriendListActivity.class,
				shadowOf(fa).getNextStartedActivity()).setup().visible().get();
		ListView friends = friendList(ffl);
		// The header counts the friends who use the app and states the cap of four.
		assertEquals("5 of your friends use Fit4Life. Pick up to 4 to compare with.", text(ffl.getWindow().getDecorView(), R.id.txtdisc));
		// The first two friends are picked.
		for (int i = 0; i < 2; i++)
			friends.performItemClick(friends.getChildAt(i), i, friends.getItemIdAtPosition(i));
		AppTestSupport.screenshot(ffl, "fitness_friends");
		ffl.findViewById(com.facebook.android.R.id.com_facebook_picker_done_button).performClick();
		AppTestSupport.settle();

		// The comparison screen is built from the intent that Done started, which carries the
		// fetched comparison data.
		ComapreGraphActivity cga = Robolectric.buildActivity(ComapreGraphActivity.class,
				shadowOf(ffl).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();
		String december = chart(cga, 0);
		// Page 0 charts calories; the user's runs fall on days 2 and 9, and each friend has a line
		// of their own.
		assertTrue(december, december.contains("Asha Runner 2:315.0 9:362.0; "));
		assertTrue(december, december.contains("Friend Anita 2:310.0; "));
		assertTrue(december, december.contains("Friend Bala 4:260.0; "));
		AppTestSupport.screenshot(cga, "fitness_compare");
		tab(cga, 2);
		// Page 2 charts pace.
		assertTrue(chart(cga, 2).contains("Asha Runner 2:6.1 9:5.9; "));

		shadowOf(cga).clickMenuItem(R.id.item_selectdate);
		ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(android.R.id.list);
		if (months == null)
			months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The dropdown lists one entry per month in the data; picking the second redraws the
		// charts for that month, in which only one of the picked friends ran.
		assertEquals(2, months.getAdapter().getCount());
		assertEquals("November 2026", months.getAdapter().getItem(1).toString());
		months.performItemClick(months.getChildAt(1), 1, 1);
		AppTestSupport.settle();
		String november = chart(cga, 2);
		assertTrue(november, november.contains("Asha Runner 12:6.25; "));
		assertTrue(november, november.contains("Friend Anita 5:6.45; "));
		assertFalse(november, november.contains("Bala"));
	}

	@Test
	public void donePicksOneToFourFriends() throws Exception {
		login("10001", "Asha Runner");
		FitnessFriendListActivity ffl = Robolectric.buildActivity(FitnessFriendListActivity.class).setup().visible().get();
		friendList(ffl);
		// Done with no friend picked is refused with a toast.
		ffl.findViewById(com.facebook.android.R.id.com_facebook_picker_done_button).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.lbl_pintrest), ShadowToast.getTextOfLatestToast());
		ffl = Robolectric.buildActivity(FitnessFriendListActivity.class).setup().visible().get();
		ListView friends = friendList(ffl);
		// Picking all five friends, one over the cap of four, is refused too and starts nothing.
		for (int i = 0; i < 5; i++)
			friends.performItemClick(friends.getChildAt(i), i, friends.getItemIdAtPosition(i));
		ffl.findViewById(com.facebook.android.R.id.com_facebook_picker_done_button).performClick();
		AppTestSupport.settle();
		assertEquals(app.getString(R.string.sel_4), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ffl).getNextStartedActivity());
	}

	@Test
	public void graphPlotsEachRunnersDaysAndSaysWhenThereIsNothingToDraw() throws Exception {
		// Hand-built answer: the first month has a named runner with two days, an unnamed runner,
		// and a third runner with empty calories and a non-numeric pace; the second month has one
		// runner with no dates; the third has no users.
		String answer = "{\"data\":[{\"title\":\"March 2026\",\"user\":["
				+ "{\"fbid\":\"11\",\"name\":\"Ann\",\"datelist\":[{\"date\":\"2026-03-01\",\"calories\":\"100\",\"pace\":\"7\",\"distance\":\"3\"},"
				+ "{\"date\":\"2026-03-31\",\"calories\":\"150.5\",\"pace\":\"6.5\",\"distance\":\"4.5\"}]},"
				+ "{\"fbid\":\"12\",\"datelist\":[{\"date\":\"2026-03-15\",\"calories\":\"90\",\"pace\":\"6\"}]},"
				+ "{\"fbid\":\"13\",\"name\":\"Cy\",\"datelist\":[{\"date\":\"2026-03-07\",\"calories\":\"\",\"pace\":\"fast\"}]}]},"
				+ "{\"title\":\"February 2026\",\"user\":[{\"fbid\":\"11\",\"name\":\"Ann\"}]},{\"title\":\"January 2026\"}]}";
		Bundle graphBundle = new Bundle();
		graphBundle.putParcelableArrayList("graphList", FitnessParser.getComaprisonData(answer));
		ActivityController<ComapreGraphActivity> c = Robolectric.buildActivity(ComapreGraphActivity.class,
				new Intent(app, ComapreGraphActivity.class).putExtra("graphBundle", graphBundle)).setup().visible();
		ComapreGraphActivity cga = c.get();
		AppTestSupport.settle();
		// x is the day of the month; a runner without a name gets a legend row but no line; no value is 0
		assertEquals("Ann 1:100.0 31:150.5; Cy 7:0.0; ", chart(cga, 0));
		// The legend rows follow the three runners: the second row is shown and the fourth is
		// hidden.
		assertEquals("Ann", text(page(cga, 0), R.id.t1));
		assertEquals(View.VISIBLE, page(cga, 0).findViewById(R.id.tr2).getVisibility());
		assertEquals(View.GONE, page(cga, 0).findViewById(R.id.tr4).getVisibility());

		tab(cga, 2); // a pace that is not a number
		// The third runner's non-numeric pace can't be plotted, so the pace page draws nothing and
		// shows the error text.
		assertEquals("", chart(cga, 2));
		assertEquals("No data available for drawing graph", text(page(cga, 2), R.id.txterror));

		cga = c.recreate().get(); // e.g. the device is turned
		AppTestSupport.settle();
		tab(cga, 1);
		// The data survives recreation: the distance page plots 3 and 4.5 for the first runner and
		// 0 for the missing distance.
		assertEquals("Ann 1:3.0 31:4.5; Cy 7:0.0; ", chart(cga, 1));
		pickMonth(cga, 2); // nobody ran in January
		// With no runners that month, the distance page draws nothing and shows the error text.
		assertEquals("", chart(cga, 1));
		assertEquals("No data available for drawing graph", text(page(cga, 1), R.id.txterror));
	}
}
