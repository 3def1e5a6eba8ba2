/*
 * A ListItem created with the fixed type code 130.
 */
package com.melvitra.shared.listitems;

public class LinkListItem extends ListItem {

	public LinkListItem() {
		super(130);
	}
}
