// Stand-in for Google Play services maps' Polyline (play-services-maps is not served here).
// A line on the stand-in GoogleMap; the map draws it until it is removed or the map cleared.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;
	private final int color;
	private final float width;
	private final Marker.Owner owner;

	public Polyline(PolylineOptions options, Marker.Owner owner) {
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
		this.width = options.getWidth();
		this.owner = owner;
	}

	public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }
	public int getColor() { return color; }
	public float getWidth() { return width; }

	public void remove() {
		if (owner != null) owner.onRemove(this);
	}
}
