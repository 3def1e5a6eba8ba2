/*
 * A ListItem created with the fixed type code 4500.
 */
package com.melvitra.shared.listitems;

public class FloorListItem extends ListItem {

	public FloorListItem() {
		super(4500);
	}
}
