/*
 * Shows one detail item. onCreate reads the item id, type and provider id from the launching
 * intent and closes the screen if any is missing. Otherwise it starts LoadContent, which fetches
 * the item through loadDetailData off the UI thread and then either finishes with a toast or
 * stores it in m_item and calls setContent to fill the image, title, text and section rows.
 * onClick relies on that stored m_item for the reservation button and for the recommend dialog.
 * Both recommend paths add venue data read from shared preferences.
 */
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
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.facebook.IFacebookConfig;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.config.TourismIntentConfig;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.detailitems.Section;

import java.util.Vector;

/**
 * Base class for all displayed detail items.
 */
public class BaseTourismEventPlacesDetailAc
    extends BaseMenuAc
    implements View.OnClickListener
{
	/********************************************************************************************************************************
	 *	Constants / Members																											*
	 ********************************************************************************************************************************/

    private static final String TAG                = "BaseTourismDetailAc";
    /**
     * Intent extra keys read in onCreate. A launcher must supply all three, with both int extras
     * other than -1, or the activity finishes before loading anything.
     */
    public static final String  INTENT_ITEMID      = "com.zalledor.itemid";
    public static final String  INTENT_ITEMTYPE    = "com.zalledor.itemtype";
    public static final String  INTENT_ITEMPROVIDERID  = "com.zalledor.itemproviderid";

    protected LinearLayout      m_progressView     = null;
    protected Resources         m_resources        = null;
 
    /**
     * -1 marks an int extra as not supplied; it matches the default passed to getIntExtra in
     * onCreate.
     */
    private String              m_itemId           = null;
    protected int                m_itemType         = -1;
    private int                 m_itemProviderId  = -1;

    /**
     * This class never assigns these view fields. They must be non-null by the time
     * LoadContent.onPreExecute, setContent and onClick use them.
     */
    protected TextView 			m_info, 	m_title;
    protected RelativeLayout    m_detailRoot       = null;
    protected LinearLayout      m_sectionContainer = null;
    protected ImageView         m_detailImg        = null;

    protected TextView 			m_price 		   = null;
    protected Button            m_reservationBtn   = null;
    protected Button            m_recommentBtn     = null;
    /**
     * Null until a load completes. loadDetailData writes it on the background thread and
     * onPostExecute sets it again from the returned value.
     */
    protected DetailItem        m_item;
    /**
     * Created on the first Facebook recommendation and reused for later ones.
     */
    protected FacebookHelper    m_fb               = null;
    
	/********************************************************************************************************************************
	 *	Public Methods																												*
	 ********************************************************************************************************************************/

    @Override
    protected void onCreate ( Bundle _savedInstanceState )
    {
        Log.v( TAG, "onCreate" );
        super.onCreate( _savedInstanceState );

        // findViewById only finds the bar if super.onCreate has already set a layout that contains
        // general_progressbar.
        m_progressView = (LinearLayout)findViewById( R.id.general_progressbar );
        m_progressView.setVisibility( View.VISIBLE );

        // get incoming intent to identify listItem
        Intent callingIntent = getIntent();
        m_itemId     = callingIntent.getStringExtra( INTENT_ITEMID );
        m_itemType   = callingIntent.getIntExtra   ( INTENT_ITEMTYPE, -1 );
        m_itemProviderId  = callingIntent.getIntExtra   ( INTENT_ITEMPROVIDERID, -1 );

        // The return keeps LoadContent from starting on an activity that is already finishing.
        if ( m_itemId == null || m_itemProviderId == -1 || m_itemType == -1 )
        {
            U.showLongToast( this, "Detailansicht konnte nicht geladen werden." );
            finish();
            return;
        }

        // Make connection in background to load detail for item
        new LoadContent().execute();
    }

    /**
     * Generates the content to be displayed. Override this method if the content
     * should not be only usual sections of title, text, + section containing text.
     */
    protected void setContent ()
    {
        // set image
        int defaultPic = R.drawable.ic_loading;
        // The loading drawable is passed as the default picture for m_detailImg.
        TourismApp.getInstance().downloadImage( m_item.getImageURL(), m_detailImg, defaultPic );
        m_title.setText( m_item.getTitle() );


        // Item types 8006 and 8007 have their text parsed as HTML, after strong tags are rewritten
        // to b and the closing br form to br, and that text is centered. Every other type shows
        // the text unparsed.
        if(m_itemType == 8006 || m_itemType == 8007)
        {
            String text = m_item.getText();
            text = text.replace("<strong>", "<b>");
            text = text.replace("</strong>", "</b>");
            text = text.replace("</br>", "<br>");

        	Spanned formattedText = Html.fromHtml(text);
    		m_info.setText(formattedText);
    		m_info.setGravity(Gravity.CENTER_HORIZONTAL);
        }else
        {
        	m_info.setText(m_item.getText());
        }


        // Each section adds a bold header, then attribute rows, to m_sectionContainer. The
        // container is never cleared, so every call to setContent appends a full new set of views.
        Vector<Section> m_sections = m_item.getSections();

        LayoutInflater inflater = LayoutInflater.from( this );
        for ( int i = 0; i < m_sections.size(); i++  )
        {
            Section tmpSection = m_sections.get(i);

            // set section header
            TextView tmpSectionTitle = createSectionHeader();
            tmpSectionTitle.setText( tmpSection.getTitle() );
            m_sectionContainer.addView( tmpSectionTitle );

            // set content for sections
            Vector<Section.SectionAttribute> tmpSectionAttr = tmpSection.getSectionAttributes();
            for ( int j = 0; j < tmpSectionAttr.size(); j++  )
            {
                // A row is inflated for every attribute but added only when its text is non-empty.
                // Because the divider is hidden by index, an empty last attribute is dropped, and
                // the previous added row keeps its divider.
                View sectionView = inflater.inflate( R.layout.stub_detail_container,null );
                TextView tmpTitle   = (TextView)sectionView.findViewById( R.id.detail_title );
                TextView tmpContent = (TextView)sectionView.findViewById( R.id.detail_content );

                // set title
                String title = tmpSectionAttr.get( j ).getAttributeTitle().trim();
                // The title was trimmed, so a whitespace-only title also hides the title view.
                if ( title.equals( "" ) )
                    tmpTitle.setVisibility( View.GONE );
                else
                {
                    tmpTitle.setText( title );
                    tmpTitle.setVisibility( View.VISIBLE );
                }

                // set content
                tmpContent.setText( tmpSectionAttr.get( j ).getAttributeText() );

                // disable divider for the last item
                if ( j == tmpSectionAttr.size() - 1 )
                {
                    // Only the last attribute row hides its divider. With three attributes, rows
                    // j=0 and j=1 keep theirs and j=2 hides it.
                    LinearLayout tmpDivider = (LinearLayout)sectionView.findViewById( R.id.detail_divider );
                    tmpDivider.setVisibility( View.GONE );
                }

                // embed in layout
                if( !tmpSectionAttr.get( j ).getAttributeText().equalsIgnoreCase( "" ) )
                    m_sectionContainer.addView( sectionView );
            }
        }
    }

    /**
     * Creates a new TextView for a header
     */
    protected TextView createSectionHeader ()
    {
        // Black, bold text with a 10-pixel left padding sets headers apart from the attribute
        // rows.
        TextView tv = new TextView( this );
        tv.setTextColor(Color.BLACK);
        tv.setTypeface( null, Typeface.BOLD );
        tv.setPadding(10, 2, 2, 2);
        return tv;
    }

    /**
     * Sets a disabled background to the button.
     */
    protected void disableButton( RelativeLayout _btn )
    {
        // Swaps the background for the disabled-button color resource. Nothing here changes
        // whether the view still reacts to clicks.
        _btn.setBackgroundResource( R.color.detail_disable_btn_color );
    }

    /**
     * Called from LoadContent.doInBackground, so an override runs off the UI thread and must not
     * touch views. A null return makes onPostExecute finish the activity.
     */
    protected DetailItem loadDetailData ()
    {
    	m_item = TourismApp.getInstance().getTourismDetailItem( m_itemId, m_itemType, m_itemProviderId );
        return m_item;
    }

    /**
     * Runs once, from onCreate. It drives the switch between the progress overlay and
     * m_detailRoot.
     */
    private class LoadContent extends AsyncTask<Void,Void,DetailItem>
    {
        private static final String TAG = "BaseTourismDetailActivity.LoadContent";

        @Override
        protected void onPreExecute ()
        {
            // The detail root stays hidden until setContent has filled it.
            m_detailRoot.setVisibility( View.GONE );
            m_progressView.setVisibility( View.VISIBLE );
        }

        @Override
        protected DetailItem doInBackground ( Void... params )
        {
            return loadDetailData();
        }

        @Override
        protected void onPostExecute ( DetailItem _item )
        {
            // The qualified name selects the outer TAG, because the unqualified TAG inside this
            // class means the inner one, used in the null branch.
            Log.v( BaseTourismEventPlacesDetailAc.TAG, "onPostExecute" );

            // A null item always ends the screen. With a network connection a short "no detail
            // object" toast is shown; without one, a long offline-mode toast.
            if ( _item == null )
            {
                Log.w( TAG, "Error loading DetailItem" );
                m_progressView.setVisibility( View.GONE );

                if( BaseMainAc.getNetworkState(BaseTourismEventPlacesDetailAc.this) )
                {        
                    U.showShortToast( BaseTourismEventPlacesDetailAc.this, "Kein Detailobjekt verf\u00fcgbar." );
                }
                else
                {
                    U.showLongToast( BaseTourismEventPlacesDetailAc.this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar." );
                }

                finish();
                return;
            }
            else
            {
                // Order matters: m_item is set before setContent reads it, and the root becomes
                // visible only after the views are filled.
                m_progressView.setVisibility( View.GONE );
                m_item = _item;
                setContent();
                m_detailRoot.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Buttons are matched by identity against the two fields. Any other view goes to the
     * superclass handler.
     */
    public void onClick ( View _v )
    {
        if ( _v == m_reservationBtn )
        {
            // Reservation
            if ( m_item == null || m_item.getTitle() == null )
            {
                Log.w( TAG, "Reservation could not be processed" );
                return;
            }
            else
            {
                // The reservation intent comes from the intent config, keyed by the item title. A
                // null intent starts nothing.
                Intent i = TourismIntentConfig.get().getReservationIntent( this, m_item.getTitle() );
                if ( i != null )
                {
                	startActivity( i );
                }
            }
        }
        else if ( _v == m_recommentBtn )
        {
            Log.d( TAG, "Recommend " + m_item );
            // The dialog puts Facebook on the negative button and E-Mail on the positive one.
            // Cancelling does nothing.
            AlertDialog.Builder bld = new AlertDialog.Builder( this );
            bld.setMessage( "Empfehlung senden" );
            bld.setNegativeButton("Facebook", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					recommendByFacebook(m_item);
				}
			});
            bld.setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 U.showShortToast( BaseTourismEventPlacesDetailAc.this, "E-Mail" );
					recommendByEmail(m_item);
				}
			});
            bld.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel ( DialogInterface dialog ){}
            });
            bld.create().show();
        }
        else
        {
            super.onClick( _v );
        }
    }

    /**
     * The body starts with two blank lines, then the venue's title, postal address, phone, e-mail
     * and website, one per line; a null field is concatenated as the text "null". The recipient
     * list and the second argument are empty, and the subject prefixes the item title. Without a
     * mail app, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    protected final void recommendByEmail ( DetailItem _item )
    {
        try
        {
            String body = "\n\r\n\r";

            VenueInfoDetailItemExtended i = TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
            body += i.getTitle() + "\n";
            body += i.getPostalAddress() + "\n";
            body += i.getPhoneNumber() + "\n";
            body += i.getEmail() + "\n";

            body += i.getWebSite() + "\n";

            startActivity( U.openEmailAppWithParams( new String[]{}, "", "Empfehlung: " + _item.getTitle(), body ) );
        }
        catch ( ActivityNotFoundException e )
        {
            U.showShortToast( this, "Kein Mail Programm verf\u00fcgbar." );
        }
    }


    /**
     * Network state is checked before anything else, so offline use only shows a toast and never
     * creates the helper.
     */
    protected final void recommendByFacebook ( DetailItem _item )
    {
        if( BaseMainAc.getNetworkState(BaseTourismEventPlacesDetailAc.this) )
        {

            if ( m_fb == null )
            {
                // The config reads the app permissions and app id from TourismApp.cfg() each time
                // the helper asks for them.
                m_fb = new FacebookHelper( new IFacebookConfig()
                {
                    public String[] getAppPermissions ()
                    {
                        return TourismApp.cfg().getFacebookAppPermissions();
                    }

                    public String getAppID ()
                    {
                        return TourismApp.cfg().getFacebookAppID();
                    }
                }, this, this );
            }

            if( m_fb != null )
            {
                String title = _item.getTitle();
                String text = _item.getText();
                // the post description is limited to 999 characters
                String descr =  text.substring( 0, Math.min( 999, text.length() ) );
                VenueInfoDetailItemExtended i = TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
                String url = i.getWebSite();
                // The icon URL depends on the configured client partner ID. The link target is the
                // venue website from shared preferences.
                String imgurl = "http://www.client-assets.example/static/client/" + TourismApp.cfg().getClientPartnerID() + "/icon_s.png";
                Log.d( TAG, "recommend by fb " + title + " | " + descr + " | " + url + " | " + imgurl );
                // The post is sent with title, description, link and image URL, plus the fixed
                // "status" argument.
                m_fb.post( title, descr, url, imgurl, "status" );
            }
        }
        else
        {
            U.showLongToast( this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar." );
        }
    }
}
