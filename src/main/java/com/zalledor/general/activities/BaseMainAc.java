package com.zalledor.general.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.data.UaidToken;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.db.SQLManager;
import com.zalledor.general.adapter.WelcomeGalleryAdapter;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * Main launch activity.
 * <p>
 * Launches the Splash Screen and displays a greeting gallery after the Splash Screen was dismissed.
 * 
 */
public class BaseMainAc extends BaseMenuAc implements AdapterView.OnItemSelectedListener {

    private static final String TAG = BaseMainAc.class.getSimpleName();

    /** Progress dialog */
    private ProgressDialog m_progress = null;

    /** Close user bar image view. */
    protected ImageView m_close = null;

    /** Open user bar image view. */
    protected ImageView m_open;

    /** Gallery. */
    protected NoFlingGallery m_gallery = null;

    /** Gallery adapter. */
    protected WelcomeGalleryAdapter m_galleryAdapter = null;

    /** Resort item list. */
    protected List<ListItem> m_items = new Vector<ListItem>();

    /** Resort title. */
    protected TextView m_galleryTitle;

    /** Sub title. */
    protected TextView m_gallerySubTitle;

    /** Gallery text. */
    protected TextView m_galleryText = null;

    /** Left arrow image view. */
    protected ImageView m_arrowLeft;

    /** Right arrow image view. */
    protected ImageView m_arrowRight = null;

    /** Welcome text container layout. */
    protected RelativeLayout m_welcomeTextContainer = null;

    /** User bar visibility flag. */
    private boolean m_isVisible = true;

    /** Splash screen image view. */
    protected ImageView m_splashScreen;

    /** Check whether to update offline mode. */
    private boolean m_update_offline = false;

    /** Save start up time. */
    private long m_splashtime = System.currentTimeMillis();

    /**
     * Startup runs InitAppTask, which queries the dispatcher URL. On success it continues with
     * RegisterUAIDTask; otherwise it falls back to offline data. m_gallery is used without a null
     * check, so it must already be assigned when this runs.
     */
    @Override
    protected void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        Log.v(TAG, "onCreate called");

        // add on click listeners to all clickable items
        if (m_close != null) {
            m_close.setOnClickListener(this);
        }

        if (m_open != null) {
            m_open.setOnClickListener(this);
        }

        // initialize progress dialog
        m_progress = new ProgressDialog(this);
        // set gravity from config
        m_progress.getWindow().setGravity(GeneralApp.cfg().getSplashProgressGravity());
        // remove dim from background
        m_progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        m_progress.setIndeterminate(true);
        // The dialog cannot be dismissed by the user. Every path through the startup tasks
        // dismisses it in code.
        m_progress.setCancelable(false);

        // set on item selected listener to gallery
        m_gallery.setOnItemSelectedListener(this);

