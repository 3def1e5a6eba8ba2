/*
 * Fills the base dashboard's view fields with views made in code, stacked in one vertical
 * LinearLayout. From top to bottom these are a user bar inside m_animationObj, an event cover flow
 * with a title and subtitle, an image gallery, and a row of three buttons. The finished tree is
 * set as the content view.
 */
package com.zalledor.club.outback.activities;

import android.os.Bundle;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.activities.BaseDashboardActivity;
import com.zalledor.core.widget.CoverFlow;

/**
 * Dashboard tab. Its views are built in code before super.onCreate, which looks them up there.
 */
public class DashboardActivity extends BaseDashboardActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// The order of addView calls on root is the order the parts show from top to bottom.
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		// The user bar, shown and hidden by the shell's user bar button.
		m_animationObj = new RelativeLayout(this);
		// The bar's six views sit side by side, since a new LinearLayout is horizontal.
		final LinearLayout userBar = new LinearLayout(this);
		m_user_img = new ImageView(this);
		m_user_img.setContentDescription("Profile photo");
		m_user_name = new TextView(this);
		m_user_status = new ImageView(this);
		m_user_status_desc = new TextView(this);
		m_user_statustext = new TextView(this);
		m_user_statustext.setContentDescription("Status text");
		m_user_edit_btn = new ImageView(this);
		m_user_edit_btn.setImageResource(android.R.drawable.ic_menu_edit);
		m_user_edit_btn.setContentDescription("Edit status");
		userBar.addView(m_user_img);
		userBar.addView(m_user_name);
		userBar.addView(m_user_status);
		userBar.addView(m_user_status_desc);
		userBar.addView(m_user_statustext);
		userBar.addView(m_user_edit_btn);
		// The user bar sits inside m_animationObj, so the whole bar is the one view that is shown
		// and hidden.
		m_animationObj.addView(userBar);
		root.addView(m_animationObj);
		// Set only after every user bar field has a view.
		m_userBarUsed = true;

		// The cover flow's title and subtitle come right after it.
		m_eventCoverFlow = new CoverFlow(this);
		m_coverflowTitle = new TextView(this);
		m_coverflowSubTitle = new TextView(this);
		root.addView(m_eventCoverFlow);
		root.addView(m_coverflowTitle);
		root.addView(m_coverflowSubTitle);

		m_imageBar = new Gallery(this);
		root.addView(m_imageBar);

		// The inbox, friends and check-in buttons use system drawables and content descriptions in
		// place of labels.
		final LinearLayout buttons = new LinearLayout(this);
		m_inbox = new ImageView(this);
		m_inbox.setImageResource(android.R.drawable.ic_dialog_email);
		m_inbox.setContentDescription("Inbox");
		m_friends = new ImageView(this);
		m_friends.setImageResource(android.R.drawable.ic_menu_myplaces);
		m_friends.setContentDescription("Friends");
		m_checkin = new ImageView(this);
		m_checkin.setImageResource(android.R.drawable.ic_menu_mylocation);
		m_checkin.setContentDescription("Check-in");
		buttons.addView(m_inbox);
		buttons.addView(m_friends);
		buttons.addView(m_checkin);
		root.addView(buttons);

		setContentView(root);
		super.onCreate(_savedInstanceState);
	}
}
