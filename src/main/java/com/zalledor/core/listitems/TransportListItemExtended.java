/*
 * Reads a transport item's ID from string property 1, its provider from int property 2, and the
 * IHasSubListItem indicator from int property 6.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.TransportListItem;

public class TransportListItemExtended extends TransportListItem implements IHasSubListItem {

	
	@Override
	public String toString(){
		return "TransportListItemExtended " + getBasicInfo();
	}

	@Override
	public String getID() {
		return getStringProperty(1);
	}
	
	public int getProvider() {
		return getIntProperty(2);
	}

	@Override
	public int hasSubList() {
		return getIntProperty(6);
	}

}
