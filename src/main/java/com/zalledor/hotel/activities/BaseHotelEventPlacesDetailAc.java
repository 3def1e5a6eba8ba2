/*
 * Shows a detail page for one item named by three intent extras (id, type, provider id). onCreate
 * checks the extras and starts LoadContent. Its background step calls loadDetailData to fetch the
 * item through HotelApp. On completion it either finishes the activity when the result is null, or
 * stores the item and calls setContent to fill the title, info text, price and inflated section
 * rows. setContent dereferences the protected view fields, so they must be assigned before the
 * load completes. Reservation and recommend clicks are handled here, and every other click goes to
 * the superclass.
 */
package com.zalledor.hotel.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.zalledor.core.detailitems.HotelDetailItemExtended;
import com.zalledor.core.detailitems.OfferDetailItemExtended;
import com.zalledor.core.detailitems.RestaurantDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.facebook.IFacebookConfig;
import com.zalledor.core.utils.U;
import com.zalledor.hotel.config.HotelIntentConfig;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.util.Vector;

public class BaseHotelEventPlacesDetailAc extends BaseMenuAc implements View.OnClickListener 
{	
	private static final String TAG = "BaseHotelDetailAc";
	
	/**
	 * Keys of the intent extras that onCreate requires; a missing type or provider id reads as -1
	 * and aborts the page.
	 */
	public static final String		INTENT_ITEMID				= "com.zalledor.itemid";
	public static final String		INTENT_ITEMTYPE				= "com.zalledor.itemtype";
	public static final String		INTENT_ITEMPROVIDERID		= "com.zalledor.itemproviderid";
	
	protected LinearLayout			m_progressView				= null;
	
	protected Resources				m_resources					= null;
	
	// Data
	private String					m_itemId					= null;
	/**
	 * Stays -1 until onCreate reads the intent, then selects both the HTML rendering in setContent
	 * and the branch in setPrice.
	 */
	protected int					m_itemType					= -1;
	private int						m_itemProviderId			= -1;
	
	/**
	 * Assigned by loadDetailData on the worker thread and again in onPostExecute, so it is null
	 * until the first load finishes.
	 */
	protected DetailItem			m_item						= null;

	// Layout
	protected RelativeLayout 		m_detailRoot 				= null;
	/**
	 * Receives one header TextView per section, each followed by the rows of that section's
	 * attributes whose text is non-empty.
	 */
	protected LinearLayout			m_sectionContainer			= null;
	protected ImageView 			m_detailImg					= null;
	
	protected TextView				m_title;
	protected TextView				m_price 					= null;
	protected TextView				m_info;
	
	// Bottom Bar
	protected Button				m_reservationBtn			= null;
	/**
	 * Compared by identity in onClick to route recommend clicks to the share dialog.
	 */
	protected Button				m_recommentBtn				= null;
	
	// Facebook
	protected FacebookHelper	m_fb					= null;	
	
	@Override
	protected void onCreate( Bundle _savedInstanceState )
	{
		Log.v(TAG, "onCreate");
		super.onCreate( _savedInstanceState );
		
		// The progress bar stays visible from here until onPostExecute hides it.
		m_progressView = (LinearLayout) findViewById( R.id.general_progressbar );
		m_progressView.setVisibility( View.VISIBLE );
		
		final Intent callingIntent = getIntent();

        m_itemId = callingIntent.getStringExtra( INTENT_ITEMID );
        m_itemType = callingIntent.getIntExtra( INTENT_ITEMTYPE, -1 );
    	m_itemProviderId = callingIntent.getIntExtra( INTENT_ITEMPROVIDERID, -1 );
    	
    	// Any missing extra ends the activity with a toast instead of loading; an empty id string
    	// still passes this check.
    	if ( m_itemId == null || m_itemProviderId == -1 || m_itemType == -1 )
		{
			U.showLongToast( this, "Detailansicht konnte nicht geladen werden." );
			finish();
		}
    	// Load content
    	else
    	{
			// A fresh task is created per launch, since an AsyncTask can be executed only once.
			LoadContent lc = new LoadContent();
			lc.execute();
		}
	}
	
