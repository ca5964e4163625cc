/*
 * Pages through GalleryBean images in a ViewPager, with each page inflating a full-screen layout
 * that holds a TouchImageView and a loading wrapper. When online, a FetchGallerySingleImage task
 * is started with the bean's standard image URL and is given the image view and loading wrapper to
 * update. Offline, it shows a placeholder image and a toast. Each page's RelativeLayout root is
 * both the key the pager tracks and the view that destroyItem removes.
 */
package com.tcs.fit4lifecampuschallenge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.R;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.utility.FetchGallerySingleImage;
import com.tcs.fit4lifecampuschallenge.utility.TouchImageView;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Class to handle Full Screen View of Gallery Images
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<GalleryBean> _imagePaths;
	/**
	 * Overwritten with each newly instantiated page, so it holds only the most recent one.
	 */
	private View _view;
	private LayoutInflater inflater;

	/**
	 * Constructor of FullScreenImageAdapter
	 * 
	 * @param activity
	 * @param imagePaths
	 */
	public FullScreenImageAdapter(Activity activity,
			ArrayList<GalleryBean> imagePaths) {
		this._activity = activity;
		this._imagePaths = imagePaths;
	}

	/**
	 * Method to get Count of Images
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	/**
	 * Check for View From Object
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast expects the object to be the RelativeLayout root returned by instantiateItem.
		return view == ((RelativeLayout) object);
	}

	/**
	 * Instantiate the View Item
	 * 
	 * @return view
	 */
	@SuppressLint("SdCardPath")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View viewLayout = null;
		try {
			inflater = (LayoutInflater) _activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// attachToRoot is false because the page is added to the pager by hand just before
			// returning.
			viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
					container, false);
			_view = viewLayout;

			TouchImageView imgDisplay = (TouchImageView) viewLayout
					.findViewById(R.id.imgDisplay);
			View pbloading = viewLayout.findViewById(R.id.pbWrapper);
			TextView loading = (TextView) pbloading.findViewById(R.id.pbText);
			// The loading text and spinner are tinted white; MULTIPLY blends the white with the
			// drawable's own colours.
			loading.setTextColor(_activity.getResources()
					.getColor(R.color.white));
			ProgressBar pb = (ProgressBar) pbloading.findViewById(R.id.pbMain);
			pb.getIndeterminateDrawable()
					.setColorFilter(_activity.getResources()
							.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inSampleSize = 2;

			if (Util.isOnline(_activity)) {
				FetchGallerySingleImage fetchTask = new FetchGallerySingleImage(
						imgDisplay, pbloading, _activity);
				// The image is fetched asynchronously, so the page is returned at once with the
				// loading wrapper showing.
				fetchTask.execute(_imagePaths.get(position).getStandard_image());
			} else {
				imgDisplay.setImageResource(R.drawable.no_image);
				Toast.makeText(_activity,
						_activity.getResources().getString(R.string.noInternet),
						Toast.LENGTH_SHORT).show();
			}

			((ViewPager) container).addView(viewLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If inflation throws, null is returned; if a later step throws, the inflated page is
		// returned without having been added to the pager.
		return viewLayout;
	}

	/**
	 * Destroy the View Item
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page root created in instantiateItem is removed from the pager; a failed cast or
		// removal is printed and ignored.
		try {
			((ViewPager) container).removeView((RelativeLayout) object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