        // start init task
        new InitAppTask().execute();
    }

    /**
     * The Facebook session is logged out on every destroy, not only when the app exits.
     */
    @Override
    protected void onDestroy() {
        // force logout from facebook
        FacebookHelper.logOutFromFacebook(this);
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View _v) {
        if (_v == m_close) {
            toggleUserBar();
        } else if (_v == m_open) {
            toggleUserBar();
        } else {
            super.onClick(_v);
        }
    }

    /**
     * Toggle user bar visibility.
     */
    public void toggleUserBar() {
        // m_isVisible mirrors the welcome text container. m_open is visible exactly when the
        // container is hidden.
        if (m_isVisible) {
            m_isVisible = false;
            m_open.setVisibility(View.VISIBLE);
            m_welcomeTextContainer.setVisibility(View.GONE);
        } else {
            m_open.setVisibility(View.GONE);
            m_welcomeTextContainer.setVisibility(View.VISIBLE);
            m_isVisible = true;
        }
    }

    /**
     * Code fragment that is called in the onPostExecute method of the RegisterUAIDTask.
     * 
     * @param _dispatcherOK
     *            result of method
     */
    protected void doAfterRegisterUaidTask(final boolean _dispatcherOK) {
        // On success the gallery is built, if there are items. RegisterUAIDTask's doInBackground
        // has already held the splash until at least 2000 ms had passed since m_splashtime.
        if (_dispatcherOK) {
            // construct welcome gallery
            if (m_items != null && m_items.size() != 0) {
                m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);
                m_gallery.setAdapter(m_galleryAdapter);
            }
            Log.d("RegisterUAIDTask", "Splash already shown " + (System.currentTimeMillis() - m_splashtime) + " dismiss");
            m_progress.dismiss();
            m_splashScreen.setVisibility(View.GONE);

            // The second offline stage only runs if doInBackground already ran
            // loadOfflineDataPart1. It starts after the splash is gone, on its own
            // minimum-priority thread, after a 2 s delay.
            if (m_update_offline) {
                new Thread() {
                    public void run() {
                        setPriority(Thread.MIN_PRIORITY);
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                        }
                        loadOfflineDataPart2();
                    };
                }.start();
            }
        } else {
            // A failed registration or binding ends the app the same way an unreachable dispatcher
            // does: toast, dismiss, finish.
            Log.e("RegisterUAIDTask", "No dispatcher could be accessed.");
            U.showLongToast(BaseMainAc.this, "Keine Verbindung möglich!");
            m_progress.dismiss();
            finish();
        }
    }

    /**
     * Code fragment that is called in the doInBackground method of the RegisterUAIDTask when the DB needs an update.
     */
    private void loadOfflineDataPart1() {
        // Runs in doInBackground only when the local venue info is missing or older than the
        // server's. The cache is reset and the app data wiped before venue info and the welcome
        // list are reloaded.
        Log.d("RegisterUAIDTask", "loadOfflineDataPart1");

        // Reset Cache
        SQLManager.getInstance().resetCache();
        final GeneralApp app = GeneralApp.getInstance();
        app.wipe();

        // Load venue info
        app.getVenueInfoForDB();

        // Load welcom list
        app.getWelcomeList();
    }

    /**
     * Code fragment that is called in a background thread to load all lists for the offline mode.
     */
    private void loadOfflineDataPart2() {
        Log.d("RegisterUAIDTask", "loadOfflineDataPart2");
        final GeneralApp app = GeneralApp.getInstance();

        // Load venue info
        app.getVenueInfoDetailItem();

        // load all lists
        loadListWithChilds(app, app.getHotelList(), 1);
        // Tab IDs 1 to 3 choose which child list loadListWithChilds fetches for grouped items.
        // With 0 only the type 8009 rule can descend further.
        loadListWithChilds(app, app.getRestaurantList(), 2);
        loadListWithChilds(app, app.getOfferList(), 3);
        loadListWithChilds(app, app.getEventList(), 0);
        loadListWithChilds(app, app.getPlacesList(), 0);
        loadListWithChilds(app, app.getCouponList(), 0);
    }

    /**
     * Load child items and cache to local db.
     * 
     * @param _app
     *            app instance
     * @param _list
     *            list items to check
     * @param _tabID
     *            tab ID
     */
    protected final void loadListWithChilds(final GeneralApp _app, final List<ListItem> _list, final int _tabID) {
        // Walks the list recursively. Items with subtype 0 get their detail fetched and cached.
        // Other items descend into child lists, and the depth follows the data. _list must not be
        // null, since size() is called outside the try. An exception for one item is only logged,
        // and the loop continues with the next item.
        for (int i = 0; i < _list.size(); i++) {
            final ListItem li = _list.get(i);
            try {
                if (li.getSubtype() == 0) {
                    // check child types
                    _app.getHotelDetailItem(li.getID(), li.getType(), li.getPID());
                } else {
                    // request child elements
                    switch (_tabID) {
                    case 1:
                        loadListWithChilds(_app, _app.getHotelList(li.getID(), li.getPID()), _tabID);
                        break;
                    case 2:
                        loadListWithChilds(_app, _app.getRestaurantList(li.getID(), li.getPID()), _tabID);
                        break;
                    case 3:
                        loadListWithChilds(_app, _app.getOfferList(li.getID(), li.getPID()), _tabID);
                        break;
                    default:
                        break;
                    }
                    // Independent of the tab switch above. A type 8009 item under tab 1, for
                    // example, loads both hotel and places children.
                    switch (li.getType()) {
                    case 8009:
                        loadListWithChilds(_app, _app.getPlacesList(li.getID(), li.getPID()), _tabID);
                        break;

                    default:
                        break;
                    }
                }

            } catch (Exception e) {
                Log.v("RegisterUAIDTask", "No more data available " + li);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(final AdapterView<?> _parent, final View _view, final int _position, final long _id) {

        // show left and right arrows
        m_arrowLeft.setVisibility(View.VISIBLE);
        m_arrowRight.setVisibility(View.VISIBLE);

        // remove left arrow, if first item is selected
        if (_position == 0) {
            m_arrowLeft.setVisibility(View.GONE);
        }

        // remove right arrow, if last item is selected
        if (_position == m_items.size() - 1) {
            m_arrowRight.setVisibility(View.GONE);
        }

        final ListItem li = m_items.get(_position);

        // A null entry still updates the arrows but leaves the texts unchanged.
        if (li != null) {
            // set welcome title, subtitle and text
            m_galleryTitle.setText("" + (_position + 1) + " / " + m_items.size());
            m_gallerySubTitle.setText(li.getBasicInfo());
            m_galleryText.setText(li.getExtendedInfo());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onNothingSelected(final AdapterView<?> _parent) {
        Log.v(TAG, "onNothingSelected " + _parent);
    }

    /**
     * Checks whether a network connection is available.
     * 
     * @param _ctx
     *            context
     * @return boolean
     */
    public static final boolean getNetworkState(final Context _ctx) {
        return networkAvailable(_ctx);
    }

    /**
     * Checks the network information.
     * 
     * @param _ctx
     *            context
     * @return boolean
     */
    private static boolean networkAvailable(final Context _ctx) {
        final ConnectivityManager cm = (ConnectivityManager) _ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network counts as unavailable. A connection still being set up counts as
        // available.
        return (ni == null) ? false : ni.isConnectedOrConnecting();
    }

    /**
     * Queries the dispatcher url and starts the UAID registration or the offline mode.
     */
    private final class InitAppTask extends AsyncTask<ProgressDialog, Void, String> {

        private static final String TAG = "InitAppTask";

        @Override
        protected void onPreExecute() {
            m_progress.setMessage("App wird gestartet");
            m_progress.show();
            // Resetting the start time here makes the 2 s minimum count from when the dialog
            // appears, not from when the field was initialised.
            m_splashtime = System.currentTimeMillis();
            // checking network status
            if (getNetworkState(BaseMainAc.this)) {
                Log.i(TAG, "Networkstate - available");
            } else {
                Log.i(TAG, "Networkstate - unavailable");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final ProgressDialog... _progress) {
            // query the dispatcher url
            final String url = GeneralApp.getInstance().queryDispatcherURL();
            // An offline start presents the splash a little longer, at least 2 seconds, here off
            // the UI thread; the same minimum as after registration, rechecked every 250 ms.
            if ((url == null || url.length() == 0) && SQLManager.getInstance().dataValid()) {
                long now = System.currentTimeMillis();
                while ((now - m_splashtime) < 2000L) {
                    try {
                        Log.v(TAG, "Presenting the splash a little");
                        Thread.sleep(250);
                        now = System.currentTimeMillis();
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return url;
        }

        @Override
        protected void onPostExecute(final String _url) {
            // A null or empty URL means the dispatcher could not be reached. Offline start is
            // possible only if the DB holds valid data; otherwise the app toasts and finishes.
            if (_url == null || _url.length() == 0) {
                Log.w(TAG, "Could not reach dispatcher, check offline mode");
                if (SQLManager.getInstance().dataValid()) {
                    Log.i(TAG, "Offline mode available");

                    // Load default venue info which was stored in the DB
                    GeneralApp.getInstance().getVenueInfoDetailItem();

                    // get welcome list
                    m_items = GeneralApp.getInstance().getWelcomeList();

                    // construct welcome gallery
                    if (m_items != null && m_items.size() != 0) {
                        m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);
                        m_gallery.setAdapter(m_galleryAdapter);
                    }

                    // doInBackground has already presented the splash for at least 2 seconds.
                    Log.d(TAG, "Splash already shown " + (System.currentTimeMillis() - m_splashtime) + " dismiss");

                    // dismiss progress dialog
                    m_progress.dismiss();

                    // hide splash screen
                    m_splashScreen.setVisibility(View.GONE);
                } else {
                    Log.e(TAG, "Offline mode not available.");

                    // dismiss progress dialog
                    m_progress.dismiss();

                    // close app toast a message
                    getResources().getString(R.string.connection_error);
                    final String msg = "Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert.";
                    U.showLongToast(BaseMainAc.this, msg);
                    finish();
                }
                // Returning here keeps RegisterUAIDTask from starting when the dispatcher is
                // unreachable.
                return;
            }
            Log.i(TAG, "Dispatcher call successful, proceed with RegisterUAIDTask");

            // now start new registerUAID task
            new RegisterUAIDTask().execute(_url);
        }
    };

    /**
     * Registers or reuses the UAID and checks whether the offline data needs an update.
     */
    class RegisterUAIDTask extends AsyncTask<String, Void, Boolean> {

        private static final String TAG = "RegisterUAIDTask";

        private SharedPreferences m_settings = null;
        private SharedPreferences.Editor m_editor = null;

        protected RegisterUAIDTask() {
            // The preferences and editor are bound when the task is constructed, before execute.
            m_settings = getSharedPreferences("com.zalledor.hotel.sharedprefs", Context.MODE_PRIVATE);
            m_editor = m_settings.edit();
        }

        @Override
        protected Boolean doInBackground(final String... _url) {
            if (_url[0] != null && !(_url[0].equalsIgnoreCase(""))) {
                _url[0].trim();
                UaidToken uaidToken = null;
                // A UAID of 0 or an empty token means none is stored. Either one triggers a new
                // request instead of reusing the stored pair.
                Long uaid = m_settings.getLong("uaid", 0);
                String token = m_settings.getString("uaid_token", "");

                if (uaid == 0 || token.equalsIgnoreCase("")) {
                    uaidToken = GeneralApp.getInstance().requestUAID(BaseMainAc.this);
                } else {
                    uaidToken = new UaidToken(uaid, token);
                }
                // The pair is written back even when it was reused. A null token returns false and
                // ends the app.
                if (uaidToken != null) {
                    m_editor.putLong("uaid", uaidToken.getUaid());
                    m_editor.putString("uaid_token", uaidToken.getUaidToken());
                    m_editor.commit();

                    // A failed binding returns false, which is handled exactly like a dispatcher
                    // failure.
                    boolean isBinding = GeneralApp.getInstance().bindUAID(uaidToken.getUaid(), uaidToken.getUaidToken(), BaseMainAc.this);

                    if (isBinding) {
                        // UpdateCheck
                        DetailResponse localVenueInfo = GeneralApp.getInstance().getVenuInfoFromDB();
                        DetailResponse serverVenueInfo = GeneralApp.getInstance().getVenuInfoFromServer();
                        // An update runs when there is no local venue info or the server timestamp
                        // is newer. Equal timestamps skip it, and m_update_offline then stays
                        // false.
                        if (localVenueInfo == null || serverVenueInfo.getTimeStamp() > localVenueInfo.getTimeStamp()) {
                            // trigger offline mode update
                            Log.i(TAG, "DB needs update.");
                            m_update_offline = true;
                            loadOfflineDataPart1();
                        } else {
                            Log.i(TAG, "DB up to date.");
                            m_update_offline = false;
                        }

                        // get welcome list
                        m_items = GeneralApp.getInstance().getWelcomeList();
                        // present the splash a little longer, at least 2 seconds, here off the UI
                        // thread. Example: finishing at 700 ms sleeps six times in 250 ms steps
                        // (700, 950 … 1950, 2200).
                        while ((System.currentTimeMillis() - m_splashtime) < 2000L) {
                            try {
                                Log.v("InitAppTask", "Presenting the splash a little");
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean _dispatcherOK) {
            doAfterRegisterUaidTask(_dispatcherOK);
        }
    };

}
