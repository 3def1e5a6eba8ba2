/*
 * A DetailItem whose type 10000 is written first by writeInstance.
 */
package com.melvitra.shared.detailitems;

public class DashboardDetailItem extends DetailItem {

	public DashboardDetailItem() {
		super(10000);
	}
}
