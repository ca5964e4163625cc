package com.tcs.fit4lifecampuschallenge.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * Helpers shared by the whole app: liveness and network checks, one SharedPreferences file for
 * every saved value, typefaces and spans for titles, HTTP and stream reading, screenshots, and
 * the music player's time conversions. Most members are static; the stream, bitmap and player
 * helpers are instance methods.
 */
public class Util {

	/**
	 * Every get/save pair below reads and writes this one private preferences file.
	 */
	private static final String PREFS_NAME = "Fit4LifePrefs";

	public Util() {
	}

	/* ---------------------------------------------------------------- state checks */

	/**
	 * True for a non-null context; an Activity must in addition not be finishing.
	 */
	public static boolean isAlive(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return true;
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isOnline(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * False for null, an empty or blank string, and the text "NULL" in any case (preferences
	 * read with the default "NULL" come back as that literal).
	 */
	public static boolean notEmpty(String value) {
		if (value == null) {
			return false;
		}
		String trimmed = value.trim();
		return trimmed.length() > 0 && !trimmed.equalsIgnoreCase("null");
	}

	/**
	 * True for a non-null collection with at least one element.
	 */
	public static boolean notEmpty(Collection<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * External storage is mounted and writable.
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* ---------------------------------------------------------------- preferences */

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Saving null removes the key, so the getter returns null again.
	 */
	public static void saveStringDataInPref(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.apply();
	}

	/**
	 * Null when the key was never saved.
	 */
	public static String getSavedStringDataFromPref(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	public static void saveIntDataInPref(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * 0 when the key was never saved.
	 */
	public static int getSavedIntDataFromPref(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static void saveLongDataInPref(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	/**
	 * 0 when the key was never saved.
	 */
	public static long getSavedLongDataFromPref(Context context, String key) {
		return getPrefs(context).getLong(key, 0L);
	}

	public static void saveFloatDataInPref(Context context, String key, float value) {
		getPrefs(context).edit().putFloat(key, value).apply();
	}

	/**
	 * 0 when the key was never saved.
	 */
	public static float getSavedFloatDataFromPref(Context context, String key) {
		return getPrefs(context).getFloat(key, 0f);
	}

	public static void saveBooleanDataInPref(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * False when the key was never saved.
	 */
	public static boolean getSavedBooleanDataFromPref(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	/* ---------------------------------------------------------------- analytics */

	/**
	 * No analytics library is part of the app: page views and events are only logged.
	 */
	public static void startTracker(Context context, Page page) {
		Log.d("Util", "startTracker: " + page + " ("
				+ (context != null ? context.getClass().getSimpleName() : "null") + ")");
	}

	public static void stopTracker(Context context) {
		Log.d("Util", "stopTracker: "
				+ (context != null ? context.getClass().getSimpleName() : "null"));
	}

	public static void trackEvent(Context context, EventUtil event) {
		Log.d("Util", "trackEvent: " + event + " ("
				+ (context != null ? context.getClass().getSimpleName() : "null") + ")");
	}

	/* ---------------------------------------------------------------- typefaces and spans */

	public static Typeface getRegularTypeFace(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}

	public static Typeface getBoldTypeFace(Context context) {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getMediumTypeFace(Context context) {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Typeface getLightTypeFace(Context context) {
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Typeface getNormalTypeFace(Context context) {
		return Typeface.DEFAULT;
	}

	/**
	 * The text with the bold typeface spanned over all of it.
	 */
	public static SpannableString getBoldSpannableString(Context context, String text) {
		return typefaceSpannable(text, getBoldTypeFace(context));
	}

	/**
	 * The text with the regular typeface spanned over all of it. Spans already on the text (for
	 * example colours from Html.fromHtml) are kept.
	 */
	public static SpannableString getRegularSpannableString(Context context, CharSequence text) {
		return typefaceSpannable(text, getRegularTypeFace(context));
	}

	private static SpannableString typefaceSpannable(CharSequence text, Typeface typeface) {
		SpannableString s = new SpannableString(text != null ? text : "");
		if (s.length() > 0) {
			s.setSpan(new CustomTypefaceSpan(typeface), 0, s.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * Applies a Typeface object to the spanned text.
	 */
	private static class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface typeface;

		CustomTypefaceSpan(Typeface typeface) {
			super("sans-serif");
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			apply(ds);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint);
		}

		private void apply(Paint paint) {
			Typeface old = paint.getTypeface();
			int oldStyle = old != null ? old.getStyle() : 0;
			// Style the typeface itself cannot show is faked, as TypefaceSpan does.
			int fake = oldStyle & ~typeface.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}
			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}
			paint.setTypeface(typeface);
		}
	}

	/**
	 * Words in Title Case: the first letter of each word upper case, the rest lower case.
	 */
	public static String toDisplayCase(String text, Context context) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean capitalizeNext = true;
		for (char c : text.toCharArray()) {
			if (Character.isWhitespace(c)) {
				capitalizeNext = true;
				sb.append(c);
			} else if (capitalizeNext) {
				sb.append(Character.toTitleCase(c));
				capitalizeNext = false;
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * "xxhdpi", "xhdpi", "hdpi", "mdpi" or "ldpi", always the interned literal (callers compare
	 * with ==). Buckets as in Padder: the four standard densities pick their own bucket, any other
	 * density the smallest bucket at or above it (213 "hdpi", 280 "xhdpi", 420 "xxhdpi").
	 */
	public static String getScreenType(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			return "ldpi";
		case DisplayMetrics.DENSITY_MEDIUM:
			return "mdpi";
		case DisplayMetrics.DENSITY_HIGH:
			return "hdpi";
		case DisplayMetrics.DENSITY_XHIGH:
			return "xhdpi";
		default:
			if (metrics.densityDpi < DisplayMetrics.DENSITY_LOW)
				return "ldpi";
			if (metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM)
				return "mdpi";
			if (metrics.densityDpi < DisplayMetrics.DENSITY_HIGH)
				return "hdpi";
			if (metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH)
				return "xhdpi";
			return "xxhdpi";
		}
	}

	/* ---------------------------------------------------------------- dialogs and toasts */

	/**
	 * A cancelable "Please wait…" dialog, already shown when the context is an Activity that is
	 * alive.
	 */
	public static ProgressDialog progressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait\u2026");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if (context instanceof Activity && isAlive(context)) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dialog;
	}

	public static void displayToast(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/* ---------------------------------------------------------------- sharing */

	public static String getShareAppUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	/**
	 * The activity's whole window (decor view) drawn into a new bitmap. The caller recycles it.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG into the app's external pictures folder (the cache folder when
	 * external storage is not mounted) and returns the file, or null when writing fails. A null
	 * name gets a generated one.
	 */
	public static File saveImage(Bitmap bitmap, String name, Context context) {
		File dir = null;
		if (checkSDCard()) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (name == null) {
			name = "Fit4Life_" + System.currentTimeMillis() + ".jpg";
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/* ---------------------------------------------------------------- network and streams */

	/**
	 * GET of the URL; the body as UTF-8 text, or null on any failure or a non-200 answer.
	 */
	public static String getResponseString(URL url) {
		try {
			return new Response().getResponse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public String streamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, read);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * Copies the input to the output until the input ends. Neither stream is closed.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 1024;
		byte[] bytes = new byte[bufferSize];
		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
		}
		os.flush();
	}

	/* ---------------------------------------------------------------- bitmaps */

	/**
	 * Decodes the image file, sampled down by a power of two so that it stays at least
	 * reqWidth x reqHeight. Null when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/* ---------------------------------------------------------------- music player */

	/**
	 * "m:ss", or "h:mm:ss" from one hour on.
	 */
	public String milliSecondsToTimer(long milliseconds) {
		if (milliseconds < 0) {
			milliseconds = 0;
		}
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * Position as a percentage of the total, 0 to 100.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		long percentage = currentDuration * 100 / totalDuration;
		if (percentage < 0) {
			return 0;
		}
		if (percentage > 100) {
			return 100;
		}
		return (int) percentage;
	}

	/**
	 * A 0-100 progress turned back into a position in milliseconds of totalDuration.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}
}
