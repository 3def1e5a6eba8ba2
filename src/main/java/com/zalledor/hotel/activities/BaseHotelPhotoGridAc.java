package com.zalledor.hotel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.core.R;
import com.zalledor.core.utils.U;
import com.zalledor.hotel.config.HotelIntentConfig;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

/**
 * This class handles the grid view on photos.
 * It downloads the data from the web server.
 * Furthermore it will pass over the needed information to the photo gallery activity so that 
 * it can use asynchronous loader in order to load the pictures.
 */
public abstract class BaseHotelPhotoGridAc extends BaseMenuAc implements AdapterView.OnItemClickListener{
	private static final String TAG = BaseHotelPhotoGridAc.class.getSimpleName();	//debug tag
	protected GridView m_gridview = null;											//photo grid
	private PhotoGridAdapter m_photoGridAdpater = null;								//adapter for the photo grid
	protected List<ListItem> m_fotoListItems = new Vector<ListItem>();				//contains the downloaded photo items
	private LinearLayout m_progressView = null;										//progress circle
	private float m_density = 0;													//device display density
	protected String m_albumId = null;												//album id to photos or info itself
	protected int m_providerId = -1;												//provider id of the venue
	public static final String ALBUMID = "bfaa_albumid";							//extra albumid
	public static final String PROVIDERID = "bfaa_providerid";						//extra providerid
	
	//intent -> gallery activity
	public static List<ListItem> m_fotoListItemsTemp = new Vector<ListItem>();		
	
	/* (non-Javadoc)
	 * @see com.zalledor.hotel.activities.BaseMenuAc#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(_savedInstanceState);
        
        m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);	//show our progress circle
        m_progressView.setVisibility(LinearLayout.VISIBLE);
        
        m_gridview = (GridView) findViewById(R.id.photo_grid);					//get our photo grid view
        m_density = getResources().getDisplayMetrics().density;					//get the devices display density
        

		Intent callingIntent = getIntent();										//get the albumId and hotelId
		m_albumId = callingIntent.getStringExtra(ALBUMID);	
		// -1 marks a missing provider id; onPreExecute treats any negative value as invalid.
		m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);	
        // Started only after the progress view and grid are looked up, because onPreExecute uses
        // both.
        new LoadAlbumTask().execute();											//init our album load task to get the photos asynchronously
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestory");
		super.onDestroy();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> _adapterView, View _view, int _position, long _id) {
		// Only grid clicks open the gallery. This listener is registered only after the photos
		// have loaded.
		if(_adapterView == m_gridview) {
			
			/**
			 * 	prepare our intent for the photo gallery with our photos
			 */
			Intent i = HotelIntentConfig.get().getIntentPhotoGallery(this, m_albumId, m_providerId, _position);
			//pass our photo reference to the next activity
			m_fotoListItemsTemp = m_fotoListItems;
			// The static field now points to the same list object as m_fotoListItems, not a copy.
			// The gallery activity reads the photos through this static reference, and the click
			// position indexes into that same list.
			startActivity(i);
		}
	}
	
	/**
	 * It downloads all photo items asynchronously from the web server
	 */
	class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {
		@Override
		protected void onPreExecute() {
			m_progressView.setVisibility(LinearLayout.VISIBLE);
			m_gridview.setVisibility(GridView.GONE);
			// A missing album id or a negative provider id (the -1 default when the extra is
			// absent) means nothing can be requested. The task is cancelled before doInBackground
			// and the activity is finished. The network state only picks which message is shown.
			if (m_albumId == null || m_providerId < 0) {
				if (BaseMainAc.getNetworkState(BaseHotelPhotoGridAc.this)) {
					U.showShortToast(BaseHotelPhotoGridAc.this, "Album konnte nicht geladen werden.");
				} else {
					U.showLongToast(BaseHotelPhotoGridAc.this, "Sie haben derzeit keine Internetverbindung." +
							" Diese Funktion ist nur im Online-Modus verfügbar.");
				}
				this.cancel(true);
				finish();
			}
		}
		
		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return HotelApp.getInstance().getPhotoList(m_albumId, m_providerId);
		}
		
		@Override
		protected void onPostExecute(List<ListItem> result) {
			// Both null and an empty list count as failure and close the activity. A grid with
			// zero cells is never shown.
			if (result == null || result.size() == 0) {
				if (BaseMainAc.getNetworkState(BaseHotelPhotoGridAc.this)) {
					U.showShortToast(BaseHotelPhotoGridAc.this, "Album konnte nicht geladen werden.");
				} else {
					U.showLongToast(BaseHotelPhotoGridAc.this, "Sie haben derzeit keine Internetverbindung." +
							" Diese Funktion ist nur im Online-Modus verfügbar.");
				}
				this.cancel(true);
				finish();
			} else {
				// The list is replaced before the adapter is created, because getCount and getView
				// read m_fotoListItems directly.
				m_fotoListItems = result;
				// set proper state of view
				m_progressView.setVisibility(LinearLayout.GONE);
				m_gridview.setVisibility(GridView.VISIBLE);
				// create adapter for view
				m_photoGridAdpater = new PhotoGridAdapter(BaseHotelPhotoGridAc.this);
				m_gridview.setAdapter(m_photoGridAdpater);
				m_gridview.setOnItemClickListener(BaseHotelPhotoGridAc.this);
			}
		}
	}
	

	/**
	 * Our custom adapter that handles the row layouting
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		/**
		 * Both sizes are computed once, when the adapter is built, from m_density. m_density must
		 * already be set in onCreate, which happens before the load task can create the adapter.
		 */
		private final int m_imgSize = U.convertDPinPX(m_density, 85);
		private final int m_imgPadding = U.convertDPinPX(m_density, 8);

		public PhotoGridAdapter(Context c) {
		}

		@Override
		public int getCount() {
			return m_fotoListItems.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed. The click handler uses only the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int _position, View _convertView, ViewGroup _parent) {
			Log.d(TAG, "getView() - pos:" + _position);
			ImageView imageView;
			// A recycled view already has its size, scale type and padding, so only its image is
			// replaced below.
			if (_convertView == null) { // if it's not recycled, initialize some attributes
				imageView = new ImageView(BaseHotelPhotoGridAc.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(m_imgSize, m_imgSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(m_imgPadding, m_imgPadding, m_imgPadding, m_imgPadding);
				imageView.setAdjustViewBounds(true);
			
			} else {
				imageView = (ImageView) _convertView;
			}
			// download image; see HotelApp class for further subtasks
			try {
				String url = m_fotoListItems.get(_position).getBasicIconURL();
				int defaultPic = R.drawable.thumb;
				HotelApp.getInstance().downloadImage(url, imageView, defaultPic, ImageView.ScaleType.CENTER_CROP);
			} catch (RejectedExecutionException e) {	// just to prevent from exceptions
				Log.e(TAG, "Unable to load images on view");
			}
			return imageView;
		}
	}
}
