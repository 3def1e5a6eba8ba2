/*
 * Full-screen photo viewer that shows one album in a gallery widget, with a page counter, an
 * optional description overlay and an ad banner. The photos come either from a list handed over
 * through a static field of BaseHotelPhotoGridAc, or from a background load by album and provider
 * id from the intent. afterAlbumLoaded then attaches the adapter and jumps to the requested photo.
 * The current index m_showPic follows selection events and survives recreation through the saved
 * state. Touch helpers let outside code scroll the gallery by hand and then snap to the
 * neighbouring photo on a fling.
 */
package com.zalledor.general.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.PhotoListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.general.connector.GeneralApp;
import com.zalledor.general.data.TouchImageView;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BasePhotoGalleryActivity 
extends Activity
implements OnItemClickListener, OnClickListener, OnItemSelectedListener {
	private static final String TAG = BasePhotoGalleryActivity.class.getSimpleName();

	/**
	 * Intent extra keys read in onCreate; PROVIDERID defaults to -1, which onCreate treats as
	 * missing.
	 */
	public static final String USE_INFO_OVERLAY = "use_info_overlay";
	public static final String ALBUMID = "bfaa_albumid";
	public static final String PROVIDERID = "bfaa_providerid";
	public static final String SHOWPHOTO_NR = "bfaa_showphotonr";
	public static final String SAVED_INSTANCE_STATE_KEY_SHOW_PIC = "saved_instance_state_key_show_pic";
	private boolean m_usePhotoInfoGallery = false;
	
	String m_albumId;
	int m_providerId;
	int m_showPic;
	private int m_indexOfFirstOpenedPicture;
	
	private ImageView m_descriptionIcon = null;
	private TextView  m_descriptionText = null;
	private RelativeLayout m_descriptionLayout = null;

	protected ImageView m_adBanner = null;
	protected String    m_adUrl    = null;
	
	private TextView m_header = null;
	private NoFlingGallery m_gallery = null;
	private PhotoGalleryAdapter m_photoGalleryAdapter = null;
	
	/**
	 * Entries must be PhotoListItemExtended, since the adapter and onItemSelected cast them to
	 * that type.
	 */
	List<ListItem> m_fotoListItems = new Vector<ListItem>();
	protected int m_loadingImage = 0;
	
	private final int m_defaultPic = R.drawable.thumb;
	
	/**
	 * Last non-zero album size shown in the header; it stays 0 until photos are present.
	 */
	private int m_foto_count = 0;
	
	/**
	 * Horizontal pixels scrolled through scroll() since the last fling; handleFling undoes them.
	 */
	private int m_totalScroll = 0;
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	     		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		final Intent callingIntent = getIntent();
		
		setUsePhotoInfoGallery(callingIntent.getBooleanExtra(USE_INFO_OVERLAY, false));
		
		m_albumId = callingIntent.getStringExtra(ALBUMID);
		m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);
		m_showPic = callingIntent.getIntExtra(SHOWPHOTO_NR, 0);
		
		// The info layout adds a description icon and panel; clicking either one hides it and
		// shows the other in onClick.
		if(isUsePhotoInfoGallery()) {
			setContentView(R.layout.ac_photo_info_gallery);
			m_descriptionIcon = (ImageView) findViewById(R.id.description_icon);
			m_descriptionLayout = (RelativeLayout) findViewById(R.id.description_layout);
			m_descriptionText = (TextView) findViewById(R.id.description_text);
			
			m_descriptionLayout.setOnClickListener(this);
			m_descriptionIcon.setOnClickListener(this);
		} else {
		    setContentView(R.layout.ac_photogallery);
	    }
		
		m_adBanner = (ImageView) findViewById(R.id.ad_banner);
		// The banner starts hidden; a click on it opens m_adUrl only when that field is set.
		m_adBanner.setVisibility(View.GONE);
		m_adBanner.setOnClickListener(this);

		m_header = (TextView) findViewById(R.id.photo_header);
		m_gallery = (NoFlingGallery) findViewById(R.id.photo_gallery);
		m_gallery.setOnItemSelectedListener(this);
		
		// The position is saved as a string; if it is empty or not a number, the index from the
		// intent extra is kept.
		if ((_savedInstanceState != null) && (_savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC) != null)) {

			final String s = (String)_savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC);
			
			if ((s != null) && (s.length() > 0)) {
				try {
					final int catcher = Integer.parseInt(s);
					m_showPic = catcher;
				} catch (final Exception ex) {
					// ignore corrupt saved state
				}
			}
			
		}
		
		// This runs before any photos are in the list, so position 0 shows 1/0 until
		// onItemSelected updates the counter with the real count.
		setHeaderInfo(m_showPic);
		
		// The static list is taken and cleared at once, so a later opening does not reuse it; only
		// without it is the album loaded by id, and with neither source the screen closes.
		if(BaseHotelPhotoGridAc.m_fotoListItemsTemp != null)
		{
			m_fotoListItems = BaseHotelPhotoGridAc.m_fotoListItemsTemp;
			BaseHotelPhotoGridAc.m_fotoListItemsTemp = null;
			afterAlbumLoaded();
		}
		else if (m_albumId != null && m_providerId != -1) {
			new LoadAlbumTask().execute();
		} else {
			U.showShortToast(this, getResources().getString(R.string.err_load_fotoalbum));
			finish();
		}
	}
	
	
	protected void setHeaderInfo(int _position) {
		// The count is taken only from a non-empty list; with 10 photos, position 2 shows 3/10.
		if(m_fotoListItems.size() != 0) m_foto_count = m_fotoListItems.size();
		
		if(m_header != null) {
			String tmp = String.valueOf(_position+1) + "/" + m_foto_count;
			m_header.setText(tmp);
		}
	
	}

	@Override
	protected void onSaveInstanceState(Bundle _outState) {
		_outState.putString(SAVED_INSTANCE_STATE_KEY_SHOW_PIC, String.valueOf(m_showPic));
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


	@Override
	public void onClick(View _v) {
		if(_v == m_adBanner) {
			if(m_adUrl != null) {
				U.startBrowser(this, m_adUrl);
			}			
		} else if (_v == m_descriptionIcon) {
			m_descriptionIcon.setVisibility(View.INVISIBLE);
			m_descriptionLayout.setVisibility(View.VISIBLE);
		} else if(_v == m_descriptionLayout) {
			m_descriptionLayout.setVisibility(View.INVISIBLE);
			m_descriptionIcon.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onItemSelected(AdapterView<?> _adapterView, View _view, int _position, long _id) {
		// Only selections from the gallery move m_showPic; the description text has carriage
		// returns removed, leaving just line feeds.
		if (_adapterView == m_gallery) {
		    m_showPic = _position;

            setHeaderInfo(m_showPic);
            if(isUsePhotoInfoGallery() && m_descriptionText != null) {
        		PhotoListItemExtended item = (PhotoListItemExtended) m_fotoListItems.get(_position);
        		String tmpString = item.getBasicInfo();
        		tmpString = tmpString.replaceAll("\r", "");
        		m_descriptionText.setText(tmpString);
        	}
            
        }

	}


	@Override
	public void onItemClick(AdapterView<?> _adapterView, View _view, int _position,	long _id) {
	
	}

	
	protected void afterAlbumLoaded() {
		Log.v(TAG, "[afterAlbumLoaded]");
		m_photoGalleryAdapter = new PhotoGalleryAdapter();
		m_gallery.setAdapter(m_photoGalleryAdapter);
		// Selecting the saved or requested index makes the gallery fire onItemSelected, which
		// refreshes the header and description.
		m_gallery.setSelection(m_showPic);
	}

	@Override
	public void onNothingSelected(AdapterView<?> _adapterView) {
		
		
	}
	
	
	
	public class PhotoGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_fotoListItems.size();
		}

		@Override
		public Object getItem(int _position) {
			return null;
		}

		@Override
		public long getItemId(int _position) {
			return 0;
		}

		@Override
		public View getView(int _position, View _convertView, ViewGroup _parent) {
			Log.d(TAG, "getView() - pos:" + _position);
			TouchImageView i;
			PhotoListItemExtended photo = (PhotoListItemExtended) m_fotoListItems.get(_position);
			final String url = photo.getPhotoUrl();
			// A recycled view is reused as is and only gets new image sources; a new view fills
			// the gallery cell and scales its image to fit.
			if(_convertView == null) {
				Log.d(TAG, "view is null");
				
				i = new TouchImageView(BasePhotoGalleryActivity.this);
		        i.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT));
		        i.setScaleType(ScaleType.FIT_CENTER);
				 
			} else {
				Log.d(TAG, "view is not null");
				i = (TouchImageView) _convertView;
			}
			
			
			String thumbUrl = m_fotoListItems.get(_position).getBasicIconURL();
			
			// Both the thumbnail and full-size URL are passed with a default drawable; GeneralApp
			// does the loading into the view.
			GeneralApp.getInstance().downloadImage(thumbUrl, url, i, m_defaultPic, ScaleType.FIT_CENTER);

			return i;
		}
		
	}
	
	
	public void sendEvent(MotionEvent _event) {
		m_gallery.onTouchEvent(_event);
	}
	
	public void sendRawFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
		// The velocities passed in are ignored; the gallery always gets a fling of 1000 on both
		// axes.
		m_gallery.onFling(_e1, _e2, 1000f, 1000f);
	}

	public void handleFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {

		 // A finger moving left (end x smaller than start x) goes to the next photo, otherwise to
		 // the previous one; a target out of range leaves the selection as is, so at index 9 of 10
		 // a left swipe does nothing.
		 if (_e2.getX() < _e1.getX()) {
             final int i = m_showPic +1;
             Log.d(TAG, "(right fling) i: " + i + " from a total of " + m_fotoListItems.size());
             if (i < m_fotoListItems.size()) {
            	 Log.d(TAG, "gallery changed position to "+ m_gallery.getLastVisiblePosition());
            	 m_gallery.setSelection(i, true);
 
             }
         } else {
        	 final int i = m_showPic -1;
             Log.d(TAG, "(left fling) i: " + i + " from a total of " + m_fotoListItems.size());
             if (i >= 0) {
            	 m_gallery.setSelection(i, true);
             }
        	
         }
		
		// undo the manual scroll offset accumulated in scroll()
		m_gallery.scrollBy(-m_totalScroll, 0);
		m_totalScroll = 0;
	}
	
	/**
	 * Offsets add up, so scroll(30) followed by scroll(-10) leaves 20 pixels for the next fling to
	 * undo.
	 */
	public void scroll(int _x) {
		m_gallery.scrollBy(_x, 0);
		m_totalScroll += _x;
	}
	
	
	class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return loadPhotoAlbum();
		}
		
		@Override
		protected void onPostExecute(List<ListItem> result) {
			// A null or empty album counts as failure: the user gets an error toast and the
			// activity finishes.
			if( result != null && result.size() != 0 ) {
				m_fotoListItems = result;
				afterAlbumLoaded();
			}
			else {
				U.showShortToast(BasePhotoGalleryActivity.this, getResources().getString(R.string.err_load_fotoalbum));
				finish();
			}
		}
	}
	
	
	/**
	 * Runs on LoadAlbumTask's background thread, so an override must not touch views here.
	 */
	protected List<ListItem> loadPhotoAlbum() {
		return GeneralApp.getInstance().getPhotoList(m_albumId,m_providerId);
	}


	public void setUsePhotoInfoGallery(boolean m_usePhotoInfoGallery) {
		this.m_usePhotoInfoGallery = m_usePhotoInfoGallery;
	}


	public boolean isUsePhotoInfoGallery() {
		return m_usePhotoInfoGallery;
	}
	
}
