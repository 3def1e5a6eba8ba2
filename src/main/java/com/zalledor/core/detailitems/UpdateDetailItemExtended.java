/*
 * Exposes per-category update timestamps as longs read from the inherited properties, one key per
 * category.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.UpdateDetailItem;

public class UpdateDetailItemExtended extends UpdateDetailItem {

	/**
	 * Sightseeing, hotel and restaurant timestamps all read key 110, so these three getters always
	 * return the same value.
	 */
	public final long getSightseeingTimestamp() {
		return getLongProperty(110);
	}
	
	public final long getHotelTimestamp() {
		return getLongProperty(110);
	}
	
	public final long getRestaurantTimestamp() {
		return getLongProperty(110);
	}
	
	public final long getEventTimestamp() {
		return getLongProperty(111);
	}
	
	public final long getSpecialsTimestamp() {
		return getLongProperty(112);
	}
	
	public final long getTransportTimestamp() {
		return getLongProperty(113);
	}
	
	public final long getShoppingTimestamp() {
		return getLongProperty(115);
	}
}
