/*
 * A ListItem with type 1021, first of map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiToiletListItem extends ListItem {

	public MapPoiToiletListItem() {
		super(1021);
	}
}