	/**
	 * contents of inheriting detail pages have to be inserted in this method
	 */
	protected void setContent()
	{
		int defaultPic = R.drawable.ic_loading;		// default drawable
		// The loading drawable shows in the image view until the download replaces it.
		HotelApp.getInstance().downloadImage( m_item.getImageURL(), m_detailImg, defaultPic );
					
		// set Title
		m_title.setText( m_item.getTitle() );

		// set Info; event (8006) and places (8007) texts are HTML
		if ( m_itemType == 8006 || m_itemType == 8007 )
		{
			String htmlFragment = m_item.getText();
			// Rewrites strong tags to b and the closing break tag to an opening one, so
			// Html.fromHtml renders them as bold text and line breaks.
			htmlFragment = htmlFragment.replace( "<strong>", "<b>" );
			htmlFragment = htmlFragment.replace( "</strong>", "</b>" );
			htmlFragment = htmlFragment.replace( "</br>", "<br>" );
			
			Spanned fromHtml = Html.fromHtml( htmlFragment );
			
			m_info.setText( fromHtml );
			m_info.setGravity( Gravity.CENTER_HORIZONTAL );
		}
		else
		{
			m_info.setText( m_item.getText() );
		}

		// For types other than the three handled there, m_price keeps whatever text it already
		// had.
		setPrice();
		
		// Populate XML dynamic layout
		final Vector<Section> m_sections = m_item.getSections();

		LayoutInflater inflater = LayoutInflater.from(this);
		// For example, a section with three attributes whose second text is empty adds one header
		// and two rows.
		for (int i=0; i<m_sections.size(); i++)
		{
			Section tmpSection = m_sections.get(i);
			
			TextView tmpSectionTitle = createSectionHeader();
			tmpSectionTitle.setText( tmpSection.getTitle() );
			m_sectionContainer.addView( tmpSectionTitle );
			
			Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection.getSectionAttributes();
			for( int j=0; j<tmpSectionAttr.size(); j++)
			{
				View sectionView = inflater.inflate(R.layout.stub_detail_container, null);
				TextView tmpTitle = (TextView) sectionView.findViewById( R.id.detail_title);
				TextView tmpContent = (TextView) sectionView.findViewById( R.id.detail_content);
				
				// Whitespace-only titles count as blank, so their title view is hidden rather than
				// showing spaces.
				String title = tmpSectionAttr.get(j).getAttributeTitle().trim(); 
				if (title.equals("")) {
					tmpTitle.setVisibility( View.GONE );
				} else {
					tmpTitle.setText( title );
					tmpTitle.setVisibility( View.VISIBLE );
				}

				tmpContent.setText( tmpSectionAttr.get(j).getAttributeText() );
				
				// Hide the divider after the last visible attribute
				if ( tmpSection.isLastVisibleAttribute(j) )
				{
					LinearLayout tmpDivider = (LinearLayout) sectionView.findViewById(R.id.detail_divider);
					tmpDivider.setVisibility(View.GONE);
				}
				
				// If content is empty, don't display the container
				if ( !tmpSectionAttr.get(j).getAttributeText().equalsIgnoreCase( "" ) )
				{
					m_sectionContainer.addView( sectionView );
				}
			}
		}
	}
	
	/**
	 * Sets the price for hotel (8002), restaurant (8003) and offer (8004) items.
	 */
	private void setPrice()
	{
		// Each cast assumes the loaded item is the extended class for that type; a mismatch throws
		// ClassCastException.
		switch ( m_itemType )
		{
			case 8002:
				HotelDetailItemExtended curHotelItem = (HotelDetailItemExtended) m_item;
				m_price.setText( curHotelItem. getPrice() );			
				break;
			
			case 8003:
				RestaurantDetailItemExtended curRestItem = (RestaurantDetailItemExtended) m_item;
				m_price.setText( curRestItem. getPrice() );			
				break;
	
			case 8004:
				OfferDetailItemExtended curOfferItem = (OfferDetailItemExtended) m_item;
				m_price.setText( curOfferItem. getPrice() );
				break;
	
		}
	}
	
	/**
	 * Black, bold header with raw pixel padding (10 left, 2 elsewhere), built in code rather than
	 * inflated.
	 */
	protected TextView createSectionHeader()
	{
		TextView tv = new TextView(this);
		tv.setTextColor( 0xff000000 );
		tv.setTypeface( null, Typeface.BOLD );
		tv.setPadding( 10, 2, 2, 2 );
		return tv;
	}
	
	/**
	 * Only the background changes; the enabled and click state of the view are left as they were.
	 */
	protected void disableButton( RelativeLayout _btn )
	{
		_btn.setBackgroundResource( R.color.detail_disable_btn_color);
	}

	/**
	 * Runs on the worker thread from doInBackground, so overrides must not touch views; it also
	 * stores the result in m_item.
	 */
	protected DetailItem loadDetailData()
	{
		m_item = HotelApp.getInstance().getHotelDetailItem( m_itemId, m_itemType, m_itemProviderId );
		return m_item;
	}
	
	@Override
	public void onClick(View _v)
	{
		if( _v == m_reservationBtn )
		{
			if ( m_item != null && m_item.getTitle() != null )
			{
				// A null intent from the config means reservation is unavailable, and nothing is
				// started.
				Intent i = HotelIntentConfig.get().getReservationIntent( this, m_item.getTitle() );
				if ( i != null )
				{
					startActivity(i);
				}
			}
			else
			{
				Log.w( TAG, "Reservation could not be processed" );
			}
		}
		else if( _v == m_recommentBtn )
		{
			Log.d(TAG, "Recommend " + m_item);

			// Facebook is the negative button and E-Mail the positive one; cancelling the dialog
			// does nothing.
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage("Empfehlung senden");

            bld.setNegativeButton("Facebook", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	recommendByFacebook( m_item );
                }
            });
            
