package com.zalledor.club.outback.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.activities.BaseEventDetailActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.EventDetailItemExtended;

/**
 * One event, given by EXTRA_EVENT_ID and EXTRA_PROVIDER. Its views are built in code before
 * super.onCreate, which looks them up there.
 */
public class EventDetailActivity extends BaseEventDetailActivity {

	public static final String EXTRA_EVENT_ID = "com.zalledor.club.outback.eventid";
	public static final String EXTRA_PROVIDER = "com.zalledor.club.outback.eventprovider";

	/** The attendee row shows up to five pictures. */
	private static final int ATTENDEE_IMAGES = 5;

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		m_resources = getResources();

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(this).inflate(R.layout.progressbar, root);

		final LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		m_detailImg = new ImageView(this);
		m_title = new TextView(this);
		m_info = new TextView(this);
		m_infoFooter = new TextView(this);
		m_attendees = new TextView(this);
		column.addView(m_detailImg);
		column.addView(m_title);
		column.addView(m_info);
		column.addView(m_infoFooter);
		column.addView(m_attendees);

		m_attendeesContainer = new LinearLayout(this);
		for (int i = 0; i < ATTENDEE_IMAGES; i++) {
			final ImageView img = new ImageView(this);
			m_attendeeImgs.add(img);
			m_attendeesContainer.addView(img);
		}
		column.addView(m_attendeesContainer);

		m_attend_btn_text = new TextView(this);
		m_attend_btn_text.setText(R.string.eventdetail_attend);
		m_attend_btn = button(m_attend_btn_text);
		final TextView specialText = new TextView(this);
		specialText.setText("Specials");
		m_special_btn = button(specialText);
		final Button like = new Button(this);
		like.setText("Like");
		m_like_btn = like;
		m_invite_btn = new ImageView(this);
		m_invite_btn.setImageResource(android.R.drawable.ic_menu_share);
		m_map_btn = new ImageView(this);
		m_map_btn.setImageResource(android.R.drawable.ic_menu_mapmode);
		m_map_btn.setId(R.id.detail_btn_map);
		column.addView(m_attend_btn);
		column.addView(m_special_btn);
		column.addView(m_like_btn);
		column.addView(m_invite_btn);
		column.addView(m_map_btn);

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
	protected EventDetailItemExtended loadDetailData() {
		m_eventItem = SG.getInstance().getEventDetail(getIntent().getStringExtra(EXTRA_EVENT_ID), getIntent().getIntExtra(EXTRA_PROVIDER, -1));
		return m_eventItem;
	}

	@Override
	protected TextView createSectionHeader() {
		return new TextView(this);
	}

	private RelativeLayout button(final TextView _text) {
		final RelativeLayout btn = new RelativeLayout(this);
		btn.addView(_text);
		return btn;
	}
}
