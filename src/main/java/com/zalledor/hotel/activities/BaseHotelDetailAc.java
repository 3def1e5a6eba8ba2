/*
 * An Android detail screen that shows one item, chosen by the id, type and provider id passed in
 * the launching intent. onCreate checks these extras and starts LoadContent, which hides the
 * detail root, fetches the item off the UI thread through loadDetailData, and on success stores it
 * in m_item and calls setContent to fill the image, title, text, price and section rows. Numeric
 * item type codes drive the layout choices, and the same codes decide which extended item class
 * m_item is cast to in setPrice, recommendByEmail and recommendByFacebook. The view fields must be
 * non-null before LoadContent runs, since its callbacks and setContent use them directly.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.config.HotelIntentConfig;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class BaseHotelDetailAc extends BaseMenuAc implements View.OnClickListener{
	private static final String TAG = "BaseHotelDetailAc";
	/**
	 * Intent extra keys; all three must be supplied, because onCreate finishes the screen when the
	 * id is null or either int is missing.
	 */
	public static final String INTENT_ITEMID = "com.zalledor.itemid";
	public static final String INTENT_ITEMTYPE = "com.zalledor.itemtype";
	public static final String INTENT_ITEMPROVIDERID = "com.zalledor.itemproviderid";
	protected LinearLayout m_progressView = null;
	protected DetailItem m_item;
	protected Resources m_resources = null;
	
	/**
	 * The value -1 in the two int fields means the extra was absent, matching the default passed
	 * to getIntExtra.
	 */
	private  String m_itemId = null;
	protected  int m_itemType = -1;
	private  int m_itemProviderId = -1;
	
	protected RelativeLayout m_detailRoot = null;
	protected LinearLayout m_sectionContainer = null;
	protected ImageView m_detailImg = null;
	protected TextView m_title=null;
	protected TextView m_info=null;
	protected TextView m_price=null;
	protected Button m_reservationBtn=null, m_recommentBtn=null;
		
	protected FacebookHelper m_fb = null;
	/**
	 * Shared static formatters with the default locale and time zone; dateStringFormatted uses
	 * them for the day part (dd.MM.yyyy) and the 24-hour time part (HH:mm).
	 */
	private static DateFormat date= new SimpleDateFormat("dd.MM.yyyy");
	private static DateFormat time= new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG,"onCreate");
		super.onCreate(_savedInstanceState);
		// This relies on super.onCreate having set a layout that contains general_progressbar;
		// otherwise findViewById returns null and the next line throws.
		m_progressView = (LinearLayout)findViewById(R.id.general_progressbar);
		m_progressView.setVisibility(View.VISIBLE);
		
		Intent callingIntent = getIntent();
        m_itemId = callingIntent.getStringExtra(INTENT_ITEMID);
        m_itemType = callingIntent.getIntExtra(INTENT_ITEMTYPE, -1);
        m_itemProviderId = callingIntent.getIntExtra(INTENT_ITEMPROVIDERID, -1);
		
		
		// Loading starts only when every extra is present, so loadDetailData never sees the -1 or
		// null sentinels.
		if (m_itemId!=null && m_itemProviderId!= -1 && m_itemType!= -1) {
			new LoadContent().execute();
		} else {
			U.showLongToast(this, "Detailansicht konnte nicht geladen werden.");
			this.finish();
		}
	}
	
	
	protected void setContent() {
		int defaultPic = R.drawable.ic_loading;
        // The loading drawable is shown in m_detailImg until the download replaces it.
        HotelApp.getInstance().downloadImage(m_item.getImageURL(), m_detailImg, defaultPic);
		m_title.setText(m_item.getTitle());
		//Man differenziert die Inhalte unter verschiedenen Titeln dadurch das die detailansicht verschiedene items darstellt
		if(m_itemType==8006 || m_itemType==8007)
		{
			// Types 8006 and 8007 carry HTML text; strong tags are rewritten to b and the
			// closing-style </br> to <br> before Html.fromHtml renders it, and the result is
			// centred.
			String text=m_item.getText();
			text = text.replace("<strong>","<b>");
			text = text.replace("</strong>","</b>");
			text = text.replace("</br>","<br>");
			
			Spanned txt=Html.fromHtml(text);
			
		    m_info.setText(txt);
		    
		    m_info.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			// For type 100 the item must be an EventDetailItemExtended; the contact block is
			// appended only when phone, e-mail and website are all non-empty, so a missing website
			// gives just the text followed by two newlines.
			if(m_itemType== 100)
			{
				String txt=m_item.getText();
				txt=txt+"\n\n";
				EventDetailItemExtended ev=(EventDetailItemExtended) m_item;
				if(!ev.getStringPhoneNumber().equals("") && !ev.getStringEmail().equals("") && !ev.getStringWebsite().equals(""))
				{
					txt=txt+"Kontakt:\n";
					txt=txt+ev.getStringPhoneNumber();
					txt=txt+"\n\n";
					txt=txt+ev.getStringEmail();
					txt=txt+"\n\n";
					txt=txt+ev.getStringWebsite();
				}
				m_info.setText(txt);
			}
			else if(m_itemType== 8009)
			{
				// This setText is overwritten a few lines later by the text with the contact
				// block, following the same all-three-non-empty rule as the event branch.
				m_info.setText(m_item.getText());
				String txt=m_item.getText();
				txt=txt+"\n\n";
				PlaceDetailItemExtended pl=(PlaceDetailItemExtended) m_item;
				if(!pl.getStringPhoneNumber().equals("") && !pl.getStringEmail().equals("") && !pl.getStringWebsite().equals(""))
				{
					txt=txt+"Kontakt:\n";
					txt=txt+pl.getStringPhoneNumber();
					txt=txt+"\n\n";
					txt=txt+pl.getStringEmail();
					txt=txt+"\n\n";
					txt=txt+pl.getStringWebsite();
				}
				m_info.setText(txt);
			}
			else
			{
				m_info.setText(m_item.getText());
			}
			
		}
		
		// setPrice changes m_price only for types 8002 to 8004; for all other types the price view
		// keeps whatever text it already had.
		setPrice();
		
		//Section rendern
		Vector<Section> m_sections=m_item.getSections();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Each section adds one bold header from createSectionHeader, followed by one inflated row
		// per attribute, all appended to m_sectionContainer in order.
		for(int i=0;i<m_sections.size();i++)
		{
			// Add Title
			Section tmpSection = m_sections.get(i);
			TextView tmpSectionTitle = createSectionHeader();
			tmpSectionTitle.setText(tmpSection.getTitle());
			m_sectionContainer.addView(tmpSectionTitle);
			//SectionView erzeugen und mit daten belegen
			Vector<Section.SectionAttribute> tmpSectionAttr= tmpSection.getSectionAttributes();
			for(int j=0;j<tmpSectionAttr.size();j++)
			{
				// The row is inflated without a parent, so its root layout parameters from the XML
				// are not applied until addView.
				View sectionView = inflater.inflate(R.layout.stub_detail_container, null);
				TextView tmpTitle = (TextView) sectionView.findViewById(R.id.detail_title);
				TextView tmpContent = (TextView) sectionView.findViewById(R.id.detail_content);
				String title=tmpSectionAttr.get(j).getAttributeTitle().trim();
				// A title that is blank after trimming hides the title view, so the row shows only
				// its content.
				if(title.equals("")){tmpTitle.setVisibility(View.GONE);}
				else{tmpTitle.setText(title); tmpTitle.setVisibility(View.VISIBLE);}
				tmpContent.setText(tmpSectionAttr.get(j).getAttributeText());
				// The divider is hidden on the last attribute of each section to avoid a line
				// before the next header.
				if(j==tmpSectionAttr.size()-1){LinearLayout tmpDivider = (LinearLayout) sectionView.findViewById(R.id.detail_divider);tmpDivider.setVisibility(View.GONE);}
				
				// Rows with empty text are not added. If the last attribute is empty, the row
				// before it keeps its divider: with attributes A, B, and an empty C, B is added
				// with its divider visible.
				if(tmpSectionAttr.get(j).getAttributeText().equalsIgnoreCase("")){}
				else{m_sectionContainer.addView(sectionView);}
			}
		}
	
	}

	/**
	 * Each cast must match the type code; an item of a different class under one of these codes
	 * throws ClassCastException.
	 */
	private void setPrice() {
		switch (m_itemType) {
			case 8004: {
				// Angebot
				OfferDetailItemExtended offerItem = (OfferDetailItemExtended)m_item;
				m_price.setText(offerItem.getPrice());
				break;
			}
			case 8003: {
				// Restaurant
				RestaurantDetailItemExtended restaurantItem = (RestaurantDetailItemExtended)m_item;
				m_price.setText(restaurantItem.getPrice());
				break;
			}
			case 8002: {
				// Hotel
				HotelDetailItemExtended hotelItem = (HotelDetailItemExtended)m_item;
				m_price.setText(hotelItem.getPrice());
				break;
			}	
		}
	}
	
	/**
	 * Section headers are built in code, with black bold text and a wider left padding of 10
	 * pixels.
	 */
	protected TextView createSectionHeader() {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setPadding(10, 2, 2, 2);
		return tv;
	}

	/**
	 * Only the background colour changes here; the enabled state and click handling of the view
	 * stay as they were.
	 */
	protected void disableButton(RelativeLayout _btn) {
		_btn.setBackgroundResource(R.color.detail_disable_btn_color);
	}
		
	
