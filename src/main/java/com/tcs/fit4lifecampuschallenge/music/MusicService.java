package com.tcs.fit4lifecampuschallenge.music;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;
import android.os.PowerManager;

import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Plays the songs of MusicRetriever with one MediaPlayer. Driven by start intents with the
 * actions below (from MusicPlayerFragment and MusicIntentReceiver).
 * SKIP carries a String extra "songIndex": "skip_request" or no extra plays the next song, a
 * decimal number plays that index of MusicRetriever.getItemList(). The pref "Music_Status" is
 * kept in step with the player: 0 stopped, 1 playing, -1 paused.
 */
public class MusicService extends Service implements OnPreparedListener,
		OnCompletionListener, OnErrorListener, MusicFocusable {

	/** Actions are this prefix plus TOGGLE_PLAYBACK, PLAY, PAUSE, SKIP, REWIND or STOP. */
	private static final String ACTION_PREFIX = "com.tcs.fit4lifecampuschallenge.music.action.";
	private static final String SKIP_REQUEST = "skip_request";
	private static final String MUSIC_STATUS = "Music_Status";
	/** Volume while another app may play over us (focus lost with ducking allowed). */
	private static final float DUCK_VOLUME = 0.1f;
	/** REWIND restarts the song when it has played longer than this, else goes to the previous. */
	private static final int REWIND_RESTART_MS = 3000;

	private enum State { Stopped, Playing, Paused }
	private enum AudioFocus { NoFocusNoDuck, NoFocusCanDuck, Focused }
	private static MusicService instance;
	private MediaPlayer mPlayer;
	/** True once the current song is prepared; start/pause/seek are only valid then. */
	private boolean mPrepared = false;
	private State mState = State.Stopped;
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	private MusicRetriever mRetriever;
	private ArrayList<MusicRetriever.Item> mItems = new ArrayList<MusicRetriever.Item>();
	private int mSongIndex = -1;
	private String mSongTitleNew = "";
	private long mSongDuration = 0;
	private AudioFocusHelper mAudioFocusHelper;
	private AudioManager mAudioManager;
	private ComponentName mMediaButtonReceiver;

	/** The running service, or null when it is not created. */
	public static MusicService getInstance() { return instance; }
	public MediaPlayer getMediaPlayer() { return mPlayer; }

	/** Title of the current song ("" before the first song). */
	public String getmSongTitleNew() { return mSongTitleNew; }
	/** Duration of the current song in milliseconds. */
	public long getmSongDuration() { return mSongDuration; }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mRetriever = new MusicRetriever(getContentResolver());
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		mMediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
		mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
		mPlayer = new MediaPlayer();
		mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (action == null || !action.startsWith(ACTION_PREFIX)) {
			return START_NOT_STICKY;
		}
		try {
			String command = action.substring(ACTION_PREFIX.length());
			if (command.equals("TOGGLE_PLAYBACK")) {
				if (mState == State.Playing) processPause(); else processPlay();
			} else if (command.equals("PLAY")) {
				processPlay();
			} else if (command.equals("PAUSE")) {
				processPause();
			} else if (command.equals("SKIP")) {
				processSkip(intent.getStringExtra("songIndex"));
			} else if (command.equals("REWIND")) {
				processRewind();
			} else if (command.equals("STOP")) {
				processStop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	private void processPlay() {
		if (mState == State.Paused) {
			resume();
		} else if (mState == State.Stopped) {
			// A fresh start reads the library again; the last song is kept if there was one.
			loadItems();
			playSong(mSongIndex < 0 ? 0 : mSongIndex);
		}
	}

	/** Continues the prepared (or still preparing) song. */
	private void resume() {
		mState = State.Playing;
		saveStatus(1);
		tryToGetAudioFocus();
		configAndStartMediaPlayer();
	}

	private void processPause() {
		if (mState == State.Playing) {
			mState = State.Paused;
			if (mPrepared && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			saveStatus(-1);
		}
	}

	private void processSkip(String songIndex) {
		if (songIndex == null || SKIP_REQUEST.equals(songIndex)) {
			playRelative(1);
		} else {
			try {
				int index = Integer.parseInt(songIndex.trim());
				// The index comes from the playlist screen, which listed a fresh getItemList().
				loadItems();
				playSong(index);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void processRewind() {
		if (mState != State.Stopped && mPrepared
				&& mPlayer.getCurrentPosition() > REWIND_RESTART_MS) {
			mPlayer.seekTo(0);
			resume();
		} else {
			playRelative(-1);
		}
	}

	private void processStop() {
		mState = State.Stopped;
		mPrepared = false;
		if (mPlayer != null) mPlayer.reset();
		giveUpAudioFocus();
		saveStatus(0);
		stopSelf();
	}

	private void loadItems() { mItems = mRetriever.getItemList(); }

	/** Plays the song step places away from the current one, wrapping around the list. */
	private void playRelative(int step) {
		if (mItems.isEmpty()) {
			loadItems();
		}
		int size = Math.max(mItems.size(), 1);
		// Nothing played yet: next is the first song, previous the last.
		int from = mSongIndex >= 0 ? mSongIndex : (step > 0 ? -1 : 0);
		playSong(((from + step) % size + size) % size);
	}

	/** Starts preparing mItems[index]; playback begins in onPrepared. */
	private void playSong(int index) {
		if (mItems.isEmpty()) {
			processStop();
			return;
		}
		mSongIndex = (index < 0 || index >= mItems.size()) ? 0 : index;
		MusicRetriever.Item item = mItems.get(mSongIndex);
		mSongTitleNew = item.getTitle() != null ? item.getTitle() : "";
		mSongDuration = item.getDuration();
		mPrepared = false;
		resume();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(getApplicationContext(), item.getURI());
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** Starts the prepared player at the volume focus allows; without focus it pauses the player
	 * but keeps the Playing state, so regaining focus resumes. */
	private void configAndStartMediaPlayer() {
		if (!mPrepared) {
			return;
		}
		if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
			if (mPlayer.isPlaying()) mPlayer.pause();
			return;
		}
		float volume = mAudioFocus == AudioFocus.NoFocusCanDuck ? DUCK_VOLUME : 1.0f;
		mPlayer.setVolume(volume, volume);
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	private void tryToGetAudioFocus() {
		if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper.requestFocus()) {
			mAudioFocus = AudioFocus.Focused;
		}
	}

	private void giveUpAudioFocus() {
		if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper.abandonFocus()) {
			mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}

	private void saveStatus(int status) { Util.saveIntDataInPref(this, MUSIC_STATUS, status); }

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mp.getDuration() > 0) {
			mSongDuration = mp.getDuration();
		}
		if (mState == State.Playing) {
			configAndStartMediaPlayer();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Plays through the list, starting again after the last song.
		playRelative(1);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mPrepared = false;
		mState = State.Stopped;
		mp.reset();
		giveUpAudioFocus();
		saveStatus(0);
		return true;
	}

	@Override
	public void onGainedAudioFocus() {
		mAudioFocus = AudioFocus.Focused;
		if (mState == State.Playing) {
			configAndStartMediaPlayer();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
		if (mPlayer != null && mState == State.Playing) {
			configAndStartMediaPlayer();
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		giveUpAudioFocus();
		mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
		saveStatus(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) { return null; }
}
