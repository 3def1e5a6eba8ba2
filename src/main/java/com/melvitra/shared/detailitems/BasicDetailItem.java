package com.melvitra.shared.detailitems;

/**
 * A BasicDetailItem is used for items of a type that has no
 * dedicated detail item class.
 *
 */
public final class BasicDetailItem
		extends DetailItem {

	public BasicDetailItem(int type) {
		super(type);
	}

	public String toString()
	{
		// getTitle must not return null, because String.concat throws on null.
		String sReturn = "BasicDetailItem (unknown item) ".concat(this.getTitle());

		return sReturn;
	}
}
