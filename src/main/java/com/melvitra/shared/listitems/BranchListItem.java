/*
 * A ListItem created with the fixed type code 611.
 */
package com.melvitra.shared.listitems;

public class BranchListItem extends ListItem {

	public BranchListItem() {
		super(611);
	}
}
