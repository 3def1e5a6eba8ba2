/*
 * A DetailItem with type 1012, the code TentListItem also uses.
 */
package com.melvitra.shared.detailitems;

public class TentDetailItem extends DetailItem {

	public TentDetailItem() {
		super(1012);
	}
}
