/*
 * A DetailItem with type 8007, shared with WineMenuListItem's code.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class WineMenuDetailItem extends DetailItem {

	public WineMenuDetailItem() {
		super(8007);
	}
}
