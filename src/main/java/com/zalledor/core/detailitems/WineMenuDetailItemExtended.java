/*
 * Adds a getter for a wine menu item's posting link, string key 5.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.hotel.WineMenuDetailItem;

public class WineMenuDetailItemExtended extends WineMenuDetailItem {
    public String getPostingLink() {
	return getStringProperty(5);
    }
}
