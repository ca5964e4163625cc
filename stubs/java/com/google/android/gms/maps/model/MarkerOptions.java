// Stand-in for Google Play services maps' MarkerOptions (play-services-maps is not served here).
// Collects what the app sets on a marker before GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	// Bottom centre of the icon sits on the position unless the app says otherwise.
	private float anchorU = 0.5f, anchorV = 1.0f;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
	/** A null icon stands for the default pin. */
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
	public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

	public LatLng getPosition() { return position; }
	public String getTitle() { return title; }
	public String getSnippet() { return snippet; }
	public BitmapDescriptor getIcon() { return icon; }
	public float getAnchorU() { return anchorU; }
	public float getAnchorV() { return anchorV; }
}
