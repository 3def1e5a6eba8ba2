/*
 * A ListItem created with the fixed type code 70.
 */
package com.melvitra.shared.listitems;

public class TrafficListItem extends ListItem {

	public TrafficListItem() {
		super(70);
	}
}
