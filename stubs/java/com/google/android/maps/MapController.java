// Stand-in for com.google.android.maps.MapController (Google Maps API v1, served by no registry).
package com.google.android.maps;

/**
 * Moves and zooms its MapView. The stand-in moves at once, without animation.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setZoom(int zoomLevel) {
		mapView.setZoom(zoomLevel);
	}
}
