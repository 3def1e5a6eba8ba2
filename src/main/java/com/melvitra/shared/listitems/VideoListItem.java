/*
 * A ListItem created with the fixed type code 1500.
 */
package com.melvitra.shared.listitems;

public class VideoListItem extends ListItem {

	public VideoListItem() {
		super(1500);
	}
}
