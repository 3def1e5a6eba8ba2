/*
 * A ListItem with type code 8007, shared with WineMenuDetailItem.
 */
package com.melvitra.shared.listitems.hotel;

import com.melvitra.shared.listitems.ListItem;

public class WineMenuListItem extends ListItem {

	public WineMenuListItem() {
		super(8007);
	}
}
