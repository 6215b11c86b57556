/*
 * Puts markers on FloorplanMap.mapView and pops a text bubble over a tapped one. Callers add items
 * with addOverlay, then call populateNow so the base class reads size and createItem. Each map tap
 * clears the map's child views before the base class routes a marker hit to onTap(int), which
 * centres the map and anchors a new bubble there. Every marker shows the same hotel name or web
 * address given at construction.
 */
package mobi.melmebex.taxstrategies2013.data;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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

import mobi.melmebex.taxstrategies2013.FloorplanMap;
import mobi.melmebex.taxstrategies2013.R;

public class ItemizedOverlayForFloorplanMaps extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private PopupWindow popup = null;
	private Point mapCenterPoint = null;
	private String hotel = null;
	private String web = null;
	Context context;
	public ItemizedOverlayForFloorplanMaps(Drawable defaultMarker, String hotelName,
			String webAddress, Context c) {
		super(boundCenterBottom(defaultMarker));
		hotel = hotelName;
		web = webAddress;
		context = c;
		 
	}

	

	@Override
	protected boolean onTap(int index) {
		Log.d("onTap",String.valueOf(index));
		OverlayItem item = getItem(index);
		GeoPoint geo = item.getPoint();
		 FloorplanMap.mapView.getController().animateTo(geo);
		 
		 View view = LayoutInflater.from(context).inflate(R.layout.map_popup_hotels, null);
		 	TextView txtPopupTitle = (TextView)view.findViewById(R.id.txtPopupText);
		  	TextView txtPopupTel = (TextView)view.findViewById(R.id.txtPopupTel);
		 	txtPopupTel.setVisibility(View.GONE);
		  	TextView txtPopupAddress = (TextView)view.findViewById(R.id.txtPopupAddress);
		
		// A non-empty hotel name wins. Otherwise a non-empty web address is shown decoded, so
		// "a%20b" reads "a b". If both are empty or null, a toast appears and the title keeps the
		// layout's own text.
		if(hotel==null||hotel.equals(""))
		{
			if(web!=null&&!web.equals(""))
				
				txtPopupTitle.setText(Uri.decode(web));
			else
				Toast.makeText(context, "No Information Avilale", Toast.LENGTH_LONG).show();
		}else
			 txtPopupTitle.setText(hotel);
		
		
		  // Anchors the bubble's bottom centre to the marker's GeoPoint so it follows the map as
		  // it pans.
		  MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
				                                                    MapView.LayoutParams.WRAP_CONTENT, 
				                                                   geo, 0, 0, 
				                                                   MapView.LayoutParams.BOTTOM_CENTER);

		  FloorplanMap.mapView.removeAllViews();
		  FloorplanMap.mapView.addView(view,mapParams);
		  view.setOnClickListener(new View.OnClickListener()
		  {
			  public void onClick(View v)
			  {
				  
			  }
		  });
		  
		  
		 
		return super.onTap(index);
	}


	/**
	 * Runs for any map tap before the base class hit-tests markers, so tapping empty map closes
	 * the bubble and tapping a marker replaces it.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) 
	{
		try
		{
			FloorplanMap.mapView.removeAllViews();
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

	/**
	 * Must be called after the last addOverlay; until then the base class keeps its old item
	 * count.
	 */
	public void populateNow() {
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
	
	/**
	 * Balloon attached to the map's parent layout rather than the map, so it stays fixed at the
	 * top or bottom while the map moves; isVisible tracks whether it is attached.
	 */
	class  PopupPanel 
	{
		View popup;
		boolean isVisible=false;
	PopupPanel(int layout) 
	{

		ViewGroup parent = (ViewGroup)FloorplanMap.mapView.getParent();
		popup=FloorplanMap.inflater.inflate(layout, parent, false);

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
		
		((ViewGroup)FloorplanMap.mapView.getParent()).addView(popup,lp);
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
