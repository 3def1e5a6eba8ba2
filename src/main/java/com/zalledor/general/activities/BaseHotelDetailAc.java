/*
 * Shows one detail item (event, hotel, restaurant, offer, menu, wine menu or place) picked by
 * three intent extras, and lets the user reserve it or recommend it by e-mail or Facebook.
 * onCreate checks the extras and starts LoadContent, which hides the detail root, fetches the item
 * through loadDetailData on a background thread, and on success stores it in m_item and calls
 * setContent on the UI thread. setContent fills the image, title, info text, price and one header
 * plus attribute rows per section. It and onClick rely on view fields that this class declares but
 * never assigns, so they must be set before loading finishes. The item type code decides the
 * subclass each cast expects: 100 event, 8002 hotel, 8003 restaurant, 8004 offer, 8006 menu, 8007
 * wine menu, 8009 place.
 */
package com.zalledor.general.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.HotelDetailItemExtended;
import com.zalledor.core.detailitems.MenuDetailItemExtended;
import com.zalledor.core.detailitems.OfferDetailItemExtended;
import com.zalledor.core.detailitems.PlaceDetailItemExtended;
import com.zalledor.core.detailitems.RestaurantDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.detailitems.WineMenuDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.facebook.IFacebookConfig;
import com.zalledor.core.utils.U;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Handles clicks on the reservation and recommend buttons itself and passes every other view on to
 * BaseMenuAc.onClick.
 */
public class BaseHotelDetailAc extends BaseMenuAc implements View.OnClickListener {
	/**
	 * Tag for debug
	 */
	private static final String TAG = "BaseHotelDetailAc";

	
	/**
	 * Extra keys read in onCreate; all three must be present, and a missing int extra reads as the
	 * -1 sentinel, which aborts the screen.
	 */
	public static final String INTENT_ITEMID = "com.zalledor.itemid";
	public static final String INTENT_ITEMPROVIDERID = "com.zalledor.itemproviderid";
	public static final String INTENT_ITEMTYPE = "com.zalledor.itemtype";

	/**
	 * Progress view
	 */
	protected LinearLayout m_progressView = null;
	
	/**
	 * Resources of this app
	 */
	protected Resources m_resources = null;
	
	/**
	 * Id of the item
	 */
	private String m_itemId = null;

	/**
	 * Type of the item
	 */
	protected int m_itemType = -1;

	/**
	 * Provider id of the item
	 */
	private int m_itemProviderId = -1;
	
	/**
	 * Detail root container
	 */
	protected RelativeLayout m_detailRoot = null;

	/**
	 * Inner container
	 */
	protected LinearLayout m_sectionContainer = null;
	
	/**
	 * Image
	 */
	protected ImageView m_detailImg = null;

	/**
	 * Title of the detail
	 */
	protected TextView m_title = null;

	/**
	 * Short info of this detail
	 */
	protected TextView m_info = null;

	/**
	 * Price of this detail
	 */
	protected TextView m_price = null;
	
	/**
	 * Button to make a reservation
	 */
	protected Button m_reservationBtn = null;
	
	/**
	 * Button to recommend this location
	 */
	protected Button m_recommentBtn = null;

