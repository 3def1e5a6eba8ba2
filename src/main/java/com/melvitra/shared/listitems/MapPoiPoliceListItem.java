/*
 * A ListItem with type 1024, among map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiPoliceListItem extends ListItem {

	public MapPoiPoliceListItem() {
		super(1024);
	}
}
