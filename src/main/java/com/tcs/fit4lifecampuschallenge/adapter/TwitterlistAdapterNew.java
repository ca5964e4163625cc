/*
 * Binds tweets to list rows showing the author's handle, a relative or formatted time, the text
 * with clickable web links, and an optional image. getView builds and styles a row once per
 * inflation and caches its views in a ViewHolder. On each call it loads the image through
 * ImageLoaderTwitter and sizes it by screen density. It also wires the retweet area to a
 * confirmation dialog that calls TwitterApp.onClickRetweet, after which the adapter asks the list
 * to rebind its rows.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.TimeDifference;
import com.tcs.fit4lifecampuschallenge.bean.TweetBean;
import com.tcs.fit4lifecampuschallenge.twitter.ImageLoaderTwitter;
import com.tcs.fit4lifecampuschallenge.twitter.TwitterApp;
import com.tcs.fit4lifecampuschallenge.utility.EventUtil;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TwitterlistAdapterNew extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private ArrayList<TweetBean> tweetBeanList;
	private TwitterApp mTwitter;
	private Padder padder;

	private ImageLoaderTwitter imageLoader;
	/**
	 * Holds the last path segment of the image URL most recently bound.
	 */
	private String TwitterImageFullName;

	private DisplayMetrics metrix;

	

	/**
	 * Setup exceptions are caught and printed rather than thrown to the caller.
	 */
	public TwitterlistAdapterNew(Activity context, ArrayList<TweetBean> tweetBeanList,
			TwitterApp mTwitter) {
		try {
			this.tweetBeanList = tweetBeanList;
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mTwitter = mTwitter;
			padder=new Padder(context);
			imageLoader = new ImageLoaderTwitter(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getCount() {
		return tweetBeanList.size();
	}

	public Object getItem(int position) {
		return tweetBeanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached row views, stored as the row's tag. The retweet icon is not kept here; it is looked
	 * up on each bind.
	 */
	public static class ViewHolder {

		RelativeLayout rowContent;
		TextView tvTitle;
		TextView tvTime;
		TextView tvInfo;
		ImageView ivImage;
		LinearLayout ll_retweet;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {

		// When Util.notEmpty rejects the list, nothing is bound and convertView is returned
		// unchanged.
		if (Util.notEmpty(tweetBeanList)) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.twitter_list_item_new, null);

				holder.rowContent = (RelativeLayout) convertView
						.findViewById(R.id.row_content);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_twitter_sub_heading);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_twitter_time);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_twitter_content);
				holder.ll_retweet = (LinearLayout) convertView
						.findViewById(R.id.ll_twitter_retweet);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.twitter_image);
				LinearLayout cellContainer_ll=(LinearLayout) convertView.findViewById(R.id.ll_cell_container);				
				// Padder values are pixel sizes, hence COMPLEX_UNIT_PX below. This styling happens
				// only here, once per inflated row.
				cellContainer_ll.setPadding(
						padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING), 
						padder.getAttribute(Padder.ROW_VERTICAL_PADDING), 
						padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING), 
						padder.getAttribute(Padder.ROW_VERTICAL_PADDING));
				
				holder.tvTitle.setTypeface(Util.getRegularTypeFace(context));
				holder.tvTime.setTypeface(Util.getLightTypeFace(context));
				holder.tvInfo.setTypeface(Util.getLightTypeFace(context));
				holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				holder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						padder.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
				
				holder.tvTime.setTextColor(context.getResources()
						.getColor(R.color.theme_blue));
				holder.tvTitle.setTextColor(context.getResources()
						.getColor(R.color.theme_blue));
				
				holder.tvInfo.setTextColor(context.getResources()
						.getColor(R.color.grey_light_new));
				
				// Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
				holder.tvTitle.setSelected(true);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final, like tb, so the click listeners below can capture them.
			final ImageView iRetweetButton = (ImageView) convertView
					.findViewById(R.id.iv_retweet_button);

			final TweetBean tb = tweetBeanList.get(position);

			try {

				if (Util.notEmpty(tb.getImage_Url())) {
					String ImageLink = tb.getImage_Url();

					// Splitting on / and keeping the element at the last index yields the file
					// name, so a/b/c.jpg gives c.jpg.
					String[] result = ImageLink.split("/");
					for (int x = 0; x < result.length; x++) {

						if (x == result.length - 1) {

							TwitterImageFullName = result[x];
 
						}
					}

					imageLoader.DisplayImage(tb.getImage_Url(), context,
							holder.ivImage);
					
					metrix = new DisplayMetrics();
					context.getWindowManager().getDefaultDisplay()
							.getMetrics(metrix);

					// Height in pixels is a dp height per density bucket (160 low and medium, 200
					// high, 240 otherwise), times density, plus 0.5 to round. At density 3.0 that
					// is 240 * 3 + 0.5 = 720.5, so 720 px; the width fills the parent.
					int scrolledImageDim = 0;
					
					float scale = 0;
					  
					try {

						switch (metrix.densityDpi) {
						case DisplayMetrics.DENSITY_LOW:

							scale = context.getResources().getDisplayMetrics().density;

							scrolledImageDim = (int) (160 * scale + 0.5f);

							break;
						case DisplayMetrics.DENSITY_MEDIUM:

							scale = context.getResources().getDisplayMetrics().density;

							scrolledImageDim = (int) (160 * scale + 0.5f);

							break;
						case DisplayMetrics.DENSITY_HIGH:
							scale = context.getResources().getDisplayMetrics().density;

							scrolledImageDim = (int) (200 * scale + 0.5f);
							break;

						default:
							scale = context.getResources().getDisplayMetrics().density;

							scrolledImageDim = (int) (240 * scale + 0.5f);

							break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					 

					holder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							scrolledImageDim));
					
					holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.ivImage.setVisibility(ImageView.VISIBLE);
					holder.ivImage.setPadding(2, 2, 2, 2);
					holder.ivImage.setBackgroundResource(R.drawable.feed_image_frame);


				} else {
					// Rows without an image hide the view, because a recycled row may still hold
					// the previous tweet's image.
					holder.ivImage.setVisibility(ImageView.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Already retweeted rows drop any listener a recycled view carried and show the
			// tweeted icon.
			if (tb.isRetweeted()) {
				holder.ll_retweet.setOnClickListener(null);
				iRetweetButton.setImageResource(R.drawable.tweeted);
			} else {
				iRetweetButton.setImageResource(R.drawable.retweet);
				holder.ll_retweet.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// The retweeted and online checks run again when Retweet is pressed, since
						// either may change while the dialog is open.
						if (!tb.isRetweeted()) {
							if (Util.isOnline(context)) {
								final AlertDialog twDialog = new AlertDialog.Builder(
										context).create();

								twDialog.setMessage(context
										.getString(R.string.retweet_msg));

								twDialog.setButton("Retweet",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {

												if (!tb.isRetweeted()) {
													if (Util.isOnline(context)) {

														mTwitter.onClickRetweet(
																tb,
																iRetweetButton,
																context);
														// Rebinds the visible rows so their retweet state is
														// drawn again.
														TwitterlistAdapterNew.this
																.notifyDataSetChanged();

													} else {
														Toast.makeText(
																context,
																context.getString(R.string.retweet_error),
																Toast.LENGTH_SHORT)
																.show();
														twDialog.dismiss();
													}

												}
											}
										});
								twDialog.setButton2(
										context.getString(R.string.cancel),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												twDialog.dismiss();

											}
										});

								twDialog.show();

							} else {
								Toast.makeText(context,
										context.getString(R.string.retweet_error),
										Toast.LENGTH_SHORT).show();

							}

						}
					// This event is tracked on every tap of the retweet area, whether or not a
					// dialog opens.
					Util.trackEvent(context, EventUtil.Retweet);
					}

				});

			}

			// Stays true unless a relative or GMT time string was set; if it stays true, the
			// pattern below is used.
			boolean failFlag = true;
			try {
				Date d = tb.getCreatedat();

				Date curdate = Calendar.getInstance().getTime();
				long diff = curdate.getTime() - d.getTime();

				// A creation time in the past gets a TimeDifference text, while a future or equal
				// time shows the GMT form.
				if (diff > 0) {
					TimeDifference td = new TimeDifference(curdate, d, context);
					String differenceText = td.getDifferenceString();
					if (differenceText != null) {
						holder.tvTime.setText(differenceText);
						failFlag = false;
					}
				} else {
					try {
						
						
						holder.tvTime.setText(tb.getCreatedat().toGMTString());
						failFlag = false;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (failFlag) {
				// Fallback pattern: two-digit day/month, then 12-hour time with an AM/PM marker.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd/MM 'at' hh:mm aaa");
				Date d = tb.getCreatedat();
				String date = sdf.format(d);
				holder.tvTime.setText(date);
			}

			// The handle is shown prefixed with @, and the title is hidden when there is no screen
			// name.
			if (tb.getInScreenName() != null) {

				String s = "@" + tb.getInScreenName();
				if (tb.getInScreenName() != null) {
					s = "@" + tb.getInScreenName();
				}
				holder.tvTitle.setText(s);
				holder.tvTitle.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
			}

			if (tb.getText() != null) {
				// Web URLs in the tweet text become tappable links.
				holder.tvInfo.setAutoLinkMask(Linkify.WEB_URLS);
				holder.tvInfo.setClickable(true);
				holder.tvInfo.setText(tb.getText());
				holder.tvInfo.setVisibility(View.VISIBLE);

			} else {
				holder.tvInfo.setVisibility(View.GONE);
			}

		}

		return convertView;

	}

}
