/*
 * Exposes a place item as an ILocationListItem and adds typed contact getters, all reading the
 * inherited property store.
 */
package com.zalledor.core.detailitems;

import com.zalledor.core.listitems.ILocationListItem;
import com.melvitra.shared.detailitems.PlaceDetailItem;

public class PlaceDetailItemExtended extends PlaceDetailItem implements ILocationListItem {
	
	/**
	 * Key 113 is also where VenueInfoDetailItemExtended keeps its postal address.
	 */
	public String getPostalAddress() {
		return getStringProperty(113);
	}

	/**
	 * getWebsite and getStringWebsite both read key 111 and always return the same value.
	 */
	public String getWebsite() {
		return getStringProperty(111);
	}
	
	/******* ILocationListItem Methods *************************************************/

	@Override
	public String getSourceID() {
		
		// Source ID comes from key 0 and provider from key 1, unlike events, which use keys 1 and
		// 2.
		return getStringProperty(0);
	}

	@Override
	public int getProvider() {
		return getIntProperty(1);
	}

	@Override
	public String getIconURL() {
		return getImageURL();
	}

	@Override
	public double getLatitude() {
		return getDoubleProperty(11);
		
	}

	@Override
	public double getLongitude() {
		return getDoubleProperty(12);
	}

	@Override
	public String getMapBalloonTitle() {
		return getTitle();
	}

	@Override
	public String getMapBalloonSubTitle() {
		return getText();
	}

	public String getPostingLink() {
		return getStringProperty(5);
	}
	
	public final String getStringPhoneNumber() {
		return getStringProperty(112);
	}
	
	public final String getStringEmail() {
		return getStringProperty(110);
	}

	public final String getStringWebsite() {
		return getStringProperty(111);
	}
	
	public final String getDetailURL() {
		return getStringProperty(114);
	}

	
}
