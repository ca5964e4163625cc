// Stand-in for Google Play services maps' GoogleMapOptions (play-services-maps is not served here).
// Only zOrderOnTop is set by the app; the stand-in map draws in a plain View, so it is only kept.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

	private boolean zOrderOnTop;

	public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
		this.zOrderOnTop = zOrderOnTop;
		return this;
	}
}
