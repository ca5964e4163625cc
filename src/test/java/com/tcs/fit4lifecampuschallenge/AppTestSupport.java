package com.tcs.fit4lifecampuschallenge;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.facebook.Session;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.tcs.fit4lifecampuschallenge.utility.Util;

import localserver.LocalServer;

/** What the tests and the start command share: a device with Play services, the local server. */
public class AppTestSupport {

	/**
	 * A device as the app meets it: the Play services app, the INTERNET permission granted, an SD
	 * card mounted, Android's HTTP(S) connection behaviour, the file provider rooted in this test's
	 * files folder, nobody logged in to Facebook (the SDK keeps its session and first Context in
	 * static fields), and the app's backend stand-in.
	 */
	public static void device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AndroidHttps.install();
		new Session(app).closeAndClearTokenInformation();
		Session.setActiveSession(null);
		LocalServer.start();
		// Each test gets a new data folder, while FileProvider keeps the paths it first met in a
		// static cache.
		Field paths = FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((Map<?, ?>) paths.get(null)).clear();
	}

	/** Runs the main looper until background work (AsyncTasks, HTTP) has posted its results. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Home (Landing_New) shown, one of its tiles tapped: the screen that the tap starts, not yet created. */
	public static <T extends Activity> ActivityController<T> fromHome(int tile, Class<T> screen) {
		Landing_New home = Robolectric.buildActivity(Landing_New.class).setup().get();
		home.findViewById(tile).performClick();
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity());
	}

	/** Home with Pune chosen, its Social tile tapped: the Social screen, shown. */
	public static SocialCombinedActivity social() {
		Util.saveStringDataInPref(RuntimeEnvironment.getApplication(), "Saved_City", "Pune");
		return fromHome(R.id.llSocial, SocialCombinedActivity.class).setup().visible().get();
	}

	public static GoogleMap map(android.support.v4.app.FragmentActivity activity, int id) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	/** Draws the activity's window into target/screenshots/NAME.png and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsoluteFile();
	}
}
