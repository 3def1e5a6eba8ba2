/*
 * Shows the photos of one album as a grid of thumbnails. onCreate reads the album ID and provider
 * ID from intent extras, then starts LoadAlbumTask. LoadAlbumTask fetches the photo list in the
 * background. On a non-empty result, it stores the list, swaps the progress view for the grid and
 * attaches a PhotoGridAdapter that draws each thumbnail through SG.getInstance().downloadImage. A
 * tap copies the list reference into the static m_fotoListItemsTemp and opens the gallery intent
 * at the tapped position. Missing extras or an empty result show a toast and close the activity.
 */
package com.zalledor.core.activities;

import android.app.Activity;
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

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.utils.U;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

/**
 * Photo album activity. Loads the photos of an album and shows them in a grid.
 */
public abstract class BasePhotoActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = BasePhotoActivity.class.getSimpleName();

	/* Intent extra keys for the album and its provider */
	public static final String ALBUMID = "bfaa_albumid";
	/**
	 * Read with a default of -1, so a missing provider extra fails the check in
	 * LoadAlbumTask.onPreExecute.
	 */
	public static final String PROVIDERID = "bfaa_providerid";
	
	/* Photo list handed over to the gallery opened on click. */
	public static List<ListItem> m_fotoListItemsTemp = new Vector<ListItem>();
	
	private LinearLayout m_progressView;
	private GridView m_gridview = null;
	private PhotoGridAdapter m_photoGridAdpater = null;
	private List<ListItem> m_fotoListItems = new Vector<ListItem>();
	private String m_albumId;
	private int m_providerId;
	/**
	 * Stays 0 until onCreate reads the display density; PhotoGridAdapter computes its sizes from
	 * it at construction, so the adapter must be built after onCreate.
	 */
	private float m_density = 0;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		//Set the given Layout
		setContentView(R.layout.ac_fotoalbum);

		m_progressView = (LinearLayout)findViewById(R.id.general_progressbar);
		m_progressView.setVisibility(View.VISIBLE);
		m_gridview = (GridView)findViewById(R.id.photo_grid);


		//This will give you the density-value of each dpi (dots per inch)
		m_density = getResources().getDisplayMetrics().density;
		
		Intent callingIntent = getIntent();
		m_albumId = callingIntent.getStringExtra(BasePhotoActivity.ALBUMID);
		m_providerId = callingIntent.getIntExtra(BasePhotoActivity.PROVIDERID, -1);
		//Load the album content for the gridview.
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
	 * Adapter showing the thumbnails of the loaded photos.
	 */
	public class PhotoGridAdapter extends BaseAdapter {
		/**
		 * Both sizes are fixed once per adapter instance from m_density, at 85 and 8
		 * density-independent units.
		 */
		private final int m_imgSize = U.convertDPinPX(m_density,85);
		private final int m_imgPadding = U.convertDPinPX(m_density, 8);

		public PhotoGridAdapter(Context c) {
		}

		@Override
		public int getCount() {			
			// Reads the outer field, which onPostExecute replaces with the loaded list before
			// creating the adapter.
			return m_fotoListItems.size();
			}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return 0;
		}

		@Override
		// create a new ImageView for each item referenced by the Adapter
		public View getView(int _position, View _convertView, ViewGroup _parent) {
			Log.d(TAG, "getView() - pos:" + _position);
			ImageView imageView;
			
			// recycle existing convertView if applicable
			if (_convertView == null) {
				// A new view is configured only when no recycled view is offered; recycled views
				// keep their size, scale type and padding and just get a new image.
				imageView = new ImageView(BasePhotoActivity.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(m_imgSize, m_imgSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(m_imgPadding, m_imgPadding, m_imgPadding, m_imgPadding);
			} else {
				imageView = (ImageView)_convertView;
			}
			try {
				// _position is always below getCount(), so the lookup stays inside
				// m_fotoListItems.
				String url = m_fotoListItems.get(_position).getBasicIconURL();
				int defaultPic = R.drawable.thumb;
				SG.getInstance().downloadImage(url, imageView, defaultPic, ImageView.ScaleType.CENTER_CROP);
			} catch (RejectedExecutionException e) {
				Log.e(TAG, "Unable to load images on view");
			}
			return imageView;
		}
	}
	
	/**
	 * Called when an item is clicked.<br>
	 * Currently these objects are handled:
	 * m_gridview<br>
	 */
	@Override
	public void onItemClick(AdapterView<?> _adapterView, View _view, int _position,
			long _id) {
		if (_adapterView == m_gridview) {
			//open the gallery at the clicked position
       		Intent i = IntentConfig.get().getIntentPhotoGallery(
       				BasePhotoActivity.this, m_albumId, m_providerId, _position);
       		// Shares the same list object, not a copy, with the gallery through the static field.
       		m_fotoListItemsTemp = m_fotoListItems;
   			startActivity(i);
		} 
	}


    class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {
        @Override
        protected void onPreExecute() {
            m_progressView.setVisibility(View.VISIBLE);
            m_gridview.setVisibility(View.GONE);
            // A null album ID or a negative provider ID, including the -1 default, aborts.
            // cancel(true) makes AsyncTask deliver onCancelled instead of onPostExecute, and
            // finish() closes the screen.
            if (m_albumId == null || m_providerId < 0) {
            	U.showShortToast(BasePhotoActivity.this, "Album konnte nicht geladen werden.");
            	cancel(true);
            	finish();
            }
        }
        @Override
        protected List<ListItem> doInBackground(Void... params) {
        	return SG.getInstance().getPhotoList(m_albumId, m_providerId);
        }
        @Override
        protected void onPostExecute(List<ListItem> _result) {
            // A null or empty list is treated like a load failure: toast, cancel and finish, so
            // the grid is never shown empty.
            if (_result != null && _result.size() != 0){
	            //Store loaded photos
	            m_fotoListItems = _result;
	            m_progressView.setVisibility(View.GONE);
	            m_gridview.setVisibility(View.VISIBLE);
            	m_photoGridAdpater = new PhotoGridAdapter(BasePhotoActivity.this);
        		m_gridview.setAdapter(m_photoGridAdpater);
        		// The click listener is attached only after the list and adapter exist, so
        		// onItemClick never sees an unloaded album.
        		m_gridview.setOnItemClickListener(BasePhotoActivity.this);
        		
            } else {
            	U.showShortToast(BasePhotoActivity.this, "Album konnte nicht geladen werden.");
            	cancel(true);
            	finish();
            }
        }
    }
}