            bld.setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	U.showShortToast( BaseHotelEventPlacesDetailAc.this, "E-Mail" );
                	recommendByEmail( m_item );
                }
            });
            
            bld.setOnCancelListener( new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
            });

            bld.create().show();
		}
		else
		{
			super.onClick( _v );
		}
	}
	
	/**
	 * 
	 * @param _item
	 */
	protected final void recommendByEmail( DetailItem _item )
	{
		try
		{
		
		// The body opens with two empty lines, followed by the venue block read from shared
		// preferences.
		String body = "\n\r\n\r";
		VenueInfoDetailItemExtended i = HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
		body += i.getTitle() + "\n";
		body += i.getPostalAddress() + "\n";
		body += i.getPhoneNumber() + "\n";
		body += i.getEmail() + "\n";
		body += i.getWebSite() + "\n";
		
		// The intent is sent with no recipients and a subject of "Empfehlung: " plus the item
		// title; ActivityNotFoundException means no app can handle it.
		startActivity(
				U.openEmailAppWithParams( 
							new String[] {}, "", 
							"Empfehlung: " + _item.getTitle(),
							body
				)
		);
		}
		catch ( ActivityNotFoundException e )
		{
			U.showShortToast(this, "Kein Mail Programm verf\u00fcgbar.");
		}
	}
	
	/**
	 * 
	 * @param _item
	 */
	protected final void recommendByFacebook( DetailItem _item )
	{
		// Facebook posting needs a connection, so offline use only shows a toast.
		if ( !BaseMainAc.getNetworkState(this) )
		{
			U.showLongToast( this, "Sie haben derzeit keine Internetverbindung. " +
					"Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
		}
		else
		{
			if ( m_fb == null )
			{
				// Created once and then reused; its config reads the app id and permissions from
				// HotelApp.cfg() whenever the helper asks for them.
				m_fb = new FacebookHelper( new IFacebookConfig() {
					@Override
					public String[] getAppPermissions() {
						return HotelApp.cfg().getFacebookAppPermissions();
					}
					
					@Override
					public String getAppID() {
						return HotelApp.cfg().getFacebookAppID();
					}
				}, this, this );
			}
	
			if ( m_fb != null )
			{
				String title 	= _item.getTitle();
				String text		= _item.getText();
				// Caps the description at 999 characters: a 1500-character text keeps its first
				// 999, a 200-character one stays whole.
				String descr	= text.substring( 0, Math.min( 999, text.length() ) );

				VenueInfoDetailItemExtended i = HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
				
				String url		= i.getWebSite();
				
				// Icon address built from the client partner id.
				String imgurl = "http://www.vendor.example/static/client/" + HotelApp.cfg().getClientPartnerID() + "/icon_s" + ".png";
				
				Log.d(TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | " +imgurl);
				
				m_fb.post(title, descr, url, imgurl, "status");
			}
		}
	}

	private class LoadContent extends AsyncTask<Void, Void, DetailItem>
	{
		/**
		 * Shadows the outer TAG, so this task logs under both names.
		 */
		private static final String TAG = "BaseHotelDetailActivity.LoadContent";
		
		@Override
		protected void onPreExecute()
		{
			// Hides the content while loading so an unfilled layout is never shown.
			m_detailRoot.setVisibility( View.GONE );
			m_progressView.setVisibility( View.VISIBLE );
		}
		
		@Override
		protected DetailItem doInBackground(Void... params)
		{
			// Returns on the worker thread; the result is delivered to onPostExecute on the UI
			// thread.
			return loadDetailData();
		}
		
		@Override
		protected void onPostExecute( DetailItem _item )
		{
			Log.v(BaseHotelEventPlacesDetailAc.TAG, "onPostExecute");

			if ( _item == null )
			{
				Log.w(TAG, "Error loading DetailItem");
				m_progressView.setVisibility( View.GONE );
				
				// Chooses the toast from connectivity, so offline users are told the feature needs
				// a connection.
				if ( BaseMainAc.getNetworkState(BaseHotelEventPlacesDetailAc.this) )
				{
					U.showShortToast( BaseHotelEventPlacesDetailAc.this, "Kein Detailobjekt verf\u00fcgbar." );
				}
				else
				{
					U.showLongToast( BaseHotelEventPlacesDetailAc.this, "Sie haben derzeit keine Internetverbindung. " +
							"Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				}
				
				finish();
			}
			else
			{
				m_progressView.setVisibility( View.GONE );
				// Must be set before setContent, which reads m_item throughout; the root is
				// revealed only after filling.
				m_item = _item;
				
				setContent();
				m_detailRoot.setVisibility( View.VISIBLE );
			}
		}
	}
}
