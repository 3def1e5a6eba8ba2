/*
 * One list screen for several kinds of club content, picked by an int code in the launching
 * intent. onCreate stores the code in m_list. loadContent uses it to fetch the matching list from
 * SG, and setAdapter uses it to wrap m_items in a matching adapter. A missing or unknown code
 * shows events with the base adapter.
 */
package com.zalledor.club.outback.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalledor.core.R;
import com.zalledor.core.activities.BaseListActivity;
import com.zalledor.core.adapter.BaseListAdapter;
import com.zalledor.core.adapter.FloorListAdapter;
import com.zalledor.core.adapter.TeamMemberListAdapter;
import com.zalledor.core.adapter.UserListAdapter;
import com.zalledor.core.connector.SG;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

/**
 * The club's plain lists, one screen for all: the extra EXTRA_LIST picks the list. Attendees also
 * read the event's id and provider from EXTRA_ID and EXTRA_PROVIDER.
 */
public class ClubListActivity extends BaseListActivity {

	public static final String EXTRA_LIST = "com.zalledor.club.outback.list";
	public static final String EXTRA_ID = "com.zalledor.club.outback.id";
	public static final String EXTRA_PROVIDER = "com.zalledor.club.outback.provider";

	/**
	 * Codes 1 to 7; any other value is handled like EVENTS.
	 */
	public static final int EVENTS = 1;
	public static final int ALBUMS = 2;
	public static final int VIDEOS = 3;
	public static final int FLOORS = 4;
	public static final int WALL = 5;
	public static final int TEAM = 6;
	public static final int ATTENDEES = 7;

	private int m_list;

	/**
	 * Callers such as MainActivity and MoreActivity build their list intents here, so the code
	 * always goes under EXTRA_LIST.
	 */
	public static Intent intent(final Context _context, final int _list) {
		return new Intent(_context, ClubListActivity.class).putExtra(EXTRA_LIST, _list);
	}

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// Read first, before the base's onCreate; with no extra the list is EVENTS.
		m_list = getIntent().getIntExtra(EXTRA_LIST, EVENTS);
		// The base looks up the list, progress, no-result and banner views in onCreate.
		setContentView(R.layout.list);
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected List<ListItem> loadContent() {
		// The default branch covers EVENTS and any unknown code, so a code of 9 loads the event
		// list.
		switch (m_list) {
			case ALBUMS:
				return SG.getInstance().getPhotoAlbumList();
			case VIDEOS:
				return SG.getInstance().getVideoList();
			case FLOORS:
				return SG.getInstance().getClubFloorList();
			case WALL:
				return SG.getInstance().getWallURLList();
			case TEAM:
				return SG.getInstance().getTeamMemberList();
			case ATTENDEES:
				// The event id is null and the provider -1 when the intent lacks them.
				return SG.getInstance().getContentAttendees(getIntent().getStringExtra(EXTRA_ID), getIntent().getIntExtra(EXTRA_PROVIDER, -1));
			default:
				return SG.getInstance().getEventList();
		}
	}

	@Override
	protected void setAdapter() {
		// Only floors, team and attendees get their own adapter; events, albums, videos and wall
		// use BaseListAdapter, and attendees alone get no loading placeholder.
		switch (m_list) {
			case FLOORS:
				m_adapter = new FloorListAdapter(this, m_items, R.drawable.ic_loading);
				break;
			case TEAM:
				m_adapter = new TeamMemberListAdapter(this, m_items, R.drawable.ic_loading);
				break;
			case ATTENDEES:
				m_adapter = new UserListAdapter(this, m_items);
				break;
			default:
				m_adapter = new BaseListAdapter(this, m_items, R.drawable.ic_loading);
		}
	}
}
