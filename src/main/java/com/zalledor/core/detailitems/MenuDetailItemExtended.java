/*
 * Adds a getter for a menu item's posting link, string key 5.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.hotel.MenuDetailItem;

public class MenuDetailItemExtended extends MenuDetailItem {
	public String getPostingLink() {
		return getStringProperty(5);
	}
}
