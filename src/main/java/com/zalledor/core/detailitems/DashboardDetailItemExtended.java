/*
 * Adds typed getters over inherited properties for a dashboard entry's event ID, provider ID and
 * start/end longs; the two long getters are package-private.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.DashboardDetailItem;

public class DashboardDetailItemExtended extends DashboardDetailItem {

	public final String getEventID() {
		return getStringProperty(100);
	}

	public final int getEventProviderID() {
		return getIntProperty(101);
	}
	
	final long getEventStartLong() {
		return getLongProperty(5);
	}
	
	final long getEventEndLong() {
		return getLongProperty(6);
	}
	
}
