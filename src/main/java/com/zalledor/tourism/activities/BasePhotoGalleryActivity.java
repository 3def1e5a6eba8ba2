/*
 * Full-screen photo viewer. It takes an album id, a provider id and a start index from the
 * launching intent, then shows the photos in a NoFlingGallery with a position header such as
 * "3/10". The photo list is either taken from a static field that BaseTourismPhotoGridAc fills
 * before launching, or loaded by LoadAlbumTask through TourismApp. Both paths end in
 * afterAlbumLoaded, which attaches PhotoGalleryAdapter. Touch input from the image views reaches
 * the gallery through sendEvent, scroll and handleFling, while m_showPic tracks the selected
 * picture for the header, the flings and the saved state.
 */
package com.zalledor.tourism.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.PhotoListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.tourism.connector.TourismApp;
import com.zalledor.tourism.data.TouchImageView;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BasePhotoGalleryActivity	extends Activity
										implements AdapterView.OnItemClickListener,
												View.OnClickListener,							
												AdapterView.OnItemSelectedListener {
    
    private static final String TAG = BasePhotoGalleryActivity.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the current index as a string, which
     * onCreate parses back.
     */
    public static final String SAVED_INSTANCE_STATE_KEY_SHOW_PIC = "saved_instance_state_key_show_pic";
    /**
     * Intent extras read in onCreate: album id, provider id (-1 when absent), start index (0 when
     * absent) and whether the description overlay layout is used.
     */
    public static final String ALBUMID = "bfaa_albumid";
    public static final String PROVIDERID = "bfaa_providerid";
    public static final String SHOWPHOTO_NR = "bfaa_showphotonr";
    public static final String USE_INFO_OVERLAY = "use_info_overlay";
	
	
    private boolean m_usePhotoInfoGallery = false;    
	
    String m_albumId;
	int m_providerId;
	int m_showPic; 
	private int m_indexOfFirstOpenedPicture;
	
    private ImageView m_descriptionIcon = null; 
    private TextView m_descriptionText = null;
    private RelativeLayout m_descriptionLayout = null;
    
	/**
	 * Hidden in onCreate. A click opens m_adUrl in the browser only when m_adUrl is non-null.
	 */
	protected ImageView m_adBanner = null;
	protected String m_adUrl = null;
    private TextView m_header = null;
	private NoFlingGallery m_gallery = null;
	private PhotoGalleryAdapter m_photoGalleryAdapter = null;

	/**
	 * Replaced wholesale by the handed-over list or by the loaded album. Entries are cast to
	 * PhotoListItemExtended when shown, so every entry must be of that type.
	 */
	List<ListItem> m_fotoListItems = new Vector<ListItem>();

    protected int m_loadingImage = 0;
    private final int m_defaultPic = R.drawable.thumb;
    /**
     * Last non-zero list size, shown as the header's denominator.
     */
    private int m_foto_count = 0;
    
    /**
     * Net horizontal offset applied through scroll() since the last fling; handleFling scrolls it
     * back.
     */
    private int m_totalScroll = 0;

    
    @Override
	protected void onCreate( Bundle _savedInstanceState ) {
    	Log.v(TAG, "onCreate" );
    	
        super.onCreate(_savedInstanceState);        
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Intent callingIntent = getIntent();
        
        // The overlay flag picks the layout. Only the overlay layout's description views are
        // looked up, so those fields stay null otherwise.
        setUsePhotoInfoGallery( callingIntent.getBooleanExtra(USE_INFO_OVERLAY, false) );
        
        m_albumId = callingIntent.getStringExtra(ALBUMID);
        m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);
        m_showPic = callingIntent.getIntExtra(SHOWPHOTO_NR, 0);
        
        /* creates views based on xml configuration */
        if ( isUsePhotoInfoGallery() ) {
        	setContentView( R.layout.ac_photo_info_gallery );
        	m_descriptionIcon = (ImageView) findViewById( R.id.description_icon );
        	m_descriptionLayout = (RelativeLayout) findViewById( R.id.description_layout );
        	m_descriptionText = (TextView) findViewById( R.id.description_text );
        	m_descriptionLayout.setOnClickListener(this);
        	m_descriptionIcon.setOnClickListener(this);
        } else {
        	setContentView( R.layout.ac_photogallery );
        }
        
        // The banner, the header and the gallery are looked up in both layouts, so both must
        // contain these ids.
        m_adBanner = (ImageView) findViewById(R.id.ad_banner);
        m_adBanner.setVisibility( ImageView.GONE );
        m_adBanner.setOnClickListener(this);

        m_header = (TextView)findViewById( R.id.photo_header);
        m_gallery = (NoFlingGallery) findViewById( R.id.photo_gallery);
        m_gallery.setOnItemSelectedListener(this);

        // A restored index overrides the intent's SHOWPHOTO_NR. An unparseable value is ignored
        // and the intent value kept.
        if ( _savedInstanceState != null && _savedInstanceState.get( SAVED_INSTANCE_STATE_KEY_SHOW_PIC ) != null ) {
        	String savedShowPic = (String) _savedInstanceState.get( SAVED_INSTANCE_STATE_KEY_SHOW_PIC );
        	if ( savedShowPic != null && savedShowPic.length() > 0 ) {
            	try {
            		int catcher = Integer.parseInt( savedShowPic );
            		m_showPic = catcher;
				} catch ( Exception e ) {
				}            	
            }
        }
        
        // Called before any list is present. With count still 0, index 3 shows "4/0" until a later
        // selection updates the header.
        setHeaderInfo( m_showPic );
        
        // The handed-over list is taken and the static field cleared, so a later launch without a
        // handoff loads the album instead of reusing this list.
        if ( BaseTourismPhotoGridAc.m_fotoListItemsTemp != null ) {
        	m_fotoListItems = BaseTourismPhotoGridAc.m_fotoListItemsTemp;
        	BaseTourismPhotoGridAc.m_fotoListItemsTemp = null;
        	afterAlbumLoaded();
        } else {
        	// Loading needs both an album id and a provider id. Otherwise the activity shows an
        	// error and finishes.
        	if ( m_albumId != null && m_providerId != -1 ) {
            	new LoadAlbumTask().execute();
            } else {
            	U.showShortToast( this,	getResources().getString(R.string.err_load_fotoalbum) );
            	finish();
            }
        }
        
    }
    
    protected void setHeaderInfo( int _position ) {
    	
    	// The count changes only for a non-empty list. For example, 12 items at position 0 gives
    	// "1/12".
    	if ( m_fotoListItems.size() != 0 )
    		m_foto_count = m_fotoListItems.size();
    	
    	if ( m_header != null ) {
    		
    		String tmp = String.valueOf( _position + 1 ) + "/" + m_foto_count;
    		m_header.setText( tmp );
    		
    	} 
    }
    
    protected void onSaveInstanceState( Bundle _outState ) {
       	// Stored as a string, to match the string parse in onCreate.
       	_outState.putString( SAVED_INSTANCE_STATE_KEY_SHOW_PIC, String.valueOf( m_showPic ) );
    	super.onSaveInstanceState(_outState);
    }
    
    public final String getAlbumID() {
    	return m_albumId;
    }
    
    public final int getProviderID() {
    	return m_providerId;
    }
    
    @Override
	protected void onDestroy() {
    	Log.v(TAG, "onDestory");
    	
    	super.onDestroy();
    }
    
    public void onClick( View _v ) {
    	
    	if ( _v == m_adBanner ) {
    		if ( m_adUrl != null ) {
		    	Intent openBrowser = U.openLinkInBrowser( m_adUrl );
		    	startActivity( openBrowser );
    		} 
    	} else if ( _v == m_descriptionIcon ) {
    		
    		// The icon and the description panel replace each other: tapping the icon shows the
    		// panel, and tapping the panel hides it and brings the icon back.
    		m_descriptionIcon.setVisibility( View.INVISIBLE );
    		m_descriptionLayout.setVisibility( View.VISIBLE );
    		
    	} else if ( _v == m_descriptionLayout ) {
    		
    		m_descriptionLayout.setVisibility( View.INVISIBLE );
    		m_descriptionIcon.setVisibility( View.VISIBLE );
    		
    	}
    }

	public void onItemClick( AdapterView<?> _adapterView,
			View _view, int _position, long _id) {
	}
	
	public void onItemSelected( AdapterView<?> _adapterView,
			View _view, int _position, long _id ) {
		
		if ( _adapterView == m_gallery ) {
			
			// Keeps m_showPic in step with the gallery, so the header, handleFling and the saved
			// state all use the current picture.
			m_showPic = _position;
			setHeaderInfo( m_showPic );
			
			if ( isUsePhotoInfoGallery() ) {
				if ( m_descriptionText != null ) {
					PhotoListItemExtended item = (PhotoListItemExtended) m_fotoListItems.get(_position);
					// Carriage returns are stripped, so "\r\n" line ends become single line
					// breaks.
					String tmpString = item.getBasicInfo().replaceAll("\r", "");
					m_descriptionText.setText( tmpString );
				}
			}
		}
	}
	
	public void onNothingSelected( AdapterView<?> _adapterView ) {
	}
	
	protected void afterAlbumLoaded() {
		Log.v(TAG, "[afterAlbumLoaded]");
        
        // Created only once the list exists. setSelection then jumps to the start or restored
        // index.
        m_photoGalleryAdapter = new PhotoGalleryAdapter();
        m_gallery.setAdapter( m_photoGalleryAdapter );
        m_gallery.setSelection( m_showPic );
	}
	
	protected List<ListItem> loadPhotoAlbum() {
		// Runs on LoadAlbumTask's background thread; subclasses may override it to load from
		// elsewhere.
		return TourismApp.getInstance().getPhotoList( m_albumId, m_providerId );
	}
    
    class LoadAlbumTask extends AsyncTask< Void, Void, List< ListItem>> {

		@Override
		protected List<ListItem> doInBackground( Void... params ) {
			return loadPhotoAlbum();
		}

		@Override
		protected void onPostExecute(List<ListItem> _result) {
			
			// A null or empty album is treated as a load failure, and the activity closes.
			if ( _result == null || _result.size() == 0 ) {
				U.showShortToast( BasePhotoGalleryActivity.this, getResources().getString( R.string.err_load_fotoalbum ) );
				BasePhotoGalleryActivity.this.finish();
			} else {
				m_fotoListItems = _result;
				afterAlbumLoaded();
			}
			
		}
    	
    }
    
    public class PhotoGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_fotoListItems.size();
		}

		@Override
		public Object getItem( int position ) {
			return null;
		}

		@Override
		public long getItemId( int position ) {
			return 0;
		}

		@Override
		public View getView( int _position, View _convertView,
				ViewGroup _parent ) {
			
			Log.d( TAG, "getView() - pos:" + _position );
			
			// The photo URL and the same item's icon URL both go to downloadImage, with
			// m_defaultPic as the default image.
			PhotoListItemExtended photo = (PhotoListItemExtended) m_fotoListItems.get( _position );
			
			String url = photo.getPhotoUrl();
			
			TouchImageView imageView;
			// A recycled view is cast back to TouchImageView. A new one fills the gallery cell and
			// fits its image centred.
			if ( _convertView == null ) {
				Log.d( TAG, "view is null" );
				imageView = new TouchImageView( BasePhotoGalleryActivity.this );
				imageView.setLayoutParams( new Gallery.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT ) );
				imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );				          
			} else {
				Log.d( TAG, "view is not null" );
				imageView = (TouchImageView) _convertView;
			}
			String thumbUrl = m_fotoListItems.get( _position ).getBasicIconURL();
			TourismApp.getInstance().downloadImage( thumbUrl, url, imageView, 
						m_defaultPic, ImageView.ScaleType.FIT_CENTER );
			
			return imageView;
		}
    	
    }
    
    
    /** 
     * forwards touch events to the gallery
     * 
     */
    public void sendEvent( MotionEvent _event ) {
    	m_gallery.onTouchEvent( _event );
    }
    
    /**
     * The given velocities are ignored; the gallery always receives 1000 on both axes.
     */
    public void sendRawFling( MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY ) {
    	
    	m_gallery.onFling( _e1, _e2, 1000, 1000 );    	
    	
    }
    
    /**
     * e1 is where the gesture started and e2 where it ended; an end x left of the start advances.
     * With m_showPic 3, a leftward move selects 4 if the list has more than 4 entries, otherwise
     * nothing changes. A rightward move selects 2, and at index 0 nothing changes.
     */
    public void handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
    	
        // left or right, true when right
        if (e2.getX() < e1.getX()) {
            // right (the scroll is from the right to the left, the new indicator is the next)
            int i = m_showPic + 1;
            Log.d( TAG, "(right fling) i: " + i + " from a total of " + m_fotoListItems.size() );
            if ( i < m_fotoListItems.size() ) {
            	Log.d( TAG, "gallery changed position to " + m_gallery.getLastVisiblePosition() );
            	m_gallery.setSelection( i, true );
            }
            
        } else {
            // left (the scroll is from the left to the right, the new indicator is the previous)
        	int i = m_showPic - 1;  
        	Log.d( TAG, "(left fling) i: " + i + " from a total of " + m_fotoListItems.size() );
        	if ( i >= 0 ) {
        		m_gallery.setSelection( i, true );
        	}
        }
        
        // Undoes manual drags: after scroll(30) and scroll(20) the total is 50, so the gallery
        // scrolls by -50 and the counter restarts at zero.
        m_gallery.scrollBy( -m_totalScroll, 0 );
        m_totalScroll = 0;
	}
    
    /**
     * Drags the gallery by _x pixels and records the amount for handleFling to undo.
     */
    public void scroll( int _x ) {
    	m_gallery.scrollBy( _x, 0 );
    	m_totalScroll += _x;
    }

	/**
	 * Must be set before the layout is chosen in onCreate; changing it later does not swap the
	 * layout.
	 */
	public void setUsePhotoInfoGallery( boolean usePhotoInfoGallery ) {
		this.m_usePhotoInfoGallery = usePhotoInfoGallery;
	}

	public boolean isUsePhotoInfoGallery() {
		return m_usePhotoInfoGallery;
	}
}
