/*
 * Marks places on a Google map and shows a popup for the marker the user taps. Callers add each
 * OverlayItem with addOverlay and then call populateNow, because the base ItemizedOverlay reads
 * size() and createItem(i) while populating. Any tap on the map first clears the map's child
 * views. A tap on a marker then inflates a popup with a title, a city and a directions link, and
 * pins it to the marker's point. The map, its context and the place details are read from static
 * fields of ShowAddressForGreatPlaces on each tap.
 */
package mobi.melmebex.taxstrategies2013.data;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.PlacesOnMap;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.ShowAddressForGreatPlaces;
import mobi.melmebex.taxstrategies2013.config.ConstantData;

public class ItemizedOverlayForAllGreatPlaces extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Shared across instances; onTap dismisses it first if it is showing.
	 */
	public static PopupWindow popup = null;
	private Point mapCenterPoint = null;

	public ItemizedOverlayForAllGreatPlaces(Drawable defaultMarker) {

		// boundCenterBottom sets the marker bounds so the marker's bottom center sits on the
		// item's point.
		super(boundCenterBottom(defaultMarker));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return super.onTouchEvent(e, mapView);
	}

	@Override
	protected boolean onTap(int i) {

		Log.d("onTap", String.valueOf(i));

		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		OverlayItem item = getItem(i);
		GeoPoint geoPoint = item.getPoint();
		// Centers the map on the tapped marker before the popup is added there.
		ShowAddressForGreatPlaces.mapView.getController().animateTo(geoPoint);

		View view = LayoutInflater.from(ShowAddressForGreatPlaces.mContext).inflate(R.layout.map_popup, null);

		TextView txtPopupTitle = (TextView) view.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView) view.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView) view.findViewById(R.id.txtPopupAddress);

		// The title and address come from ShowAddressForGreatPlaces's static fields, not from the
		// tapped item, and are read as HTML.
		txtPopupAddress.setText(Html.fromHtml(ShowAddressForGreatPlaces.city));
		txtPopupTel.setText("");
		txtPopupTitle.setText(Html.fromHtml(ShowAddressForGreatPlaces.title));
		
		// The dial row is hidden and the phone text is cleared, so this popup offers only
		// directions.
		View llytDial = view.findViewById(R.id.llytDial);
		llytDial.setVisibility(View.GONE);

		// The route starts where the last places search started, else at the event's address.
		view.findViewById(R.id.llytGetDirections).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with PlacesOnMap.lat null and ConstantData.lat 40.1 and lng -75.2, the
				// start is "40.1,-75.2".
				String from = PlacesOnMap.lat == null ? ConstantData.lat + "," + ConstantData.lng : PlacesOnMap.lat + "," + PlacesOnMap.lng;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + from
						+ "&daddr=" + ShowAddressForGreatPlaces.lat + "," + ShowAddressForGreatPlaces.lng));
				// The new-task flag lets startActivity run from a context that is not an Activity.
				ShowAddressForGreatPlaces.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		
		// popup is anchored above the tapped point
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, 0, 0, Gravity.BOTTOM | Gravity.CENTER);

		// Clearing the map's child views first keeps only one popup on the map.
		ShowAddressForGreatPlaces.mapView.removeAllViews();
		ShowAddressForGreatPlaces.mapView.addView(view, params);

		return super.onTap(i);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		try {
			// Runs for every map tap. The base call then passes a tap that hits a marker on to
			// onTap(int), which adds a fresh popup after this removal.
			ShowAddressForGreatPlaces.mapView.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTap(p, mapView);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}

	/**
	 * Needed after the items are added, so that the base class picks them up through size() and
	 * createItem(i).
	 */
	public void populateNow() {
		populate();
	}

	public int size() {
		return mOverlays.size();
	}
}
