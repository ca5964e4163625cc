/*
 * Lists songs from MusicRetriever items as rows of title, album and duration. getView inflates a
 * row only when no recycled view is offered. It styles that row once with typefaces and
 * Padder-derived pixel paddings and text sizes, then keeps its views in a ViewHolder tag. Every
 * call refills the texts for the requested position.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.music.MusicRetriever;
import com.tcs.fit4lifecampuschallenge.music.MusicRetriever.Item;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 *         Entity songsList contains the list of songs provided by the
 *         MusicRetriever.
 */
public class SongsAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater inflater;
	private ArrayList<MusicRetriever.Item> songsList = new ArrayList<MusicRetriever.Item>();
	private Padder padder;

	public SongsAdapter(Activity context, ArrayList<MusicRetriever.Item> songsList) {
		this.songsList = songsList;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Padder supplies the pixel sizes read in getView.
		padder=new Padder(context);
	}

	@Override
	public int getCount() {
		return songsList.size();
	}

	@Override
	public Object getItem(int position) {
		return songsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell_music_player_new,
					null);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.textAlbum = (TextView) convertView
					.findViewById(R.id.text_album);
			holder.textDuration = (TextView) convertView
					.findViewById(R.id.text_duration);
			holder.ll_detailcell = (LinearLayout) convertView
					.findViewById(R.id.ll_details);
			
			holder.llCell = (LinearLayout) convertView
					.findViewById(R.id.cellmusic_ll);

			holder.textTitle.setTypeface(Util.getMediumTypeFace(mContext));
			holder.textAlbum.setTypeface(Util.getRegularTypeFace(mContext));
			holder.textDuration.setTypeface(Util.getRegularTypeFace(mContext));
			
			// Sizes are applied with COMPLEX_UNIT_PX because Padder values are used as pixels, not
			// sp. The outer cell gets the same padding value on all four sides, and the detail
			// area gets it on top only.
			if (padder != null){
				holder.llCell.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
	    				padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 
	    				padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 
	    				padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
			
				holder.ll_detailcell.setPadding(0,padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 
						0, 0);
				
				holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));				
				holder.textAlbum.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULES_TEXT_SIZE));
				holder.textDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.LANDING_MODULES_TEXT_SIZE));
			}
			
			convertView.setTag(holder);

		} else {
			// A recycled row already carries its styled holder, so only the texts below change.
			holder = (ViewHolder) convertView.getTag();
		}

		Item item = songsList.get(position);
		if (null != item) {
			
			// Title and album fall back to the text NA when Util.notEmpty rejects them.
			if (Util.notEmpty(item.getTitle()))
				holder.textTitle.setText(item.getTitle());
			else
				holder.textTitle.setText("NA");

			if (Util.notEmpty(item.getAlbum()))
				holder.textAlbum.setText(item.getAlbum());
			else
				holder.textAlbum.setText("NA");

			// Duration is taken as milliseconds and shown as HH:MM:SS. For 3725000 this gives 3725
			// s, 62 min and 1 h, then seconds 3725 % 60 = 5 and minutes 62 % 60 = 2, so the text
			// is 01:02:05.
			if (item.getDuration() != 0) {
				int seconds = (int) (item.getDuration() / 1000);
				int minutes = seconds / 60;
				int hours = minutes / 60;
				seconds = seconds % 60;
				minutes = minutes % 60;

				holder.textDuration.setText(new StringBuilder()
						.append(String.format("%02d", hours)).append(":")
						.append(String.format("%02d", minutes)).append(":")
						.append(String.format("%02d", seconds)).toString());
			} else {
				// A zero duration shows the zeroed clock directly instead of going through the
				// arithmetic.
				holder.textDuration.setText("00:00:00");
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as that row's tag so styling happens once per
	 * inflation.
	 */
	public static class ViewHolder {
		TextView textTitle;
		TextView textAlbum;
		TextView textDuration;
		LinearLayout ll_detailcell;
		LinearLayout llCell;
	}
}
