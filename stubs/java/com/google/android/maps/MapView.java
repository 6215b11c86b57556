// Stand-in for com.google.android.maps.MapView (Google Maps API v1, served by no registry).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view that draws no tiles. It keeps its centre, zoom level and
 * overlays, places child views at their GeoPoints (Web Mercator projection
 * around the centre), and hands a tap to its overlays, the last added first,
 * until one handles it.
 */
public class MapView extends ViewGroup {

	// pixels of the whole world at zoom level 0
	private static final double TILE_SIZE = 256;
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;
	private boolean builtInZoomControls;

	// where the current touch went down, to tell a tap from a drag
	private float downX;
	private float downY;
	private boolean isTap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	// the stand-in draws no zoom controls; the setting is only kept
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			requestLayout();
			invalidate();
		}
	}

	void setZoom(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		requestLayout();
		invalidate();
	}

	// position of a point in this view's pixels
	Point toPixels(GeoPoint point) {
		double worldX = worldX(point.getLongitudeE6()) - worldX(center.getLongitudeE6());
		double worldY = worldY(point.getLatitudeE6()) - worldY(center.getLatitudeE6());
		return new Point((int) Math.round(worldX + getWidth() / 2.0),
				(int) Math.round(worldY + getHeight() / 2.0));
	}

	// the point shown at this pixel of the view
	GeoPoint fromPixels(float x, float y) {
		double worldX = worldX(center.getLongitudeE6()) + x - getWidth() / 2.0;
		double worldY = worldY(center.getLatitudeE6()) + y - getHeight() / 2.0;
		double size = worldSize();
		double lng = worldX / size * 360.0 - 180.0;
		double n = Math.PI * (1 - 2 * worldY / size);
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	private double worldSize() {
		return TILE_SIZE * Math.pow(2, zoomLevel);
	}

	private double worldX(int lngE6) {
		return (lngE6 / 1E6 + 180.0) / 360.0 * worldSize();
	}

	private double worldY(int latE6) {
		// latitudes beyond the Mercator limit are held at it
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			isTap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				isTap = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isTap) {
				GeoPoint p = fromPixels(event.getX(), event.getY());
				for (int i = current.size() - 1; i >= 0; i--) {
					if (current.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			isTap = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isTap = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A child with MapView.LayoutParams is placed at its point, moved by its
	 * x and y offsets and aligned by its alignment; any other child is placed
	 * at the top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				LayoutParams mp = (LayoutParams) params;
				Point at = toPixels(mp.point);
				int x = at.x + mp.x;
				int y = at.y + mp.y;

				switch (mp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					left = x - w / 2;
					break;
				case Gravity.RIGHT:
					left = x - w;
					break;
				default:
					left = x;
					break;
				}
				switch (mp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					top = y - h / 2;
					break;
				case Gravity.BOTTOM:
					top = y - h;
					break;
				default:
					top = y;
					break;
				}
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	/**
	 * Places a child view at a point of the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		// the child's bottom centre sits on the point
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
