// Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps API v1, served by no registry).
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of markers. Subclasses give the items through size() and
 * createItem(int); populate() reads them. A tap on the map that falls on a
 * marker (the default marker's bounds placed at the item's point) is handed
 * to onTap(int) with that item's index.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	// sets the marker's bounds so its bottom centre sits on the item's point
	protected static Drawable boundCenterBottom(Drawable balloon) {
		if (balloon != null) {
			int w = Math.max(balloon.getIntrinsicWidth(), 0);
			int h = Math.max(balloon.getIntrinsicHeight(), 0);
			balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// reads every item from createItem, for indexes below size()
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	// a tap on the item at this index; true when handled
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the marker under the tapped point, the last added first when
	 * markers overlap, and hands its index to onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (p == null || mapView == null || defaultMarker == null) {
			return false;
		}
		Point tap = mapView.toPixels(p);
		Rect bounds = defaultMarker.getBounds();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Point at = mapView.toPixels(item.getPoint());
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
