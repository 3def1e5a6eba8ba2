/*
 * Gives a welcome item a title and subtitle from its basic and extended info, plus an ID, provider
 * and photo URL from fixed property indexes.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.WelcomeListItem;

public class WelcomeListItemExtended extends WelcomeListItem {
	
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
	
	public String getPhotoUrl() {
		return getStringProperty(5);

	}	
}
