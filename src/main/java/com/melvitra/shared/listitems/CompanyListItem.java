/*
 * A ListItem created with the fixed type code 607.
 */
package com.melvitra.shared.listitems;

public class CompanyListItem extends ListItem {

	public CompanyListItem() {
		super(607);
	}
}
