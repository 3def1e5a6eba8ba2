/*
 * A ListItem with type code 8006, shared with MenuDetailItem.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class MenuListItem extends ListItem {

	public MenuListItem() {
		super(8006);
	}
}
