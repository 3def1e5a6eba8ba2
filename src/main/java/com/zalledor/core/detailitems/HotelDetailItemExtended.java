/*
 * Typed getters for a hotel content item: string ID (key 1), provider (key 2), price as text (key
 * 3) and posting link (key 5).
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.hotel.HotelContentDetailItem;

public class HotelDetailItemExtended extends HotelContentDetailItem {

    @Override
    public final String getID() {
	return getStringProperty(1);
    }

    public final int getProviderID() {
	return getIntProperty(2);
    }

    public final String getPrice() {
	return getStringProperty(3);
    }

    public String getPostingLink() {
	return getStringProperty(5);
    }

}
