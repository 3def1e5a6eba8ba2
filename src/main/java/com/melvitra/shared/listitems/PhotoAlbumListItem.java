/*
 * A ListItem created with the fixed type code 1200.
 */
package com.melvitra.shared.listitems;

public class PhotoAlbumListItem extends ListItem {

	public PhotoAlbumListItem() {
		super(1200);
	}
}
