/*
 * Full-screen viewer for one photo album. The photos come from the list handed over in
 * BaseHotelPhotoGridAc.m_fotoListItemsTemp or, if none is there, from LoadAlbumTask, which fetches
 * them using the album and provider ids in the launching intent. afterAlbumLoaded attaches
 * PhotoGalleryAdapter and selects m_showPic, the current index. onItemSelected keeps that index in
 * step with the header text, and the index is also saved in the instance state. With the
 * USE_INFO_OVERLAY extra set, another layout adds a description panel filled from the selected
 * item. The public fling, scroll and event methods let another view drive the gallery.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.connector.HotelApp;
import com.zalledor.hotel.data.TouchImageView;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class BasePhotoGalleryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
AdapterView.OnItemSelectedListener {

    private static final String TAG = BasePhotoGalleryActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate: the album id string, the provider id (-1 when absent)
     * and the starting photo index (0 when absent).
     */
    public static final String ALBUMID = "bfaa_albumid";
    public static final String PROVIDERID = "bfaa_providerid";
    public final static String SHOWPHOTO_NR = "bfaa_showphotonr";
    // The flag for the photo info gallery (gallery with a description overlay)
    public final static String USE_INFO_OVERLAY = "use_info_overlay";

    /**
     * The index is stored as a string and parsed back in onCreate.
     */
    public final static String SAVED_INSTANCE_STATE_KEY_SHOW_PIC = "saved_instance_state_key_show_pic";

    /**
     * Set once in onCreate from the intent. It chooses the layout, and the description views below
     * are found only when it is true; otherwise they stay null.
     */
    private boolean m_usePhotoInfoGallery = false;
    private ImageView m_descriptionIcon = null;
    private TextView m_descriptionText = null;
    private RelativeLayout m_descriptionLayout = null;

    protected ImageView m_adBanner = null;
    /**
     * The banner starts hidden in onCreate, and a click on it does nothing while this URL is null.
     */
    protected String m_adUrl = null;

    private TextView m_header = null;

    private NoFlingGallery m_gallery = null;
    private PhotoGalleryAdapter m_photoGalleryAdapter = null;

    /**
     * Starts empty, so counts are zero until it is replaced as a whole, either by the handed-over
     * list or by the loaded result.
     */
    List<ListItem> m_fotoListItems = new Vector<ListItem>();

    protected int m_loadingImage = 0;
    /**
     * Placeholder drawable passed to every downloadImage call.
     */
    private final int m_defaultPic = R.drawable.thumb;

    String m_albumId;
    private int m_indexOfFirstOpenedPicture;
    int m_providerId;
    /**
     * Index of the selected photo; it comes from the intent or the saved state and then follows
     * gallery selection.
     */
    int m_showPic;

    /**
     * Keeps the last non-empty list size, so the header total is 0 only before any photos have
     * arrived.
     */
    private int m_foto_count = 0;
    /**
     * Sum of offsets applied through scroll(), which handleFling scrolls back before resetting it
     * to zero.
     */
    private int m_totalScroll = 0;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");

        super.onCreate(_savedInstanceState);

        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent callingIntent = getIntent();
        // get the flag from calling intent
        setUsePhotoInfoGallery(callingIntent.getBooleanExtra(USE_INFO_OVERLAY, false));

        m_albumId = callingIntent.getStringExtra(ALBUMID);
        m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);
        m_showPic = callingIntent.getIntExtra(SHOWPHOTO_NR, 0);

        // set layout depending on flag "m_usePhotoInfoGallery"
        if (isUsePhotoInfoGallery()) {
            // set layout
            setContentView(R.layout.ac_photo_info_gallery);

            // find and save reference to views
            m_descriptionIcon = (ImageView) findViewById(R.id.description_icon);
            // These ids are looked up only in the info layout, where the icon and the panel toggle
            // each other on click.
            m_descriptionLayout = (RelativeLayout) findViewById(R.id.description_layout);
            m_descriptionText = (TextView) findViewById(R.id.description_text);
            m_descriptionLayout.setOnClickListener(this);
            m_descriptionIcon.setOnClickListener(this);

        } else {
            // set layout
            setContentView(R.layout.ac_photogallery);
        }

        // The banner, header and gallery are looked up in whichever layout was set, so both
        // layouts must provide these ids.
        m_adBanner = (ImageView) findViewById(R.id.ad_banner);
        m_adBanner.setVisibility(View.GONE);
        m_adBanner.setOnClickListener(this);

        m_header = (TextView) findViewById(R.id.photo_header);

        m_gallery = (NoFlingGallery) findViewById(R.id.photo_gallery);

        m_gallery.setOnItemSelectedListener(this);

        // restore saved instance state values
        if (_savedInstanceState != null
                && _savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC) != null) {
            // A value that cannot be parsed leaves the intent's index in place; "3" selects the
            // fourth photo.
            String s = (String) _savedInstanceState.get(SAVED_INSTANCE_STATE_KEY_SHOW_PIC);
            if (s != null && s.length() > 0) {
                try {
                    int catcher = Integer.parseInt(s);
                    m_showPic = catcher;
                } catch (Exception e) {
                }
            }

        }
        // Before photos load the list is empty, so index 0 shows "1/0" until selection updates the
        // header.
        setHeaderInfo(m_showPic);

        // The handed-over list is taken and the static field cleared, so a later launch will not
        // reuse it; no network load happens in this case.
        if (BaseHotelPhotoGridAc.m_fotoListItemsTemp != null) {
            m_fotoListItems = BaseHotelPhotoGridAc.m_fotoListItemsTemp;
            BaseHotelPhotoGridAc.m_fotoListItemsTemp = null;
            afterAlbumLoaded();
        } else {

            // Loading needs both ids. Without them the screen shows an error toast and closes.
            if (m_albumId != null && m_providerId != -1) {
                new LoadAlbumTask().execute();
            } else {
                U.showShortToast(this, getResources().getString(R.string.err_load_fotoalbum));
                finish();
            }
        }

    }

    /**
     * Shows a one-based position over the total; for example, position 2 of 10 photos gives
     * "3/10". A call made while the list is empty keeps the previous total.
     */
    protected void setHeaderInfo(int _position) {
        if (m_fotoListItems.size() != 0) {
            m_foto_count = m_fotoListItems.size();
        }
        if (m_header != null) {
            String tmp = (_position + 1) + "/" + m_foto_count;
            m_header.setText(tmp);
        }
    }

    /**
     * Save instance state in the state bundle object
     * 
     * @param _outState
     *            The state bundle object
     */
    @Override
    protected void onSaveInstanceState(Bundle _outState) {
        _outState.putString(SAVED_INSTANCE_STATE_KEY_SHOW_PIC,
                String.valueOf(m_showPic));

        super.onSaveInstanceState(_outState);
    }

    public final String getAlbumID() {
        return m_albumId;
    }

    public final int getProviderID() {
        return m_providerId;
    }

    class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {
        @Override
        protected List<ListItem> doInBackground(Void... params) {
            return loadPhotoAlbum();
        }

        @Override
        protected void onPostExecute(List<ListItem> result) {
            // A null or empty album is treated as a load failure, and the screen closes.
            if (result == null || result.size() == 0) {
                U.showShortToast(
                        BasePhotoGalleryActivity.this,
                        getResources().getString(R.string.err_load_fotoalbum));
                finish();
            } else {
                m_fotoListItems = result;
                afterAlbumLoaded();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestory");
        super.onDestroy();
    }

    public void onClick(View _v) {
        if (_v == m_adBanner) {
            if (m_adUrl != null) {
                Intent openBrowser = U.openLinkInBrowser(m_adUrl);
                startActivity(openBrowser);
            }
        } else if (_v == m_descriptionIcon) {
            m_descriptionIcon.setVisibility(View.INVISIBLE);
            m_descriptionLayout.setVisibility(View.VISIBLE);
        } else if (_v == m_descriptionLayout) {
            m_descriptionLayout.setVisibility(View.INVISIBLE);
            m_descriptionIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onItemClick(AdapterView<?> _adapterView, View _view,
            int _position, long _id) {
    }

    /**
     * Only selections from the gallery count. In overlay mode the item is cast to
     * PhotoListItemExtended and its carriage returns are stripped, so "a\r\nb" is shown as "a\nb".
     */
    public void onItemSelected(AdapterView<?> _adapterView, View _view,
            int _position, long _id) {
        if (_adapterView == m_gallery) {
            m_showPic = _position;
            setHeaderInfo(m_showPic);

            if (isUsePhotoInfoGallery()) {
                if (m_descriptionText != null) {
                    PhotoListItemExtended item = (PhotoListItemExtended) m_fotoListItems.get(_position);
                    String tmpString = item.getBasicInfo().replaceAll("\r", "");
                    m_descriptionText.setText(tmpString);
                }
            }
        }
    }

    public void onNothingSelected(AdapterView<?> _adapterView) {
    }

    /**
     * Runs on the UI thread on both paths, from onCreate or from onPostExecute. The new adapter
     * reads m_fotoListItems directly, and setSelection restores m_showPic.
     */
    protected void afterAlbumLoaded() {
        Log.v(TAG, "[afterAlbumLoaded]");
        // Init adapter for Gallery
        m_photoGalleryAdapter = new PhotoGalleryAdapter();
        m_gallery.setAdapter(m_photoGalleryAdapter);
        m_gallery.setSelection(m_showPic);
    }

    /**
     * Called from LoadAlbumTask.doInBackground, so it runs off the UI thread; subclasses can
     * override it to change the source.
     */
    protected List<ListItem> loadPhotoAlbum() {
        return HotelApp.getInstance().getPhotoList(m_albumId, m_providerId);
    }

    // -------------------------------------------------------------------------------------------------
    // GETTER AND SETTER METHODS
    // -------------------------------------------------------------------------------------------------

    public void setUsePhotoInfoGallery(boolean usePhotoInfoGallery) {
        m_usePhotoInfoGallery = usePhotoInfoGallery;
    }

    public boolean isUsePhotoInfoGallery() {
        return m_usePhotoInfoGallery;
    }

    /**
     * getItem and getItemId return fixed values; getView reads each entry straight from
     * m_fotoListItems by position.
     */
    public class PhotoGalleryAdapter extends BaseAdapter {

        public int getCount() {
            return m_fotoListItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // Return the ImageView corresponding to the given position (to draw it)
        public View getView(int _position, View _convertView,
                final ViewGroup _parent) {
            Log.d(TAG, "getView() - pos:" + _position);

            PhotoListItemExtended photo = (PhotoListItemExtended) m_fotoListItems
                    .get(_position);
            String url = photo.getPhotoUrl();

            TouchImageView imageView;

            // A recycled view is reused as a TouchImageView, because this adapter creates only
            // that type.
            if (_convertView == null) {
                Log.d(TAG, "view is null");
                // Only create a new ImageView if the current one is null;
                // If _convertView is not null, this is actually an ImageView
                imageView = new TouchImageView(BasePhotoGalleryActivity.this);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                Log.d(TAG, "view is not null");
                imageView = (TouchImageView) _convertView;
            }

            // Passes both the thumbnail URL and the full photo URL with the placeholder, and the
            // download targets the view being returned.
            String thumbUrl = m_fotoListItems.get(_position).getBasicIconURL();

            HotelApp.getInstance().downloadImage(thumbUrl, url, imageView, m_defaultPic, ImageView.ScaleType.FIT_CENTER);

            return imageView;
        }
    }

    /**
     * handles fling from touch image view
     * 
     * @param _e1
     *            the down movement
     * @param _e2
     *            the up movement
     * @param _velocityX
     *            velocity of fling
     * @param _velocityY
     */
    public void handleFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
        // The direction comes only from the x positions, and the velocities are ignored. An end
        // point left of the start moves to the next photo; otherwise it moves to the previous one.
        // With index 4 of 5 photos, i becomes 5, which fails the bounds check, so the selection
        // stays.
        if (_e2.getX() < _e1.getX()) {
            int i = m_showPic + 1;
            Log.d(TAG, "(right fling) i: " + i + " from a total of " + m_fotoListItems.size());
            if (i < m_fotoListItems.size()) {
                Log.d(TAG, "gallery changed position to " + m_gallery.getLastVisiblePosition());
                m_gallery.setSelection(i, true);
            }
        } else {
            int i = m_showPic - 1;
            Log.d(TAG, "(left fling) i: " + i + " from a total of " + m_fotoListItems.size());
            if (i >= 0) {
                m_gallery.setSelection(i, true);
            }
        }
        // Reverses the offsets added through scroll() so the gallery's position matches its
        // selection again.
        m_gallery.scrollBy(-m_totalScroll, 0);
        m_totalScroll = 0;
    }

    /**
     * Moves the gallery by x and adds it to the running total that handleFling later undoes.
     */
    public void scroll(int _x) {
        m_gallery.scrollBy(_x, 0);
        m_totalScroll += _x;
    }

    public void sendRawFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
        // Forwards the events with fixed velocities of 1000 on both axes instead of the values
        // passed in.
        m_gallery.onFling(_e1, _e2, 1000, 1000);
    }

    public void sendEvent(MotionEvent _event) {
        m_gallery.onTouchEvent(_event);
    }

}
