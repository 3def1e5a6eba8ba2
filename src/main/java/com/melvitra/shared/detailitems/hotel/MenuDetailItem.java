/*
 * A DetailItem with type 8006, the code MenuListItem also uses.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class MenuDetailItem extends DetailItem {

	public MenuDetailItem() {
		super(8006);
	}
}
