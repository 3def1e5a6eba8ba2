package com.zalledor.club.outback.activities;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.activities.BaseMoreActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.MoreListItem;

import java.util.Vector;

/**
 * The More tab. The base handles the entries it knows by title; the lists without a tab and the
 * overlay gallery come with their own intents.
 */
public class MoreActivity extends BaseMoreActivity {

	/** The album the overlay gallery entry shows, of the club's own partner: its first album. */
	private static final String OVERLAY_ALBUM_ID = "a1";

	@Override
	protected Vector<MoreListItem> setMoreListContent() {
		final Vector<MoreListItem> items = new Vector<MoreListItem>();
		items.add(item(getString(R.string.more_options)));
		items.add(item(getString(R.string.more_avenue)));
		items.add(item(getString(R.string.more_navigateToAddress)));
		items.add(item(getString(R.string.more_team)));
		items.add(item("Sound"));
		items.add(new MoreListItem("Videos", null, 0, ClubListActivity.intent(this, ClubListActivity.VIDEOS)));
		items.add(new MoreListItem("Floors", null, 0, ClubListActivity.intent(this, ClubListActivity.FLOORS)));
		items.add(new MoreListItem("Wall", null, 0, ClubListActivity.intent(this, ClubListActivity.WALL)));
		items.add(new MoreListItem("Gallery", null, 0,
				IntentConfig.get().getIntentPhotoGalleryOverlay(this, OVERLAY_ALBUM_ID, SG.cfg().getClientPartnerID(), 0)));
		items.add(item(getString(R.string.more_logout)));
		return items;
	}

	private MoreListItem item(final String _title) {
		return new MoreListItem(_title, null, 0, null);
	}
}
