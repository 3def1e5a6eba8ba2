/*
 * Abstract list screen that adjusts the base list's look. It replaces the header background with a
 * drawable found by name at runtime, or keeps the layout's own background when no such drawable
 * exists. It also sets the list cell background and removes the dividers.
 */
package com.zalledor.general.base.activities;

import android.util.Log;
import android.view.View;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseHotelListAc;

/**
 * Custom activity to display list items.
 *
 */
public abstract class CustomHotelListAc extends BaseHotelListAc {
	@SuppressWarnings("unused")
	private static final String TAG = CustomHotelListAc.class.getSimpleName();
	
	
	/**
	 * Sets the header background image.
	 */
	@Override
	protected void setCustomHeader() {
		Log.v(TAG, "setCustomHeader");
		View header = findViewById(R.id.header_rel);
		if(header != null) {
			// getIdentifier returns 0 when this package has no drawable named ic_header_back, so
			// the zero check below leaves the XML background in place.
			int resID = this.getResources().getIdentifier("ic_header_back",
					"drawable", getPackageName());
			if (resID != 0) {
				header.setBackgroundResource(resID);
			} else {
				Log.d(TAG, "No header backgound res found ('ic_header_back'), default from xml will be used.");
			}
		}
		else {
			Log.w(TAG, "Could not find 'header_rel' to set custom header");
		}
	}
	
	@Override
	protected void setCustomAdapter() {
		Log.v(TAG, "setCustomAdapter");
		m_adapter.setBackgroundResID(R.drawable.ic_listcell_back);
		m_listView.setDividerHeight(0);
	}
}
