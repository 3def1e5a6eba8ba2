package com.zalledor.core.activities;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.utils.U;

/**
 * Tab container that, on creation, shows a non-cancelable progress dialog. It then queries the
 * dispatcher URL and logs in, in that order. Subclasses assign m_inbox, m_userbarBtn and
 * m_filterBtn before super.onCreate for them to get click listeners. m_splashScreen must be set by
 * the time login finishes.
 */
public class BaseTabhostActivity extends TabActivity implements View.OnClickListener {

    private static final String CLASSNAME = BaseTabhostActivity.class.getSimpleName();

    /**
     * extra key for signalling that this activity was called if user clicked on
     * a c2dm notification
     */
    public static final String INTENT_C2DM_NOTIFICATION = "com.melvitra.c2dm.txt";

    /**
     * the ImageView that usually contains an envelope.png and leads to an
     * intent displaying the inbox
     */
    protected ImageView m_inbox;

    /**
     * user bar that contains information about the loged in user and it should
     * contain buttons to access e.g. user profile or settings
     */
    protected ImageView m_userbarBtn;

    /**
     * this is only a spash screen that will disapear after the initialisation
     * of the activity, typically after the whole data is loaded via service
     * connector
     */
    protected ImageView m_splashScreen = null;

    /**
     * this one is only needed through flirt. because they have there filter
     * function right in the activity ...
     */
    protected ImageView m_filterBtn = null;

    /**
     * simple progress dialog for initializing and other phases
     */
    protected ProgressDialog m_progress = null;

    @Override
    protected void onCreate( Bundle _savedInstanceState ) {
        super.onCreate( _savedInstanceState );

        Log.v(CLASSNAME, "onCreate called");

        // Cancelable is false, so back cannot dismiss the dialog. It stays up through both
        // InitAppTask and LoginTask until onPostSuccessfulLogin or finish().
        this.m_progress = new ProgressDialog( this );
        this.m_progress.getWindow().setGravity( SG.cfg().getStartupProgressGravity() );
        this.m_progress.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        this.m_progress.setIndeterminate( true );
        this.m_progress.setCancelable( false );

        if( this.m_inbox != null )
            this.m_inbox.setOnClickListener( this );

        if( this.m_userbarBtn != null )
            this.m_userbarBtn.setOnClickListener( this );

        if( this.m_filterBtn != null )
            this.m_filterBtn.setOnClickListener( this );

        new InitAppTask().execute();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        Log.v(CLASSNAME, "onDestroy called");

        if( this.m_progress != null && this.m_progress.isShowing() )
            this.m_progress.dismiss();

        super.onDestroy();
    }

    /**
     * much more better to use this method instead of implementing an
     * OnClickListener directly because ... we can directly see here in the
     * implementation all the associated OnClicks ...
     */
    public void onClick( View _v ) {

        if( _v == this.m_inbox ) {
            // The inbox opens only when U.isDemoHandling returns false.
            if( !U.isDemoHandling( this, this ) ) {
                final Intent intent = IntentConfig.get().getIntentInbox( this );
                startActivity( intent );
            }

        } else if( _v == this.m_userbarBtn ) {
            Log.i(CLASSNAME, "broadcasting BaseDashboardActivity.INTENT_USERBAR");

            // The userbar broadcast is sent only for a logged-in user. Otherwise U.isDemoHandling
            // runs and its result is ignored.
            if( SG.getInstance().isUserLoggedIn() ) {
                final Intent intent = new Intent( "com.zalledor.dashboard.userbar" );

                sendBroadcast( intent );
            } else {

                U.isDemoHandling( this, this );
            }
        } else if( _v == this.m_filterBtn ) {
            Log.i(CLASSNAME, "broadcasting BaseListActivity.INTENT_FILTER");
            final Intent intent = new Intent( "com.zalledor.communityLib.flirt.filter" );

            sendBroadcast( intent );
        }

    }

