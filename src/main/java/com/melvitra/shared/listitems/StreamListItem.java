/*
 * A ListItem created with the fixed type code 50.
 */
package com.melvitra.shared.listitems;

public class StreamListItem extends ListItem {

	public StreamListItem() {
		super(50);
	}
}