	/**
	 * Facebook helper
	 */
	protected FacebookHelper m_fb = null;
	

	
	/**
	 * Date format for the event details
	 */
	private static DateFormat date = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Time format
	 */
	private static DateFormat time = new SimpleDateFormat("HH:mm");

	
	/**
	 * Item to show
	 */
	protected DetailItem m_item = null;

	
	/**
	 * findViewById runs straight after super.onCreate, so the layout holding general_progressbar
	 * must already be set by then, or the cast view is null and setVisibility throws.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		
		//Get the progress
        m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
        m_progressView.setVisibility(View.VISIBLE);
        
		Intent callingIntent = this.getIntent();
		m_itemId = callingIntent.getStringExtra(INTENT_ITEMID);
		m_itemType = callingIntent.getIntExtra(INTENT_ITEMTYPE, -1);
		m_itemProviderId = callingIntent.getIntExtra(INTENT_ITEMPROVIDERID, -1);

		// Only -1 counts as missing for the int extras, so a provider id of 0 is accepted and
		// loading goes ahead.
		if (m_itemId == null || m_itemProviderId == -1 || m_itemType == -1) {
			//Missing intent data. Show error text and close
			U.showLongToast(this, "Detailansicht konnte nicht geladen werden.");
			// finish only asks for the activity to close, so the else branch is what keeps a load
			// from starting on bad input.
			this.finish();
		}
		else {
			//Run asynchronous loading of various contents
			new LoadContent().execute();
		}

	}
	

	/**
	 * Update the view
	 */
	protected void setContent() {
		int defaultPic;
		defaultPic = R.drawable.ic_loading;

		// Shows the loading drawable as a placeholder while the image at the item's URL is fetched
		// into m_detailImg.
		GeneralApp.getInstance().downloadImage(m_item.getImageURL(), m_detailImg, defaultPic);

		m_title.setText(m_item.getTitle());
		
		//Menu (8006) and wine menu (8007) texts are HTML
		if(m_itemType == 8006 || m_itemType == 8007){
			// Menu texts are parsed as HTML, so tags are rewritten first: "<strong>" becomes "<b>"
			// and the closing-style "</br>" becomes "<br>", e.g. "a</br>b" renders as two lines.
			String text = m_item.getText();	
			
			text = text.replace("<strong>", "<b>");
			text = text.replace("</strong>", "</b>");	
			text = text.replace("</br>", "<br>");
			
			Spanned spanned = Html.fromHtml(text);
			
			m_info.setText(spanned);
			m_info.setGravity(Gravity.CENTER_HORIZONTAL);
	
		}
		//Event
		else if (m_itemType == 100){
			// Event text gets a contact block appended only when phone, e-mail and website are all
			// non-empty; if any one is empty, none are shown, but the two trailing newlines stay.
			String text = m_item.getText();
			text += "\n\n";
			EventDetailItemExtended event = (EventDetailItemExtended)m_item;
			
			if(!event.getStringPhoneNumber().equals("") && !event.getStringEmail().equals("") && !event.getStringWebsite().equals("")){
				text += "Kontakt:\n";
				text += event.getStringPhoneNumber();
				text += "\n\n";
				text += event.getStringEmail();
				text += "\n\n";
				text += event.getStringWebsite();
			}
			
			m_info.setText(text);
		}
		//Place
		else if (m_itemType == 8009){
			m_info.setText(m_item.getText());
			// Place text follows the same all-three-or-nothing contact rule as events; the final
			// setText below replaces the one just above.
			String text = m_item.getText();
			text += "\n\n";
			PlaceDetailItemExtended place = (PlaceDetailItemExtended)m_item;
			
			if(!place.getStringPhoneNumber().equals("") && !place.getStringEmail().equals("") && !place.getStringWebsite().equals("")){
				text += "Kontakt:\n";
				text += place.getStringPhoneNumber();
				text += "\n\n";
				text += place.getStringEmail();
				text += "\n\n";
				text += place.getStringWebsite();
			}
			
			m_info.setText(text);
		}
		else {
			// Every other type shows its plain text unchanged.
			m_info.setText(m_item.getText());
		}
		
		// Only types 8002 to 8004 write m_price; for the rest it keeps whatever text the layout
		// gave it.
		setPrice();
		
		// Initiate detail container with available details
		Vector<Section> m_sections = m_item.getSections();
		Section tmpSection;
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView tmpSectionTitle;
		int sectionLayout = R.layout.stub_detail_container;
		//Iterate on the section and display data
		for (int i = 0; i < m_sections.size(); i++) {
			// Each section adds one bold header, then one inflated row per attribute that has
			// text.
			tmpSection = m_sections.get(i);
			
			//Display header
			tmpSectionTitle = createSectionHeader();
			tmpSectionTitle.setText(tmpSection.getTitle());
			m_sectionContainer.addView(tmpSectionTitle);
			
			//Display content of the header section
			Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection.getSectionAttributes();
			for (int j = 0; j < tmpSectionAttr.size(); j++) {

				// Inflating with a null parent means the row's root layout params are not applied
				// until addView gives it default ones.
				View sectionView = inflater.inflate(sectionLayout, null);
				TextView tmpTitle = (TextView)sectionView.findViewById(R.id.detail_title);
				TextView tmpContent = (TextView)sectionView.findViewById(R.id.detail_content);
				
				// The title is trimmed, so a title of only spaces hides the title view instead of
				// showing a blank line.
				String title = tmpSectionAttr.get(j).getAttributeTitle().trim();
				if (title.equals("")) {
					tmpTitle.setVisibility(View.GONE);
				}
				else {
					tmpTitle.setText(title);
					tmpTitle.setVisibility(View.VISIBLE);
				}
				tmpContent.setText(tmpSectionAttr.get(j).getAttributeText());
				// The divider is hidden on the last attribute with text in its section.
				if(tmpSection.isLastVisibleAttribute(j)){
					// Hides the divider under the attribute the section reports as its last
					// visible one, so no line trails the section.
					LinearLayout tmpDivider = (LinearLayout)sectionView.findViewById(R.id.detail_divider);
					tmpDivider.setVisibility(View.GONE);
				}
				
				// Rows whose text is empty are inflated but never added, so they take no space;
				// the header is still added even if all its rows are empty.
				if(!tmpSectionAttr.get(j).getAttributeText().equalsIgnoreCase("")){
					m_sectionContainer.addView(sectionView);
				}
				
			}
			
		}
	}
	
