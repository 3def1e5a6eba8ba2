/*
 * Reads a wine menu entry's title and subtitle from its basic and extended info. ID, provider,
 * photo URL and a has-list flag come from fixed property indexes.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.hotel.WineMenuListItem;

public class WineMenuListItemExtended extends WineMenuListItem {
	public String getTitle() {
		return getBasicInfo();
	}

	public String getSubTitle() {
		return getExtendedInfo();
	}

	@Override
	public String getID() {
		return getStringProperty(1);
	}
	
	public int getProvider() {
		return getIntProperty(2);
	}
	
	public int getHasListFlag() {
		return getIntProperty(6);
	}
	
	public String getPhotoUrl() {
		return getStringProperty(5);

	}
}
