/*
 * Shows a list of gallery pictures full screen in a swipeable pager, starting at the picture that
 * was tapped. onCreate reads the list and the start position from the intent, repairs whatever is
 * missing or out of range, and hands the list to FullScreenImageAdapter. onResume and onPause
 * start and stop the page tracker as a pair. Failures are only printed, so a bad extra leaves an
 * empty pager rather than a crash.
 */
package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.tcs.fit4lifecampuschallenge.adapter.FullScreenImageAdapter;
import com.tcs.fit4lifecampuschallenge.bean.GalleryBean;
import com.tcs.fit4lifecampuschallenge.utility.Page;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import java.util.ArrayList;

/**
 * Full-screen image pager opened from GalleryFragment. Extras: "galleryBundle" (a Bundle holding
 * the ParcelableArrayList "galleryImages" and the Parcelable "selectedImage") and the int
 * "imagePosition" of the tapped image.
 */
public class FullScreenViewActivity extends Activity {

	private Activity context;
	private ViewPager viewPager;
	private FullScreenImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen_view);
		context = FullScreenViewActivity.this;
		try {
			viewPager = (ViewPager) findViewById(R.id.pager_fullscreen);

			ArrayList<GalleryBean> images = null;
			GalleryBean selectedImage = null;
			Bundle galleryBundle = getIntent().getBundleExtra("galleryBundle");
			if (galleryBundle != null) {
				// The Bundle from the intent is unparcelled with the framework's class loader,
				// which cannot find GalleryBean's CREATOR, so the Parcelable reads below would
				// fail without this.
				galleryBundle.setClassLoader(GalleryBean.class.getClassLoader());
				images = galleryBundle.getParcelableArrayList("galleryImages");
				selectedImage = galleryBundle.getParcelable("selectedImage");
			}
			// Defaults to 0 when the extra is absent.
			int position = getIntent().getIntExtra("imagePosition", 0);

			// Without the list, the selected image alone is shown.
			if (images == null || images.isEmpty()) {
				images = new ArrayList<GalleryBean>();
				if (selectedImage != null) {
					images.add(selectedImage);
				}
				position = 0;
			}
			// For example, position 5 with three images becomes 0. An empty list (no list and no
			// selected image) also lands here, and the pager is then given zero pages.
			if (position < 0 || position >= images.size()) {
				position = 0;
			}

			adapter = new FullScreenImageAdapter(context, images);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (Util.isAlive(context)) {
				// This is paired with stopTracker in onPause, so each visible period is tracked
				// once.
				Util.startTracker(context, Page.Gallery_Full_Imageview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			Util.stopTracker(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
