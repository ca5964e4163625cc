/*
 * Lists the device's songs from MusicRetriever and returns the chosen one to the caller as a
 * result. setUpUI reads the list once and gives the same list to SongsAdapter, so a tapped row's
 * position is also the song's index in that list. The caller then uses that index to pick the
 * song. Leaving through the home button sets no result.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.adapter.SongsAdapter;
import com.tcs.fit4lifecampuschallenge.music.MusicRetriever;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Lists the songs of MusicRetriever. Tapping one returns result code 100 with the int extra
 * "songIndex" (its position in getItemList()) to MusicPlayerFragment, through FitnessActivity.
 */
public class PlayListSongsActivity extends ActionBarActivity {

	/** MusicPlayerFragment.onActivityResult checks the result code, not RESULT_OK. */
	private static final int RESULT_SONG_SELECTED = 100;

	private Activity context;
	private ActionBar actionbar;
	private ListView lvSongs;
	private TextView txtNoSongs;
	/**
	 * This is the list the adapter shows. Row positions index into it.
	 */
	private ArrayList<MusicRetriever.Item> songsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_songs);
		context = PlayListSongsActivity.this;
		setUpUI();
	}

	private void setUpUI() {
		try {
			// Skips building the screen if the activity is already finishing.
			if (Util.isAlive(context)) {
				actionbar = getSupportActionBar();
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_ab_common));
				actionbar.setTitle(Util.getBoldSpannableString(context,
						getResources().getString(R.string.playlist_header)));
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);

				lvSongs = (ListView) findViewById(R.id.lv_songs);
				txtNoSongs = (TextView) findViewById(R.id.txt_no_songs);
				txtNoSongs.setTypeface(Util.getRegularTypeFace(context));
				// The ListView switches to the no-songs text by itself whenever the adapter is
				// empty.
				lvSongs.setEmptyView(txtNoSongs);

				// The song list is read once here. Songs added later only appear when the screen
				// is opened again.
				songsList = new MusicRetriever(getContentResolver()).getItemList();
				lvSongs.setAdapter(new SongsAdapter(context, songsList));
				lvSongs.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (Util.isAlive(context)) {
							Intent data = new Intent();
							// position is the row index in songsList, because the adapter was
							// built from that same list.
							data.putExtra("songIndex", position);
							setResult(RESULT_SONG_SELECTED, data);
							finish();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Finishing without setResult gives the caller RESULT_CANCELED and no data, so no song
			// is chosen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
