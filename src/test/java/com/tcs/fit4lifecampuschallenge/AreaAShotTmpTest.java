package com.tcs.fit4lifecampuschallenge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

// TEMPORARY screenshots by helper A, deleted after use.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AreaAShotTmpTest {
	static void shot(Activity a, String name) throws Exception {
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 360, 640);
		Bitmap b = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/aA/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test public void shots() throws Exception {
		shot(Robolectric.buildActivity(Landing_New.class).setup().visible().get(), "landing");
		shot(Robolectric.buildActivity(Race_Info_Activity_New.class).setup().visible().get(), "raceinfo");
	}
}
