/*
 * Shows one user's details. onCreate sets m_resources, then builds a vertical root with the
 * inflated progress-bar layout above a scroll view. That scroll view wraps a RelativeLayout
 * holding the image, title, info, three text-backed buttons and a section container. Each view is
 * assigned to a field of BaseUserDetailActivity before super.onCreate. loadDetailData fetches the
 * user from SG using the ids in the intent, and createSectionHeader supplies plain TextViews.
 * onClick handles only the flirt button and passes every other view to the base.
 */
package com.zalledor.club.outback.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.activities.BaseUserDetailActivity;
import com.zalledor.core.adapter.GiftItemAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.utils.U;

/**
 * One user, given by EXTRA_USER_ID and EXTRA_COMMUNITY_ID. Its views are built in code before
 * super.onCreate, which looks them up there. The flirt button picks a gift from the config's
 * list and sends it with the base's SendGiftToServerTask.
 */
public class UserDetailActivity extends BaseUserDetailActivity {

	public static final String EXTRA_USER_ID = "com.zalledor.club.outback.userid";
	public static final String EXTRA_COMMUNITY_ID = "com.zalledor.club.outback.communityid";

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		m_resources = getResources();

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Passing root as parent attaches the inflated views to root, so the progress bar sits
		// above the scroll view.
		LayoutInflater.from(this).inflate(R.layout.progressbar, root);

		final LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		m_detailImg = new ImageView(this);
		m_title = new TextView(this);
		m_info = new TextView(this);
		column.addView(m_detailImg);
		column.addView(m_title);
		column.addView(m_info);

		m_add_btn_text = new TextView(this);
		// Only the add button keeps its label in a field of its own; the message and flirt labels
		// are not stored.
		m_add_btn = button(m_add_btn_text);
		m_message_btn = button(text("Message"));
		m_flirt_btn = button(text("Flirt"));
		column.addView(m_add_btn);
		column.addView(m_message_btn);
		column.addView(m_flirt_btn);

		m_sectionContainer = new LinearLayout(this);
		m_sectionContainer.setOrientation(LinearLayout.VERTICAL);
		column.addView(m_sectionContainer);

		m_detailRoot = new RelativeLayout(this);
		m_detailRoot.addView(column);
		final ScrollView scroll = new ScrollView(this);
		scroll.addView(m_detailRoot);
		root.addView(scroll);

		setContentView(root);
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected UserDetailItemExtended loadDetailData() {
		// A missing user id gives -1, sent as the string "-1"; a missing community id gives 0.
		return SG.getInstance().getUserDetail(String.valueOf(getIntent().getIntExtra(EXTRA_USER_ID, -1)), getIntent().getIntExtra(EXTRA_COMMUNITY_ID, 0));
	}

	@Override
	protected TextView createSectionHeader() {
		return new TextView(this);
	}

	@Override
	public void onClick(final View _view) {
		if (_view == m_flirt_btn) {
			// The gift list opens only when U.isDemoHandling returns false.
			if (!U.isDemoHandling(this, this)) {
				// Kept in a field because the dialog listener reads the chosen gift from it by
				// position.
				m_giftadapter = new GiftItemAdapter(this, SG.cfg().flirtSendList(getResources()));
				new AlertDialog.Builder(this).setAdapter(m_giftadapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface _dialog, int _which) {
						// gift, user id, community id: the order SendGiftToServerTask documents
						new SendGiftToServerTask().execute(m_giftadapter.getItem(_which).getID(), getItem().getUserID(), getItem().getCommunityID());
					}
				}).show();
			}
		} else {
			// Every view other than the flirt button, add and message included, is handled by the
			// base.
			super.onClick(_view);
		}
	}

	private TextView text(final String _text) {
		final TextView tv = new TextView(this);
		tv.setText(_text);
		return tv;
	}

	/**
	 * A RelativeLayout wrapping one TextView acts as the button; it has no click listener of its
	 * own here.
	 */
	private RelativeLayout button(final TextView _text) {
		final RelativeLayout btn = new RelativeLayout(this);
		btn.addView(_text);
		return btn;
	}
}
