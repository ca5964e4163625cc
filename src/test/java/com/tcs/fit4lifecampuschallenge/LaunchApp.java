/*
 * Resolves the app's launcher activity through the package manager as a home screen would, builds
 * that activity with the launch intent, makes it visible, lets pending work run, and prints its
 * class name with the path that AppTestSupport.screenshot returns.
 */
package com.tcs.fit4lifecampuschallenge;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * README's start command (mvn test -Dtest=LaunchApp): starts the MAIN/LAUNCHER activity that the
 * manifest names, as a device's launcher would, and writes a screenshot of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.device();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The MAIN/LAUNCHER query is limited to this package. If nothing matches, get(0) below
		// throws before any screen is built.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// The first match's class is loaded by name, so the test starts whatever activity the
		// manifest marks without naming it in code.
		String name = found.get(0).activityInfo.name;
		launcher.setClassName(RuntimeEnvironment.getApplication(), name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
		AppTestSupport.settle();
		System.out.println("Started " + name + "; screenshot: " + AppTestSupport.screenshot(activity, "start"));
	}
}
