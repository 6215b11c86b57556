// Stand-in for com.google.android.maps.Overlay (Google Maps API v1, served by no registry).
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something laid over a MapView. The MapView offers it every touch event and
 * every tap; by default it draws nothing and handles neither.
 */
public abstract class Overlay {

	// draws nothing: the stand-in shows no map
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// a tap on the map at point p; true when handled
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	// a touch event on the map; true when handled
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