	/**
	 * Each case casts m_item to the subclass matching the type code, so an item of another class
	 * under that code throws ClassCastException.
	 */
	private void setPrice(){
		switch(m_itemType) {
			//Hotel
			case 8002: {
				HotelDetailItemExtended i = (HotelDetailItemExtended)m_item;
				m_price.setText(i.getPrice());
				break;
			}

			//Restaurant
			case 8003: {
				RestaurantDetailItemExtended i = (RestaurantDetailItemExtended)m_item;
				m_price.setText(i.getPrice());
				break;
			}

			//Offer
			case 8004: {
				OfferDetailItemExtended i = (OfferDetailItemExtended)m_item;
				m_price.setText(i.getPrice());
				break;
			}
			
		}
	}
	/**
	 * Create the section header text view with default values
	 * @return Text view for the secition header
	 */
	protected TextView createSectionHeader() {
		// setPadding takes pixels, so the indent of 10 does not scale with screen density.
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setPadding(10, 2, 2, 2);
		return tv;
	}

	
	/**
	 * Disable this button
	 */
	protected void disableButton(RelativeLayout _btn) {
		// Only the background changes; any click listener set on the button stays active.
		_btn.setBackgroundResource(R.color.detail_disable_btn_color);
	}
	
	/**
	 * Runs on LoadContent's background thread and also writes m_item from there; onPostExecute
	 * assigns the same object again on the UI thread.
	 */
	protected DetailItem loadDetailData () {
		m_item = GeneralApp.getInstance().getHotelDetailItem(m_itemId, m_itemType, m_itemProviderId);
		return m_item;
	}

