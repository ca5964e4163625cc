// Stand-in for Google Play services maps' BitmapDescriptor (play-services-maps is not served here).
// Holds what a marker icon is made of: a bitmap, a drawable resource id or a default-pin hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The bitmap given to fromBitmap, or null. */
	public Bitmap getBitmap() { return bitmap; }

	/** The resource id given to fromResource, or 0. */
	public int getResourceId() { return resourceId; }

	/** The hue of a default pin, or NaN when the icon is a bitmap or resource. */
	public float getHue() { return hue; }
}
