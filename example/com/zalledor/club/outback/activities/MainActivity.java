/*
 * Sets up the shared library, then builds the shell. SG is initialised with the app config, the
 * application context and the screen size. Then come the push handler, the push config and
 * ClubIntentConfig. The tab host, with the framework ids, is placed under a full-screen splash
 * image. After super.onCreate the five tabs are added in order from index 0 to 4.
 */
package com.zalledor.club.outback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.zalledor.c2dm.PushConfig;
import com.zalledor.c2dm.config.club.OutbackRoadhouseClubC2DMConfig;
import com.zalledor.club.outback.C2DMReceiver;
import com.zalledor.club.outback.ClubIntentConfig;
import com.zalledor.club.outback.OutbackConfig;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.activities.BaseTabhostActivity;
import com.zalledor.core.connector.SG;

/**
 * The example club app: the caller's part of the club side of com.zalledor.core. This launcher
 * sets up the library, builds the shell's views in code (R has no layout for it) and adds the
 * tabs: dashboard, events, photo albums, user lists, More.
 */
public class MainActivity extends BaseTabhostActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// The screen size in pixels is passed on to SG.init.
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		SG.init(new OutbackConfig(), getApplicationContext(), dm.widthPixels, dm.heightPixels);
		SG.initPushHandler(new C2DMessaging(), new C2DMReceiver());
		PushConfig.init(new OutbackRoadhouseClubC2DMConfig());
		// This must come before the tabs, because the Users tab gets its intent from
		// IntentConfig.get().
		IntentConfig.init(new ClubIntentConfig());

		// TabActivity needs a TabHost with the framework's ids for host, tabs and content.
		final TabHost tabHost = new TabHost(this);
		tabHost.setId(android.R.id.tabhost);
		final LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout bar = new LinearLayout(this);
		m_inbox = new ImageView(this);
		m_inbox.setImageResource(android.R.drawable.ic_dialog_email);
		m_inbox.setContentDescription("Inbox");
		m_userbarBtn = new ImageView(this);
		m_userbarBtn.setImageResource(android.R.drawable.ic_menu_myplaces);
		m_userbarBtn.setContentDescription("User bar");
		bar.addView(m_inbox);
		bar.addView(m_userbarBtn);
		column.addView(bar);

		final FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		// A height of 0 with weight 1 makes the tab content take all the height left between the
		// top bar and the tab strip.
		column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		final TabWidget tabs = new TabWidget(this);
		tabs.setId(android.R.id.tabs);
		column.addView(tabs);
		tabHost.addView(column);

		// The splash covers the shell until the login is done.
		final FrameLayout root = new FrameLayout(this);
		root.addView(tabHost);
		m_splashScreen = new ImageView(this);
		m_splashScreen.setImageResource(R.drawable.icon);
		// An opaque black background, alpha 0xff, so the tab host below is not visible through the
		// splash.
		m_splashScreen.setBackgroundColor(0xff000000);
		root.addView(m_splashScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// getTabHost and addTabHost are only used after the base's onCreate has run on the content
		// set above.
		super.onCreate(_savedInstanceState);

		// The index passed to addTabHost matches each tab's place from left to right.
		addTabHost(0, getTabHost(), new Intent(this, DashboardActivity.class), indicator("Dashboard"));
		addTabHost(1, getTabHost(), ClubListActivity.intent(this, ClubListActivity.EVENTS), indicator("Events"));
		addTabHost(2, getTabHost(), ClubListActivity.intent(this, ClubListActivity.ALBUMS), indicator("Photos"));
		addTabHost(3, getTabHost(), IntentConfig.get().getIntentViewFlipper(this), indicator("Users"));
		addTabHost(4, getTabHost(), new Intent(this, MoreActivity.class), indicator("More"));
	}

	/**
	 * A plain TextView serves as each tab's label.
	 */
	private View indicator(final String _name) {
		final TextView tv = new TextView(this);
		tv.setText(_name);
		return tv;
	}
}
