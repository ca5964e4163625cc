package com.tcs.fit4lifecampuschallenge.utility;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image with border and shadow, used from the city circle layouts. Drawing, addShadow,
 * setBorderColor and setBorderWidth come from com.pkmmte.view.CircularImageView.
 */
public class CircularImageView extends com.pkmmte.view.CircularImageView {

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
