/*
 * Loads a list of items in the background and shows them in a ListView. Subclasses choose the
 * items through loadContent and build m_adapter in setAdapter. onCreate shows the progress
 * overlay, registers the optional map button, runs setCustomHeader and starts LoadContent, and
 * onResume starts it again once the last finished load is more than 25 seconds old. LoadContent
 * stores non-empty results in m_items and shows the list, or shows a no-results view whose text
 * depends on network state. Item clicks route by type code to other screens or to a coupon dialog
 * whose redeem task reloads the list on success. The map button passes the located items in
 * m_items to the map.
 */
package com.zalledor.tourism.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.core.listitems.VideoListItemExtended;
import com.zalledor.core.map.MapCache;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.adapter.BaseTourismListAdapter;
import com.zalledor.tourism.config.TourismIntentConfig;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * Base class for all list activities. Implements the standard init mechanisms and sub
 * classes simply need to define the content returned by loadContent
 */
public abstract class BaseTourismListAc
    extends BaseMenuListAc
{
	/********************************************************************************************************************************
	 *	Constants / Members																											*
	 ********************************************************************************************************************************/

    private static final String TAG               = BaseTourismListAc.class.getSimpleName();

    /** Min cooldown to refresh, in milliseconds */
    private static final int    REFRESH_COOLDONW_INSEC = 25000;

    /** An overlay view that is displayed while the list content is loaded in the background. */
    protected LinearLayout      m_progressView    = null;

    /** To be displayed for empty lists **/
    private View 				m_noResults	   	  = null;
    /**
     * The no-results views are looked up only when a load comes back empty. m_noResults is reset
     * to null after a non-empty load.
     */
    private TextView 			m_noResultTxt 	  = null;
    
    /** ListView of this activity **/
    protected ListView          m_listView        = null;

    /** ListAdapter which should be created by inherited classes **/
    protected BaseTourismListAdapter m_adapter = null;



    /** Background colors for rows. */
    protected int               m_listBackgroundResId1 = 0, m_listBackgroundResId2 = 0;

    /** All items currently in list. */
    protected List<ListItem>    m_items = new Vector<ListItem>();

    /** Optional button which could be the same layout than the map button in the menu. */
    protected View btn_map = null;
    
    /**
     * Starting at construction time keeps the onResume that follows onCreate from launching a
     * second load. Only onPostExecute updates it, so the cooldown counts from the end of a load,
     * not its start.
     */
    private long m_lastFetch = System.currentTimeMillis();
    
    /********************************************************************************************************************************
	 *	UiLifecycle																													*
	 ********************************************************************************************************************************/

    @Override
    protected void onCreate ( Bundle _savedInstanceState )
    {
        Log.v( TAG, "onCreate" );
        super.onCreate( _savedInstanceState );
        
        // findViewById only finds the bar if super.onCreate has already set a layout that contains
        // general_progressbar.
        m_progressView = (LinearLayout)findViewById( R.id.general_progressbar );
        m_listView = getListView();
        
        // set progressbar to visible
        m_progressView.setVisibility( View.VISIBLE );

        // register the optional map button
        if( btn_map != null )
        {
        	// The map button gets this listener only if it is already non-null here. Assigning
        	// btn_map later in a subclass's onCreate leaves it unregistered.
        	btn_map.setOnClickListener( this );
        }
        
        // setCustomHeader runs before the first load starts, so any header is in place when the
        // list appears.
        setCustomHeader();
        
        // Make the connection to the server in the background to load
        // the listItems
        new LoadContent().execute();
    }
    
    /**
     * Override if there is a header view that needs to be set
     */
    protected void setCustomHeader ()
    {
    }

    /**
     * Example: a load finished at time t. Resuming at t+30000 gives 30000 > 25000 and reloads,
     * while resuming at t+20000 does not.
     */
    @Override
    protected void onResume ()
    {
        // refresh list if last refresh is more than the cooldown ago
        if ( ( System.currentTimeMillis() - m_lastFetch > REFRESH_COOLDONW_INSEC ) )
        {
            Log.d( TAG, "Refreshing content" );
            new LoadContent().execute();
        }
        super.onResume();

    }


    @Override
    protected void onListItemClick ( ListView _listVIew, View _view, int _position, long _id )
    {
        // The item comes from the list view's adapter rather than m_items, so the position also
        // counts any header views.
        ListItem item		  = (ListItem) _listVIew.getItemAtPosition( _position );
        handleListItem( _position, item );
    }


    
    protected void handleListItem( int _position, ListItem _item )
    {
        Log.v( TAG, "onListItemClick " + _item );

        // Each handled type code casts the item to the class that code implies. Codes without a
        // case only log a warning.
        switch ( _item.getType() )
        {
            case 100:
                Log.d( TAG, "Load event detail" );
                Intent i = TourismIntentConfig.get().getDetail2Intent( this, _item.getType(), _item.getID(), _item.getPID() );
                startActivity( i );
                break;

            case 1200:
                PhotoAlbumListItemExtended photoAlbumItem = (PhotoAlbumListItemExtended) _item;
                Intent intent = TourismIntentConfig.get().getIntentPhotoAlbum( this, photoAlbumItem.getAlbumID(), photoAlbumItem.getAlbumProviderID() );
                startActivity( intent );
                break;

            case 1500:
                VideoListItemExtended tmpVideo = (VideoListItemExtended) _item;
                Intent i3 = TourismIntentConfig.get().getVideoIntent( this, tmpVideo.getVideoUrl() );
                startActivity( i3 );
                break;

            case 8008:
            	CouponListItemExtended cl = (CouponListItemExtended)_item;
            	couponClicked(cl);
            	break;
                
            case 8009:
            	PlaceListItemExtended placeListItem = (PlaceListItemExtended) _item;
            	// hasSubList is an int: 1 opens the sub-list screen, 0 opens the detail screen,
            	// and any other value only logs. The "Load place detail" line is logged in all
            	// three cases.
            	if( placeListItem.hasSubList() == 1 )
            	{
            		Intent intentRoot = TourismIntentConfig.get().getSubListIntent( 
            				this, placeListItem.getPhotoURL(), placeListItem.getType(), placeListItem.getID(), placeListItem.getProvider() );
            		startActivity(intentRoot);
            	}
            	else if( placeListItem.hasSubList() == 0 )
            	{
            		Intent intentPlaceDetail = TourismIntentConfig.get().getDetail2Intent( this, _item.getType(), _item.getID(), _item.getPID() );
            		startActivity(intentPlaceDetail);
            	}
            	else
            	{
            		Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem" );
            	}
                Log.d( TAG, "Load place detail" );
              	break;

            default:
                Log.w( TAG, _item.getType() + " ListItem.TYPE does not have a detail view." );
        }
    }


    /***
     * Coupon could be redeemed if a network connection is available and the
     * coupon is not redeemed.
     */
    private void couponClicked ( CouponListItemExtended _item )
    {
        // is there no network connection
        if( !BaseMainAc.getNetworkState( this ))
        {
            // The network is checked first, so offline use shows this toast even for a null or
            // redeemed coupon.
            U.showLongToast( this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar." );
        }
        else if( _item == null || _item.isRedeemed() )
        {
            U.showShortToast( this, "Gutschein wurde bereits eingel\u00f6st" );
        }
        else
        {
            // The dialog uses a custom layout with no title and can be cancelled with back. The
            // accept and deny buttons are null-checked, so a layout without them still shows.
            final Dialog dialog = new Dialog( this );
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            dialog.setContentView( R.layout.dia_coupon_redeem );
            dialog.setCancelable( true );

            TextView title= (TextView)dialog.findViewById( R.id.dia_coupon_title );
            TextView text = (TextView)dialog.findViewById( R.id.dia_coupon_text );
            ImageView image               = (ImageView)dialog.findViewById( R.id.dia_coupon_image );

            title.setText( _item.getBasicInfo() );
            text.setText( _item.getExtendedInfo() );
            // No default picture is passed here, unlike the detail screen's image call.
            TourismApp.getInstance().downloadImage(_item.getBasicIconURL(), image);


            Button btn_accept = (Button)dialog.findViewById( R.id.dia_coupon_accept );
            if( btn_accept != null )
            {
                btn_accept.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick ( View v )
                    {
                        // The dialog closes right away; the redeem result arrives later in
                        // CouponRedeemTask.onPostExecute.
                        new CouponRedeemTask( _item ).execute();
                        dialog.dismiss();
                    }
                } );
            }

            Button btn_deny = (Button)dialog.findViewById( R.id.dia_coupon_deny );
            if ( btn_deny != null )
            {
                btn_deny.setOnClickListener( new View.OnClickListener()
                {
                    public void onClick ( View v )
                    {
                        dialog.dismiss();
                    }
                } );
            }

            dialog.show();
        }
    }

    
	/********************************************************************************************************************************
	 *	Protected Helpers																											*
	 ********************************************************************************************************************************/
 
    /** Called after setAdapter; subclasses could customize the adapter here */
    protected void setCustomAdapter ()
    {
    }


	/********************************************************************************************************************************
	 *	onClick																														*
	 ********************************************************************************************************************************/

    public void onClick ( View _v )
    {
    	// When btn_map is null, equals(null) is false, so clicks fall through to the superclass.
    	if( _v.equals( btn_map ) )
        {
            Log.d( TAG, "onClick map" );
            onMapClick();
        }
        else
        {
            super.onClick( _v );
        }
    }

    protected final void onMapClick ()
    {
        // Collecting the located items runs in a background task; the map opens only if at least
        // one is found.
        new MapClickTask().execute();
    }

	/********************************************************************************************************************************
	 *	Abstracts																													*
	 ********************************************************************************************************************************/
    

    /**
     * This method must be implemented by every sub classes. The
     * class LoadContent will call this method in the background and
     * display a progressbar. 
     */
    protected abstract List<ListItem> loadContent();


    /**
     * Starts loading the list content in the background.
     */
    protected void startLoadContentTask()
    {
    	// Gives subclasses a way to reload; each call starts a new task without waiting for one
    	// already running.
    	new LoadContent().execute();
    }
    
    
    /**
     * Started from onCreate, onResume, startLoadContentTask and a successful coupon redemption.
     * Its steps toggle the progress overlay, the list and the no-results view.
     */
    class LoadContent
        extends AsyncTask<Void,Void,List<ListItem>>
    {
        @Override
        protected void onPreExecute ()
        {
        	m_listView.setVisibility( View.GONE );
            m_progressView.setVisibility( View.VISIBLE );
            // m_noResults is null before the first empty result and after each non-empty one, so
            // the check avoids a null call.
            if( m_noResults != null )
        		{
        			m_noResults.setVisibility( View.GONE );
        		}	
        }

        @Override
        protected List<ListItem> doInBackground ( Void... params )
        {
            return loadContent();
        }

        @Override
        protected void onPostExecute ( List<ListItem> _items )
        {
            Log.v( TAG, "onPostExecute" );
            // set last fetch to current time
            m_lastFetch = System.currentTimeMillis();
            
            // On a null or empty result, m_items keeps the previous items, which the map task
            // still reads. The list view stays hidden from onPreExecute.
            if ( _items == null || _items.size() == 0 )
            {
                m_noResults = findViewById( R.id.general_noresult );
                m_noResults.setVisibility( View.VISIBLE );

            	m_noResultTxt = (TextView)findViewById( R.id.general_noresult_text );
            	
            	if( BaseMainAc.getNetworkState( BaseTourismListAc.this ))
            	{
                	m_noResultTxt.setText( "Keine Ergebnisse gefunden." );
            	}
            	else
            	{
                	m_noResultTxt.setText( "Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert." );
            	}
            	
                m_progressView.setVisibility( View.GONE );
            }
            else
            {
                // m_items is replaced before setAdapter so the subclass can build its adapter from
                // it. setCustomAdapter then runs on that adapter.
                m_items = _items;
 
                setAdapter();
                setCustomAdapter();
                
                // forget the no results view
                m_noResults = null;
                

                // Alternating row backgrounds apply only when both resource ids are non-zero. With
                // either one left at 0, the adapter's own backgrounds stay.
                if ( m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0 )
                        m_adapter.setAlternatingBackground( getResources(), m_listBackgroundResId1, m_listBackgroundResId2 );
                
                // set adapter to listview
				setListAdapter( m_adapter );
				m_progressView.setVisibility( View.GONE );
                m_listView.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Must be implemented from sub class to create a concrete adapter
     */
	protected abstract void setAdapter();
    
    
    /**
     * Redeems one coupon off the UI thread and reloads the list when the server reports success.
     */
    class CouponRedeemTask
        extends AsyncTask<Void,Void,InteractionResponse>
    {
        private final CouponListItemExtended m_cl;

        public CouponRedeemTask ( CouponListItemExtended _cl )
        {
            m_cl = _cl;
        }

        @Override
        protected InteractionResponse doInBackground ( Void... params )
        {
            // A null coupon yields a null result, which onPostExecute logs as a failure.
            return m_cl == null ? null : TourismApp.getInstance().redeemCoupon( m_cl.getID(), m_cl.getPID() );
        }

        @Override
        protected void onPostExecute ( InteractionResponse result )
        {
            // A failure is only logged, with null error code and text when there was no response.
            // The user sees no message.
            if ( result == null || !result.isSuccess() )
            {
                Log.e( TAG, "Redeem coupon failure "+( result == null ? null : result.getErrorCode() ) );
                Log.e( TAG, "Reason "+( result == null ? null : result.getErrorText() ) );
            }
            else
            {
                Log.d( TAG, "Redeem coupon successul" );
                // The app is notified of the change before the reload, so the new load can reflect
                // the redeemed coupon.
                TourismApp.getInstance().couponListChanged();

                // Reload content
                new LoadContent().execute();
            }
        }
    }

    /**
     * Keeps only items that implement ILocationListItem. Example: with five items of which two
     * carry a location, the map receives those two.
     */
    class MapClickTask
    extends AsyncTask<Void,Void,Vector<ILocationListItem>>
	{
		@Override
		protected Vector<ILocationListItem> doInBackground( Void... params )
		{
			Vector<ILocationListItem> _data = new Vector<ILocationListItem>();
			// The m_items reference is read once, so a load that replaces m_items during the loop
			// does not affect this pass.
			List<ListItem> items = m_items;
			for ( int i = 0; i < items.size(); i++ )
	        {
	            ListItem item = items.get( i );
	            if ( item instanceof ILocationListItem )
	            {
	                ILocationListItem iloc = (ILocationListItem) item;
	                Log.i( TAG, "Location " + iloc.getLatitude() + "/" + iloc.getLongitude() );
	                _data.add( iloc );
	            }
	            else
	            {
	                Log.i( TAG, "item " + i + " " + item );
	            }
	        }
	
			return _data;
		}

	
		@Override
		protected void onPostExecute( Vector<ILocationListItem> result )
		{
			if ( result != null && result.size() > 0 )
			{
				// The located items are handed over through the static MapCache before the map
				// activity starts.
				MapCache.setMapCache( result );
				startActivity( TourismIntentConfig.get().getIntentMap( BaseTourismListAc.this ) );
			}
		}
	}
}
