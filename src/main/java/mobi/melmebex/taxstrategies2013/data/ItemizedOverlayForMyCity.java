/*
 * Shows the places in MyCity.alMyCity on MyCity.mapView, mixing types that getPlaceType tells
 * apart. A marker tap centres the map, reads alMyCity at the same index and anchors a bubble with
 * title, phone and address. Its directions button routes from ConstantData.lat/lng, and a tap on
 * the bubble opens the details screen. Items go in with addOverlay and must be published with
 * populateNow. The nested PopupPanel can instead pin a balloon to the top or bottom of the map's
 * parent layout.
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
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import mobi.melmebex.taxstrategies2013.MyCity;
import mobi.melmebex.taxstrategies2013.R;
import mobi.melmebex.taxstrategies2013.ShowAddressForGreatPlaces;
import mobi.melmebex.taxstrategies2013.config.ConstantData;

public class ItemizedOverlayForMyCity extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private PopupWindow popup = null;
	private Point mapCenterPoint = null;

	public ItemizedOverlayForMyCity(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}


	@Override
	protected boolean onTap(int index) {
		Log.d("onTap",String.valueOf(index));
		
		OverlayItem item = getItem(index);
		GeoPoint geo = item.getPoint();
		// Marker order must match alMyCity, since the tap index picks the entry.
		final PlaceDistance info = MyCity.alMyCity.get(index);
		MyCity.mapView.getController().animateTo(geo);

		View view = LayoutInflater.from(MyCity.mContext).inflate(R.layout.map_popup, null);
		TextView txtPopupTitle = (TextView)view.findViewById(R.id.txtPopupText);
		TextView txtPopupTel = (TextView)view.findViewById(R.id.txtPopupTel);
		TextView txtPopupAddress = (TextView)view.findViewById(R.id.txtPopupAddress);
		
		txtPopupAddress.setText(info.getAddress());
		txtPopupTel.setText(info.getTel());
		// Html.fromHtml renders markup in the title instead of showing the tags.
		txtPopupTitle.setText(Html.fromHtml(info.getTitle()));
		
		MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				geo, 0, 0, 
				MapView.LayoutParams.BOTTOM_CENTER);

		// Keeps at most one bubble: the previous one is removed before this one is added.
		MyCity.mapView.removeAllViews();
		MyCity.mapView.addView(view,mapParams);
		
		view.findViewById(R.id.llytGetDirections).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the PlacesOnMap overlays, the start point comes from
				// ConstantData.lat/lng.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps?saddr=" + ConstantData.lat + "," + ConstantData.lng
								+ "&daddr=" + info.getLatitude() + "," + info.getLongitude()));
				MyCity.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyCity.mContext,ShowAddressForGreatPlaces.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("id",info.getId());
				i.putExtra("isInMyShow", true);
				i.putExtra("show_map", "no");
				// Type is chosen by an exact, case-sensitive match: "Eat" sends "food", while
				// "eat" or any other value sends "visit".
				if(info.getPlaceType().equals("Eat"))
					i.putExtra("type", "food");
				else
					i.putExtra("type", "visit");
				MyCity.mContext.startActivity(i);
			}
		});

		return super.onTap(index);
	}


	/**
	 * Clears the bubble on every map tap, before the base class looks for a marker hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) 
	{
		try
		{
			MyCity.mapView.removeAllViews();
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
	
	/**
	 * Balloon attached to the map's parent layout, so it stays fixed while the map moves;
	 * isVisible tracks whether it is attached.
	 */
	class  PopupPanel 
	{
		View popup;
		boolean isVisible=false;
	PopupPanel(int layout) 
	{

		ViewGroup parent = (ViewGroup)MyCity.mapView.getParent();
		popup=MyCity.inflater.inflate(layout, parent, false);

		//  Listener for tap on the balloon
		popup.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				hide();
			}
		});
	}

	 View getView()
	{
		return(popup);
	}
	
	void show(boolean alignTop)
	{
		
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Top placement leaves a 20 px top margin and bottom placement leaves 60 px below; the
		// rules take effect only when the parent is a RelativeLayout.
		if(alignTop==true)
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, 20, 0, 0);
		}
		
		else
		{
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(0, 0, 0, 60);
		} 
		
		// Detaching first avoids adding a view that already has a parent, which addView rejects.
		hide();
		
		((ViewGroup)MyCity.mapView.getParent()).addView(popup,lp);
		isVisible=true;
	}

	
	 void hide()
	{
		if(isVisible)
		{
			isVisible=false;
			((ViewGroup)popup.getParent()).removeView(popup);
		}
	}
}
}
