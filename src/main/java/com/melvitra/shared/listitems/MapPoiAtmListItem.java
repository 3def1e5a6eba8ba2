/*
 * A ListItem with type 1022, among map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiAtmListItem extends ListItem {

	public MapPoiAtmListItem() {
		super(1022);
	}
}
