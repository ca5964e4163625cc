// Stand-in for Google Play services maps' Marker (play-services-maps is not served here).
// A marker on the stand-in GoogleMap; the map draws it until it is removed or the map cleared.
package com.google.android.gms.maps.model;

public final class Marker {

	/** Told when a marker leaves its map. */
	public interface Owner {
		void onRemove(Object item);
	}

	private final MarkerOptions options;
	private final Owner owner;

	public Marker(MarkerOptions options, Owner owner) {
		this.options = options;
		this.owner = owner;
	}

	public String getTitle() { return options.getTitle(); }
	public String getSnippet() { return options.getSnippet(); }
	public LatLng getPosition() { return options.getPosition(); }
	public BitmapDescriptor getIcon() { return options.getIcon(); }
	public float getAnchorU() { return options.getAnchorU(); }
	public float getAnchorV() { return options.getAnchorV(); }

	public void remove() {
		if (owner != null) owner.onRemove(this);
	}
}
