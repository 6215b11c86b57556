// Stand-in for com.google.android.maps.MapActivity (Google Maps API v1, served by no registry).
package com.google.android.maps;

import android.app.Activity;

/**
 * An Activity that shows a MapView. Subclasses say whether they show a route.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
