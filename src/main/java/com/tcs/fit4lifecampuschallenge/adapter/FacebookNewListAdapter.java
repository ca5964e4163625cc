/*
 * Backs a list of FBStatus posts, where each row shows the post name, its message or link, a
 * thumbnail loaded through ImageLoaderFacebook and a relative or raw creation time. Rows are
 * recycled through ViewHolder. Fonts, text sizes and padding are set only when a row is first
 * inflated, while content and visibility are rebound on every getView call. The "Read More" label
 * opens FBFeedDetails with the post's fields in a Bundle when Util.isOnline reports a connection.
 * Otherwise it shows a no-internet toast.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.FBFeedDetails;
import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.FBStatus;
import com.tcs.fit4lifecampuschallenge.bean.TimeDifference;
import com.tcs.fit4lifecampuschallenge.facebook.ImageLoaderFacebook;
import com.tcs.fit4lifecampuschallenge.utility.Padder;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class to handle Facebook Feeds
 */
public class FacebookNewListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so getCount and getView always read its current
	 * contents.
	 */
	private List<FBStatus> fbBeanList;
	private Activity mContext;
	private LayoutInflater inflater;
	private ImageLoaderFacebook imageLoader;
	private String FacebookImageFullName;
	private DisplayMetrics metrix;
	private Padder padder;

	/**
	 * Main Constructor for FacebookNewListAdapter
	 * 
	 * @param - Activity context
	 */
	public FacebookNewListAdapter(Activity context, List<FBStatus> fbBeanList) {
		this.fbBeanList = fbBeanList;
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, shared by every row's thumbnail.
		imageLoader = new ImageLoaderFacebook(mContext);
		padder = new Padder(context);
	}

	/**
	 * Method to get the Count if the Item
	 * 
	 * @return the count
	 */
	@Override
	public int getCount() {
		return fbBeanList.size();
	}

	/**
	 * Method to get the list item at a position
	 */
	@Override
	public Object getItem(int position) {
		return fbBeanList.get(position);
	}

	/**
	 * Overloaded method to get the Id of list item
	 * 
	 * @return the position
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Method to Handle List Row Click
	 * 
	 * @param _fbsts
	 */
	private void rowClick(FBStatus _fbsts) {
		try {
			Intent i = new Intent(mContext, FBFeedDetails.class);
			Bundle b = new Bundle();
			// Each field goes under its own string key, and the whole FBStatus is also added below
			// as a Parcelable under "fbstatus".
			b.putString("fbstatusMessage", _fbsts.getMessage());
			b.putString("fbstatusCreatedAt", _fbsts.getCreatedDate());
			b.putString("fbstatusID", _fbsts.getId());
			b.putString("fbstatusType", _fbsts.getStatusType());
			b.putString("fblink", _fbsts.getLink());
			b.putString("fbname", _fbsts.getName());
			b.putString("fbObjectID", _fbsts.getObject_id());

			// The image link is added only for posts whose type is "photo" and that have a
			// standard image; any exception while building the intent is printed, and no activity
			// starts.
			if ((_fbsts.getStatusType().equals("photo"))
					&& (_fbsts.getStandardimage() != null)) {
				b.putString("fbImageLink", _fbsts.getStandardimage());
			}
			b.putParcelable("fbstatus", _fbsts);
			i.putExtras(b);
			mContext.startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overloaded Method to Format the ListView
	 * 
	 * @return convertview
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row's root layout params come from the ListView
			// when it is attached.
			convertView = inflater.inflate(R.layout.common_list_item_new, null);
			holder.rowContent = (RelativeLayout) convertView
					.findViewById(R.id.rowContent);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.tvReadMore = (TextView) convertView
					.findViewById(R.id.tvReadMore);

			holder.ivFacebookImage = (ImageView) convertView
					.findViewById(R.id.ivImage);

			LinearLayout ll_dataCell = (LinearLayout) convertView
					.findViewById(R.id.ll_textWrapper);

			ll_dataCell.setPadding(
					padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
					padder.getAttribute(Padder.ROW_VERTICAL_PADDING),
					padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
					padder.getAttribute(Padder.ROW_VERTICAL_PADDING));

			holder.tvTitle.setTypeface(Util.getRegularTypeFace(mContext));
			holder.tvTime.setTypeface(Util.getLightTypeFace(mContext));
			holder.tvInfo.setTypeface(Util.getLightTypeFace(mContext));
			holder.tvReadMore.setTypeface(Util.getLightTypeFace(mContext));

			holder.tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
					.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
					.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
					.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvReadMore.setText("Read More");
			holder.tvReadMore.setVisibility(View.VISIBLE);
			// A TextView must be selected before a marquee ellipsize set in the layout will
			// scroll.
			holder.tvTitle.setSelected(true);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener created below captures this row's post, not whichever post
		// the recycled view shows later.
		final FBStatus fbst = fbBeanList.get(position);
		try {
			if (Util.notEmpty(fbst.getThumbnail())) {
				// The loop leaves the last '/'-separated segment in the field; for example
				// ".../a/b.jpg" gives "b.jpg".
				String[] result = fbst.getThumbnail().split("/");
				for (int x = 0; x < result.length; x++) {
					if (x == result.length - 1) {
						FacebookImageFullName = result[x];

					}
				}
				imageLoader.DisplayImage(fbst.getThumbnail(), mContext,
						holder.ivFacebookImage);
				metrix = new DisplayMetrics();
				mContext.getWindowManager().getDefaultDisplay()
						.getMetrics(metrix);

				holder.ivFacebookImage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.ivFacebookImage.setVisibility(View.VISIBLE);
				// The two-pixel padding lets the layer1new background show as a frame around the
				// thumbnail.
				holder.ivFacebookImage.setPadding(2, 2, 2, 2);
				holder.ivFacebookImage
						.setBackgroundResource(R.drawable.layer1new);
			} else {
				// Set on every bind so a recycled row that showed a thumbnail hides it when this
				// post has none.
				holder.ivFacebookImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fbst.getName() == null || fbst.getName().isEmpty()) {
			holder.tvTitle.setVisibility(View.GONE);
		} else {
			holder.tvTitle.setText(fbst.getName());
			holder.tvTitle.setVisibility(View.VISIBLE);
		}
		if (Util.notEmpty(fbst.getMessage())) {
			// Long messages are cut to 97 characters plus "...", making exactly 100; for example,
			// a 150-character message shows its first 97 characters and "...", while one of
			// exactly 100 stays whole.
			if (fbst.getMessage().length() > 100) {
				String text = fbst.getMessage().substring(0, 97) +
						"...";
				
				holder.tvInfo
						.setText(text);
			} else {
				holder.tvInfo.setText(fbst.getMessage());
			}
			holder.tvInfo.setVisibility(View.VISIBLE);
		} else if ((fbst.getStatusType()).equalsIgnoreCase("link")) {
			if (Util.notEmpty(fbst.getLink())) {
				holder.tvInfo.setText(fbst.getLink());
				holder.tvInfo.setVisibility(View.VISIBLE);
			} else {
				holder.tvInfo.setVisibility(View.GONE);
			}
		} else {
			holder.tvInfo.setVisibility(View.GONE);
		}
		if (fbst.getCreatedDate() == null || fbst.getCreatedDate().isEmpty()) {
			holder.tvTime.setVisibility(View.GONE);
		} else {
			boolean failFlag = true;
			try {
				// The Z pattern expects a numeric offset such as +0000 after the seconds.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				Date createdDate = format.parse(fbst.getCreatedDate());
				Date curdate = Calendar.getInstance().getTime();
				// Only past times get relative text from TimeDifference; a null result leaves
				// failFlag set.
				if (curdate.getTime() - createdDate.getTime() > 0) {
					String relativeTime = new TimeDifference(curdate, createdDate, mContext)
							.getDifferenceString();
					if (relativeTime != null) {
						holder.tvTime.setText(relativeTime);
						failFlag = false;
					}
				} else {
					// For a time that is not in the past, the string is parsed with the z pattern
					// and replaced in the bean with its GMT form, so later binds of this post
					// start from the rewritten value.
					try {
						fbst.setCreatedDate((new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ssz").parse(fbst.getCreatedDate())
								.toGMTString()));
						holder.tvTime.setText(fbst.getCreatedDate());
						failFlag = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any parse failure or null relative text falls back to the stored string as it is.
			if (failFlag) {
				holder.tvTime.setText(fbst.getCreatedDate());
			}
			holder.tvTime.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind, replacing the one left by the row's previous post.
		holder.tvReadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isOnline(mContext)) {
					rowClick(fbst);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
				}

			}
		});

		return convertView;
	}

	/**
	 * Simple class to Handle Views
	 * 
	 */
	public static class ViewHolder {
		TextView tvTitle, tvInfo, tvTime, tvReadMore;
		ImageView ivFacebookImage;
		RelativeLayout rowContent;
	}

}
