/*
 * Shows a music player screen that drives MusicService by sending it intents with PLAY, PAUSE,
 * SKIP and REWIND actions, and mirrors the service's state back into the view. Playback state
 * lives in the shared preference "Music_Status", which the button handlers write and changeButton
 * reads. A Runnable posted on mHandler polls the service every 100 ms for title, duration and
 * position. Handlers that start playback call updateProgressBar to start it, while pausing,
 * dragging the seek bar or destroying the fragment removes it. Choosing a song opens
 * PlayListSongsActivity, and the choice comes back through onActivityResult as a SKIP carrying an
 * index.
 */
package com.tcs.fit4lifecampuschallenge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.PlayListSongsActivity;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.music.MusicRetriever;
import com.tcs.fit4lifecampuschallenge.music.MusicService;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Acts as its own seek bar listener so that a finished drag can seek the media player.
 */
public class MusicPlayerFragment extends Fragment implements OnSeekBarChangeListener {
	/**
	 * Host activity captured in onCreate; handlers check it with Util.isAlive before using the
	 * service or preferences, and it launches the playlist picker.
	 */
	private Activity context;
	private Padder padder;
	private View view;
	private ImageButton btnPlay,btnNext,btnPrevious;
	private SeekBar songProgressBar;
	private TextView songTitleLabel,songCurrentDurationLabel,songTotalDurationLabel,songplaylistLabel;
	private LinearLayout llplaylist,llsongtitle;
	private MusicService mService;
	/**
	 * Created with no looper argument, so posts run on the thread that constructs the fragment;
	 * the refresh task and all its removals go through this one instance.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without a container nothing is inflated and setupUI never runs, so the widget fields
		// stay null; later methods that use them rely on a view having been created.
		if (container == null) {
			return null;
		} else {
			try {
				view = inflater.inflate(R.layout.fitness_musicplayer_fragment,
						container, false);
				// The view field is assigned first, so rootView inside setupUI and the view field
				// are the same object, and lookups through either find the same widgets.
				setupUI(view);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	@SuppressWarnings("deprecation")
	private void setupUI(View rootView) {
		try {
			if (Util.isAlive(context)) {
				padder = new Padder(context);
				btnPlay = (ImageButton) rootView.findViewById(R.id.btnPlay);
				btnNext = (ImageButton) rootView.findViewById(R.id.btnNext);
				btnPrevious = (ImageButton) rootView.findViewById(R.id.btnPrevious);
				songProgressBar = (SeekBar) rootView.findViewById(R.id.songProgressBar);
				songTitleLabel = (TextView) rootView.findViewById(R.id.songTitle);
				songCurrentDurationLabel = (TextView) view.findViewById(R.id.songCurrentDurationLabel);
				songTotalDurationLabel = (TextView) rootView.findViewById(R.id.songTotalDurationLabel);
				songplaylistLabel = (TextView) rootView.findViewById(R.id.tvSongList);
				llsongtitle = (LinearLayout) rootView.findViewById(R.id.llsongtitle);
				llplaylist = (LinearLayout) rootView.findViewById(R.id.llplaylist);
				songProgressBar.setOnSeekBarChangeListener(this);
				// Text sizes are set in raw pixels from a Padder attribute, and the same two
				// attributes swap between horizontal and vertical padding for the button row
				// versus the two rows above it.
				if (padder != null) {
					songplaylistLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
					songTotalDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
					songCurrentDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
					songTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
					
					RelativeLayout buttonLayout = (RelativeLayout) view.findViewById(R.id.buttonLayout);
					buttonLayout.setPadding(padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
							padder.getAttribute(Padder.GRID_MARGIN_BOTTOM),
							padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
							padder.getAttribute(Padder.GRID_MARGIN_BOTTOM));
					
					llplaylist.setPadding(padder.getAttribute(Padder.GRID_MARGIN_BOTTOM),
							padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
							padder.getAttribute(Padder.GRID_MARGIN_BOTTOM),
							padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
					llsongtitle.setPadding(padder.getAttribute(Padder.GRID_MARGIN_BOTTOM),
							padder.getAttribute(Padder.LIST_BOTTOM_PADDING),
							padder.getAttribute(Padder.GRID_MARGIN_BOTTOM),
							padder.getAttribute(Padder.LIST_BOTTOM_PADDING));
				}
				llplaylist.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, PlayListSongsActivity.class);
						// Launched on the activity with request code 100; onActivityResult tests
						// the result code for 100, not the request code.
						context.startActivityForResult(i, 100);
					}
				});

				// "Music_Status": 0 = not started yet, 1 = playing, -1 = paused
				btnPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The library is queried on every tap, and a null or empty list only shows
						// a toast and leaves Music_Status alone. Otherwise status 1 sends PAUSE
						// and stores -1, -1 sends PLAY and stores 1, and 0 also sends PLAY; any
						// other stored value matches no branch, so the tap does nothing.
						try {
							if (Util.isAlive(context)) {
								ArrayList<MusicRetriever.Item> songList = new ArrayList<MusicRetriever.Item>();
								MusicRetriever musicRetriever = new MusicRetriever(context.getContentResolver());
								songList = musicRetriever.getItemList();
								if (songList != null&& songList.size() > 0) {
									if (Util.getSavedIntDataFromPref(context,"Music_Status") != 0) {
										if (Util.getSavedIntDataFromPref(context,"Music_Status") == 1) {
											Intent i = new Intent(context, MusicService.class);
											i.setAction("com.tcs.fit4lifecampuschallenge.music.action.PAUSE");
											context.startService(i);
											btnPlay.setImageResource(R.drawable.btn_play);
											Util.saveIntDataInPref(context,"Music_Status",-1);
											// Stopping the refresh while paused leaves the last
											// shown position on screen instead of polling a paused
											// player.
											if (mHandler != null) {
												mHandler.removeCallbacks(mUpdateTimeTask);
											}
										} else if (Util.getSavedIntDataFromPref(context,"Music_Status") == -1) {
											Intent i = new Intent(context,MusicService.class);
											i.setAction("com.tcs.fit4lifecampuschallenge.music.action.PLAY");
											context.startService(i);
											Util.saveIntDataInPref(context,"Music_Status",1);
											btnPlay.setImageResource(R.drawable.pause);
											// The bar restarts at 0 on a 0 to 100 scale, the range
											// the refresh task writes into.
											songProgressBar.setProgress(0);
											songProgressBar.setMax(100);
											updateProgressBar();
										}
									} else {
										Intent i = new Intent(context,MusicService.class);
										i.setAction("com.tcs.fit4lifecampuschallenge.music.action.PLAY");
										context.startService(i);
										Util.saveIntDataInPref(context,"Music_Status",1);
										btnPlay.setImageResource(R.drawable.pause);
										songProgressBar.setProgress(0);
										songProgressBar.setMax(100);
										updateProgressBar();
									}
								} else {
									Toast.makeText(
											context,
											"No music library available to play. Please add some music on your external storage device (e.g. your SD card) and try again.",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				btnNext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (Util.isAlive(context)) {
								Intent i = new Intent(context, MusicService.class);
								i.setAction("com.tcs.fit4lifecampuschallenge.music.action.SKIP");
								// Sends this marker string instead of a number; onActivityResult
								// sends a chosen index as a decimal string under the same extra.
								i.putExtra("songIndex",
										"skip_request");
								context.startService(i);
								// Status is forced to 1 so the button shows pause, even if
								// playback was paused before the skip.
								Util.saveIntDataInPref(context,"Music_Status",
										1);
								btnPlay.setImageResource(R.drawable.pause);
								songProgressBar.setProgress(0);
								songProgressBar.setMax(100);
								updateProgressBar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				btnPrevious.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (Util.isAlive(context)) {
								Intent i = new Intent(context, MusicService.class);
								// REWIND carries no extra; like Next, it marks the state as
								// playing and restarts the bar.
								i.setAction("com.tcs.fit4lifecampuschallenge.music.action.REWIND");
								context.startService(i);
								Util.saveIntDataInPref(context,"Music_Status",1);
								btnPlay.setImageResource(R.drawable.pause);
								songProgressBar.setProgress(0);
								songProgressBar.setMax(100);
								updateProgressBar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				setTextTypeface();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (Util.isAlive(context)) {
				// Paired with stopTracker in onPause, so the page is tracked only while the
				// fragment is resumed.
				Util.startTracker(context, Page.Fitness_MusicPlayer_Fragment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			try {
				Util.stopTracker(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void performButtonClick() {
		if (Util.isAlive(context)) {
			// performClick runs the play listener directly, giving the host the same library check
			// and pause or resume toggle as a tap.
			btnPlay.performClick();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled: a returned songIndex of 4 becomes the string "4" on a
		// SKIP intent. If data or its extras are null the call throws before the service is
		// started, and the catch leaves the state unchanged.
		if (resultCode == 100) {
			try {
				if (Util.isAlive(context)) {
					Intent i = new Intent(context,MusicService.class);
					i.setAction("com.tcs.fit4lifecampuschallenge.music.action.SKIP");
					i.putExtra("songIndex", ""+ data.getExtras().getInt("songIndex"));
					context.startService(i);
					Util.saveIntDataInPref(context,"Music_Status",1);
					btnPlay.setImageResource(R.drawable.pause);
					songProgressBar.setProgress(0);
					songProgressBar.setMax(100);
					updateProgressBar();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mHandler != null) {
				// Removes every pending post of the task so it no longer touches views after the
				// fragment is destroyed.
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Re-reads Music_Status to match the icon and refresh task to a state changed elsewhere: 1
	 * shows pause and restarts refresh, -1 shows play and stops it, 0 shows play only.
	 */
	public void changeButton() {
		if (Util.isAlive(context)) {
			if (Util.getSavedIntDataFromPref(context,"Music_Status") != 0) {
				if (Util.getSavedIntDataFromPref(context,"Music_Status") == 1) {
					btnPlay.setImageResource(R.drawable.pause);
					updateProgressBar();
				} else if (Util.getSavedIntDataFromPref(context,"Music_Status") == -1) {
					btnPlay.setImageResource(R.drawable.btn_play);
					if (mHandler != null) {
						mHandler.removeCallbacks(mUpdateTimeTask);
					}
				}
			} else {
				btnPlay.setImageResource(R.drawable.btn_play);
			}
		}
	}
	public void updateProgressBar() {
		try {
			if (Util.isAlive(context)) {
				// The first tick runs 100 ms later and each tick re-posts itself, so one call
				// keeps the display live until the task is removed.
				mHandler.postDelayed(mUpdateTimeTask, 100);
				// The empty message 2 is handled at once, so it marks nothing. onDestroy,
				// changeButton and onStartTrackingTouch remove the refresh task without testing it.
				mHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Refreshes the song title, time labels and seek bar, re-posting itself every 100 ms
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				if (Util.isAlive(context)) {
					// The service is fetched as a static instance on every tick, so a null
					// instance ends the loop without re-posting.
					mService = MusicService.getInstance();
					if (mService != null) {
						if (Util.notEmpty(mService.getmSongTitleNew())) {
							// Titles longer than 30 characters become their first 29 plus "...",
							// so a 35-character title shows as 32 characters while a 30-character
							// one shows whole.
							if (mService.getmSongTitleNew().length() > 30) {
								songTitleLabel.setText(mService.getmSongTitleNew().substring(0, 29)+ "...");
							} else {
								songTitleLabel.setText(mService.getmSongTitleNew());
							}
						}
						// Re-posting happens only inside this branch, so a null player, or any
						// exception, stops the refresh until updateProgressBar is called again.
						if (mService.getMediaPlayer()!= null) {
							long totalDuration = mService.getmSongDuration();
							long currentDuration = mService.getMediaPlayer().getCurrentPosition();
							songTotalDurationLabel.setText(""+ new Util().milliSecondsToTimer(totalDuration));
							songCurrentDurationLabel.setText(""+ new Util().milliSecondsToTimer(currentDuration));
							// Duration comes from the service and position from the player; the
							// helper turns them into the bar's value.
							int progress = new Util().getProgressPercentage(currentDuration,totalDuration);
							songProgressBar.setProgress(progress);
							mHandler.postDelayed(this, 100);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void setTextTypeface() {
		if (Util.isAlive(context)) {
			songplaylistLabel.setTypeface(Util.getRegularTypeFace(context));
			songTotalDurationLabel.setTypeface(Util.getRegularTypeFace(context));
			songCurrentDurationLabel.setTypeface(Util.getRegularTypeFace(context));
			songTitleLabel.setTypeface(Util.getRegularTypeFace(context));
		}
	}
	/**
	 * Left empty because updates made by the refresh task also arrive here; seeking happens only
	 * when a drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Halting the refresh during a drag keeps the task from moving the thumb under the user's
		// finger.
		try {
			if (mHandler != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// The bar's progress and the song duration, narrowed to int, give the position to seek
			// to. Refresh is removed before the seek and restarted after it, so it reads the new
			// position. With no service instance nothing happens, and refresh stays stopped from
			// onStartTrackingTouch.
			mService = MusicService.getInstance();
			if (mService != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = (int) mService.getmSongDuration();
				int currentPosition = new Util().progressToTimer(seekBar.getProgress(), totalDuration);
				mService.getMediaPlayer().seekTo(currentPosition);
				updateProgressBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