//Wird von LoadContent gecallt, und setzt auf Basis der uebergebenen Daten den Detailcontext
	protected DetailItem loadDetailData() {
		// Runs on the LoadContent worker thread and assigns m_item there; onPostExecute assigns
		// the same object again on the UI thread before it is rendered.
		m_item = HotelApp.getInstance().getHotelDetailItem(m_itemId, m_itemType, m_itemProviderId);
		return m_item;
	}
//prueft ob etwas angeklickt wurde und definiert die entsprechende funktionsweisen	
	@Override
	public void onClick(View _v) {
		// Buttons are matched by reference, so m_reservationBtn and m_recommentBtn must be the
		// same instances that have this listener set.
		if (_v == m_reservationBtn) {
			// Reservation
			if (m_item == null || m_item.getTitle() == null) {
				Log.w(TAG, "Reservation could not be processed");
			} else {
				// A null intent from the config means reservations are not offered, and the click
				// does nothing.
				Intent i = HotelIntentConfig.get().getReservationIntent(this, m_item.getTitle());
				if (i != null) {
					startActivity(i);
				}
			}
		}
		else if (_v == m_recommentBtn) {
			// Recommend (Facebook or e-mail)
			Log.d(TAG, "Recommend " + m_item);
			// The dialog maps Facebook to the negative button and E-Mail to the positive button;
			// cancelling it does nothing.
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
			bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Nothing
				}
			});
			bld.create().show();
		} else {
			super.onClick(_v);
		}
	}
	
	/**
	 * The body starts with the item text for types 8002, 8003, 8004, 100 and 8009, and with the
	 * title for any other type, such as the menu types 8006 and 8007. A posting link is then added
	 * for each known type, and the venue contact details from shared preferences close it.
	 */
	protected void recommendByEmail(DetailItem _item) {
		try {
			String body = "";
			switch (_item.getType()) {
				case 8002:
				case 8003:
				case 8004:
				case 100:
				case 8009:
					body += _item.getText();
					break;
				default:
					body += _item.getTitle();
					break;
			}
			body += "\n\n";
			// Types missing from this switch add no link, leaving only the blank lines before the
			// venue block.
			switch (_item.getType()) {
				case 8002: {
					HotelDetailItemExtended hd = (HotelDetailItemExtended)_item;
					body += hd.getPostingLink();
					break;
				}
				case 8003: {
					RestaurantDetailItemExtended rd = (RestaurantDetailItemExtended)_item;
					body += rd.getPostingLink();
					break;
				}
				case 8004: {
					OfferDetailItemExtended od = (OfferDetailItemExtended)_item;
					body += od.getPostingLink();
					break;
				}
				case 100: {
					EventDetailItemExtended ed = (EventDetailItemExtended)_item;
					body += ed.getPostingLink();
					break;
				}
				case 8007: {
					WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended)_item;
					body += wd.getPostingLink();
					break;
				}
				case 8006: {
					MenuDetailItemExtended md = (MenuDetailItemExtended)_item;
					body += md.getPostingLink();
					break;
				}
				case 8009: {
					PlaceDetailItemExtended pd = (PlaceDetailItemExtended)_item;
					body += pd.getPostingLink();
					break;
				}
			}
			
			body += "\n\r\n\r";
			// The stored venue item is cast directly, so it must be a VenueInfoDetailItemExtended;
			// each of its fields is written on its own line.
			VenueInfoDetailItemExtended i = (VenueInfoDetailItemExtended)HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
			body += i.getTitle() + "\n";
			body += i.getPostalAddress() + "\n";
			body += i.getPhoneNumber() + "\n";
			body += i.getEmail() + "\n";
			body += i.getWebSite() + "\n";
					
			// The mail app opens with an empty recipient list and the subject "Empfehlung: "
			// followed by the item title. If no app handles the intent, the catch below shows a
			// toast.
			startActivity(U.openEmailAppWithParams(new String[]{}, "", "Empfehlung: "+ _item.getTitle(), body));
		} catch (ActivityNotFoundException e) {
			U.showShortToast(this, "Kein Mail Programm verf\u00fcgbar.");
		}
	}
	/**
	 * Posting needs a network connection. The FacebookHelper is created lazily on the first call
	 * and then reused by later recommendations.
	 */
	protected final void recommendByFacebook(DetailItem _item) {
		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
			return;
		}
		if (m_fb == null) {
			m_fb = new FacebookHelper(new IFacebookConfig() {
				@Override
				public String[] getAppPermissions() {
					return HotelApp.cfg().getFacebookAppPermissions();
				}
				@Override
				public String getAppID() {
					return HotelApp.cfg().getFacebookAppID();
				}
			}, this, this);
		}
		if (m_fb != null ) {
			String title = _item.getTitle();
			String descr = _item.getText();
			// Descriptions longer than 999 characters are cut to their first 999, so a
			// 1500-character text is posted as characters 0 to 998.
			if (descr.length()>999) {
				descr = descr.substring(0, 999);
			}
			VenueInfoDetailItemExtended i = (VenueInfoDetailItemExtended)HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
			// The provider post URL is the default link. Known types replace it with their own
			// posting link, and the menu types 8006 and 8007 also replace the description with the
			// title.
			String url = i.getProviderPostURL();
			switch (_item.getType()) {
				case 8002: {
					HotelDetailItemExtended hd = (HotelDetailItemExtended)_item;
					url = hd.getPostingLink();
					break;
				}
				case 8003: {
					RestaurantDetailItemExtended rd = (RestaurantDetailItemExtended)_item;
					url = rd.getPostingLink();
					break;
				}
				case 8004: {
					OfferDetailItemExtended od = (OfferDetailItemExtended)_item;
					url = od.getPostingLink();
					break;
				}
				case 100: {
					EventDetailItemExtended ed = (EventDetailItemExtended)_item;
					url = ed.getPostingLink();
					break;
				}
				case 8007: {
					WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended)_item;
					url = wd.getPostingLink();
					descr = title;
					break;
				}
				case 8006: {
					MenuDetailItemExtended md = (MenuDetailItemExtended)_item;
					url = md.getPostingLink();
					descr = title;
					break;
				}
				case 8009: {
					PlaceDetailItemExtended pd = (PlaceDetailItemExtended)_item;
					url = pd.getPostingLink();
					break;
				}				
			}
			// An empty or null per-item link falls back to the provider post URL, so the post
			// always has a URL when the venue provides one.
			if (url == null || url.length() == 0) {
				url = i.getProviderPostURL();
			}
			// The image URL is built from the configured client partner id.
			String imgurl = "http://www.vendor.example/static/client/"+HotelApp.cfg().getClientPartnerID()+"/icon_s.png";
			Log.d(TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | " + imgurl);
			m_fb.post(title, descr, url, imgurl, "status");
		}
	}//BaseHotelDetailAc.recommendByFacebook
	
	
	/**
	 * An end of -1 means no end time, giving the start as "<date> um HH:mm". Otherwise the two
	 * calendars are compared to pick a single-day or multi-day form.
	 */
	public static final String dateStringFormatted(long _utcStart, long _utcEnd) { 
		Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		
		String out;
		
		start.setTimeInMillis(_utcStart);
		end.setTimeInMillis(_utcEnd);
		
		if(_utcEnd==-1)
		{
			out = date.format(start.getTime())+" um "
			+ time.format(start.getTime());
		}
		else
		{
			// Year and day of year are compared; a match gives "<date> von 09:00-17:30", otherwise
			// both dates are shown with the time range on a second line.
			if(start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR))
			{
				out = date.format(start.getTime())+" von "
				+ time.format(start.getTime()) + "-"
				+time.format(end.getTime());
			}
			else
			{
				// Different days give "<start date> bis <end date>" and, on a second line, "von
				// 09:00-17:30", with both times taken from the start and end calendars.
				out = date.format(start.getTime())+" bis "
				+ date.format(end.getTime()) + "\nvon "
				+time.format(start.getTime()) + "-"
				+time.format(end.getTime());
			}
		}
		
		return out;
	}
	
	
	/**
	 * Builds the string by hand in the default time zone. Day, month and minute are zero-padded,
	 * but the hour is not, so 9:05 gives "9:05". A non-empty _midSep such as "um" is set between
	 * spaces after the date.
	 */
	private static final String dateStringFromUTCLong(long _utc, String _midSep) { 
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.setTime(new Date(_utc));
		String time = "";
		if (c.get(Calendar.DAY_OF_MONTH)<10) {
			time += "0";
		}
		time += c.get(Calendar.DAY_OF_MONTH);
		time += ".";
		if (c.get(Calendar.MONTH)+1<10) {
			time += "0";
		}
		time += c.get(Calendar.MONTH)+1;
		time += "." + c.get(Calendar.YEAR);
		if (_midSep != null && _midSep.length() > 0) {
			time += " " + _midSep + " "; 
		} else {
			time += " "; 
		}
		time += c.get(Calendar.HOUR_OF_DAY);
		time += ":";
		if (c.get(Calendar.MINUTE)<10) {
			time += "0";	
		}
		time += c.get(Calendar.MINUTE);
		
		return time; 
	}
	
	/**
	 * The three callbacks form the load cycle: hide the content, fetch the item in the background,
	 * then either render it or finish the screen.
	 */
	private class LoadContent extends AsyncTask<Void, Void, DetailItem> {

		private static final String TAG = "BaseHotelDetailActivity.LoadContent";
		
		@Override
		protected void onPreExecute() {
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
			// A null item ends the screen, with a toast that depends on whether the device
			// currently has a network connection.
			if (_item == null) {
				// Error
				Log.w(TAG, "Error loading DetailItem");
				m_progressView.setVisibility(View.GONE);
				if (BaseMainAc.getNetworkState(BaseHotelDetailAc.this)) {
					U.showShortToast(BaseHotelDetailAc.this, "Kein Detailobjekt verf\u00fcgbar.");
				} else {
					U.showLongToast(BaseHotelDetailAc.this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				}
				finish();						
			} else {
				m_progressView.setVisibility(View.GONE);
				// m_item is assigned before setContent, which reads it and the type code to fill
				// the views.
				m_item = _item;
				setContent();
				m_detailRoot.setVisibility(View.VISIBLE);
			}
		}
	}	
}
