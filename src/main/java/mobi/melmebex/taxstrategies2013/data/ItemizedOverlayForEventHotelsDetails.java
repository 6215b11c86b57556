/*
 * Shows one hotel's location on a Google map, with a popup that names the hotel or, when no name
 * is known, gives its website. The name, website and context are fixed at construction and used
 * for every marker tap. The map view comes from the static ShowEventHotelDetails2.mapView. Any map
 * tap first clears the map's child views, and the base class then sends a tap on a marker to
 * onTap(int), which animates to the marker and adds a fresh popup there. Markers are added with
 * addOverlay and take effect after populateNow.
 */
package mobi.melmebex.taxstrategies2013.data;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.ShowEventHotelDetails2;

public class ItemizedOverlayForEventHotelsDetails extends
		ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	private PopupWindow popup = null;
	private Point mapCenterPoint = null;

	private String hotel = null;
	private String web = null ; 
	Context context;

	/**
	 * context inflates the popup and shows the toast on each tap.
	 */
	public ItemizedOverlayForEventHotelsDetails(Drawable defaultMarker,String hotel,String web , Context context) {

		super(boundCenterBottom(defaultMarker));
		this.hotel = hotel;
		this.web = web;
		this.context = context;
	}

	@Override
	 protected boolean onTap(int i) {
		
		Log.d("onTap", String.valueOf(i));
		
		OverlayItem item = getItem(i);
		GeoPoint geoPoint = item.getPoint();

		ShowEventHotelDetails2.mapView.getController().animateTo(geoPoint);
		
		View view = LayoutInflater.from(context).inflate(R.layout.map_popup_hotels, null);

		TextView txtPopupTitle = (TextView) view
				.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView) view
				.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView) view
		.findViewById(R.id.txtPopupAddress);

		// without a hotel name the website is shown instead
		if(hotel == null || hotel.equals(""))
		{
			// When both the name and the website are null or empty, a toast appears, and the popup
			// is still added with neither text set.
			if (web != null && !web.equals("")) {
			txtPopupTel.setText(Uri.decode(web));
			} else {
				Toast.makeText(context, "No Information Avilale", Toast.LENGTH_LONG).show();
			}
		}
		else{
			// When a name is present, only the title is set and the website is not shown.
			txtPopupTitle.setText(hotel);
		}

		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, 0, 0, Gravity.BOTTOM | Gravity.CENTER);

		

		// Earlier child views are removed so that only one popup stays on the map.
		ShowEventHotelDetails2.mapView.removeAllViews();
		ShowEventHotelDetails2.mapView.addView(view, params);
		
		
		
		
		// Setting a listener makes the popup clickable, although a click does nothing.
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}

		});

		return super.onTap(i);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {

		try {
			// Clears the popup on every map tap before the base class checks for a marker hit.
			ShowEventHotelDetails2.mapView.removeAllViews();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTap(p, mapView);
	}

	
	/**
	 * A panel placed in the map view's parent and hidden when tapped. show calls hide first, and
	 * isVisible keeps hide from removing a view that was never added.
	 */
	class PopupPanel {
		boolean isVisible = false;
		View popup;

		PopupPanel(int layout) {
			final ViewGroup parent = (ViewGroup) ShowEventHotelDetails2.mapView.getParent();
			popup = ShowEventHotelDetails2.inflater.inflate(layout, parent, false);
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
		 * alignTop selects the parent's top with a 20-pixel margin, otherwise the bottom with a
		 * 60-pixel margin. These rules take effect only if that parent is a RelativeLayout.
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
			final ViewGroup parent = (ViewGroup) ShowEventHotelDetails2.mapView.getParent();
			parent.addView(popup, lp);
			isVisible = true;
		}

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

	/**
	 * Call this after the addOverlay calls, because the base class reads size() and createItem(i)
	 * while populating.
	 */
	public void populateNow() {
		populate();
	}

	public int size() {
		return mOverlays.size();
	}
}
