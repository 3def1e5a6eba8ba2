/*
 * A ListItem with type 1025, among map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiTaxiListItem extends ListItem {

	public MapPoiTaxiListItem() {
		super(1025);
	}
}