    /**
     * initialize the tabhost with the tabhost specified by the _intent and all
     * the important information *
     * 
     * @param _tabTag
     *            tag for the tab
     * @param _tabHost
     *            the tabHost the whole group is tied to
     * @param _intent
     *            ...intent
     * @param _view
     *            view used as indicator for the tab
     */
    protected void addTabHost( final int _tabTag, final TabHost _tabHost, final Intent _intent, final View _view ) {

        // The tab tag is the decimal string of _tabTag. For example, 2 becomes "2".
        final TabHost.TabSpec ts = _tabHost.newTabSpec( Integer.toString( _tabTag ) );

        ts.setContent( _intent );
        ts.setIndicator( _view );

        _tabHost.addTab( ts );
    }

    /**
     * inner class that queries the dispatcher url in the background while
     * displaying a progress dialog and starts the login afterwards
     */
    class InitAppTask extends AsyncTask<ProgressDialog, Void, String> {

        private static final String TAG = "InitAppTask";

        @Override
        protected void onPreExecute() {
            BaseTabhostActivity.this.m_progress.setMessage( "Contacting server..." );
            BaseTabhostActivity.this.m_progress.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground( ProgressDialog... params ) {
            // query server for the dispatcher url

            return SG.getInstance().queryDispatcherURL();
        }

        @Override
        protected void onPostExecute( String _url ) {

            if( _url == null || _url.equalsIgnoreCase( "" ) ) {
                Log.e("InitAppTask", "No dispatcher could be accessed");

                final String msg = getResources().getString( R.string.connection_error );
                U.showLongToast( BaseTabhostActivity.this, msg );

                finish();
            } else {
                // try logging in user
                new LoginTask().execute();
            }

        }

    }

    class LoginTask extends AsyncTask<ProgressDialog, Void, LoginData> {

        private static final String TAG = "LoginTask";

        private LoginData m_demoRes = null;

        @Override
        protected void onPreExecute() {
            // Only the message changes, because InitAppTask already showed the dialog.
            BaseTabhostActivity.this.m_progress.setMessage( "Logging in... " );

            super.onPreExecute();
        }

        @Override
        protected LoginData doInBackground( ProgressDialog... params ) {

            Log.v(TAG, "LoginTask");

            final LoginData res = SG.getInstance().login();
            if( res != null && res.m_response != 1 )
                this.m_demoRes = SG.getInstance().loginDemoUser();
            return res;
        }

        @Override
        protected void onPostExecute( LoginData _res ) {

            if( _res == null ) {
                onPostSuccessfulLogin();
            } else {

                switch( _res.m_response ) {
                    case 1:

                        onPostSuccessfulLogin();
                        break;
                    default:
                        Log.w(TAG, "Error loggin in user " + _res.m_response);

                        // If the regular login fails, the demo user is tried before giving up.
                        // That call ran in doInBackground. If it also fails, the activity closes.
                        final LoginData res = this.m_demoRes;

                        if( res.m_response == 1 ) {

                            U.showLongToast( BaseTabhostActivity.this, "Autologin failed, your are currently not logged in." );
                            onPostSuccessfulLogin();
                        } else {
                            final String msg = getResources().getString( R.string.connection_error );
                            U.showLongToast( BaseTabhostActivity.this, msg );

                            finish();
                        }

                }
            }
        }

        /**
         * This dismisses the progress dialog after login and hides the splash screen.
         * It runs for both a real login and the demo fallback.
         */
        private void onPostSuccessfulLogin() {
            final Intent intent = new Intent( BaseDashboardActivity.INTENT_DATALOADED );

            sendBroadcast( intent );

            if( BaseTabhostActivity.this.m_progress != null )
                BaseTabhostActivity.this.m_progress.dismiss();

            // hide splashscreen view...
            BaseTabhostActivity.this.m_splashScreen.setVisibility( View.GONE );
        }

    }

    public class SplashUpdateTask extends AsyncTask<Void, Void, Void> {

        private static final String TAG = "SplashUpdateTask";

        /**
         * Refreshes the splash image off the UI thread. The task returns nothing and has no UI
         * callback.
         */
        @Override
        protected Void doInBackground( Void... params ) {
            Log.v(TAG, "Loading splash image");

            U.refreshSplashImage( BaseTabhostActivity.this );

            return null;
        }

    }

}
