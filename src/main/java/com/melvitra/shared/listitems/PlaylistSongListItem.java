/*
 * A ListItem created with the fixed type code 120.
 */
package com.melvitra.shared.listitems;

public class PlaylistSongListItem extends ListItem {

	public PlaylistSongListItem() {
		super(120);
	}
}
