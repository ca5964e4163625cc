// Stand-in for Google Play services maps' PolylineOptions (play-services-maps is not served here).
// Collects the points, colour and width of a line before GoogleMap.addPolyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xff000000;
	private float width = 10;

	public PolylineOptions add(LatLng... more) {
		for (LatLng p : more) points.add(p);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> more) {
		for (LatLng p : more) points.add(p);
		return this;
	}

	public PolylineOptions color(int color) { this.color = color; return this; }
	public PolylineOptions width(float width) { this.width = width; return this; }

	public List<LatLng> getPoints() { return points; }
	public int getColor() { return color; }
	public float getWidth() { return width; }
}
