package com.tcs.fit4lifecampuschallenge.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.tcs.fit4lifecampuschallenge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy thumbnail loader. A bitmap is looked up in memory, then in a file of the cache directory
 * named after the image, and only then downloaded (in the background) and stored in both.
 * While loading, the view shows a placeholder; a downloaded bitmap is set only if the view has
 * not been given another url in the meantime.
 */
public class ImageLoaderGallery {

	/** Decoded images are reduced (by powers of two) while both sides stay at least this big. */
	private static final int REQUIRED_SIZE = 400;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final LruCache<String, Bitmap> memoryCache;
	private final File cacheDir;
	/** The url each view was last asked to show. */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoaderGallery(Activity context) {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Shows the image at url in imageView. imageName names the cached copy, so the same name
	 * must always stand for the same image.
	 */
	public void DisplayImage(final String url, String imageName,
			final Activity activity, final ImageView imageView) {
		imageViews.put(imageView, url);
		if (url == null || url.length() == 0) {
			imageView.setImageResource(R.drawable.place_holder_thumb_twitter);
			return;
		}
		final String key = (imageName == null || imageName.length() == 0) ? String
				.valueOf(url.hashCode()) : imageName.replaceAll("[^A-Za-z0-9._-]", "_");

		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.place_holder_thumb_twitter);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (!url.equals(imageViews.get(imageView))) {
					return;
				}
				final Bitmap loaded = getBitmap(url, new File(cacheDir, key));
				if (loaded == null) {
					return;
				}
				memoryCache.put(key, loaded);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** The cached file if it decodes, otherwise a fresh download into it; null on failure. */
	private Bitmap getBitmap(String url, File file) {
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				Util.CopyStream(is, os);
			} finally {
				os.close();
				is.close();
				conn.disconnect();
			}
			bitmap = decodeFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		return new Util().decodeSampledBitmapFromResource(file.getPath(), REQUIRED_SIZE, REQUIRED_SIZE);
	}
}
