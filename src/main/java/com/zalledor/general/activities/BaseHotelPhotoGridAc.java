/*
 * Shows an album's photos as a grid of thumbnails. onCreate reads the album and provider IDs from
 * the launching intent and starts LoadAlbumTask. That task closes the activity when either ID is
 * missing; otherwise it fetches the photo list off the UI thread and, on a non-empty result, swaps
 * the progress view for the grid backed by PhotoGridAdapter. The adapter sizes each cell from the
 * display density stored in onCreate and passes each thumbnail URL to the app's image downloader.
 * A tap stores the loaded list in the static m_fotoListItemsTemp and then starts the gallery
 * intent for the tapped position.
 */
package com.zalledor.general.activities;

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
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

/**
 * Hotel photo grid activity.
 * <p>
 * Displays a grid with thumbnail images downloaded from url.
 */
public abstract class BaseHotelPhotoGridAc extends BaseMenuAc implements AdapterView.OnItemClickListener {

    private static final String TAG = BaseHotelPhotoGridAc.class.getSimpleName();

    /**
     * Intent key for album ID.
     */
    public static final String ALBUMID = "bfaa_albumid";

    /**
     * Intent key for provider ID.
     */
    public static final String PROVIDERID = "bfaa_providerid";

    /**
     * Static photo list.
     */
    public static List<ListItem> m_fotoListItemsTemp = new Vector<ListItem>();

    /**
     * Grid view displaying the photos.
     */
    protected GridView m_gridview = null;

    /**
     * Photo list adapter.
     */
    private PhotoGridAdapter m_photoGridAdpater = null;

    /**
     * Dynamic photo list.
     */
    protected List<ListItem> m_fotoListItems = new Vector<ListItem>();

    /**
     * Album ID.
     */
    protected String m_albumId;

    /**
     * Provider ID.
     */
    protected int m_providerId;

    /**
     * Display density.
     */
    private float m_density = 0.0f;

    /**
     * Progress view.
     */
    private LinearLayout m_progressView;

