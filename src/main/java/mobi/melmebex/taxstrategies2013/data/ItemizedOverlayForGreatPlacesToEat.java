/*
 * Shows eating places on PlacesOnMap.mapView. On a marker tap it opens a bubble with that place's
 * title, phone and address, plus directions, dial and details actions. Place data is read from
 * PlacesOnMap.alPlaces by the tapped marker's index, so markers must be added in the same order as
 * that list. Items are added with addOverlay and published with populateNow, and any map tap
 * clears the previous bubble before a marker hit is handled.
 */
package mobi.melmebex.taxstrategies2013.data;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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

public class ItemizedOverlayForGreatPlacesToEat extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Static so any instance can dismiss a window still showing from an earlier tap.
	 */
	public static PopupWindow popup = null;
	private Point mapCenterPoint = null;

	public ItemizedOverlayForGreatPlacesToEat(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView){
		return super.onTouchEvent(event, mapView);
	}


	@Override
	protected boolean onTap(int index) {
		Log.d("onTap",String.valueOf(index));

		if(popup != null && popup.isShowing())
			popup.dismiss();
		
		
		
		OverlayItem item = getItem(index);
		GeoPoint geo = item.getPoint();
		// Needs alPlaces to hold at least index+1 entries; index 2 reads the third place.
		final PlaceDistance info = PlacesOnMap.alPlaces.get(index);
		PlacesOnMap.mapView.getController().animateTo(geo);

		View view = LayoutInflater.from(PlacesOnMap.mContext).inflate(R.layout.map_popup, null);
		TextView txtPopupTitle = (TextView)view.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView)view.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView)view.findViewById(R.id.txtPopupAddress);
		
		txtPopupAddress.setText(info.getAddress());
		txtPopupTel.setText(info.getTel());
		txtPopupTitle.setText(info.getTitle());
		
		
		MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				geo, 0, 0, 
				MapView.LayoutParams.BOTTOM_CENTER);

		PlacesOnMap.mapView.removeAllViews();
		PlacesOnMap.mapView.addView(view,mapParams);
		
		view.findViewById(R.id.llytGetDirections).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routes from the device position in PlacesOnMap.lat/lng to the place: with
				// 1.5,2.5 and 3.0,4.0 the URL ends saddr=1.5,2.5&daddr=3.0,4.0.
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
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:"+info.getTel()));
				PlacesOnMap.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
			}
		});
		
		
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				// Passes type "food", the place's my-city flag and its id to the details screen.
				Intent i = new Intent(PlacesOnMap.mContext,ShowAddressForGreatPlaces.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("type", "food");
				i.putExtra("isInMyShow", info.isInMyCity());
				i.putExtra("id",info.getId());
				PlacesOnMap.mContext.startActivity(i);
			}
			
		});

		return super.onTap(index);
	}


	/**
	 * Clears the bubble on every map tap, before the base class checks for a marker hit.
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
