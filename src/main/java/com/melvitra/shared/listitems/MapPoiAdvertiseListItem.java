/*
 * A ListItem with type 1026, last of map POI codes 1021-1026.
 */
package com.melvitra.shared.listitems;

public class MapPoiAdvertiseListItem extends ListItem {

	public MapPoiAdvertiseListItem() {
		super(1026);
	}
}
