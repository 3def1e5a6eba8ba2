/*
 * Exposes a video's URL, length in seconds, hit count and rating as fixed-index properties of
 * VideoListItem.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.VideoListItem;

public class VideoListItemExtended extends VideoListItem{

	public final String getVideoUrl() {
		return getStringProperty(15);
	}

	public final int getLengthInSeconds() {
		return getIntProperty(5);
	}

	public final int getHits() {
		return getIntProperty(7);
	}

	public final int getRating() {
		return getIntProperty(6);
	}

}
