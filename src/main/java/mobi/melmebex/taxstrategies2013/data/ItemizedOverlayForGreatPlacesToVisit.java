/*
 * Shows places to visit on PlacesOnMap.mapView. On a marker tap it opens a bubble with the title,
 * phone and address taken from PlacesOnMap.alPlaces at the tapped index. Buttons in the bubble
 * request directions or open the dialer, and a tap on the bubble itself opens the details screen
 * with type "visit". Items are added with addOverlay and must be published with populateNow. Each
 * map tap clears the map's child views before the base class handles a marker hit.
 */
package mobi.melmebex.taxstrategies2013.data;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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

public class ItemizedOverlayForGreatPlacesToVisit extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	public static PopupWindow popup = null;
	private Point mapCenterPoint = null;

	public ItemizedOverlayForGreatPlacesToVisit(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	
	@Override
	protected boolean onTap(int index) {
		Log.d("onTap",String.valueOf(index));
		
		OverlayItem item = getItem(index);
		GeoPoint geo = item.getPoint();
		PlacesOnMap.mapView.getController().animateTo(geo);

		View view = LayoutInflater.from(PlacesOnMap.mContext).inflate(R.layout.map_popup, null);
		// The index must match the marker's position, so markers have to be added in the same
		// order as alPlaces.
		final PlaceDistance info = PlacesOnMap.alPlaces.get(index);
		TextView txtPopupTitle = (TextView)view.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView)view.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView)view.findViewById(R.id.txtPopupAddress);
		
		txtPopupAddress.setText(info.getAddress());
		txtPopupTel.setText(info.getTel());
		// Html.fromHtml renders markup in the title, so "<b>Park</b>" shows a bold Park rather
		// than the tags.
		txtPopupTitle.setText(Html.fromHtml(info.getTitle()));
		
		MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				geo, 0, 0, 
				MapView.LayoutParams.BOTTOM_CENTER);

		PlacesOnMap.mapView.removeAllViews();
		PlacesOnMap.mapView.addView(view,mapParams);
		
		
		view.findViewById(R.id.llytGetDirections).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Start is the device position in PlacesOnMap.lat/lng; end is the place's
				// coordinates.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps?saddr=" + PlacesOnMap.lat + "," + PlacesOnMap.lng
								+ "&daddr=" + info.getLatitude() + "," + info.getLongitude()));
				// NEW_TASK lets the start succeed when the stored context is not an activity.
				PlacesOnMap.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
			}
		});
		
		
		view.findViewById(R.id.llytDial).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a tel: URI; ACTION_DIAL shows the number in the dialer without calling
				// it.
				Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:"+info.getTel()));
				PlacesOnMap.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PlacesOnMap.mContext,ShowAddressForGreatPlaces.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Same extras as the eating overlay except type, which is "visit" here.
				i.putExtra("type", "visit");
				i.putExtra("isInMyShow", info.isInMyCity());
				i.putExtra("id",info.getId());
				PlacesOnMap.mContext.startActivity(i);
			}
		});

		return super.onTap(index);
	}


	/**
	 * Removing views before super.onTap lets a marker hit add a fresh bubble afterwards.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) 
	{
		try
		{
			PlacesOnMap.mapView.removeAllViews();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return super.onTap(p, mapView);
	}


	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}


	public void addOverlay(OverlayItem overlay)
	{
		mOverlays.add(overlay);
	}

	public void populateNow() {
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
}
