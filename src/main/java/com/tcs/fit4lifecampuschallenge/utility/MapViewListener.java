package com.tcs.fit4lifecampuschallenge.utility;

import com.google.android.maps.GeoPoint;

/**
 * Callbacks for map gestures, with all positions given as GeoPoint values rather than screen
 * pixels. Pan and zoom pass both the visible-area corners and the full-map corners, so a listener
 * can choose whether the strip under the ActionBar counts.
 */
public interface MapViewListener
{
    /** Called when user clicks (single click) at the geopoint
     * @param geoPoint - geo-point for the click
     */
    void onClick(GeoPoint geoPoint);

    /** Called after the user scrolls from one point to another on the screen
     * @param geoPointFrom - geo-point for start point
     * @param geoPointTo - geo-point for end point
     * @param topLeft - top left geo-point of visible area (map is overlapped by ActionBar)
     * @param bottomRight - bottom right geo-point of visible area (map may be overlapped by ActionBar)
     * @param topLeftFull - top left geo-point of the map
     * @param bottomRightFull - bottom right geo-point of the map
     */
    void onPan(GeoPoint geoPointFrom, GeoPoint geoPointTo, GeoPoint topLeft, GeoPoint bottomRight, GeoPoint topLeftFull, GeoPoint bottomRightFull);

    /** Called when the zoom level changes - either zoom in (level increased) or 
     * zoom out (zoom level decreased)
     * @param geoPointFrom - geo-point for start point
     * @param geoPointTo - geo-point for end point
     * @param topLeft - top left geo-point of visible area (map is overlapped by ActionBar)
     * @param bottomRight - bottom right geo-point of visible area (map may be overlapped by ActionBar)
     * @param topLeftFull - top left geo-point of the map
     * @param bottomRightFull - bottom right geo-point of the map
     * @param zoomOld - previous zoom level
     * @param zoomNew - new zoom level
     * 
     * We can treat geo-points as the MapView is NOT overlapped by ActionBar.
     * 
     * You may call MapView.getZoomLevel() to learn which zoom level MapView has.
     * 
     */
    void onZoom(GeoPoint geoPointFrom, GeoPoint geoPointTo, GeoPoint topLeft, GeoPoint bottomRight, GeoPoint topLeftFull, GeoPoint bottomRightFull, int zoomOld, int zoomNew);
}
