package com.zalledor.tourism.activities;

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
import com.zalledor.tourism.config.TourismIntentConfig;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

public abstract class BaseTourismPhotoGridAc extends BaseMenuAc implements AdapterView.OnItemClickListener {

	private static final String TAG = BaseTourismPhotoGridAc.class.getSimpleName();
	
	protected GridView m_gridview = null;
	private PhotoGridAdapter m_photoGridAdpater = null;
	
	private LinearLayout m_progressView;
	
	protected List<ListItem> m_fotoListItems = new Vector<ListItem>();
	/**
	 * Static hand-off to the gallery screen. It holds the same list object as m_fotoListItems of
	 * the last grid clicked, not a copy.
	 */
	public static List<ListItem> m_fotoListItemsTemp = new Vector<ListItem>();
		
	public static final String ALBUMID = "bfaa_albumid";
	public static final String PROVIDERID = "bfaa_providerid";
	protected String m_albumId;
	protected int m_providerId;

	private float m_density = 0;

	
	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
					
		m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
		m_progressView.setVisibility(View.VISIBLE);
		
		m_gridview = (GridView) findViewById(R.id.photo_grid);
		m_density = getResources().getDisplayMetrics().density;
		
		Intent callingIntent = getIntent();
		
		m_albumId = callingIntent.getStringExtra(ALBUMID);
		// -1 marks a missing provider id. LoadAlbumTask rejects any value below zero.
		m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);
		
		// The grid stays hidden behind the progress view until this task delivers a non-empty
		// list.
		new LoadAlbumTask().execute();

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
	


	/**
	 * Opens the photo gallery at the clicked position.
	 */
	@Override
	public void onItemClick(final AdapterView<?> _adapterView, final View _view,
			final int _position, final long _id) {

		if (_adapterView == m_gridview) {
			
			Intent i = TourismIntentConfig.get().getIntentPhotoGallery(
					this,
					m_albumId,
					m_providerId,
					_position);
			
			// Must be set before starting the gallery, since the intent carries only the album id,
			// provider id and position.
			m_fotoListItemsTemp = m_fotoListItems;

			BaseTourismPhotoGridAc.this.startActivity(i);
		}
	}

	
	/**
	 * Adapter showing the thumbnails of {@link #m_fotoListItems} in the grid.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		
		/**
		 * Sizes derive from m_density, which onCreate sets before any adapter is built. Both stay
		 * fixed for the adapter's lifetime.
		 */
		private final int m_imgSize = U.convertDPinPX(m_density, 85);
		private final int m_imgPadding = U.convertDPinPX(m_density, 8);		

		/**
		 * @param c - Activity or context object
		 */
		public PhotoGridAdapter(final Context c) {
		}


		/**
		 * The number of items in the grid is determined by the number of photos
		 * in the loaded album.
		 * 
		 * @return count
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return m_fotoListItems.size();
		}


		/**
		 * Method for Adapter
		 * @param position
		 * @return always null
		 */
		@Override
		public Object getItem(final int position) {
			// The click handler works with the position only, so no item or id is needed.
			return null;
		}


		/**
		 * get the id 
		 * @param position
		 * @return always 0
		 */
		@Override
		public long getItemId(final int position) {
			return 0;
		}


		/**
		 * creates a new view for each image in the gallery if the {@link ImageView} object is
		 * null. The old {@link ImageView} object has to be reused E.g. usually this object
		 * is write into the {@link GridView}.
		 */
		@Override
		public View getView(final int _position, final View _convertView, final ViewGroup _parent) {

			Log.d(TAG, "getView() - pos:" + _position);
			ImageView view;

			// Size, crop and padding are set only on new views. Recycled views keep them.
			if (_convertView == null) { // if it's not recycled, initialize some attributes
				
				view = new ImageView(BaseTourismPhotoGridAc.this);
				view.setLayoutParams(new AbsListView.LayoutParams(m_imgSize, m_imgSize));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(m_imgPadding, m_imgPadding, m_imgPadding, m_imgPadding);
				view.setAdjustViewBounds(true);
				
			} else { // recycled
				
				view = (ImageView) _convertView;
			}

			// If the download is rejected, the cell keeps whatever image it showed before,
			// possibly another photo when the view is recycled.
			try {
				ListItem photoItem = m_fotoListItems.get(_position);
				String url = photoItem.getBasicIconURL();
				int image = R.drawable.thumb;
				TourismApp.getInstance().downloadImage(url, view, image, ImageView.ScaleType.CENTER_CROP);

			} catch (RejectedExecutionException e) {
				Log.e(TAG, "Unable to load images on view");
			}

			return view;
		}
		
	}

	
	/**
	 * AsyncTask to load the photos of the album
	 */
	class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {


		@Override
		protected void onPreExecute() {

			m_progressView.setVisibility(View.VISIBLE);
			m_gridview.setVisibility(View.GONE);
			
			// Cancelling here, before doInBackground starts, keeps the load from running and
			// onPostExecute from being called. The screen is then closed.
			if ((m_albumId == null) || (m_providerId < 0)) {
				// error - album id or provider id missing
				if (BaseMainAc.getNetworkState(BaseTourismPhotoGridAc.this) == true) {

					U.showShortToast(BaseTourismPhotoGridAc.this, "Album konnte nicht geladen werden.");
						
				} else {

					U.showLongToast(BaseTourismPhotoGridAc.this,
							             "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				}				
				
				cancel(true);
				BaseTourismPhotoGridAc.this.finish();
			}
		}

		
		
		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return TourismApp.getInstance().getPhotoList(m_albumId, m_providerId);
		}


		@Override
		protected void onPostExecute(final List<ListItem> result) {

			// A null or empty list is treated like a failed load: the same messages are shown and
			// the screen is closed.
			if ((result == null) || (result.size() == 0)) {
				
				// error - no photos were loaded
				if (BaseMainAc.getNetworkState(BaseTourismPhotoGridAc.this) == true) {

					U.showShortToast(BaseTourismPhotoGridAc.this, "Album konnte nicht geladen werden.");
						
				} else {

					U.showLongToast(BaseTourismPhotoGridAc.this,
							             "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				}					
				cancel(true);
				BaseTourismPhotoGridAc.this.finish();
				
			} else {
				// Set the new values
				m_fotoListItems = result;
				
				m_progressView.setVisibility(View.GONE);
				m_gridview.setVisibility(View.VISIBLE);
				
				// The adapter reads m_fotoListItems directly, so the field must be replaced before
				// the adapter is set.
				m_photoGridAdpater = new PhotoGridAdapter(BaseTourismPhotoGridAc.this);
				m_gridview.setAdapter(m_photoGridAdpater);
				
				// Clicks are accepted only after the data is in place.
				m_gridview.setOnItemClickListener(BaseTourismPhotoGridAc.this);
			}

		}

	}	
	
	
}
