/*
 * Downloads one image on a background thread, writes it to a file, decodes that file into a Bitmap
 * and shows it in a TouchImageView. onPreExecute shows the loading view, doInBackground downloads
 * and decodes, and onPostExecute draws the result and then hides the loading view. Only the first
 * URL argument is used.
 */
package com.tcs.fit4lifecampuschallenge.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tcs.fit4lifecampuschallenge.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FetchGallerySingleImage extends AsyncTask<String, String, Bitmap> {

	TouchImageView iv;
	View pbLoading;
	Activity context;

	public FetchGallerySingleImage(TouchImageView _iv, View _pbLoading,
			Activity _context) {
		iv = _iv;
		pbLoading = _pbLoading;
		context = _context;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded; a missing file is ignored
	 * without logging.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;

		try {

			FileInputStream fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	private void drawImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {

			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
		} else {
			// A null bitmap shows a placeholder image, and the toast text depends on whether the
			// device is online.
			if (Util.isOnline(context)) {
				Toast.makeText(context,
						context.getResources().getString(R.string.errorImage),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Error fetching photo!",
						Toast.LENGTH_SHORT).show();
			}
			iv.setImageResource(R.drawable.noimage);
			iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPreExecute() {
		pbLoading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

		drawImageBitmap(bitmap);
		pbLoading.setVisibility(View.GONE);

	}

	@Override
	protected void onProgressUpdate(String... toastText) {
		Toast.makeText(context, toastText[0], Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		Bitmap bitmap = null;
		File downloadDir;

		// Images are saved under the package's folder on external storage when it is mounted,
		// otherwise in the app cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadDir = new File(
					Environment.getExternalStorageDirectory(),
					"/Android/data/" + context.getPackageName()
							+ "/GalleryImages");
		} else {
			downloadDir = context.getCacheDir();
		}

		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		// The file name is the URL's hashCode in decimal, which may be negative, so the same URL
		// always overwrites the same file.
		String filename = String.valueOf(url[0].hashCode());

		try {
			File f = new File(downloadDir, filename);
			InputStream is = new URL(url[0]).openStream();
			OutputStream os = new FileOutputStream(f);
			Util.CopyStream(is, os);
			os.close();
			is.close();
			bitmap = decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
