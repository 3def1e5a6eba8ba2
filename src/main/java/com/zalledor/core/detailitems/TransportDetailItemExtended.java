/*
 * Adds a readable toString, e.g. "TransportDetailItemExtended Bus 5" for title "Bus 5", plus ID
 * (key 1) and provider (key 2) getters.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.TransportDetailItem;

public class TransportDetailItemExtended extends TransportDetailItem {

    @Override
    public String toString() {
	return "TransportDetailItemExtended " + getTitle();
    }

    @Override
    public String getID() {
	return getStringProperty(1);
    }

    public int getProvider() {
	return getIntProperty(2);
    }

}
