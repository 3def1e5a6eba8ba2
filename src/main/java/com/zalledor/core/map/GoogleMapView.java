/*
 * Builds a full-size horizontal layout that holds the activity's MapView, and adds a
 * GoogleMapOverlay with the current-position marker bitmap to that map's overlays. The constructor
 * runs init.
 */
package com.zalledor.core.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import com.google.android.maps.MapView;
import com.zalledor.core.R;

public class GoogleMapView extends LinearLayout {
	
	private final BaseMapActivity m_mapActivity;
	
	public GoogleMapView(Context _context) {
		super(_context);
		// The context must be a BaseMapActivity; any other Context fails this cast with a
		// ClassCastException.
		m_mapActivity = (BaseMapActivity) _context;
		this.init(_context);
	}
	
	public void init(Context _context) {
		this.setOrientation(HORIZONTAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		MapView mapView = m_mapActivity.getMapView();
		mapView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.addView(mapView);
		
		Bitmap userPositionMarker = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_maps_indicator_current_position);
		GoogleMapOverlay overlay = new GoogleMapOverlay(this, m_mapActivity, userPositionMarker);
		mapView.getOverlays().add(overlay);
	}
}
