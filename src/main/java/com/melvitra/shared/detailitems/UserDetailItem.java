/*
 * A DetailItem with type 10, the same code as UserListItem.
 */
package com.melvitra.shared.detailitems;

public class UserDetailItem extends DetailItem {

	public UserDetailItem() {
		super(10);
	}
}
