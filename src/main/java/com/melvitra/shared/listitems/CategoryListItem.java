package com.melvitra.shared.listitems;

/**
 * A job category list item entity.
 * 
 */
public class CategoryListItem extends ListItem {
	/**
	 * Item ID.
	 */
	public static final int I_ITEM_ID 					= 0;
	
	/**
	 * Provider ID.
	 */	
	public static final int I_PROVIDER_ID 				= 1;
	
	/**
	 * Enabled 1 or 0
	 */	
	public static final int I_ENABLED					= 10;
	
		
	/**
	 * Constructs a new empty category list item entity.
	 * Required for reading.
	 */
	protected CategoryListItem() {
		// 609 must equal the CategoryListItem case in ListItemFactory, which creates the item
		// through this constructor before reading it.
		super(609);
	}
	
	/**
	 * Constructs an empty category list item of the given type.
	 * 
	 * @param _type	The list item type.
	 */
	protected CategoryListItem(int _type) {
		super(_type);
	}
	
	/**
	 * Creates and initializes the basic list item.
	 * 
	 * @param _itemId		The category ID.
	 * @param _name 		The text title.
	 * @param _providerId	The job provider ID.
	 */
	public static final CategoryListItem getInstance(String _itemId, String _name, int _providerId) { 
		CategoryListItem item = new CategoryListItem();
		// The category ID is stored twice: as the item ID here and as the I_ITEM_ID attribute
		// below.
		item.setBasicInfo(_name, "", "", _itemId, _providerId, 0);
		// I_ENABLED is not set by this overload, so getIntProperty(I_ENABLED) returns -1 for such
		// items.
		item.setAttributes(new int[] { I_ITEM_ID, I_PROVIDER_ID } , new String[] { _itemId, String.valueOf(_providerId) });
		return item;
	}
	
	/**
	 * Creates and initializes the basic list item.
	 * 
	 * @param _itemId		The category ID.
	 * @param _name 		The text title.
	 * @param _providerId	The job provider ID.
	 * @param _enabled		Activated
	 */
	public static final CategoryListItem getInstance(String _itemId, String _name, int _providerId, int _enabled) { 
		CategoryListItem item = new CategoryListItem();
		item.setBasicInfo(_name, "", "", _itemId, _providerId, 0);
		item.setAttributes(new int[] { I_ITEM_ID, I_PROVIDER_ID, I_ENABLED } , new String[] { _itemId, String.valueOf(_providerId), String.valueOf(_enabled) });
		return item;
	}

	@Override
	public String toString() {
		return "CategoryListItem " + getBasicInfo();
	}	
}
