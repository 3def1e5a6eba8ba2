/*
 * Builds the "More" tab. It inflates its layout and binds the header logo and the five bottom-menu
 * buttons. It then sets this tab's header background and caption before BaseHotelMoreActivity's
 * onCreate runs. The list contents come from setMoreListContent, where each entry pairs a caption
 * and icon with an intent to another screen. Some entries are added only for 5-star clients. Back
 * sends the task to the background, and a tap on this tab's own menu button is ignored.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.data.MoreListItem;
import com.zalledor.general.activities.BaseHotelMoreActivity;
import com.zalledor.general.connector.GeneralApp;

import java.util.Vector;

public class MoreAc extends BaseHotelMoreActivity {
	private static final String TAG = MoreAc.class.getSimpleName();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		setContentView(R.layout.a_more);

		m_logo 			= (ImageView) findViewById(R.id.header_logo);
		m_hotel 		= (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant 	= (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer 		= (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation 	= (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more 			= (LinearLayout) findViewById(R.id.welcome_lin_menu5);

		RelativeLayout headerBack = (RelativeLayout) findViewById(R.id.subheader_container);
		// Header background and caption are specific to the More tab; other screens set their own
		// in the same container.
		headerBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_header_more));

		TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		headerTv.setText(getResources().getString(R.string.main_tab5_caps));

		super.onCreate(_savedInstanceState);
		
		// The list background is applied after super.onCreate. This class never assigns
		// m_moreListAdapter; it only uses it here.
		m_moreListAdapter.setBackgroundResID(R.drawable.ic_listcell_back);
	}

	@Override
	protected Vector<MoreListItem> setMoreListContent() {
		// Entries are appended in this order: About, then coupons, events and places if the client
		// is 5-star, then photos, videos, greeting cards and newsletter. A non-5-star client
		// therefore gets five entries and a 5-star client eight.
		Vector<MoreListItem> moreListItems = new Vector<MoreListItem>();

		Intent aboutUs = new Intent(this, ListAc.class);
		// The About entry opens ListAc with item type 8009, the same type as places. The places1
		// flag, whose key equals SubListAc.INTENT_PLACES1, marks it as the contact variant.
		// SubListAc uses that flag to title the screen "Kontakt & Terminvereinbarung".
		aboutUs.putExtra("com.zalledor.iOtel.listitemtype", 8009);
		aboutUs.putExtra("com.zalledor.iOtel.places1", true);
		moreListItems.add(new MoreListItem(getResources().getString(R.string.more_about), "", R.drawable.ic_more_contactavenue, aboutUs));
		
		// Coupons (type 8008), events (type 100) and places around (type 8009 without the places1
		// flag) are only offered when the config reports a 5-star client.
		if(GeneralApp.cfg().is5StarClient()){
			Intent iCoupon = new Intent(this, ListAc.class);
			iCoupon.putExtra("com.zalledor.iOtel.listitemtype", 8008);
			MoreListItem mCoupon = new MoreListItem(getResources().getString(R.string.more_coupons), "",R.drawable.ic_more_coupons, iCoupon);
			moreListItems.add(mCoupon);
	
			Intent iEvents = new Intent(this, ListAc.class);
			iEvents.putExtra("com.zalledor.iOtel.listitemtype", 100);
			MoreListItem mEvents = new MoreListItem(getResources().getString(R.string.more_events), "",R.drawable.ic_more_events, iEvents);
			moreListItems.add(mEvents);
	
			Intent iAround = new Intent(this, ListAc.class);
			iAround.putExtra("com.zalledor.iOtel.listitemtype", 8009);
			MoreListItem mAround = new MoreListItem(getResources().getString(R.string.more_places), "",R.drawable.ic_more_around, iAround);
			moreListItems.add(mAround);
		}


		Intent photo = new Intent().setClass(this, PhotoAlbumListAc.class);
		moreListItems.add(new MoreListItem(getResources().getString(R.string.more_fotos), "", R.drawable.ic_more_photo, photo));

		Intent videoList = new Intent(this, VideoListAc.class);
		moreListItems.add(new MoreListItem(getResources().getString(R.string.more_videos), "", R.drawable.ic_more_video, videoList));

		Intent igreetingcards = new Intent(this, GreetingCardAc.class);
		moreListItems.add(new MoreListItem(getResources().getString(R.string.more_greetingcards), "", R.drawable.ic_more_greetingcard, igreetingcards));

		Intent inewsletter = new Intent(this, NewsletterAc.class);
		moreListItems.add(new MoreListItem(getResources().getString(R.string.more_newsletter), "", R.drawable.ic_more_newsletter, inewsletter));

		return moreListItems;
	}
	
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background instead of finishing this activity, so the
		// screen stays as it was when the app is reopened.
		moveTaskToBack(true);
	}
	
	@Override
	public void onClick(final View _v) {
		// m_more is the menu button for this very screen. A tap on it returns early, so the base
		// handler does not open the More screen again.
		if (_v == m_more){
			Log.v(TAG,"Avoiding duplicate click");
			return;
		}
		else{
			super.onClick(_v);
		}
	}

}
