/*
 * Connects the generic BaseMapActivity to this app's data. Map items come from the static
 * MapCache, marker images come from GeneralApp's image cache, and the starting centre is the
 * configured default position. Location updates are only logged, and a tap on an item only logs a
 * warning.
 */
package com.zalledor.general.base.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.map.BaseMapActivity;
import com.zalledor.core.map.MapCache;
import com.zalledor.general.connector.GeneralApp;

import java.util.Vector;

public final class MapAc extends BaseMapActivity {
	private final static String TAG = MapAc.class.getSimpleName();

	/* ************************************************************************
	 * Methods 
	 */

	/**
	 * handle onCreate for this {@link Activity} instance
	 */
	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG,"[onCreate]");

		super.onCreate(_savedInstanceState);
	}

	@Override
	protected void menuToggleGP(final boolean _servicerunning) {
	}

	@Override
	protected Vector<ILocationListItem> getMapItemCache() {
		// Returns the shared MapCache vector itself, so the map shows whatever items were last put
		// into that cache.
		return MapCache.getCache();
	}

	@Override
	protected Bitmap downloadImage(final String _imageURL) {
		// Images are taken from GeneralApp's cached-image lookup for the given URL rather than
		// fetched directly here.
		return GeneralApp.getInstance().getCachedImage(_imageURL);
	}

	@Override
	protected void setCurrentLocation(final int _latInMicroDegree,final int _longInMicroDegree) {
		// Coordinates arrive as integer microdegrees, i.e. degrees × 1,000,000; for example
		// 48.137° arrives as 48137000.
		android.util.Log.v(TAG, "setCurrentLocation "+_latInMicroDegree+", "+_longInMicroDegree);
	}

	@Override
	protected GeoPoint getDefaultPosition() {
		return GeneralApp.cfg().getDefaultPosition();
	}

	@Override
	protected void onClickItem(final ILocationListItem _item) {
		Log.w(TAG,"[cnClickItem] not implemented in hotel");
	}

}
