/*
 * Lists the More tab's entries and handles the one the base does not know. Entries with a null
 * intent are left to the base, which handles them by title. Videos, Floors and Wall carry
 * ClubListActivity intents. A click on the Gallery entry is caught here instead and runs
 * LoadGallery, which loads the albums in the background. It then opens the overlay gallery at
 * position 0 of the first album, or shows a toast when there are none.
 */
package com.zalledor.club.outback.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.melvitra.shared.listitems.ListItem;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.activities.BaseMoreActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.MoreListItem;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.utils.U;

import java.util.List;
import java.util.Vector;

/**
 * The More tab. The base handles the entries it knows by title; the lists without a tab come with
 * their own intents, and the overlay gallery shows the club's first album.
 */
public class MoreActivity extends BaseMoreActivity {

	/**
	 * The same constant builds the entry and recognises its click, so the two cannot drift apart.
	 */
	private static final String GALLERY = "Gallery";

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
		items.add(item(GALLERY));
		items.add(item(getString(R.string.more_logout)));
		return items;
	}

	@Override
	protected void onListItemClick(ListView _list, View _view, int _position, long _id) {
		// Clicks are matched by title, not by position, so reordering the list does not break the
		// Gallery entry.
		if (getClickedItem(_position).getTitle().equals(GALLERY)) {
			new LoadGallery().execute();
		} else {
			super.onListItemClick(_list, _view, _position, _id);
		}
	}

	/** Loads the club's albums off the UI thread and opens the overlay gallery on the first. */
	private class LoadGallery extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected List<ListItem> doInBackground(Void... _params) {
			return SG.getInstance().getPhotoAlbumList();
		}

		@Override
		protected void onPostExecute(List<ListItem> _albums) {
			// With a null or empty album list only a toast shows and no activity starts.
			if (_albums == null || _albums.isEmpty()) {
				U.showShortToast(MoreActivity.this, "Error!");
				return;
			}
			// Only the first album is used; it is cast to PhotoAlbumListItemExtended to get its id
			// and provider.
			PhotoAlbumListItemExtended album = (PhotoAlbumListItemExtended) _albums.get(0);
			startActivity(IntentConfig.get().getIntentPhotoGalleryOverlay(MoreActivity.this, album.getAlbumID(),
					album.getAlbumProviderID(), 0));
		}
	}

	/**
	 * An entry with no intent, which the base handles by its title.
	 */
	private MoreListItem item(final String _title) {
		return new MoreListItem(_title, null, 0, null);
	}
}
