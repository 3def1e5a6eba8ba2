/*
 * A ListItem created with the fixed type code 8001.
 */
package com.melvitra.shared.listitems;

public class WelcomeListItem extends ListItem {

	public WelcomeListItem() {
		super(8001);
	}
}
