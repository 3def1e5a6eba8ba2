/*
 * Full-screen photo viewer that shows one album's photos in a horizontal gallery, with a
 * "position/total" header, an optional description overlay and an ad banner. onCreate reads the
 * album id, provider id, start index and overlay flag from the intent. It then takes the photo
 * list from BasePhotoActivity.m_fotoListItemsTemp if that is filled, or loads it on a background
 * task through SG; both paths end in afterAlbumLoaded, which attaches the adapter and selects
 * m_showPic. Selection changes keep m_showPic, the header, the description and the ad in step,
 * while scroll, handleFling, sendEvent and sendRawFling let callers drive the gallery with touch
 * input.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalledor.core.ads.AdReceiver;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.TouchImageView;
import com.zalledor.core.listitems.PhotoListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BasePhotoGalleryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AdReceiver,  
AdapterView.OnItemSelectedListener{

	protected boolean m_usePhotoInfoGallery = false;
	private static final String TAG = BasePhotoGalleryActivity.class.getSimpleName();
	private ImageView m_descriptionIcon = null;
	private TextView m_descriptionText = null;
	private RelativeLayout m_descriptionLayout = null;
	protected ImageView m_adBanner = null;
	protected String m_adUrl = null;
	private TextView m_header = null;
	private NoFlingGallery m_gallery = null;
	private PhotoGalleryAdapter m_photoGalleryAdapter = null;
	/**
	 * Replaced as a whole by onCreate or LoadAlbumTask rather than filled. The adapter reads it on
	 * every getCount and getView call, and getView and onItemSelected cast each entry to
	 * PhotoListItemExtended.
	 */
	List<ListItem> m_fotoListItems = new Vector<ListItem>();
	private int m_indexOfFirstOpenedPicture;
	public static final String ALBUMID = "bfaa_albumid";
	public static final String PROVIDERID = "bfaa_providerid";
	public static final String SHOWPHOTO_NR = "bfaa_showphotonr";
	public static final String USE_INFO_OVERLAY = "use_info_overlay";
	protected int m_providerId;
	protected String m_albumId;
	/**
	 * Zero-based index of the shown photo. It starts from the SHOWPHOTO_NR extra, may be
	 * overridden by saved state, is updated in onItemSelected and is the base for handleFling's
	 * one-step moves.
	 */
	int m_showPic;
	public static final String SAVED_INSTANCE_STATE_KEY_SHOW_PIC = "saved_instance_state_key_show_pic";
	protected int m_loadingImage = 0;
	private final int m_defaultPic = R.drawable.thumb;
	/**
	 * Sum of the x offsets passed to scroll since the last handleFling, so that handleFling can
	 * scroll back by exactly that amount.
	 */
	private int m_totalScroll = 0;


	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//use this activity for the photo info screen, if the calling intent requests it
			
		Intent callingIntent = getIntent();
		// Must be set before the layout choice below, which picks the info layout with description
		// views or the plain one.
		this.setUsePhotoInfoGallery(callingIntent.getBooleanExtra(USE_INFO_OVERLAY, false));
		this.m_albumId = callingIntent.getStringExtra(ALBUMID);
		// -1 marks a missing provider; together with a null album id it makes onCreate show an
		// error and finish instead of loading.
		this.m_providerId = callingIntent.getIntExtra(PROVIDERID,-1);
		this.m_showPic = callingIntent.getIntExtra(SHOWPHOTO_NR, 0);
		if (isUsePhotoInfoGallery()){
			setContentView(R.layout.ac_photo_info_gallery);
			//init of icon, description text and description layout
			m_descriptionIcon = (ImageView)findViewById(R.id.description_icon);
			m_descriptionLayout = (RelativeLayout) findViewById(R.id.description_layout);
			m_descriptionText = (TextView) findViewById(R.id.description_text);
			m_descriptionLayout.setOnClickListener(this);
			m_descriptionIcon.setOnClickListener(this);
		}
		else setContentView(R.layout.ac_photogallery);

		this.m_adBanner = (ImageView)findViewById(R.id.ad_banner);
		// Hidden until an ad arrives through adUpdate or onItemSelected.
		this.m_adBanner.setVisibility(View.GONE);
		this.m_adBanner.setOnClickListener(BasePhotoGalleryActivity.this);

		this.m_header = (TextView)findViewById(R.id.photo_header);

		this.m_gallery = (NoFlingGallery)findViewById(R.id.photo_gallery);
		m_gallery.setOnItemSelectedListener(this);

		// onSaveInstanceState stores the index as a String, so it is parsed back here; e.g. "3"
		// gives m_showPic 3, and a value that fails to parse keeps the intent's index.
		if (_savedInstanceState != null && _savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC) != null) {
			String s = (String)_savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC);
			if (s != null && s.length() > 0) {
				try {
					final int catcher = Integer.parseInt(s);
					m_showPic = catcher;
				}
				catch (Exception e) {
				}
			}
		}

		// The list is still the initial empty Vector at this point, so a start index of 2 shows
		// "3/0" until onItemSelected rewrites the header.
		final String tmp = new StringBuilder().append(m_showPic + 1)
		.append("/")
		.append(m_fotoListItems.size())
		.toString();
		this.m_header.setText(tmp);

		if (BasePhotoActivity.m_fotoListItemsTemp != null && BasePhotoActivity.m_fotoListItemsTemp.size() > 0) {
			Log.v(TAG, "BasePhotoActivity.m_fotoListItemsTemp != null");
			// Takes over the static hand-off list and clears it, so a later launch does not pick
			// up the same list.
			this.m_fotoListItems = BasePhotoActivity.m_fotoListItemsTemp;
			BasePhotoActivity.m_fotoListItemsTemp = null;
			afterAlbumLoaded();
		}
		else {
			Log.v(TAG, "BasePhotoActivity.m_fotoListItemsTemp == null");
			if (m_albumId != null && m_providerId != -1)
				new LoadAlbumTask().execute();
			else {
				U.showShortToast(BasePhotoGalleryActivity.this, BasePhotoGalleryActivity.this.getResources().getString(R.string.err_load_fotoalbum));
				finish();
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle _outState) {
		_outState.putString(SAVED_INSTANCE_STATE_KEY_SHOW_PIC, String.valueOf(m_showPic));

		super.onSaveInstanceState(_outState);
	}


	public final String getAlbumID(){
		return this.m_albumId;
	}

	public final int getProviderID(){
		return this.m_providerId;
	}


	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestory");
		super.onDestroy();
	}

	@Override
	public void onClick(View _v) {

		// An ad click opens m_adUrl through the intent built by U; nothing happens before any ad
		// URL has been set.
		if (_v == this.m_adBanner) {
			if (m_adUrl != null) {
				final Intent openBrowser = com.zalledor.core.utils.U.openLinkInBrowser(m_adUrl);    
				startActivity(openBrowser);
			}
		}
		//on click on the information icon in the listitem photo activity, changes the visibility of the description layout
		else if(_v == m_descriptionIcon){
			// Icon and description layout swap visibility, so one of the two is shown at a time;
			// in the plain layout both fields stay null and these branches never match.
			m_descriptionIcon.setVisibility(View.INVISIBLE);
			m_descriptionLayout.setVisibility(View.VISIBLE);
		}
		else if(_v == m_descriptionLayout){
			m_descriptionLayout.setVisibility(View.INVISIBLE);
			m_descriptionIcon.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> _adapterView, View _view, int _position, long _id) {
		// ignore: no open dialog on photo
	}


	@Override
	public void adUpdate(int _type, final Bitmap _image, final String _url) {
		// The banner changes are posted to the UI thread, so this callback works whatever thread
		// delivers the ad.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adBanner.setImageBitmap(_image);
				m_adUrl = _url;
				m_adBanner.setVisibility(View.VISIBLE);
			}
		});

	}



	/**
	 * Runs loadPhotoAlbum off the UI thread; onPostExecute then runs on the UI thread and either
	 * finishes the activity on a null or empty result or stores the list and calls
	 * afterAlbumLoaded.
	 */
	class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "Running LoadAlbumTask");
			super.onPreExecute();
		}


		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return BasePhotoGalleryActivity.this.loadPhotoAlbum();
		}


		@Override
		protected void onPostExecute(List<ListItem> result) {
			if(result==null || result.size()==0){
				U.showShortToast(BasePhotoGalleryActivity.this, BasePhotoGalleryActivity.this.getResources().getString(R.string.err_load_fotoalbum));
				BasePhotoGalleryActivity.this.finish();
			}
			else{

				Log.d(TAG, "photo result "+result);
				BasePhotoGalleryActivity.this.m_fotoListItems = result;
				afterAlbumLoaded();
			}
		}
	}


	/**
	 * Builds a fresh adapter over the current list and selects m_showPic, so the start or restored
	 * photo is the first one shown; subclasses may extend it.
	 */
	protected void afterAlbumLoaded() {
		m_photoGalleryAdapter = new PhotoGalleryAdapter();
		m_gallery.setAdapter(m_photoGalleryAdapter);
		m_gallery.setSelection(m_showPic);
	}


	/**
	 * Serves only views from m_fotoListItems: getItem returns null and getItemId returns 0, so
	 * nothing may rely on them.
	 */
	public class PhotoGalleryAdapter extends BaseAdapter
	{

		public PhotoGalleryAdapter()
		{}

		@Override
		public int getCount() {
			return BasePhotoGalleryActivity.this.m_fotoListItems.size();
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
		public View getView(int _position, View _convertView, ViewGroup _parent) {

			Log.d (TAG, "getView() - pos:"+_position);
			// Throws a ClassCastException if an entry is not a PhotoListItemExtended.
			PhotoListItemExtended photo = (PhotoListItemExtended) m_fotoListItems.get(_position);
			final String url = photo.getPhotoUrl();

			TouchImageView imageView;
			// A recycled view is reused as is; a new TouchImageView fills the whole gallery cell
			// and fits the image inside it.
			if(_convertView==null){
				Log.d (TAG, "view is null");
				imageView = new TouchImageView(BasePhotoGalleryActivity.this);

				imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			else {
				Log.d (TAG, "view is not null");
				imageView = (TouchImageView)_convertView;
			}

			String thumbUrl = m_fotoListItems.get(_position).getBasicIconURL() ;

			// Passes both the item's basic icon URL and its photo URL, with the thumb drawable as
			// the default, and lets SG fill the view.
			SG.getInstance().downloadImage (thumbUrl, url, imageView, m_defaultPic, ImageView.ScaleType.FIT_CENTER);

			return imageView;
		}
	}


	/**
	 * Called on the background thread of LoadAlbumTask; subclasses can override it to supply the
	 * list another way.
	 */
	protected List<ListItem> loadPhotoAlbum(){
		return SG.getInstance().getPhotoList(this.m_albumId, this.m_providerId);
	}


	@Override
	public void onItemSelected(AdapterView<?> _adapterView, View _view, int _position, long _id) {

		// Reacts only to the activity's own gallery.
		if(_adapterView == this.m_gallery){

			final String tmp = new StringBuilder().append(_position + 1)
			.append("/")
			.append(m_fotoListItems.size())
			.toString();

			// Recorded so that rotation, via onSaveInstanceState, and handleFling start from the
			// photo now shown.
			this.m_showPic = _position;
			this.m_header.setText(tmp);
			if(isUsePhotoInfoGallery() && m_descriptionText!=null){
				// refresh description
				PhotoListItemExtended item = (PhotoListItemExtended) m_fotoListItems.get(_position);
				String tmpString = item.getBasicInfo();				
				// Strips carriage returns, e.g. "a\r\nb" becomes "a\nb", leaving plain line breaks
				// in the text view.
				tmpString = tmpString.replaceAll("\r", "");
				this.m_descriptionText.setText(tmpString);
			}


			// A non-null ad is shown at once; otherwise the banner and m_adUrl keep their previous
			// state, and the activity is passed as the AdReceiver for adUpdate.
			final AdsPool.AdImage adImg = SG.getInstance().requestAd(2, BasePhotoGalleryActivity.this);
			if (adImg != null) {
				m_adBanner.setImageBitmap(adImg.m_image);
				m_adUrl = adImg.m_clickURL;
				m_adBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> _adapterView) {
	}



	public void setUsePhotoInfoGallery(boolean usePhotoInfoGallery) {
		this.m_usePhotoInfoGallery = usePhotoInfoGallery;
	}


	public boolean isUsePhotoInfoGallery() {
		return m_usePhotoInfoGallery;
	}

	
	/**
	 * Feeds a touch event straight to the gallery's own touch handling.
	 */
	public void sendEvent(MotionEvent _event){
		m_gallery.onTouchEvent(_event);
	}
	
	public void sendRawFling(MotionEvent _e1, MotionEvent _e2, float _velocityX,
            float _velocityY){
		// The given velocities are not used; the gallery always receives 1000 for both axes.
		m_gallery.onFling(_e1, _e2, 1000, 1000);
	}
	
	/**
	 * A swipe ending left of its start moves to the next photo, any other swipe to the previous
	 * one, bounded by the list. For example, with 5 photos and m_showPic 4, next gives i = 5,
	 * which is not below 5, so the selection stays. Afterwards the offset built up by scroll is
	 * undone.
	 */
	public void handleFling(MotionEvent _e1, MotionEvent _e2, float _velocityX,
            float _velocityY){
		//a fling moves the gallery by one item only
		if (_e2.getX() < _e1.getX()) {
			int i = m_showPic + 1;
			Log.d(TAG, "(right fling) i: " + i + " from a total of " + m_fotoListItems.size());
			if (i < m_fotoListItems.size()) {
				Log.d(TAG, "gallery changed position to " + m_gallery.getLastVisiblePosition());
				m_gallery.setSelection(i, true);
			}
		}
		else {
			int i = m_showPic - 1;
			Log.d(TAG, "(left fling) i: " + i + " from a total of " + m_fotoListItems.size());
			if (i >= 0) {
				m_gallery.setSelection(i, true);
			}
		}
		m_gallery.scrollBy(-m_totalScroll, 0);
		m_totalScroll = 0;
	}
	
	/**
	 * Drags the gallery horizontally by x pixels and adds x to m_totalScroll, so a following
	 * handleFling can reverse the drag.
	 */
	public void scroll(int x){
		m_gallery.scrollBy(x, 0);
		
		m_totalScroll += x;
	}




}
