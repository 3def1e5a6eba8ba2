package com.zalledor.core.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalledor.core.R;
import com.zalledor.core.adapter.BaseListAdapter;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.PhotoListItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BasePhotoGalleryOverlayActivity extends BasePhotoGalleryActivity
implements AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	public static final int MSG_MOVE_GALLERY_PLUS_ONE = 1;
	public static final int MSG_MOVE_GALLERY_PLUS_VALUE = 2;

	Gallery m_gallery;
	ListView m_galleryList;
	WebView m_imgView;

	private static final String TAG = "GalleryO";
	private static final float SCALE_LIMIT = 0.75f;

	private final ArrayList<String> m_photoURLs = new ArrayList<String>();

	GestureDetector m_gestureDetector;
	Handler m_handler;
	private ImageAdapter imageAdapter;

	BaseListAdapter m_listAdapter;

	boolean m_orientationPortrait = true; // default
	int m_galleryCount = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Set before super.onCreate so the flag already holds while the base setup runs.
		setUsePhotoInfoGallery(false);
		super.onCreate(savedInstanceState);

		m_gestureDetector = new GestureDetector(this);

		// find orientation
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		final Display d = wm.getDefaultDisplay();
		// Only rotation 0 is taken as portrait; every other value selects the landscape layout.
		final int orientation = d.getOrientation();
		// [portrait, landscape90, portrait, landscape270]
		m_orientationPortrait = (orientation == 0);

		resetView();

		// create a handler so we can update our views from threads (ui only on the main thread)
		m_handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);

				// Messages with any other code are ignored.
				switch (msg.what) {
					case MSG_MOVE_GALLERY_PLUS_ONE: {
						moveSelection(1);
						break;
					}
					case MSG_MOVE_GALLERY_PLUS_VALUE: {
						moveSelection(msg.arg1);
						break;
					}
				}
			}
		};
	}

	@Override
	protected void onSaveInstanceState(final Bundle _outState) {
		// The position is written as text, so a reader of this key gets a String, not an int.
		_outState.putString("saved_instance_state_key_show_pic", String.valueOf(m_showPic));
		super.onSaveInstanceState(_outState);
	}

	/**
	 * Each call replaces the content view and the ad banner, and in portrait a new, empty
	 * ImageAdapter; only the gallery or the list is looked up, matching m_orientationPortrait, and
	 * every user branches on that flag before touching either.
	 */
	private void resetView() {
		if (m_orientationPortrait) {
			// portrait view
			setContentView(R.layout.ac_photogallery_overlayed);
			imageAdapter = new ImageAdapter(this);
			this.m_gallery = (Gallery)findViewById(R.id.Gallery);
			this.m_gallery.setAdapter(this.imageAdapter);
			this.m_gallery.setPadding(10, 0, 10, 0);
			this.m_gallery.setOnItemClickListener(this);
		} else {
			// landscape view
			setContentView(R.layout.ac_photogallery_overlayed_landscape);
			this.m_galleryList = (ListView)findViewById(R.id.GalleryList);
			this.m_galleryList.setOnItemClickListener(this);
		}
		this.m_imgView = (WebView)findViewById(R.id.GalleryView);
		this.m_imgView.setOnTouchListener(this);
		this.m_imgView.setOnClickListener(this);
		// add a small ad
		m_adBanner = (ImageView)findViewById(R.id.ad_banner);
		// The banner is looked up in the layout just set; it stays hidden until showPic gets an
		// ad.
		m_adBanner.setVisibility(View.GONE);
		m_adBanner.setOnClickListener(this);
	}

	/** Called when an item in the gallery is selected. */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		showPic(position);
	}

	/**
	 * Called when the specified configuration changed (e.g. landscape/portrait)
	 */
	@Override
	public void onConfigurationChanged(final Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);

		// Any orientation other than portrait selects the landscape layout.
		m_orientationPortrait = (_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
		resetView();
		// the new layout shows the album loaded so far
		if (m_fotoListItems.size() > 0) {
			afterAlbumLoaded();
		}
	}

	/** Moves the selection for the gallery by the given offset */
	public void moveSelection(final int _offset) {
		if (m_orientationPortrait) {
			int move = this.m_gallery.getSelectedItemPosition();
			if (move == AdapterView.INVALID_POSITION) {
				move = 0;
			}
			this.m_gallery.setSelection(move + _offset);
		} else {
			this.m_galleryList.setSelection(this.m_galleryList.getSelectedItemPosition() + _offset);
		}
	}

	/**
	 * Shows the picture of the photo list with the position <code> _position </code>.
	 *
	 * @param _position the position of the picture inside the list
	 */
	private void showPic(final int _position) {
		if (m_orientationPortrait) {
			// only move if the call wasn't triggered from the gallery scrolling
			if (this.m_gallery.getSelectedItemPosition() != _position) {
				this.m_gallery.setSelection(_position, false);
			}
		} else {
			this.m_galleryList.setSelection(_position);
		}

		// Show the selected image in the preview
		if ((this.m_imgView != null) && (m_fotoListItems != null)) {
			// Every item must be a PhotoListItemExtended and _position must lie within the list,
			// or this cast or lookup throws.
			final String url = ((PhotoListItemExtended)m_fotoListItems.get(_position)).getPhotoUrl();

			// The URL is HTML-encoded so quotes or ampersands in it cannot end the src attribute.
			this.m_imgView.loadData("<center><img src='" + TextUtils.htmlEncode(url) + "' align='center'></center>", "text/html", "utf-8");
			// 75 percent matches SCALE_LIMIT, so a freshly shown picture counts as not zoomed in
			// onFling.
			this.m_imgView.setInitialScale(75);
			this.m_imgView.setBackgroundColor(Color.BLACK);
			this.m_imgView.setHorizontalScrollBarEnabled(false);
			this.m_imgView.setVerticalScrollBarEnabled(false);
			this.m_imgView.getSettings().setUseWideViewPort(false);
		}

		AdsPool.AdImage adImg = SG.getInstance().requestAd(2, this);
		// With no ad, the banner keeps its previous image and visibility.
		if (adImg != null) {
			m_adBanner.setImageBitmap(adImg.m_image);
			m_adUrl = adImg.m_clickURL;
			m_adBanner.setVisibility(View.VISIBLE);
		}

		// Written last; AddImageTask reads it as the centre item to load first.
		m_showPic = _position;
	}

	/**
	 * After the album was loaded we can load the thumbnails and show the primary pic
	 */
	@Override
	protected void afterAlbumLoaded() {
		super.afterAlbumLoaded();
		addAlbumThumbs();

		if (!m_orientationPortrait) {
			m_listAdapter = new BaseListAdapter(this, m_fotoListItems, R.drawable.ic_flirt_like_profile);
			m_galleryList.setAdapter(m_listAdapter);
		}

		// Show initial image
		showPic(m_showPic);
	}

	private void addAlbumThumbs() {
		Log.i("BPGO", "List Size: " + m_fotoListItems.size());
		// The task reads m_photoURLs at m_showPic, so it is only started when there is at least
		// one URL.
		if (m_fotoListItems.size() > 0) {
			// after a rotation the URLs are there already
			if (m_photoURLs.isEmpty()) {
				for (final ListItem lstItem : m_fotoListItems) {
					m_photoURLs.add(lstItem.getBasicIconURL());
				}
			}
			new AddImageTask(m_handler).execute();
		}
	}

	@Deprecated
	public void addImages(final ArrayList<String> _photoURLs) {
		// add photos
		m_photoURLs.addAll(_photoURLs);
		// add the fotos to the thumb view
		new AddImageTask(m_handler).execute();
	}

	/**
	 * Loads a picture from the given url as a drawable
	 *
	 */
	private Drawable loadThumbnailFromURL(final String url) {
		// Returns null on any failure, including a body that is not an image; the adapter then
		// holds null and that thumbnail shows nothing.
		Drawable drawable = null;
		final HttpClient httpclient = new DefaultHttpClient();
		try {
			final HttpGet httpRequest = new HttpGet(url);
			final HttpResponse response = httpclient.execute(httpRequest);
			final HttpEntity entity = response.getEntity();
			final BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			final InputStream is = bufHttpEntity.getContent();

			drawable = Drawable.createFromStream(is, "src Name");
		} catch (final Exception e) {
			Log.e(e.getClass().getName(), e.getMessage(), e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return drawable;
	}

	/**
	 * This thread can be used to delegate the loading of each thumbnail. It should be used to prevent the gallery from
	 * freezing on the UI-Thread. The {@link #m_handler} is used to send a message in portrait mode to move the gallery
	 * to the selected item.
	 */
	class AddImageTask extends AsyncTask<Void, Void, Void> {

		Handler m_handler;
		/** the adapter of the layout the task was started for */
		final ImageAdapter imageAdapter = BasePhotoGalleryOverlayActivity.this.imageAdapter;

		public AddImageTask(final Handler _handler) {
			this.m_handler = _handler;
		}

		@Override
		protected Void doInBackground(final Void... unused) {
			// number of neighbours to load around the selected item, based on the larger part of the list
			final int loadBackwards = (m_showPic < m_photoURLs.size() - m_showPic) ? m_photoURLs.size() - m_showPic - 1
			: m_showPic;

			// Thumbnails are only filled in portrait; in landscape the task loads nothing and the
			// list adapter from afterAlbumLoaded shows the items.
			if (m_orientationPortrait) {
				final Drawable placeHolder = getResources().getDrawable(R.drawable.icon);
				// fill all thumbs before the selected item with placeholders
				for (int i = 0; i < m_showPic; i++) {
					imageAdapter.addItem(placeHolder);
				}
				// fill the selected item with the selected picture
				imageAdapter.addItem(loadThumbnailFromURL(BasePhotoGalleryOverlayActivity.this.m_photoURLs.get(m_showPic)));
				// fill all thumbs after the selected item with placeholders
				for (int i = m_showPic + 1; i < m_photoURLs.size(); i++) {
					imageAdapter.addItem(placeHolder);
				}
				// update based on the placeholders
				publishProgress();

				// move the gallery to the center item
				final Message msg = new Message();
				msg.what = MSG_MOVE_GALLERY_PLUS_VALUE;
				msg.arg1 = m_showPic;
				// The handler runs on the main thread and moveSelection adds arg1 to the current
				// selection, treating no selection as 0, so from an empty selection the gallery
				// lands on m_showPic.
				m_handler.sendMessage(msg);

				imageAdapter.changeItem(m_showPic, loadThumbnailFromURL(m_photoURLs.get(m_showPic)));
				// load the other items around selected item
				for (int i = 1; i <= loadBackwards; i++) {
					// Both sides are bounds-checked because the walk is sized by the farther side
					// and runs past the nearer end.
					if ((m_showPic + i) < m_photoURLs.size()) {
						imageAdapter.changeItem(m_showPic + i, loadThumbnailFromURL(m_photoURLs.get(m_showPic + i)));
					}
					final boolean indexOk = (m_showPic - i) >= 0;
					if (indexOk) {
						imageAdapter.changeItem(m_showPic - i, loadThumbnailFromURL(m_photoURLs.get(m_showPic - i)));
					}
					publishProgress();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Void... unused) {
			// Notify the changes of the adapter used for the gallery
			imageAdapter.notifyDataSetChanged();
		};

		@Override
		protected void onPostExecute(final Void unused) {
		}
	};

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private final Context mContext;

		ArrayList<Drawable> drawablesFromUrl = new ArrayList<Drawable>();

		public ImageAdapter(final Context _ctx) {
			this.mContext = _ctx;
		}

		// AddImageTask calls these from its background thread; the list the gallery reads is
		// changed on the UI thread, in the order of the calls.
		public void addItem(final Drawable _item) {
			runOnUiThread(new Runnable() {
				public void run() {
					drawablesFromUrl.add(_item);
				}
			});
		}

		public void changeItem(final int _position, final Drawable _item) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Out-of-range positions are ignored without notice; remove then add replaces
					// the entry in place.
					if ((_position >= 0) && (_position < drawablesFromUrl.size())) {
						drawablesFromUrl.remove(_position);
						drawablesFromUrl.add(_position, _item);
					}
				}
			});
		}

		@SuppressWarnings("unused")
		public void addItemInFront(final Drawable _item) {
			drawablesFromUrl.add(0, _item);
		}

		public int getCount() {
			return drawablesFromUrl.size();
		}

		public Drawable getItem(final int _position) {
			return drawablesFromUrl.get(_position);
		}

		public long getItemId(final int position) {
			return position;
		}

		/**
		 * A new 150 by 150 pixel view is built on every call; convertView is not reused.
		 */
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final ImageView imageView = new ImageView(this.mContext);
			imageView.setImageDrawable(drawablesFromUrl.get(position));
			imageView.setLayoutParams(new Gallery.LayoutParams(150, 150));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(5, 5, 5, 5);

			return imageView;
		}
	}

	class WebClientScale extends WebViewClient {
		@Override
		public void onPageFinished(final WebView _view, final String _url) {
			super.onPageFinished(_view, _url);
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// implements OnTouch

	/** {@inheritDoc} */
	@Override
	public boolean onTouch(final View _v, final MotionEvent _event) {
		return m_gestureDetector.onTouchEvent(_event);
	}

	// END implements OnTouch
	// ////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////
	// implements OnGestureListener

	/** {@inheritDoc} */
	public boolean onDown(final MotionEvent _e) {
		return false;
	}

	/** {@inheritDoc} */
	public boolean onFling(final MotionEvent _e1, final MotionEvent _e2, final float _velocityX, final float _velocityY) {
		// swipe only if the picture is not scrolled horizontally or not zoomed in
		if (((m_imgView.getScrollX() == 0) || (m_imgView.getScale() <= SCALE_LIMIT)) && (Math.abs(_velocityX) > 1500)) {
			// Negative velocity means the finger moved left, which advances to the next picture;
			// the bounds checks keep the index within the list.
			if (_velocityX < 0) {
				// swipe to the right
				if (m_showPic < m_fotoListItems.size() - 1) {
					showPic(m_showPic + 1);
				}
			} else {
				// swipe to the left
				if (m_showPic > 0) {
					showPic(m_showPic - 1);
				}
			}
		}

		return false;
	}

	/** {@inheritDoc} */
	public void onLongPress(final MotionEvent _e) {
		// Not needed yet
	}

	/** {@inheritDoc} */
	public boolean onScroll(final MotionEvent _e1, final MotionEvent _e2, final float _distanceX, final float _distanceY) {
		// Not needed yet
		return false;
	}

	/** {@inheritDoc} */
	public void onShowPress(final MotionEvent _e) {
		// Not needed yet
	}

	/** {@inheritDoc} */
	public boolean onSingleTapUp(final MotionEvent _e) {
		// Not needed yet
		return false;
	}

	// END implements GestureListener
	// ////////////////////////////////////////////////////////////////////
}
