/*
 * A ListItem with type code 1012, shared with TentDetailItem.
 */
package com.melvitra.shared.listitems;

public class TentListItem extends ListItem {

	public TentListItem() {
		super(1012);
	}
}
