package com.melvitra.shared.listitems;

/**
 * A basic list item is a generic list item which can be used for unknown data.
 */
public final class BasicListItem extends ListItem {

	/**
	 * Creates and initializes the list item.
	 * 
	 * @param _type The unknown type of the list item.
	 */
	public BasicListItem(int _type) {
		// The type is kept as given, so an unknown type ID is written out again unchanged by
		// writeInstance.
		super(_type);
	}
	
	@Override
	public String toString() {
		return "BasicListItem (unknown item " + getType() + ") " + getBasicInfo();
	}
	
}
