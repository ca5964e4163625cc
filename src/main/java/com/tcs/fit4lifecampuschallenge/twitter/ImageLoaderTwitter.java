package com.tcs.fit4lifecampuschallenge.twitter;

import android.app.Activity;
import android.widget.ImageView;

import com.tcs.fit4lifecampuschallenge.utility.ImageLoaderGallery;

/**
 * Loads tweet images the way the gallery loads thumbnails; the cached copy is named after the
 * url's hash.
 */
public class ImageLoaderTwitter extends ImageLoaderGallery {

	public ImageLoaderTwitter(Activity context) {
		super(context);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		super.DisplayImage(url, url == null ? null : String.valueOf(url.hashCode()),
				activity, imageView);
	}

}
