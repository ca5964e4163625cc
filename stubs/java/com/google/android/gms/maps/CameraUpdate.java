// Stand-in for Google Play services maps' CameraUpdate (play-services-maps is not served here).
// Holds a camera move: a whole position, or a new target with or without a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final CameraPosition position;
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	/** The camera after this move; what the move does not name is kept from current. */
	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position.target != null ? position : new CameraPosition(current.target,
					position.zoom, position.tilt, position.bearing);
		}
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
	}
}
