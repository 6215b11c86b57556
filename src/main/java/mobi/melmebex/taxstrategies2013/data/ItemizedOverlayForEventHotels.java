/*
 * Marks event hotels on a Google map. Tapping a marker centers the map on it and shows a popup
 * with the hotel's title and website. Tapping that popup opens ShowEventHotelDetails2 for that
 * hotel. The marker index i is also used as an index into EventHotelsOnMap.alEventHotels, so
 * markers must be added in the same order as that list. The map, context and inflater come from
 * EventHotelsOnMap's static fields. A map tap removes the map's child views before the base class
 * sends any marker hit to onTap(int). Items are added with addOverlay and take effect after
 * populateNow.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.EventHotelsOnMap;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.ShowEventHotelDetails2;

public class ItemizedOverlayForEventHotels extends
		ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	private PopupWindow popup = null;
	private Point mapCenterPoint = null;

	

	public ItemizedOverlayForEventHotels(Drawable defaultMarker) {

		super(boundCenterBottom(defaultMarker));
	}

	
	@Override
	 protected boolean onTap(int i) {
		
		Log.d("onTap", String.valueOf(i));
		
		// Final so that the click listener below can still read the hotel after onTap returns.
		final EventHotelsData hotel = EventHotelsOnMap.alEventHotels.get(i) ;
		
		OverlayItem item = getItem(i);
		GeoPoint geoPoint = item.getPoint();
		EventHotelsOnMap.mapView.getController().animateTo(geoPoint);
		
		View view = LayoutInflater.from(EventHotelsOnMap.mContext).inflate(R.layout.map_popup_hotels, null);

		TextView txtPopupTitle = (TextView) view
				.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView) view
				.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView) view
		.findViewById(R.id.txtPopupAddress);

		// long websites are cut short in the popup
		if(Uri.decode(hotel.getWebsite()).length()>25)
		{
			// Example: a decoded website of 30 characters is shown as its first 20 characters,
			// while one of exactly 25 characters is shown whole.
			txtPopupTel.setText(Uri.decode(hotel.getWebsite()).substring(0, 20));
		}
		else
		{
			txtPopupTel.setText(Uri.decode(hotel.getWebsite()));
		}
		// The title is URL-decoded first and then read as HTML.
		txtPopupTitle.setText(Html.fromHtml(Uri.decode(hotel.getTitle())));
		
		
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, 0, 0, Gravity.BOTTOM | Gravity.CENTER);

		

		// Removing the earlier child views leaves only this popup on the map.
		EventHotelsOnMap.mapView.removeAllViews();
		EventHotelsOnMap.mapView.addView(view, params);
		
		
		
		
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The new-task flag lets the static context start the activity even if it is not
				// an Activity. The hotel's id is passed as the "hotel_id" extra.
				Intent intHotelDetails = new Intent(EventHotelsOnMap.mContext,
						ShowEventHotelDetails2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intHotelDetails.putExtra("hotel_id", hotel.getId());
				
				EventHotelsOnMap.mContext.startActivity(intHotelDetails);
			}

		});
		
		
		return super.onTap(i);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		try {
			// Any map tap clears the popup, and a marker hit then gets a new popup from
			// onTap(int).
			EventHotelsOnMap.mapView.removeAllViews();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTap(p, mapView);
	}

	
	/**
	 * A panel added to the map's parent rather than to the map itself. Tapping the panel hides it.
	 */
	class PopupPanel {
		boolean isVisible = false;
		View popup;

		PopupPanel(int layout) {
			final ViewGroup parent = (ViewGroup) EventHotelsOnMap.mapView.getParent();
			popup = EventHotelsOnMap.inflater.inflate(layout, parent, false);
			popup.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					hide();
				}
			});
		}

		View getView() {
			return popup;
		}

		/**
		 * alignTop pins the panel to the parent's top with a 20-pixel top margin, otherwise to the
		 * bottom with a 60-pixel bottom margin. These RelativeLayout rules take effect only if the
		 * parent is a RelativeLayout. hide runs first so the view is never added twice.
		 */
		void show(boolean alignTop) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (alignTop) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.setMargins(0, 20, 0, 0);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.setMargins(0, 0, 0, 60);
			}
			hide();
			final ViewGroup parent = (ViewGroup) EventHotelsOnMap.mapView.getParent();
			parent.addView(popup, lp);
			isVisible = true;
		}

		/**
		 * Guarded by isVisible, so any call after the first does nothing.
		 */
		void hide() {
			if (isVisible) {
				isVisible = false;
				((ViewGroup) popup.getParent()).removeView(popup);
			}
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
	}

	public void populateNow() {
		populate();
	}

	public int size() {
		return mOverlays.size();
	}
}