	@Override
	public void onClick(View _v) {
		//Reservation button has been pressed
		if (_v == m_reservationBtn) {
			// Without a loaded item or title only a warning is logged and no feedback is shown.
			if(m_item == null || m_item.getTitle() == null){
				Log.w(TAG, "Reservation could not be processed");
			}
			else {
				//Start reservation intent
				Intent i = GeneralIntentConfig.get().getReservationIntent(this, m_item.getTitle());
				// The config may return no intent, in which case the press does nothing.
				if (i != null) {
					startActivity(i);
				}
			}
		}
		//Recommend button was pressed
		else if (_v == m_recommentBtn) {
			// Both dialog buttons read m_item when they are tapped, not when the dialog is built.
			Log.d(TAG, "Recommend " + m_item);
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage("Empfehlung senden");
			bld.setNegativeButton("Facebook", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					recommendByFacebook(m_item);
				}
			});
			bld.setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					U.showShortToast(BaseHotelDetailAc.this, "E-Mail");
					recommendByEmail(m_item);
				}

			});

			// Cancelling the dialog does nothing beyond closing it.
			bld.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

			bld.create().show();
		}
		//All other views are processed by parent
		else {
			super.onClick(_v);
		}
	}

	/**
	 * Recommend this location or event via e-mail
	 */
	protected final void recommendByEmail(DetailItem _item) {
		//Send recommendation
		try {
			//Description of item
			String body = "";
			// Types 100, 8002, 8003, 8004 and 8009 put their text in the body; any other type,
			// such as the HTML menus 8006 and 8007, contributes only its title.
			switch(_item.getType()){
				case 100:
					body += _item.getText();
				break;
				case 8002:
					body += _item.getText();
				break;
				case 8003:
					body += _item.getText();
				break;
				case 8004:
					body += _item.getText();
					break;
				case 8009:
					body += _item.getText();
				break;
				default:
					body += _item.getTitle();
			}
			// After two newlines the second switch appends the type's posting link; an unknown
			// type appends none.
			body += "\n\n";
			
			//Link to website or posting
			switch(_item.getType()){
				case 100:
					EventDetailItemExtended ed = (EventDetailItemExtended)_item;
					body += ed.getPostingLink();
					break;
				case 8002:
					HotelDetailItemExtended hd = (HotelDetailItemExtended)_item;
					body += hd.getPostingLink();
					break;
				case 8003:
					RestaurantDetailItemExtended rd = (RestaurantDetailItemExtended)_item;
					body += rd.getPostingLink();
					break;
				case 8004:
					OfferDetailItemExtended od = (OfferDetailItemExtended)_item;
					body += od.getPostingLink();
					break;
				case 8006:
					MenuDetailItemExtended md = (MenuDetailItemExtended)_item;
					body += md.getPostingLink();
					break;
				case 8007:
					WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended)_item;
					body += wd.getPostingLink();
					break;
				case 8009:
					PlaceDetailItemExtended pd = (PlaceDetailItemExtended)_item;
					body += pd.getPostingLink();
					break;
				default:
					break;
			}
			//End Description of item
			
			//Start adress
			body += "\n\r\n\r";
			// The venue's title, postal address, phone, e-mail and website from shared preferences
			// are appended as a signature, one per line.
			VenueInfoDetailItemExtended i = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
			body += i.getTitle() + "\n";
			body += i.getPostalAddress() + "\n";
			body += i.getPhoneNumber() + "\n";
			body += i.getEmail() + "\n";
			body += i.getWebSite() + "\n";
			
			// The subject is "Empfehlung: " plus the title; if no app can handle the intent,
			// startActivity throws ActivityNotFoundException and the catch shows a toast.
			this.startActivity(
					U.openEmailAppWithParams(new String[0], "", "Empfehlung: " + _item.getTitle(), body)
				);
		}
		catch (ActivityNotFoundException e) {
			U.showShortToast(this, "Kein Mail Programm verfügbar.");
		}
	}

	/**
	 * Recommend this location or event via facebook
	 */
	protected final void recommendByFacebook(DetailItem _item) {
		// Posting needs a network connection; offline the user only gets a toast.
		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		}
		//Initiate facebook helper
		else {
			
			//Check if facebook helper is initialized
			if (m_fb == null) {
				// The helper is built on first use and reused afterwards; its config reads the app
				// ID and permissions from GeneralApp.cfg() whenever they are asked for.
				m_fb = new FacebookHelper(new IFacebookConfig() {
							
							@Override
							public String[] getAppPermissions() {
								return GeneralApp.cfg().getFacebookAppPermissions();
							}
							
							@Override
							public String getAppID() {
								return GeneralApp.cfg().getFacebookAppID();
							}
						}, 
						this, this);
			}
			if (m_fb != null) {
				//Get all elements of the item to post
				String title = _item.getTitle();
				String descr = _item.getText();
				String url;
				// Descriptions are cut to their first 999 characters, e.g. 1500 characters become
				// indices 0 to 998.
				if (descr.length() > 999) {
					descr = descr.substring(0, 999);
				}
				
				//Get address
				VenueInfoDetailItemExtended i = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
				i.getProviderPostURL();
				
				// Each known type posts its own posting link; menus and wine menus also replace
				// the description with the title, and unknown types use the venue's provider post
				// URL.
				switch(_item.getType()){
					case 100:
						EventDetailItemExtended ed = (EventDetailItemExtended)_item;
						url = ed.getPostingLink();
						break;
					case 8002:
						HotelDetailItemExtended hd = (HotelDetailItemExtended)_item;
						url = hd.getPostingLink();
						break;
					case 8003:
						RestaurantDetailItemExtended rd = (RestaurantDetailItemExtended)_item;
						url = rd.getPostingLink();
						break;
					case 8004:
						OfferDetailItemExtended od = (OfferDetailItemExtended)_item;
						url = od.getPostingLink();
						break;
					case 8006:
						MenuDetailItemExtended md = (MenuDetailItemExtended)_item;
						url = md.getPostingLink();
						descr = title;
						break;
					case 8007:
						WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended)_item;
						url = wd.getPostingLink();
						descr = title;
						break;
					case 8009:
						PlaceDetailItemExtended pd = (PlaceDetailItemExtended)_item;
						url = pd.getPostingLink();
						break;
					default:
						url = i.getProviderPostURL();
				}
				
				// A null or empty posting link also falls back to the venue's provider post URL.
				if (url == null || url.length() == 0) {
					url = i.getProviderPostURL();
				}

				// The preview image URL is built from the client partner ID in the config.
				String imgurl = "http://www.client-assets.example/static/client/" + GeneralApp.cfg().getClientPartnerID() + "/icon_s.png";

				Log.d(TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | " + imgurl);
				// Title, description, link and image URL go to the helper with the post kind
				// "status".
				m_fb.post(title, descr, url, imgurl, "status");
			}			
		}
	}

	
	/**
	 * Format a start and end time for display
	 * @param _utcStart start time in milliseconds
	 * @param _utcEnd end time in milliseconds, -1 if there is none
	 * @return formatted date string
	 */
	public static final String dateStringFormatted(long _utcStart, long _utcEnd) {
		Calendar.getInstance();
		// Both calendars use the default time zone, as do the shared formatters below.
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		
		start.setTimeInMillis(_utcStart);
		end.setTimeInMillis(_utcEnd);

		String formatted;
		// An end of -1 means there is no end time, giving "<date> um HH:mm"; since end is set to
		// -1 anyway, this check must come before the same-day comparison.
		if (_utcEnd == -1) {
			formatted = date.format(start.getTime()) + " um " + time.format(start.getTime());
		}
		else if (start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR) && start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
			// When both day-of-year and year match, one date is shown with a time span, e.g.
			// "<date> von 18:00-20:00"; otherwise both dates come first and the times follow on a
			// new line, e.g. "<d1> bis <d2>\nvon 18:00-02:00".
			formatted = date.format(start.getTime()) + " von " + time.format(start.getTime()) + "-" + time.format(end.getTime());
		}
		else {
			formatted = date.format(start.getTime()) + " bis " + date.format(end.getTime()) +  "\nvon " + time.format(start.getTime()) + "-" + time.format(end.getTime());
		}
		
		return formatted;
	}
	
	/**
	 * Get a date string in format DD.MM.YYYY [sep] H:MM out of the utc long value
	 * @param _utc UTC time long
	 * @param _sep optional separator between date and time
	 * @return DateString in format DD.MM.YYYY [sep] H:MM
	 */
	private static final String dateStringFromUTCLong(long _utc, String _sep) {
		// Initiate calendar
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// Builds the string by hand: day and month are zero-padded to two digits, the hour is not,
		// and the minute is, so hour 7 and minute 5 give "7:05".
		cal.setTime(new Date (_utc));

		// Prepare date
		String time = "";
		// Day should always be 2 characters
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			time += "0";
		}
		time += cal.get(Calendar.DAY_OF_MONTH) + ".";

		if (cal.get(Calendar.MONTH) + 1 < 10) {
			time += "0";
		}
		// Calendar.MONTH counts from 0, so 1 is added before padding, e.g. index 8 prints "09".
		time += cal.get(Calendar.MONTH) + 1 + ".";

		// Year is given in complete in Android
		time += cal.get(Calendar.YEAR);

		// A non-empty separator is wrapped in spaces, e.g. "ab" gives "<date> ab 7:05"; null or
		// empty leaves one space.
		if (_sep != null && _sep.length() > 0) {
			time += " " + _sep + " ";
		} else {
			time += " ";
		}
		time += cal.get(Calendar.HOUR_OF_DAY);
		time += ":";

		if (cal.get(Calendar.MINUTE) < 10) {
			time += "0";
		}
		time += cal.get(Calendar.MINUTE);
		return time;
	}

	
	/**
	 * Shows the progress view while loading and either fills and reveals the detail root or
	 * finishes the activity.
	 */
	private class LoadContent extends AsyncTask <Void, Void, DetailItem> {
		/**
		 * Logging tag of this class
		 */
		private static final String TAG = "BaseHotelDetailActivity.LoadContent";

		@Override
		protected void onPreExecute() {
			// m_detailRoot must already be assigned when onCreate starts this task, or this
			// throws.
			m_detailRoot.setVisibility(View.GONE);
			m_progressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected DetailItem doInBackground(Void... params) {
			return loadDetailData();
		}
		
		@Override
		protected void onPostExecute(DetailItem _item) {
        	Log.v(BaseHotelDetailAc.TAG, "onPostExecute");
			
        	// A null item hides the progress view and closes the screen, with a message that
        	// depends on whether the device is online.
        	if (_item == null) {
				Log.w(TAG, "Error loading DetailItem");
				m_progressView.setVisibility(View.GONE);
				if (BaseMainAc.getNetworkState(BaseHotelDetailAc.this)) {
					U.showShortToast(BaseHotelDetailAc.this, "Kein Detailobjekt verfügbar.");
				}
				else {
					U.showLongToast(BaseHotelDetailAc.this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
				}
				BaseHotelDetailAc.this.finish();
			}
			else {
				m_progressView.setVisibility(View.GONE);
				// m_item is set before setContent, which reads it for every field.
				m_item = _item;
				
				//Populate Details in view
				BaseHotelDetailAc.this.setContent();
				
				// The detail root is shown only after all views have been filled, so the user
				// never sees a half-built screen.
				m_detailRoot.setVisibility(View.VISIBLE);
			}
		}
	}
}
