package com.zalledor.club.outback.activities;

import android.os.Bundle;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.paged.activities.BasePagedListActivity;
import com.zalledor.paged.adapter.UserListPagedAdapter;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

/**
 * The members, paged with endless scrolling: each load asks for the next page after the rows
 * already shown.
 */
public class UserListActivity extends BasePagedListActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// The base looks up the list, progress, no-result and banner views in onCreate.
		setContentView(R.layout.list);
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected void initAdapter(final PagingCallback _cb) {
		m_adapter = new UserListPagedAdapter(this, m_items, R.drawable.ic_loading, _cb);
	}

	@Override
	protected List<ListItem> loadContent() {
		return SG.getInstance().getUserMembersWithoutCommunity(m_items.size(), PAGING_SIZE);
	}
}
