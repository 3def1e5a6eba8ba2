/*
 * A ListItem with type 1023, among map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiAmbulanceListItem extends ListItem {

	public MapPoiAmbulanceListItem() {
		super(1023);
	}
}