    @Override
    protected void onCreate(final Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(_savedInstanceState);
        m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
        m_progressView.setVisibility(View.VISIBLE);
        m_gridview = (GridView) findViewById(R.id.photo_grid);
        // The density must be set before PhotoGridAdapter is built, because the adapter's field
        // initializers read it. The adapter is only created in onPostExecute, well after this
        // line.
        m_density = getResources().getDisplayMetrics().density;
        final Intent callingIntent = getIntent();
        m_albumId = callingIntent.getStringExtra(ALBUMID);
        // A missing extra yields -1, and onPreExecute treats any negative provider ID as missing.
        m_providerId = callingIntent.getIntExtra(PROVIDERID, -1);
        // The task is started on every onCreate, so a recreated activity loads the album again.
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

    @Override
    public void onItemClick(final AdapterView<?> _adapterView, final View _view, final int _position, final long _id) {
        if (_adapterView == m_gridview) {
            final Intent i = GeneralIntentConfig.get().getIntentPhotoGallery(this, m_albumId, m_providerId, _position);
            // This assigns the reference, not a copy, so the static field and m_fotoListItems
            // point to the same list when the gallery starts.
            m_fotoListItemsTemp = m_fotoListItems;
            startActivity(i);
        }
    }

    /**
     * Load album thread.
     * <p>
     * Loads the photo album, displays a progress bar while loading is in progress.
     */
    class LoadAlbumTask extends AsyncTask<Void, Void, List<ListItem>> {

        @Override
        protected void onPreExecute() {
            // display progress view
            m_progressView.setVisibility(View.VISIBLE);
            // hide photo grid
            m_gridview.setVisibility(View.GONE);
            // Either a null album ID or a negative provider ID aborts the load. The toast only
            // tells apart "no connection" from "load failed" by checking connectivity.
            if (m_albumId == null || m_providerId < 0) {
                if (BaseMainAc.getNetworkState(BaseHotelPhotoGridAc.this)) {
                    U.showShortToast(BaseHotelPhotoGridAc.this, "Album konnte nicht geladen werden.");
                } else {
                    U.showLongToast(
                            BaseHotelPhotoGridAc.this,
                            "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
                }
                // Cancelling marks the task so onPostExecute is not delivered, and finish() closes
                // the activity before any grid is shown.
                cancel(true);
                finish();
            }
        }

        @Override
        protected List<ListItem> doInBackground(final Void... params) {
            // This runs on a background thread. A null or empty list is not an error here;
            // onPostExecute treats it as failure.
            return GeneralApp.getInstance().getPhotoList(m_albumId, m_providerId);
        }

        @Override
        protected void onPostExecute(final List<ListItem> _result) {
            // if result is null or empty we could not load the photo album
            if (_result != null && _result.size() != 0) {
                // The result must be stored before the adapter is attached, since getCount and
                // getView read m_fotoListItems on every call.
                m_fotoListItems = _result;
                // construct photo grid
                m_progressView.setVisibility(View.GONE);
                m_gridview.setVisibility(View.VISIBLE);
                // The Context argument is not used; the adapter reads the outer activity's list
                // and density directly.
                m_photoGridAdpater = new PhotoGridAdapter(BaseHotelPhotoGridAc.this);
                m_gridview.setAdapter(m_photoGridAdpater);
                m_gridview.setOnItemClickListener(BaseHotelPhotoGridAc.this);
            } else {
                // display toast an error occured
                if (BaseMainAc.getNetworkState(BaseHotelPhotoGridAc.this)) {
                    U.showShortToast(BaseHotelPhotoGridAc.this, "Album konnte nicht geladen werden.");
                } else {
                    U.showLongToast(
                            BaseHotelPhotoGridAc.this,
                            "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
                }
                cancel(true);
                // On failure the activity closes the same way as the early abort in onPreExecute,
                // after the matching toast.
                finish();
            }
        }
    };

    /**
     * Photo grid adapter.
     * <p>
     * Adapts the items to the view and displays the album thumbnails inside the grid.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        /**
         * Each cell is a square of 85 dp with 8 dp padding, converted to pixels with the density
         * read in onCreate. Both values are fixed when the adapter instance is created.
         */
        private final int m_imgSize = U.convertDPinPX(BaseHotelPhotoGridAc.this.m_density, 85);
        private final int m_imgPadding = U.convertDPinPX(BaseHotelPhotoGridAc.this.m_density, 8);

        public PhotoGridAdapter(final Context c) {
        }

        @Override
        public int getCount() {
            // One cell per loaded photo. An empty list never reaches the adapter, because
            // onPostExecute only builds it for a non-empty result.
            return m_fotoListItems.size();
        }

        @Override
        public Object getItem(final int position) {
            // Items and IDs carry no data; clicks rely on the position alone, which onItemClick
            // passes to the gallery intent.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int _position, final View _convertView, final ViewGroup _parent) {

            Log.d(TAG, "getView() - pos:" + _position);
            ImageView imageView;
            // A new ImageView is only built when no recycled view is offered. A recycled view
            // keeps its size, padding and scale type, and only its picture is requested again.
            if (_convertView == null) {
                imageView = new ImageView(BaseHotelPhotoGridAc.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(m_imgSize, m_imgSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(m_imgPadding, m_imgPadding, m_imgPadding, m_imgPadding);
                imageView.setAdjustViewBounds(true);
            } else {
                imageView = (ImageView) _convertView;
            }
            // A RejectedExecutionException from the download call is logged and the cell is still
            // returned, so a refused download does not break the grid's layout.
            try {
                final String url = m_fotoListItems.get(_position).getBasicIconURL();
                final int defaultPic = R.drawable.thumb;
                // R.drawable.thumb is passed as the default picture along with the target view and
                // crop scaling.
                GeneralApp.getInstance().downloadImage(url, imageView, defaultPic, ImageView.ScaleType.CENTER_CROP);
            } catch (final RejectedExecutionException e) {
                Log.e(TAG, "Unable to load images on view");
            }

            return imageView;
        }
    }
}
