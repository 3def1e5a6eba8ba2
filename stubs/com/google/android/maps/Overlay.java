// Stand-in for Google Maps v1 (com.google.android.maps): something drawn on a MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas _canvas, MapView _mapView, boolean _shadow) {
	}

	public boolean onTap(GeoPoint _point, MapView _mapView) {
		return false;
	}
}
