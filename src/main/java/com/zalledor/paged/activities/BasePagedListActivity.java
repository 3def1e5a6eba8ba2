/*
 * Base list screen that fetches rows through the subclass's loadContent on a background task and
 * shows a progress view, a no-result view or the list. The first non-empty result becomes m_items
 * and the subclass builds m_adapter from it in initAdapter; later results from the paging callback
 * are appended through the adapter. onResume starts a fresh load when the adapter is missing or
 * empty or the last fetch is more than 25 seconds old, while reloadList swaps in new rows without
 * clearing the screen. A search box filters the adapter when the layout has a filter button, and a
 * tapped row opens a detail screen chosen by its type code.
 */
package com.zalledor.paged.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.activities.BaseBannerAdActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.FloorListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.TeamMemberListItemExtended;
import com.zalledor.core.listitems.UserListItemExtended;
import com.zalledor.core.listitems.VideoListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.paged.adapter.BasePagedListAdapter;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public abstract class BasePagedListActivity extends BaseBannerAdActivity {

	/**
	 * Initial and page loads share this task; onPreExecute and onPostExecute run on the UI thread,
	 * so the views and m_items change only there.
	 */
	class LoadContent extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return loadContent();
		}

		@Override
		protected void onPostExecute(List<ListItem> _items) {
			Log.v(TAG, "onPostExecute");
			// The fetch time is stamped even when nothing came back, so onResume's 25 second check
			// counts from the latest attempt.
			m_lastFetch = System.currentTimeMillis();
			if (_items != null) {
				Log.d(TAG, "LoadContent() = " + m_items.size());
				Log.d(TAG, "LoadContent() + " + _items.size());
			}
			// Null and empty results are treated alike. Only a list with no rows yet shows the
			// no-result view, which onPreExecute hides again on the next load.
			if ((_items == null || _items.size() == 0) && m_items.isEmpty()) {
				m_noResults = (LinearLayout) findViewById(R.id.general_noresult);
				m_noResults.setVisibility(View.VISIBLE);
				m_progressView.setVisibility(View.GONE);
				if (m_moreItemView != null) {
					m_moreItemView.setVisibility(View.GONE);
				}
			} else {
				if (!m_items.isEmpty()) {
					// A later page's rows are added here, on the UI thread; at the end none come.
					if (_items != null) {
						m_adapter.addContentToList(_items);
					}
					m_moreItemView.setVisibility(View.GONE);
				} else if (m_items.size() == 0) {
					// A copy of the first result becomes the list, so that its rows change only here,
					// and the subclass builds the adapter from it. Nulling m_noResults stops
					// onPreExecute from touching that view later.
					m_items = new Vector<ListItem>(_items);
					initAdapter(m_pagingCallback);
					m_noResults = null;
					if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
						m_adapter.setAlternatingBackground(getResources(),
								m_listBackgroundResId1, m_listBackgroundResId2);
					}
					setListAdapter(m_adapter);
					m_progressView.setVisibility(View.GONE);
					m_listView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The first page, or a list without a footer view, hides the list behind the progress
			// view; later pages keep the list visible and show the footer.
			if (m_items.size() == 0 || m_moreItemView == null) {
				m_listView.setVisibility(View.GONE);
				m_progressView.setVisibility(View.VISIBLE);
			} else {
				m_moreItemView.setVisibility(View.VISIBLE);
			}
			if (m_noResults != null) {
				m_noResults.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rates the given member in the background and reports the outcome in a dialog; doInBackground
	 * keeps the item and its name for onPostExecute.
	 */
	class RateTeamMemberTask extends AsyncTask<TeamMemberListItemExtended, Void, Boolean> {

		String m_name = "";

		TeamMemberListItemExtended m_tm;


		@Override
		protected Boolean doInBackground(TeamMemberListItemExtended... params) {
			TeamMemberListItemExtended tm = params[0];
			m_name = tm.getBasicInfo();
			m_tm = tm;
			// The fixed 100 is passed as the rating value; the call's boolean result selects the
			// success or error dialog.
			boolean success = SG.getInstance().rateTeamMember(tm.getID(), tm.getCID(), 100);
			return Boolean.valueOf(success);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success.booleanValue()) {
				U.showConfirmationDialog(BasePagedListActivity.this,
						String.format(getResources().getString(R.string.team_vote_success), m_name));
				// On success the count is raised locally, on the UI thread, so notifyDataSetChanged
				// shows it without a reload.
				m_tm.rateOneUp();
				m_adapter.notifyDataSetChanged();
			} else {
				U.showConfirmationDialog(BasePagedListActivity.this,
						getResources().getString(R.string.team_vote_error));

			}
		}
	}

	/**
	 * Supporting paging.
	 */
	public static interface PagingCallback {
		void loadMoreItems();
	}

	public static interface ReloadCallback {
		void reload();
	}

	/**
	 * Unlike LoadContent, this keeps the current list on screen and does not touch the progress or
	 * no-result views, nor the fetch time.
	 */
	class ReloadContent extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected List<ListItem> doInBackground(Void... params) {
			Log.d(TAG, "doInBackground()");
			return loadContent();
		}

		@Override
		protected void onPostExecute(List<ListItem> _items) {
			Log.d(TAG, "onPostExecute()");

			// A failed or empty refresh only shows a toast and leaves the shown rows as they were.
			if (_items == null || _items.size() == 0) {
				U.showShortToast(BasePagedListActivity.this, R.string.err_refreshList);
			} else {

				// The returned list replaces m_items as is, without a copy, and the adapter is
				// refreshed from it.
				m_items = _items;
				m_adapter.refreshData(m_items);
			}

		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute()");
		}
	}

	public static final String INTENT_FILTER = "com.zalledor.communityLib.flirt.filter";

	public static final String INTENT_MAP_BTN = "com.zalledor.communityLib.map";

	/**
	 * Not used in the code here.
	 */
	public static final int PAGING_SIZE = 40;

	/**
	 * Compared with a difference in milliseconds, so 25000 means 25 seconds.
	 */
	private static final int REFRESH_COOLDONW_INSEC = 25000;

	private static final String TAG = BasePagedListActivity.class.getSimpleName();

	private InputMethodManager m_softKeyboardMgr;

	/** View shown to signal "loading". */
	private View m_moreItemView;

	/** Support for paging. */
	protected PagingCallback m_pagingCallback;

	/** Progress bar to signal that a datasource is reloaded. */
	protected LinearLayout m_progressView = null;

	private LinearLayout m_noResults = null;

	private final int m_lettersCounter = 0;

	protected ListView m_listView = null;

	protected ImageView m_searchBtn = null;

	protected EditText m_searchBox;
	/** Reference to adapter. */
	protected BasePagedListAdapter m_adapter = null;

	/**
	 * The list alternates background colors for the items. That is optional, set any
	 * resource to 0 to disable that feature.
	 */
	protected int m_listBackgroundResId1 = 0;

	/** Set any of the resource IDs to 0 to disable multicolor background. */
	protected int m_listBackgroundResId2 = 0;

	/**
	 * Empty until the first non-empty load; its emptiness tells LoadContent whether a result is a
	 * first page or a later one.
	 */
	protected List<ListItem> m_items = new Vector<ListItem>();

	/** Determines if the paging will be used. */
	protected boolean m_useEndlessScrolling = true;

	// we need this to know how old the cached result is and maybe do a refresh
	// in case it's too old (>25sec)
	private long m_lastFetch = System.currentTimeMillis();

	protected boolean m_listItemCliackable = true;


	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		m_softKeyboardMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
		// The layout must supply general_progressbar and a list view, since both are used below
		// without a null check.
		m_listView = getListView();
		m_listView.setTextFilterEnabled(true);
		m_progressView.setVisibility(View.VISIBLE);

		if (m_useEndlessScrolling) {
			LayoutInflater inflter = LayoutInflater.from(this);
			m_moreItemView = inflter.inflate(R.layout.more_list_items, null);
			m_pagingCallback = new PagingCallback() {

				@Override
				public void loadMoreItems() {
					new LoadContent().execute(new Void[0]);
				}
			};
		}
		// search is optional, if a layout for a search button exists we show one
		int id = getResources().getIdentifier("main_header_filter_btn", "id", getPackageName());
		if (id != 0) {
			initSearchObjects(id);
		}
	}

	private void initSearchObjects(final int _id) {
		m_searchBox = (EditText) findViewById(R.id.list_searchBox);
		if (m_searchBox != null) {
			m_searchBox.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = m_searchBox.getText().toString();
					// Non-empty text filters the adapter; clearing the text only notifies the
					// adapter, and the full reset happens when the button hides the box.
					if (!str.equalsIgnoreCase("")) {
						if (m_adapter != null) {
							m_adapter.getFilter().filter(str);
						}

					} else {
						if (m_adapter != null) {
							m_adapter.notifyDataSetChanged();
						}
					}
				}
			});
			m_searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View _v, boolean _hasFocus) {
					if (_hasFocus) {
						// Focus shows the keyboard and losing focus hides it, so the keyboard
						// follows the search box.
						m_softKeyboardMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					} else {
						m_softKeyboardMgr.hideSoftInputFromWindow(m_searchBox.getWindowToken(), 0);
					}
				}
			});

			m_searchBtn = (ImageView) findViewById(_id);
			m_searchBtn.setVisibility(View.VISIBLE);
			m_searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hidden states open the box only when the adapter has rows; GONE also
					// explains with a toast, INVISIBLE stays silent. An open box is closed,
					// emptied, and both the adapter filter and the list text filter are cleared.
					switch (m_searchBox.getVisibility()) {
						case View.GONE:
							if (m_adapter != null && !m_adapter.isEmpty()) {
								m_searchBox.setVisibility(View.VISIBLE);
								m_searchBox.requestFocus();
							} else {
								U.showShortToast(BasePagedListActivity.this, R.string.filter_listIsEmpty);
							}
							break;
						case View.INVISIBLE:
							if (m_adapter != null && !m_adapter.isEmpty()) {
								m_searchBox.setVisibility(View.VISIBLE);
								m_searchBox.requestFocus();
							}
							break;
						case View.VISIBLE:
							m_searchBox.setVisibility(View.GONE);
							m_searchBox.setText("");
							m_adapter.getFilter().filter("");
							m_listView.clearTextFilter();
							break;
						default:
							break;
					}
				}
			});
			// The drawable is also looked up by name; without it the button keeps its default
			// background.
			final int resID = getResources().getIdentifier("sel_bar_btn", "drawable", getPackageName());
			if(resID != 0){
				m_searchBtn.setBackgroundResource(resID);
			} else {
				Log.d(TAG, "No bakcgorund for buttons, color will be used instead.");
			}
		}
	}

	@Override
	protected void onPause() {
		// Hides the keyboard before leaving so it does not stay up over the next screen.
		if (m_softKeyboardMgr.isActive()) {
			if (m_searchBox != null) {
				m_softKeyboardMgr.hideSoftInputFromWindow(m_searchBox.getWindowToken(), 0);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		// Each return hides and empties the search box, so no filter text carries over.
		if (m_searchBox != null) {
			m_searchBox.setText("");
			m_searchBox.setVisibility(View.GONE);
		}
		// if we come back here we want to reload if older than 25 seconds
		if ((System.currentTimeMillis() - m_lastFetch) > REFRESH_COOLDONW_INSEC || m_adapter == null
				|| m_adapter.getCount() == 0) {
			Log.d(TAG, "onResume() Refreshing content");
			// A fresh list and a null adapter make the next LoadContent take its first-page branch
			// and rebuild the adapter.
			m_items = new Vector<ListItem>();
			m_adapter = null;
			new LoadContent().execute(new Void[0]);
		}
		super.onResume();
	}

	@Override
	protected void onListItemClick(ListView _listVIew, View _view, int _position, long _id) {

		ListItem item = (ListItem) _listVIew.getItemAtPosition(_position);
		handleListItem(_position, item);

	}

	private void handleListItem(int _position, final ListItem _item) {
		Log.v(TAG, "onListItemClick " + _item);
		// Each type code is cast to its matching item class, so an item whose type does not match
		// that class throws ClassCastException. Types 60 and 1012 are accepted with no action,
		// while other unknown types are logged.
		switch (_item.getType()) {

			// team member
			case 5000: {
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
				bld.setTitle(getResources().getString(R.string.team_title));
				String tmp = String.format(getResources().getString(R.string.team_message),
						_item.getBasicInfo());
				bld.setMessage(tmp);
				bld.setPositiveButton(getResources().getString(R.string.gen_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _id) {
								// The vote runs only after the user confirms; Cancel closes the
								// dialog without any request.
								new RateTeamMemberTask().execute(new TeamMemberListItemExtended[]{(TeamMemberListItemExtended) _item});
							}
						});
				bld.setNegativeButton(getResources().getString(R.string.gen_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _id) {
							}
						});
				bld.create().show();
				break;
			}
			// user
			case 10: {
				UserListItemExtended userItem = (UserListItemExtended) _item;
				Intent i;
				// The item decides between its web profile URL and the in-app detail screen.
				if (userItem.shouldShowWebUserProfile()) {
					i = IntentConfig.get().getIntentUserWebView(this, userItem.getUserProfileUrl());

				} else {

					i = IntentConfig.get().getIntentUserDetail(this, userItem.getUserId(),
							userItem.getSourceID(), userItem.getCommunityId());
				}

				startActivity(i);
				break;
			}
			case 60: {
				break;
			}
			// event
			case 100: {
				EventListItemExtended eventItem = (EventListItemExtended) _item;
				Intent i = IntentConfig.get().getIntentEventDetail(this,
						eventItem.getEventID(), eventItem.getEventPartnerID());
				startActivity(i);
				break;
			}

			case 1012: {
				break;
			}
			// video
			case 1500: {
				VideoListItemExtended tmpVideo = (VideoListItemExtended) _item;
				startActivity(U.openVideoPlayerWithChoice(tmpVideo.getVideoUrl()));
				break;
			}

			// photo album
			case 1200: {
				PhotoAlbumListItemExtended photoAlbumItem = (PhotoAlbumListItemExtended) _item;
				Intent i = IntentConfig.get().getIntentPhotoAlbum(this,
						photoAlbumItem.getAlbumID(), photoAlbumItem.getAlbumProviderID());
				startActivity(i);
				break;
			}

			// floor album
			case 4500:{
				FloorListItemExtended floorAlbum = (FloorListItemExtended) _item;
				Intent i = IntentConfig.get().getIntentPhotoGallery(this,
						floorAlbum.getFloorAlbumID(), floorAlbum.getFloorAlbumProviderID(), true);
				startActivity(i);
				break;
			}

			default: {
				Log.w(TAG, _item.getType()
						+ " ListItem.TYPE does not have a detail view.");
				break;
			}
		}
	}



	/**
	 * Initializes the adapter of this list using the loaded items.
	 *
	 * @param _cb callback used for paging ; may be <code>null</code>
	 */
	protected abstract void initAdapter(PagingCallback _cb);

	/**
	 * Called on a background thread; a null or empty list counts as no rows.
	 */
	protected abstract List<ListItem> loadContent();

	/**
	 * Refreshes the rows of an existing adapter; ReloadContent dereferences m_adapter, so call it
	 * only after the first load has built it.
	 */
	protected void reloadList() {
		new ReloadContent().execute(new Void[0]);
	}

	protected void startLoadContentTask() {
		new LoadContent().execute(new Void[0]);
	}
}
