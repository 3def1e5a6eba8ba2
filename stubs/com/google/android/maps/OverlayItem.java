// Stand-in for Google Maps v1 (com.google.android.maps): a marked point with a title and snippet.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint _point, String _title, String _snippet) {
		mPoint = _point;
		mTitle = _title;
		mSnippet = _snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable _marker) {
		mMarker = _marker;
	}

	public Drawable getMarker(int _state) {
		return mMarker;
	}
}
