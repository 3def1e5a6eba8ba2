/*
 * A ListItem created with the fixed type code 8005.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class GreetingCardListItem extends ListItem {

	public GreetingCardListItem() {
		super(8005);
	}
}
