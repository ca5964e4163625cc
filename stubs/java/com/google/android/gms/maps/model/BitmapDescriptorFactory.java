// Stand-in for Google Play services maps' BitmapDescriptorFactory (play-services-maps is not
// served here). Only the members the app calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;
	public static final float HUE_GREEN = 120.0f;
	public static final float HUE_AZURE = 210.0f;
	public static final float HUE_BLUE = 240.0f;

	private BitmapDescriptorFactory() {
	}

	/** A default pin of the given hue; a hue outside 0..360 is refused. */
	public static BitmapDescriptor defaultMarker(float hue) {
		if (hue < 0 || hue > 360) {
			throw new IllegalArgumentException("Hue must be in the range 0..360: " + hue);
		}
		return new BitmapDescriptor(null, 0, hue);
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId, Float.NaN);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image, 0, Float.NaN);
	}
}
