/*
 * FrameLayout whose content slides horizontally and restarts without end. Call setDuration before
 * startAnimation, or the animation uses its default duration.
 */
package com.tcs.fit4lifecampuschallenge.utility;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class MarqueLayout extends FrameLayout {
	/**
	 * The offsets are relative to the view's own width, from +1.0 to -1.0, so the content travels
	 * two widths on each pass.
	 */
	private Animation animation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);

	public MarqueLayout(Context context) {
		super(context);

		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
	}

	public void setDuration(int durationMillis) {
		animation.setDuration(durationMillis);
	}

	public void startAnimation() {
		startAnimation(animation);
	}
}
