package com.zalledor.club.outback.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalledor.core.R;
import com.zalledor.core.activities.BaseViewFlipperUserListActivity;

/**
 * Friends, members and fans, swiped through in a view flipper. Its views are built in code
 * before super.onCreate, which looks them up there; the base reads the first list from the
 * intent.
 */
public class UserListsActivity extends BaseViewFlipperUserListActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout header = new LinearLayout(this);
		m_header = new TextView(this);
		m_friendsImg = new ImageView(this);
		m_memberImg = new ImageView(this);
		m_fbImage = new ImageView(this);
		m_mapBtn = new ImageView(this);
		m_mapBtn.setImageResource(android.R.drawable.ic_menu_mapmode);
		m_mapBtn.setId(R.id.btn_map);
		header.addView(m_header);
		header.addView(m_friendsImg);
		header.addView(m_memberImg);
		header.addView(m_fbImage);
		header.addView(m_mapBtn);
		root.addView(header);
		// The circles mark the page shown.
		m_markedCircle = android.R.drawable.radiobutton_on_background;
		m_unmarkedCircle = android.R.drawable.radiobutton_off_background;

		m_flipper = new ViewFlipper(this);
		root.addView(m_flipper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		final ImageView adBanner = new ImageView(this);
		adBanner.setId(R.id.ad_banner);
		root.addView(adBanner);

		setContentView(root);
		super.onCreate(_savedInstanceState);
	}
}
