// Stand-in for the Google Maps v1 add-on's GeoPoint (com.google.android.maps is not served here).
// utility/MapViewListener only names the type in its method signatures, so the type is all there is.
package com.google.android.maps;

public class GeoPoint {
}
