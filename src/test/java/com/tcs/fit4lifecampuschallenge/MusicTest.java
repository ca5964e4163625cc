/*
 * Drives the training screen's music controls from end to end. songs() inserts rows into the media
 * provider and registers each row's duration with the player shadow. Taps on the screen queue
 * service starts, and deliverStartedService hands each queued start to a single MusicService. The
 * tests then read titles, seek-bar progress, player state and the Music_Status preference. The
 * main looper is advanced by hand through idle so that posted and delayed updates run. Setup
 * installs the provider and fills profile preferences before any test, and the service is
 * destroyed after each one.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.music.MusicService;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The music page of the tracking screen: the device's songs, the song list, auto-play, headset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

	private android.app.Application app;
	/**
	 * This is built by the first deliverStartedService, so every later start reaches the same
	 * service instance. It is destroyed in stopMusic.
	 */
	private ServiceController<MusicService> music;
	/**
	 * This counts start ids, so each delivered start gets the next one: 1, 2, 3.
	 */
	private int starts;

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
		app = RuntimeEnvironment.getApplication();
		// This has to run before songs() inserts anything, because the inserts go to this
		// provider's files table.
		LegacyMediaStore.install();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefUsername", "Asha")
				.putString("prefWeight", "55").putString("prefHeight", "160").putString("prefAge", "21").commit();
		Util.saveStringDataInPref(app, "Saved_City", "Pune");
	}

	@After
	public void stopMusic() {
		if (music != null)
			music.destroy();
	}

	/** Songs on the device, as the media scanner records them; each one plays for its duration. */
	private void songs(String... titles) {
		for (int i = 0; i < titles.length; i++) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.TITLE, titles[i]);
			song.put(MediaStore.Audio.Media.ALBUM, "Campus Mix");
			// Durations grow by a minute per song: index 0 is 180000 ms (3:00), index 1 is 240000
			// ms (4:00) and index 2 is 300000 ms.
			song.put(MediaStore.Audio.Media.DURATION, 180000 + 60000 * i);
			song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
			// The duration is registered under the exact content URI the provider returned, so the
			// shadowed player finds media info for that source when it is prepared.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(180000 + 60000 * i, 0));
		}
	}

	/** The system hands a service start to the service the intent resolves to. */
	private void deliverStartedService() {
		Intent start = shadowOf(app).getNextStartedService();
		// Resolving the queued intent checks that the manifest routes it to MusicService. If a
		// start goes to another service, the test fails here instead of delivering it.
		ResolveInfo target = app.getPackageManager().resolveService(start, 0);
		assertEquals(MusicService.class.getName(), target.serviceInfo.name);
		if (music == null)
			music = Robolectric.buildService(MusicService.class, start).create();
		// onStartCommand runs with this intent. idle(300) then lets the UI updates it posts reach
		// the screen.
		music.withIntent(start).startCommand(0, ++starts);
		idle(300);
	}

	private void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private FitnessActivity trainingScreen() {
		return trainingScreenController().get();
	}

	private ActivityController<FitnessActivity> trainingScreenController() {
		ActivityController<FitnessActivity> c = AppTestSupport.fromHome(R.id.llTraining, FitnessActivity.class).setup().visible();
		// Every test that uses this helper starts with btn_got_it already clicked, so the controls
		// behind it take taps.
		c.get().findViewById(R.id.btn_got_it).performClick();
		return c;
	}

	/** A finger on the seek bar at a fraction of its track. */
	private void touch(SeekBar bar, int action, float at) {
		// x lies within the padded track. For a 200 px bar with 10 px padding on each side, at =
		// 0.5 gives 10 + 180 * 0.5 = 100.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * at;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void musicPagePlaysTheDeviceSongsAndTheSongListPicksOne() throws Exception {
		FitnessActivity fa = trainingScreen();
		((ViewGroup) ((ViewGroup) fa.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
		// The click above selects the tab strip's second tab. This idle lets the pager's move run,
		// and computeScroll then applies it.
		idle(1000);
		fa.findViewById(R.id.pager).computeScroll(); // the pager's scroll moves on as it is drawn
		fa.findViewById(R.id.btnPlay).performClick();
		// With no songs stored yet, play only shows a toast, and no service start is queued.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No music library available"));
		assertNull(shadowOf(app).getNextStartedService());

		songs("Alpha Run", "Beta Beat", "Cool Down");
		fa.findViewById(R.id.btnPlay).performClick();
		deliverStartedService();
		assertEquals("Alpha Run", text(fa, R.id.songTitle));
		// The label 3:00 comes from the first song's 180000 ms.
		assertEquals("3:00", text(fa, R.id.songTotalDurationLabel));
		assertTrue(MusicService.getInstance().getMediaPlayer().isPlaying());
		fa.findViewById(R.id.btnNext).performClick();
		deliverStartedService();
		assertEquals("Beta Beat", text(fa, R.id.songTitle));
		fa.findViewById(R.id.btnPrevious).performClick();
		deliverStartedService();
		assertEquals("Alpha Run", text(fa, R.id.songTitle));

		SeekBar bar = (SeekBar) fa.findViewById(R.id.songProgressBar);
		touch(bar, MotionEvent.ACTION_DOWN, 0.5f);
		touch(bar, MotionEvent.ACTION_UP, 0.5f);
		idle(100);
		// Releasing at half the track sets progress to 50 of 100 and seeks to half of 180000 ms,
		// which is 90000. A 200 ms tolerance is allowed.
		assertEquals(50, bar.getProgress());
		assertEquals(90000, MusicService.getInstance().getMediaPlayer().getCurrentPosition(), 200);

		fa.findViewById(R.id.btnPlay).performClick();
		deliverStartedService();
		assertFalse(MusicService.getInstance().getMediaPlayer().isPlaying());
		// The second tap on play pauses the music, and the pause is recorded as -1.
		assertEquals(-1, Util.getSavedIntDataFromPref(app, "Music_Status"));

		fa.findViewById(R.id.llplaylist).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(fa).getNextStartedActivityForResult();
		assertEquals(100, pick.requestCode);
		PlayListSongsActivity list = Robolectric.buildActivity(PlayListSongsActivity.class, pick.intent).setup().visible().get();
		ListView songs = (ListView) list.findViewById(R.id.lv_songs);
		assertEquals(3, songs.getAdapter().getCount());
		// Row 1 is the second song, 240000 ms, shown in hours, minutes and seconds.
		assertEquals("00:04:00", ((TextView) songs.getChildAt(1).findViewById(R.id.text_duration)).getText().toString());
		AppTestSupport.screenshot(list, "music_songs");
		// Picking row 2 finishes the list. Its result is handed back to the training screen by
		// hand, and that queues a start for the third song.
		songs.performItemClick(songs.getChildAt(2), 2, 2);
		assertTrue(list.isFinishing());
		shadowOf(fa).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		deliverStartedService();
		assertEquals("Cool Down", text(fa, R.id.songTitle));
		assertTrue(MusicService.getInstance().getMediaPlayer().isPlaying());
		AppTestSupport.screenshot(fa, "music_player");
	}

	@Test
	public void theSongRefreshLeavesTheSeekBarAloneWhileDraggedAndOnceThePageIsGone() throws Exception {
		songs("Alpha Run");
		ActivityController<FitnessActivity> c = trainingScreenController();
		c.get().findViewById(R.id.btnPlay).performClick();
		deliverStartedService();
		SeekBar bar = (SeekBar) c.get().findViewById(R.id.songProgressBar);
		touch(bar, MotionEvent.ACTION_DOWN, 0.25f);
		touch(bar, MotionEvent.ACTION_MOVE, 0.75f);
		idle(300);
		// The refresh must not overwrite a bar that is being dragged: 300 ms into the drag it
		// still shows 75.
		assertEquals(75, bar.getProgress());
		touch(bar, MotionEvent.ACTION_UP, 0.75f);
		idle(100);
		// After release the player sits at 0.75 of 180000 ms, which is 135000.
		assertEquals(135000, MusicService.getInstance().getMediaPlayer().getCurrentPosition(), 200);

		c.pause().stop().destroy();
		// Once the screen is destroyed, no later refresh may touch the bar, so a value set by hand
		// is still there after idling.
		bar.setProgress(10);
		idle(300);
		assertEquals(10, bar.getProgress());
	}

	@Test
	public void startPlaysMusicWhenAskedAndUnpluggingTheHeadsetPausesIt() throws Exception {
		// With this preference set, the start button also queues a music start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefCheckAllSongs", true).commit();
		songs("Alpha Run", "Beta Beat");
		FitnessActivity fa = trainingScreen();
		fa.findViewById(R.id.rl_start).performClick();
		// The fitness service's start is queued first. The music start follows it and is delivered
		// next.
		assertEquals("com.tcs.fit4lifecampuschallenge.fitness.FitnessService",
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		deliverStartedService();
		assertTrue(MusicService.getInstance().getMediaPlayer().isPlaying());
		assertEquals(1, Util.getSavedIntDataFromPref(app, "Music_Status"));

		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle(100);
		// The becoming-noisy broadcast shows this toast and queues a start that pauses the music.
		assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
		deliverStartedService();
		assertFalse(MusicService.getInstance().getMediaPlayer().isPlaying());
		assertEquals(-1, Util.getSavedIntDataFromPref(app, "Music_Status"));
	}
}
