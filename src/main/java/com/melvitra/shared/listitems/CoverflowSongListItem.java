/*
 * A ListItem created with the fixed type code 110.
 */
package com.melvitra.shared.listitems;

public class CoverflowSongListItem extends ListItem {

	public CoverflowSongListItem() {
		super(110);
	}
}
