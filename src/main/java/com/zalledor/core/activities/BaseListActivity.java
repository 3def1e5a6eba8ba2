/*
 * Abstract list screen that loads items in the background and opens a matching detail for a tapped
 * item. onCreate shows the progress view and starts LoadContent. Its onPreExecute hides the list,
 * it calls the subclass's loadContent off the UI thread, and postLoadExecute then shows either the
 * no-result view or the list. A non-empty result is stored in m_items, and setAdapter has to
 * assign m_adapter before it gets optional alternating backgrounds and is attached. Taps go to
 * handleListItem, which chooses by numeric item type between detail and web intents, a video
 * player, or a rating dialog backed by RateTeamMemberTask.
 */
package com.zalledor.core.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.BaseListAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.FloorListItemExtended;
import com.zalledor.core.listitems.LinkListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.TeamMemberListItemExtended;
import com.zalledor.core.listitems.UserListItemExtended;
import com.zalledor.core.listitems.VideoListItemExtended;
import com.zalledor.core.utils.U;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public abstract class BaseListActivity extends BaseBannerAdActivity
{
	protected LinearLayout	m_progressView						= null;
	protected LinearLayout	m_noResults							= null;
	protected ListView		m_listView							= null;
	protected ImageView		m_searchBtn							= null;
	protected EditText		m_searchBox;
	private final int		m_lettersCounter					= 0;
	protected BaseListAdapter	m_adapter							= null;
	/**
	 * Alternating row backgrounds are applied only when this and m_listBackgroundResId2 are both
	 * nonzero.
	 */
	protected int			m_listBackgroundResId1				= 0;
	protected int			m_listBackgroundResId2				= 0;
	protected List<ListItem>	m_items								= new Vector<ListItem>();
	/**
	 * Set when the activity object is created and again each time a load completes; onResume
	 * measures against it.
	 */
	protected long			m_lastFetch							= System.currentTimeMillis();
	
	/**
	 * Compared against a difference of currentTimeMillis values, so 25000 means 25 seconds.
	 */
	private static final int	REFRESH_COOLDONW_INSEC			= 25000;
	private static final String	TAG								= BaseListActivity.class.getSimpleName();
	public static final String	INTENT_MAP_BTN					= "com.zalledor.communityLib.map";
	public static final String	INTENT_FILTER					= "com.zalledor.communityLib.flirt.filter";

	@Override protected void onCreate(Bundle _savedInstanceState)
	{
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		m_progressView = (LinearLayout) this.findViewById(R.id.general_progressbar);
		m_listView = (ListView) this.getListView();

		m_progressView.setVisibility(View.VISIBLE);

		new LoadContent().execute();
	}

	@Override protected void onResume()
	{
		// If 30000 ms have passed since the last fetch, the message is logged; within 25000 ms
		// nothing happens; super.onResume runs in both cases.
		if(System.currentTimeMillis() - m_lastFetch > REFRESH_COOLDONW_INSEC) {
			Log.d(TAG, "Refreshing content");
		}
		super.onResume();
	}

	@Override protected void onListItemClick(ListView _listVIew, View _view, int _position, long _id)
{
		ListItem listItem = (ListItem)_listVIew.getItemAtPosition(_position);
		handleListItem(_position,listItem);
	}

	/**
	 * Opens the detail view matching the type of the clicked list item.
	 *
	 * @param _position
	 * @param _item
	 */
	private void handleListItem(int _position, final ListItem _item)
	{
		Log.v(TAG, "onListItemClick " + _item);
		// Each type code is cast to its matching list item subclass, so an item whose type and
		// class disagree throws ClassCastException.
		switch(_item.getType()) {
		case 10: // user
			UserListItemExtended userItem = (UserListItemExtended) _item;
			// Declared in the user case, but the whole switch shares one scope, so the later cases
			// reuse this variable; each case assigns it before use.
			Intent i;

			// The item decides whether the profile opens as a web page or as the native user
			// detail screen.
			if (userItem.shouldShowWebUserProfile())
				i = IntentConfig.get().getIntentUserWebView(BaseListActivity.this, userItem.getUserProfileUrl());
			else
				i = IntentConfig.get().getIntentUserDetail(BaseListActivity.this,
						userItem.getUserId(),
						userItem.getSourceID(),
						userItem.getCommunityId());
			startActivity(i);
			break;
		case 100: // event
			EventListItemExtended eventItem = (EventListItemExtended) _item;
			i = IntentConfig.get().getIntentEventDetail(BaseListActivity.this,
					eventItem.getEventID(),
					eventItem.getEventPartnerID());
			startActivity(i);
			break;
		case 130: // link, e.g. of the wall
			startActivity(IntentConfig.get().getIntentUserWebView(BaseListActivity.this, ((LinkListItemExtended) _item).getLinkURL()));
			break;
		case 1200: // photo album
			PhotoAlbumListItemExtended photoAlbumItem = (PhotoAlbumListItemExtended) _item;
			i = IntentConfig.get().getIntentPhotoAlbum(BaseListActivity.this, photoAlbumItem.getAlbumID(),
					photoAlbumItem.getAlbumProviderID());
			startActivity(i);
			break;
		case 1500: // video
			VideoListItemExtended tmpVideo = (VideoListItemExtended) _item;
			startActivity(U.openVideoPlayerWithChoice(tmpVideo.getVideoUrl()));
			break;
		case 4500: // floor album
			FloorListItemExtended floorAlbum = (FloorListItemExtended) _item;
			i = IntentConfig.get().getIntentPhotoGallery(BaseListActivity.this, floorAlbum.getFloorAlbumID(),
					floorAlbum.getFloorAlbumProviderID(), true);
			startActivity(i);
			break;
		case 5000: // team member
			AlertDialog.Builder bld = new AlertDialog.Builder(BaseListActivity.this);
			bld.setTitle(getResources().getString(R.string.team_title));
			String tmp = String.format(getResources().getString(R.string.team_message), _item.getBasicInfo());
			bld.setMessage(tmp);
			bld.setPositiveButton(getResources().getString(R.string.gen_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The rating starts only on OK; the item was cast to
					// TeamMemberListItemExtended only at this point, when the button is pressed.
					new RateTeamMemberTask().execute(new TeamMemberListItemExtended[] { (TeamMemberListItemExtended) _item });
				}
			});

			bld.setNegativeButton(getResources().getString(R.string.gen_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			bld.create().show();
			break;
		default:
			// Types with no case here are logged and nothing is opened.
			Log.w(TAG, _item.getType() + " ListItem.TYPE does not have a detail view.");
		}
	}

	protected abstract List<ListItem> loadContent();
	protected abstract void setAdapter();

	////////////////////////////////////////////////////////////////////////////

	protected void startLoadContentTask() {
		new LoadContent().execute();
	}
	public void preLoadExecute() {
		m_listView.setVisibility(View.GONE);
		m_progressView.setVisibility(View.VISIBLE);
		// m_noResults is set only after an empty load, so before the first load, or after a
		// non-empty one, there is nothing to hide here.
		if (m_noResults != null)
			m_noResults.setVisibility(View.GONE);
	}

	public void postLoadExecute(List<ListItem> _items) {
		Log.v(TAG, "onPostExecute");

		m_lastFetch = System.currentTimeMillis();
		// A null or empty result leaves the list hidden and shows the no-result view, which is
		// looked up here on demand.
		if (_items == null || _items.size() == 0) {
			m_noResults = (LinearLayout) this.findViewById(R.id.general_noresult);
			m_noResults.setVisibility(View.VISIBLE);
			m_progressView.setVisibility(View.GONE);
		} else {
			m_items = _items;
			// m_adapter is used on the following lines, so a subclass's setAdapter must create it
			// from m_items.
			setAdapter();
			// Cleared so that preLoadExecute skips the no-result view after a successful load.
			m_noResults = null;
			if ((m_listBackgroundResId1 != 0) && (m_listBackgroundResId2 != 0))
				m_adapter.setAlternatingBackground(getResources(), m_listBackgroundResId1,
						m_listBackgroundResId2);
			this.setListAdapter(m_adapter);

			m_progressView.setVisibility(View.GONE);
			m_listView.setVisibility(View.VISIBLE);
		}
	}

	class RateTeamMemberTask extends AsyncTask<TeamMemberListItemExtended, Void, Boolean> {

		String	m_name	= "";

		TeamMemberListItemExtended m_tm;

		/**
		 * m_name and m_tm are set here on the background thread and read in onPostExecute;
		 * AsyncTask runs that only after this method returns.
		 */
		@Override protected Boolean doInBackground(TeamMemberListItemExtended... params) {
			TeamMemberListItemExtended tm = params[0];
			m_name = tm.getBasicInfo();
			m_tm = tm;
			// Sends the fixed value 100 along with the member's ids; the server's answer becomes
			// the success flag.
			return SG.getInstance().rateTeamMember(tm.getID(), tm.getCID(), 100);
		}

		@Override protected void onPostExecute(Boolean success) {
			if (success) {
				U.showConfirmationDialog(BaseListActivity.this, String.format(
						getResources().getString(R.string.team_vote_success), m_name));
				// The local count goes up only when the server call succeeds, on the UI thread,
				// where the adapter reads it.
				m_tm.rateOneUp();
				m_adapter.notifyDataSetChanged();
			} else
				U.showConfirmationDialog(BaseListActivity.this,
						BaseListActivity.this.getResources().getString(R.string.team_vote_error));
		}
	}

	/**
	 * Each load goes through preLoadExecute on the UI thread, then the subclass's loadContent in
	 * the background, then postLoadExecute back on the UI thread.
	 */
	class LoadContent extends AsyncTask<Void, Void, List<ListItem>> {

		@Override protected void onPreExecute() {
			preLoadExecute();
		}

		@Override protected List<ListItem> doInBackground(Void... _stub) {

			return loadContent();
		}

		@Override protected void onPostExecute(List<ListItem> _items) {
			Log.v(TAG, "onPostExecute");
			postLoadExecute(_items);
		}
	}
}
