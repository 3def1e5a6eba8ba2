package com.zalledor.tourism.activities;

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
import com.zalledor.core.detailitems.MenuDetailItemExtended;
import com.zalledor.core.detailitems.PlaceDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.detailitems.WineMenuDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.facebook.IFacebookConfig;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.config.TourismIntentConfig;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Activity to view details of associated {@link com.melvitra.shared.detailitems.DetailItem DetailItem}-object depending
 * on the params handed over in the bundle.<br>
 * The DetailItem is loaded in background using the item id, item type and item provider id
 * handed over in the intent.
 */
public class BaseTourismDetailAc extends BaseMenuAc implements
		View.OnClickListener {

	/** TAG for logging */
	private static final String TAG = "BaseTourismDetailAc";

	/** ActivityBundle-Parameter-Key: Itemid */
	public static final String INTENT_ITEMID = "com.zalledor.itemid";

	/** ActivityBundle-Parameter-Key: TItemtype */
	public static final String INTENT_ITEMTYPE = "com.zalledor.itemtype";

	/** ActivityBundle-Parameter-Key: ItemProviderId */
	public static final String INTENT_ITEMPROVIDERID = "com.zalledor.itemproviderid";

	/** Progress-view */
	protected LinearLayout m_progressView = null;

	/** Resources of this activity */
	protected Resources m_resources = null;

	/** Itemid of handed over item */
	protected String m_itemId = null;

	/** Itemtype of the handed over item */
	protected int m_itemType = -1;

	/** Itemproviderid of the handed over item */
	protected int m_itemProviderId = -1;

	/** Root-element of this detailcontent */
	protected RelativeLayout m_detailRoot = null;

	/** Container for the sections of this detailcontent */
	protected LinearLayout m_sectionContainer = null;

	/** Image view of detailcontent */
	protected ImageView m_detailImg = null;

	/** Titleview */
	protected TextView m_title;

	/** Currentprice label */
	protected TextView m_price = null;

	/** Infoview */
	protected TextView m_info;

	/** Map-Button */
	protected Button m_mapBtn = null;

	/** Contact-Button */
	protected Button m_contact = null;

	/** Recommend-Button */
	protected Button m_recommentBtn = null;

	/** Reservation-Button */
	protected Button m_reservationBtn = null;

	/** Current DetailItem */
	protected DetailItem m_item;

	/** Facebookhelper */
	protected FacebookHelper m_fb = null;

	/**
	 * Class for loading the content asynchronously in background (no UI
	 * blocking - so the user can leave the activity at every point)
	 * 
	 */
	private class LoadContent extends AsyncTask<Void, Void, DetailItem> {

		/** TAG for logging */
		private static final String TAG = "BaseTourismDetailActivity.LoadContent";

		@Override
		protected void onPreExecute() {
			// disable unused views
			m_detailRoot.setVisibility(View.GONE);
			m_progressView.setVisibility(View.VISIBLE);
		}

		@Override
		protected DetailItem doInBackground(Void... params) {
			// retrieve content and pass it to the progressview
			return loadDetailData();
		}

		@Override
		protected void onPostExecute(DetailItem _item) {
			Log.v(BaseTourismDetailAc.TAG, "onPostExecute");
			// if an error occurred while loading the item...
			if (_item == null) {
				Log.w(TAG, "Error loading DetailItem");
				m_progressView.setVisibility(View.GONE);
				// The toast depends on the network state. In both cases the activity finishes
				// without showing details.
				if (BaseMainAc.getNetworkState(BaseTourismDetailAc.this)) {
					U.showShortToast(
							BaseTourismDetailAc.this,
							"Kein Detailobjekt verfügbar.");
				} else {
					U.showLongToast(
							BaseTourismDetailAc.this,
							"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
				}
				// The activity finishes here so that no empty detail view remains.
				finish();
			} else {
				// after loading the content the progressview is not necessary
				// anymore
				m_progressView.setVisibility(View.GONE);
				// m_item must be set before setContent, which reads it throughout.
				m_item = _item;
				setContent();
				m_detailRoot.setVisibility(View.VISIBLE);
			}
		}
	}

	/** DateFormat to create String for date output in real format */
	private static DateFormat date = new SimpleDateFormat("dd.MM.yyyy");
	/** DateFormat to create String for time information in real format */
	private static DateFormat time = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		// get progress bar
		m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
		m_progressView.setVisibility(View.VISIBLE);

		final Intent callingIntent = getIntent();

		// retrieve the parameters needed to load the item
		m_itemId = callingIntent.getStringExtra(INTENT_ITEMID);
		m_itemType = callingIntent.getIntExtra(INTENT_ITEMTYPE, -1);
		m_itemProviderId = callingIntent.getIntExtra(INTENT_ITEMPROVIDERID, -1);

		// check if the parameters are valid (otherwise finish)
		if (m_itemId == null || m_itemProviderId == -1 || m_itemType == -1) {
			U.showLongToast(this, "Detailansicht konnte nicht geladen werden.");
			this.finish();
		} else {
			// execute content loading in background (to not block UI)
			new LoadContent().execute();
		}

	}

	/**
	 * Render content into activities layout
	 */
	protected void setContent() {
		// view to show image
		final int defaultPic = R.drawable.ic_loading;

		// load informations into views

		// load image
		loadImage(defaultPic);

		// set title
		m_title.setText(m_item.getTitle());

		// set description (8006: menu, 8007: wine menu, 100: event, 8009: place)
		if (m_itemType == 8006
				|| m_itemType == 8007) {
			String text = m_item.getText();
			// Strong tags are rewritten to b tags before the text is parsed as HTML.
			text = text.replace("<strong>", "<b>");
			text = text.replace("</strong>", "</b>");
			// convert line breaks to valid html
			text = text.replace("</br>", "<br>");
			Spanned sp = Html.fromHtml(text);
			m_info.setText(sp);
			m_info.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (m_itemType == 100) {
			String txt = m_item.getText();
			txt += "\n\n";
			// Type 100 is cast to EventDetailItemExtended, so an item of another class with this
			// type throws ClassCastException.
			EventDetailItemExtended ev = (EventDetailItemExtended) m_item;
			// The contact block is appended only when phone, email and website are all non-empty.
			// If any one is empty, none of them is shown.
			if (!ev.getStringPhoneNumber().equals("")
					&& !ev.getStringEmail().equals("")
					&& !ev.getStringWebsite().equals("")) {
				txt += "Kontakt:\n";
				txt += ev.getStringPhoneNumber();
				txt += "\n\n";
				txt += ev.getStringEmail();
				txt += "\n\n";
				txt += ev.getStringWebsite();
			}
			m_info.setText(txt);
		} else if (m_itemType == 8009) {
			m_info.setText(m_item.getText());
			String txt = m_item.getText();
			txt += "\n\n";
			// Type 8009 is cast to PlaceDetailItemExtended. The text set just above is overwritten
			// at the end of this branch.
			PlaceDetailItemExtended pl = (PlaceDetailItemExtended) m_item;
			if (!pl.getStringPhoneNumber().equals("")
					&& !pl.getStringEmail().equals("")
					&& !pl.getStringWebsite().equals("")) {
				txt += "Kontakt:\n";
				txt += pl.getStringPhoneNumber();
				txt += "\n\n";
				txt += pl.getStringEmail();
				txt += "\n\n";
				txt += pl.getStringWebsite();
			}
			m_info.setText(txt);
		} else {
			m_info.setText(m_item.getText());
		}

		// retrieve list of sections and display all of them
		final Vector<Section> m_sections = m_item.getSections();
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < m_sections.size(); i++) {

			Section tmpSection = m_sections.get(i);

			TextView tmpSectionTitle = createSectionHeader();
			tmpSectionTitle.setText(tmpSection.getTitle());
			// The section header is added even when every attribute of that section is skipped for
			// empty text.
			m_sectionContainer.addView(tmpSectionTitle);

			Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection
					.getSectionAttributes();

			for (int j = 0; j < tmpSectionAttr.size(); j++) {
				View sectionView = inflater.inflate(
						R.layout.stub_detail_container, null);
				TextView tmpTitle = (TextView) sectionView
						.findViewById(R.id.detail_title);
				TextView tmpContent = (TextView) sectionView
						.findViewById(R.id.detail_content);

				/*
				 * dont show the title of the section if no
				 * title data is available
				 */
				final String title = tmpSectionAttr.get(j)
						.getAttributeTitle().trim();
				// The title was trimmed above, so a whitespace-only title is hidden as well.
				if (title.equals("")) {
					tmpTitle.setVisibility(View.GONE);
				} else {
					tmpTitle.setText(title);
					tmpTitle.setVisibility(View.VISIBLE);
				}
				tmpContent.setText(tmpSectionAttr.get(j).getAttributeText());
				// remove divider of last element
				if (j == tmpSectionAttr.size() - 1) {
					LinearLayout tmpDivider = (LinearLayout) sectionView
							.findViewById(R.id.detail_divider);
					tmpDivider.setVisibility(View.GONE);
				}

				// Fuege View nur hinzu, wenn Text vorhanden
				if (!tmpSectionAttr.get(j).getAttributeText()
						.equalsIgnoreCase("")) {
					m_sectionContainer.addView(sectionView);
				}

			}
		}
	}

	/**
	 * download detail image of the current item into the detail ImageView or
	 * set local image if error occurs
	 * 
	 * @param default_resource
	 *            resource id to default local image
	 */
	protected void loadImage(int default_resource) {
		TourismApp.getInstance().downloadImage(m_item.getImageURL(), m_detailImg,
				default_resource);
	}

	/**
	 * generate a simple bold textview for section title
	 * 
	 * @return simple bold textview
	 */
	protected TextView createSectionHeader() {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(null, Typeface.BOLD);
		// setPadding takes pixels, so these values are not scaled for screen density.
		tv.setPadding(10, 2, 2, 2);
		return tv;
	}

	/**
	 * gray out given view
	 * 
	 * @param _btn
	 *            target view
	 */
	protected void disableButton(final RelativeLayout _btn) {
		// Only the background is changed, so the view still receives clicks.
		_btn.setBackgroundResource(R.color.detail_disable_btn_color);
	}

	/**
	 * Load the DetailItem depending on the parameters handed over in the
	 * ActivityBundle
	 * 
	 * @return DetailItem depending on the parameters handed over
	 *         in the AcitivityBundle
	 */
	protected DetailItem loadDetailData() {
		// This is called from doInBackground, so it runs off the UI thread and must not touch
		// views.
		m_item = TourismApp.getInstance().getTourismDetailItem(m_itemId,
				m_itemType, m_itemProviderId);
		return m_item;
	}

	@Override
	public void onClick(final View _v) {

		// Reservation needs a loaded item with a title. A null intent from the config is skipped.
		if (_v == m_reservationBtn) {
			// Do reservation
			if (m_item != null && m_item.getTitle() != null) {
				Intent i = TourismIntentConfig.get().getReservationIntent(this,
						m_item.getTitle());
				if (i != null) {
					startActivity(i);
				}
			} else {
				Log.w(TAG, "Reservation could not be processed");
			}

		} else if (_v == m_recommentBtn) {

			Log.d(TAG, "Recommend " + m_item);

			// Facebook sits on the negative button and E-Mail on the positive one. Cancelling does
			// nothing.
			AlertDialog.Builder bld = new AlertDialog.Builder(BaseTourismDetailAc.this);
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
					U.showShortToast(BaseTourismDetailAc.this, "E-Mail");
					recommendByEmail(m_item);
				}
			});
			bld.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});

			bld.create().show();

		} else {
			// Clicks on any other view are handled by the base menu activity.
			super.onClick(_v);
		}

	}

	/**
	 * Open email app with email containing the description and of the detail item
	 * 
	 * @param _item the Detailitem to post
	 */
	protected final void recommendByEmail(final DetailItem _item) {
		try {
			String body = "";
			// Places and events start the body with their text, all other types with their title.
			switch (_item.getType()) {
				case 8009:
				case 100:
					body += _item.getText();
					break;
				default:
					body += _item.getTitle();
			}
			body += "\n\n";
			// Only the four known types add a posting link. Other types go straight to the venue
			// block.
			switch (_item.getType()) {
			case 8006:
				MenuDetailItemExtended md = (MenuDetailItemExtended) _item;
				body += md.getPostingLink();
				break;
			case 8007:
				WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended) _item;
				body += wd.getPostingLink();
				break;
			case 100:
				EventDetailItemExtended ed = (EventDetailItemExtended) _item;
				body += ed.getPostingLink();
				break;
			case 8009:
				PlaceDetailItemExtended pd = (PlaceDetailItemExtended) _item;
				body += pd.getPostingLink();
				break;
			default:
				break;
			}
			
			body += "\n\r\n\r";
			
			// The venue block is appended for every type, one value per line.
			VenueInfoDetailItemExtended i = TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
			 
			body += i.getTitle() + "\n";
			body += i.getPostalAddress() + "\n";
			body += i.getPhoneNumber() + "\n";
			body += i.getEmail() + "\n";
			body += i.getWebSite() + "\n";
			
			startActivity(U.openEmailAppWithParams(new String[] {}, "",
					"Empfehlung: " + _item.getTitle(), body));
		} catch (ActivityNotFoundException e) {
			U.showShortToast(this, "Kein Mail Programm verfügbar.");
		}
	}

	/**
	 * Post the detailitem to facebook
	 * 
	 * @param _item the Detailitem to post
	 */
	protected final void recommendByFacebook(final DetailItem _item) {
		// Facebook requires network access
		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(this,
					"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		} else {
			// The helper is built once on first use and reused for later posts from this activity.
			if (m_fb == null) {
				m_fb = new FacebookHelper(new IFacebookConfig() {

					@Override
					public String[] getAppPermissions() {
						return TourismApp.cfg()
								.getFacebookAppPermissions();
					}

					@Override
					public String getAppID() {
						return TourismApp.cfg().getFacebookAppID();
					}
				}, this, this);
			}

			if (m_fb != null) {
				String title = _item.getTitle();
				String descr = _item.getText();
				
				/* make a short description */
				if(descr.length() > 999){
					descr = descr.substring(0, 999);
				}
				
				VenueInfoDetailItemExtended i = TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
				i.getProviderPostURL();
				String url = null;
				
				switch (_item.getType()) {
				case 8006:
					MenuDetailItemExtended md = (MenuDetailItemExtended) _item;
					url = md.getPostingLink();
					// Menus and wine menus post their title as the description instead of the
					// text.
					descr = title;
					break;
				case 8007:
					WineMenuDetailItemExtended wd = (WineMenuDetailItemExtended) _item;
					url = wd.getPostingLink();
					descr = title;
					break;
				case 100:
					EventDetailItemExtended ed = (EventDetailItemExtended) _item;
					url = ed.getPostingLink();
					break;
				case 8009:
					PlaceDetailItemExtended pd = (PlaceDetailItemExtended) _item;
					url = pd.getPostingLink();
					break;
				default:
					url = i.getProviderPostURL();
					break;				
				}
				
				// Items without their own posting link fall back to the provider post URL from the
				// stored venue info.
				if(url == null || url.length() == 0){
					url = i.getProviderPostURL();
				}
				
				final String imgurl = "http://www.client-static.example/static/client/" + TourismApp.cfg().getClientPartnerID() + "/icon_s.png";
				Log.d(TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | " + imgurl);
				m_fb.post(title, descr, url, imgurl, "status");
			}
		}

	}

	// -- static interface

	/**
	 * Form a human readable date String, e.g. "02.10.2001 von 12:00-14:00"
	 * or "02.10.2001 bis 03.10.2001\nvon 12:00-14:00"
	 * 
	 * @param _utcStart
	 *            start time in milliseconds
	 * @param _utcEnd
	 *            end time in milliseconds, -1 if there is no end time
	 */
	public static final String dateStringFormatted(final long _utcStart,
			final long _utcEnd) {
		String date_string;
		Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();

		startDate.setTimeInMillis(_utcStart);
		// When there is no end time, endDate still holds -1 ms, but only startDate is read in that
		// branch.
		endDate.setTimeInMillis(_utcEnd);

		date_string = "";

		// An end of -1 means a single point in time, e.g. "02.10.2001 um 12:00" instead of a
		// range.
		if (_utcEnd == -1) {
			date_string += date.format(startDate.getTime());
			date_string += " um ";
			date_string += time.format(startDate.getTime());
		} else if (startDate.get(Calendar.DAY_OF_YEAR) == endDate
				.get(Calendar.DAY_OF_YEAR)
				&& startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR)) {
			// Same day gives "02.10.2001 von 12:00-14:00". Different days give "02.10.2001 bis
			// 03.10.2001\nvon 12:00-14:00".
			date_string += date.format(startDate.getTime());
			date_string += " von ";
			date_string += time.format(startDate.getTime());
			date_string += "-";
			date_string += time.format(endDate.getTime());
		} else {
			date_string += date.format(startDate.getTime());
			date_string += " bis ";
			date_string += date.format(endDate.getTime());
			date_string += "\nvon ";
			date_string += time.format(startDate.getTime());
			date_string += "-";
			date_string += time.format(endDate.getTime());
		}
		return date_string;

	}

	/**
	 * Helper to create human readible string from the given utc time
	 * 
	 * 
	 * @param _utc
	 *            utc time
	 * @param _sep
	 *            separator between date and time
	 * 
	 * @return string in format dd.MM.yyyy <sep> H:mm
	 */
	@SuppressWarnings("unused")
	private static final String dateStringFromUTCLong(final long _utc,
			final String _sep) {
		String time = "";
		final Calendar cal = Calendar
				.getInstance(TimeZone.getDefault());
		cal.setTime(new Date(_utc));

		// day
		if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
			time += "0";
		}
		time += cal.get(Calendar.DAY_OF_MONTH);
		time += ".";

		// month
		if (cal.get(Calendar.MONTH) + 1 < 10) {
			time += "0";
		}
		// Calendar.MONTH is zero-based, so October (9) is written as "10". A single-digit month
		// gets a leading zero, e.g. "03".
		time += cal.get(Calendar.MONTH) + 1;
		time += "." + cal.get(Calendar.YEAR);

		// A null or empty separator leaves a single space between date and time. With "-" the
		// result is "02.10.2001 - 12:05".
		if (_sep != null && _sep.length() > 0) {
			time += " " + _sep + " ";
		} else {
			time += " ";
		}

		// hour
		time += cal.get(Calendar.HOUR_OF_DAY);
		time += ":";

		// minute
		if (cal.get(Calendar.MINUTE) < 10) {
			time += "0";
		}
		time += cal.get(Calendar.MINUTE);

		return time;
	}
}
