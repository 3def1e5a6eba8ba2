/*
 * A ListItem created with the fixed type code 2000.
 */
package com.melvitra.shared.listitems;

public class EventSpecialListItem extends ListItem {

	public EventSpecialListItem() {
		super(2000);
	}
}
