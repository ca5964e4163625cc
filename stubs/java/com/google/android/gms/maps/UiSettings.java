// Stand-in for Google Play services maps' UiSettings (play-services-maps is not served here).
// Keeps the flags the app sets; the stand-in map draws no controls and takes only taps.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControls = true, compass = true, tiltGestures = true, rotateGestures = true,
			zoomGestures = true, scrollGestures = true;

	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
	public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
	public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
	public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }

	/** Sets all four gesture flags at once. */
	public void setAllGesturesEnabled(boolean enabled) {
		tiltGestures = rotateGestures = zoomGestures = scrollGestures = enabled;
	}
}
