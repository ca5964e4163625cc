/*
 * Exercises the photo gallery against the app's local test server. It covers the path from Home
 * through the social screen into GalleryActivityNew, the grid of one year's thumbnails, and the
 * full-screen pager a tap opens. It also covers the messages shown when the server returns an
 * error or the device has no network. openGallery builds the gallery directly and calls
 * AppTestSupport.settle before any assertion is made.
 */
package com.tcs.fit4lifecampuschallenge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcs.fit4lifecampuschallenge.fragment.GalleryFragment;
import com.tcs.fit4lifecampuschallenge.utility.Util;

/** The photo gallery from the social screen: the year's thumbnails and the full-screen pager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Before
	public void device() throws Exception {
		AppTestSupport.device();
	}

	static Bitmap bitmap(ImageView view) {
		// Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static GalleryActivityNew openGallery() throws Exception {
		GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class).setup().visible().get();
		AppTestSupport.settle();
		return gallery;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void socialGalleryTileShowsTheYearsThumbnailsAndATapOpensThatImage() throws Exception {
		Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Saved_City", "Pune");
		Landing_New home = Robolectric.buildActivity(Landing_New.class).setup().get();
		home.findViewById(R.id.llSocial).performClick();
		SocialCombinedActivity social = Robolectric.buildActivity(SocialCombinedActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		social.findViewById(R.id.llTwitterSocial).performClick();
		GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class,
				shadowOf(social).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();

		GridView grid = (GridView) gallery.findViewById(R.id.gv_images);
		// Three photos are expected. Each visible cell is tagged with its thumbnail URL, numbered
		// from 1, and must hold a bitmap 72 pixels high.
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i);
			assertEquals("http://localhost:8765/images/thumb_campus_run_" + (i + 1) + ".png", cell.getTag());
			assertEquals(72, bitmap(cell).getHeight()); // the server's thumbnail, not the square placeholder
		}
		AppTestSupport.screenshot(gallery, "gallery");

		// Tapping position 1 must open the full-screen pager at item 1.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class,
				shadowOf(gallery).getNextStartedActivity()).setup().visible().get();
		AppTestSupport.settle();
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager_fullscreen);
		assertEquals(1, pager.getCurrentItem());
		Bitmap shown = null;
		// ViewPager keeps neighbouring pages as children too, so the page in view is the one whose
		// left edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) // the page in view
				shown = bitmap((ImageView) pager.getChildAt(i).findViewById(R.id.imgDisplay));
		assertEquals(320, shown.getWidth()); // the tapped photo (campus_run_2, green), full size
		assertEquals(0xFF2E7D32, shown.getPixel(4, 4));
		AppTestSupport.screenshot(full, "gallery_full_screen");
	}

	@Test
	public void errorStatusAndNoConnectionShowMessagesInsteadOfPhotos() throws Exception {
		GalleryActivityNew gallery = openGallery();
		// Replacing the fragment with the year 2012 makes it request that year's list. The error
		// overlay must then show the oops message and a year-specific sub-message.
		gallery.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_gallery_container, GalleryFragment.newInstance("2012")).commitNow();
		AppTestSupport.settle();
		View root = gallery.findViewById(R.id.fl_gallery_container);
		assertEquals(View.VISIBLE, root.findViewById(R.id.rl_loading_overlay_layout_error).getVisibility());
		assertEquals(gallery.getString(R.string.OOPS_MSG), text(root, R.id.tv_loading_overlay_error_msg));
		assertEquals("No photos for the year 2012", text(root, R.id.tv_loading_overlay_error_sub_msg));

		// Offline, a tap on a loaded photo only says so.
		gallery = openGallery();
		ConnectivityManager cm = (ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection. The tap must then
		// start nothing and toast the check-your-internet message.
		shadowOf(cm).setActiveNetworkInfo(null);
		GridView grid = (GridView) gallery.findViewById(R.id.gv_images);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals(gallery.getString(R.string.CHECK_YOUR_INTERNET_MSG), ShadowToast.getTextOfLatestToast());
		// and the year's list cannot be fetched.
		gallery = openGallery();
		assertEquals(gallery.getString(R.string.CHECK_YOUR_INTERNET_MSG),
				text(gallery.findViewById(R.id.fl_gallery_container), R.id.tv_loading_overlay_error_sub_msg));
	}
}
