/*
 * A ListItem created with the fixed type code 5000.
 */
package com.melvitra.shared.listitems;

public class TeamMemberListItem extends ListItem {

	public TeamMemberListItem() {
		super(5000);
	}
}
