/*
 * A DetailItem created with type 1111, which writeInstance writes first.
 */
package com.melvitra.shared.detailitems;

public class UserProfileDetailItem extends DetailItem {

	public UserProfileDetailItem() {
		super(1111);
	}
}
