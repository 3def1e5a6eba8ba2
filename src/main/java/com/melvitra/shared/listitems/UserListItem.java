/*
 * A ListItem with type code 10, shared with UserDetailItem.
 */
package com.melvitra.shared.listitems;

public class UserListItem extends ListItem {

	public UserListItem() {
		super(10);
	}
}
