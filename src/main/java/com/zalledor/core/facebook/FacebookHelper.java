package com.zalledor.core.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.utils.U;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler
 * Logs in, Logs out, Refreshes Session, posts text message, posts link with text message
 */
public class FacebookHelper
{

	/**
	 * Static fields are shared by every FacebookHelper. Each constructor replaces APP_ID and
	 * m_facebook, so the static logout uses whichever Facebook object was created last.
	 */
	private final static String	TAG		= FacebookHelper.class.getSimpleName();

	// set from the config in the constructors
	private static String	APP_ID	= "";

	// allow other classes to check, if the a status is send at the moment
	public static boolean STATUS_SENDING	= false;

	/**
	 * Post fields are stored before any login starts, so the post made after a successful login
	 * can still read them.
	 */
	private String		m_title;
	private String		m_url;
	private String		m_imageURL;
	private String		m_description;
	private String		m_status;
	private final Context			m_context;
	private final Activity			m_activity;

	// default permissions, replaced by the config's permissions in the constructors
	private String[]	m_permissions	=	{ "publish_stream", "create_event", "rsvp_event", "offline_access", "read_stream", "xmpp_login", "user_about_me", "user_activities", "user_birthday", "user_events", "user_hometown", "user_interests", "user_likes", "user_location", "user_online_presence", "user_status" };


	// PRIVATE 
	private static Facebook	m_facebook;

	private final AsyncFacebookRunner	m_asyncRunner;
	private final Handler			m_handler;
	private final SessionListener		m_sessionListener	= new SessionListener();

	//for post like stuff
	private String					m_postlike_message			= "";
	private String					m_postlike_description		= "";
	private String					m_postlikt_name				= "";
	private String					m_postlike_link				= "";
	private String					m_postlike_picture			= "";

	 /**
     * Callback for when the id of a Facebook user is successfully retrieved. The
     * loaded() method is called from a separate thread, so if any UI manipulation is
     * required, make sure to call post on a Handler
     *
     */
    public static interface IDLoaded
    {

        /**
         * Called from another thread after the current Facebook users id is successfully
         * retrieved
         * @param _id the facebook id of the current user
         * @param _token the token to be used
         * @param _progressbar the progress bar to be dismissed
         */
        public void loaded(String _id, String _token, ProgressDialog _progressbar);

    }
    
    /**
     * These three hold the state of one requestUserID call for its callback. A second call before
     * the response arrives overwrites them.
     */
    private ProgressDialog		m_progress = null;
    private IDLoaded				m_listener = null;
    private String					m_token = null;




	/**
	 * Constructor
	 * @param _config the current app config
	 * @param _ctx applications context
	 * @param _activity the current activity
	 */
	public FacebookHelper(IFacebookConfig _config, Context _ctx, Activity _activity)
	{
		m_context = _ctx;
		m_activity = _activity;
		// An empty or null id is only logged. Construction continues and the Facebook object is
		// built with it anyway.
		APP_ID = _config.getAppID();
		if (APP_ID == null || APP_ID.length() == 0)
			Log.e(TAG, "Facebook APP_ID not provided!! Set in config first!");
		// The config's array replaces the default permission list entirely.
		m_permissions = _config.getAppPermissions();
		m_facebook = new Facebook(APP_ID);
		m_asyncRunner = new AsyncFacebookRunner(m_facebook);
		// The no-argument Handler binds to the constructing thread's looper. Toasts posted through
		// it run on that thread.
		m_handler = new Handler();
		// restore session if one exists
		SessionStore.restore(m_facebook, m_context);
		SessionEvents.addSessionListener(m_sessionListener);
		SessionEvents.addLogoutListener(m_sessionListener);
	}

	
	/**
	 * Constructor
	 * @param _context
	 * @param _activity
	 */
	public FacebookHelper(Context _context, Activity _activity)
	{
		m_context = _context;
		m_activity = _activity;

		APP_ID = SG.cfg().getFacebookAppID();
		if (APP_ID == null || APP_ID.length() == 0)
			Log.e(TAG, "Facebook APP_ID not provided!! Set in config first!");
		// Same steps as the config constructor, but the id and permissions come from SG.cfg().
		m_permissions = SG.cfg().getFacebookAppPermissions();
		m_facebook = new Facebook(APP_ID);
		m_asyncRunner = new AsyncFacebookRunner(m_facebook);
		m_handler = new Handler();
		// restore session if one exists
		SessionStore.restore(m_facebook, _context);
		SessionEvents.addSessionListener(m_sessionListener);
		SessionEvents.addLogoutListener(m_sessionListener);

	}

	private final String	m_wallpost_description	= "";
	private String			m_wallpost_caption		= "";
	private String			m_wallpost_name			= "";
	private String			m_wallpost_link			= "";
	private String			m_wallpost_picture		= "";
	private String			m_wallpost_message		= "";

	/**
	 * Post a status message
	 * @param _title
	 * @param _description
	 * @param _url
	 * @param _imageURL
	 * @param _status
	 */
	public final void postToWall(String _title, String _description, String _url, String _imageURL, String _status)
	{
		// While STATUS_SENDING is true the call is dropped silently. WallPostRequestListener
		// resets it after each response.
		if (!STATUS_SENDING)
		{
			m_title			= _title;
			m_url			= _url;
			m_imageURL		= _imageURL;

			m_description = _description;
			m_status = _status;
			// With a valid session the post goes out now. Otherwise the login flow runs first:
			// LoginDialogListener, then SessionEvents, then SessionListener.onAuthSucceed, which
			// posts using the fields stored above.
			if (m_facebook.isSessionValid())
			{
				m_handler.post(new Runnable() {
					@Override
					public void run()
					{
						U.showShortToast(m_context, m_context.getString(R.string.share_sending));
					}
				});
				postToFacebookWall();
			}
			else
			{
				m_facebook.authorize(m_activity, m_permissions, new LoginDialogListener());
			}
		}
	} //postToWall()

	/**
	 * Starts the login
	 *
	 * @param _listener
	 */
	public final void loginToFacebook(Facebook.DialogListener _listener)
	{
			m_facebook.authorize(m_activity, m_permissions, _listener);
	}

	/**
	 * Logs the current user out of facebook
	 *
	 * @param _ctx
	 */

	public static void logOutFromFacebook(Context _ctx)
	{
		// The session is stored for later runs, so it is cleared even when this run never signed in.
		SessionStore.clear(_ctx);
		try
		{
			// Listeners are told logout began before the request starts. LogoutRequestListener
			// later reports onLogoutFinish, which clears the stored session.
			SessionEvents.onLogoutBegin();
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(m_facebook);
			asyncRunner.logout(_ctx, new LogoutRequestListener());
		}
		catch (Exception e)
		{
			Log.w(TAG, "Error logging out from facebook " + e);
		}
	}

	/**
	 * extendOnResume
	 * @param _ctx
	 *            Context
	 */
	public final void extendOnResume(Context _ctx)
	{
		try
		{
			// A failure here is only logged and never reaches the caller.
			m_facebook.extendAccessToken(_ctx, null);
		}
		catch (Exception e)
		{
			Log.w(TAG, "[extendOnResume] failed", e);
		}
	}

	/*
	 * Function to Post to user's Facebook wall *
	 */
	private final void postToFacebookWall()
	{
		Bundle params = new Bundle();

		// The message is always sent, even when null. Name, link, description and picture are left
		// out when null or empty.
		params.putString("message", m_status);

		if(m_title != null && !m_title.equalsIgnoreCase(""))
		{
			params.putString("name", m_title);
		}

		if(m_url != null && !m_url.equalsIgnoreCase(""))
		{
			params.putString("link", m_url);
		}

		// The caption is always sent as a single space, whatever the other fields hold.
		params.putString("caption", " ");

		if(m_description != null && !m_description.equalsIgnoreCase(""))
		{
			params.putString("description", m_description);
		}

		if(m_imageURL != null && !m_imageURL.equalsIgnoreCase(""))
		{
			params.putString("picture", m_imageURL);
		}

		// The request runs asynchronously. Its result arrives in WallPostRequestListener on a
		// background thread.
		m_asyncRunner.request("me/feed", params, "POST",
				new WallPostRequestListener(), null);
	} //postToFacebookWall()

	/**
	 * example method with several fb methods
	 */
	public final void postExample()
	{
		// Posts fixed sample values and ignores all fields.
		Bundle params = new Bundle();
		params.putString("message", "This string will appear as the status message");
		params.putString("link", "www.facebook.com");
		params.putString("name", "This will appear beside the picture");
		params.putString("caption", "This will appear under the title");
		params.putString("description", "This will appear under the caption");
		params.putString("picture", "http://www.blog.example/wp-content/uploads/google.jpg");

		m_asyncRunner.request("me/feed", params, "POST", new WallPostRequestListener(), null);
	}

	/*
	 * callback for session changes *
	 */

	private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener
	{

		private static final String	TAG	= "SessionListener";

		@Override
		public void onAuthSucceed()
		{
			Log.v(TAG, "[onAuthSucceed] looged in");
			// Store the session to be used on later runs
			SessionStore.save(m_facebook, m_context);
			// Post to FB on successful login
			postToFacebookWall();
		}

		@Override
		public void onAuthFail(final String _error)
		{
			Log.v(TAG, "[onAuthFail] Authentication failed: " + _error);
			// The failure is shown through m_handler because auth events may arrive off the UI
			// thread.
			m_handler.post(new Runnable() {
				@Override
				public void run()
				{
					U.showShortToast(m_context, _error);
				}
			});
		}

		@Override
		public void onLogoutBegin()
		{
			Log.v(TAG, "[onLogoutBegin] Logout beginned");
		}

		@Override
		public void onLogoutFinish()
		{
			Log.v(TAG, "[onLogoutFinish] Logged out");
			// clear the session data
			SessionStore.clear(m_context);

			m_handler.post(new Runnable() {
				@Override
				public void run()
				{
				}
			});
		}
	} //SessionListener

	/**
	 * getter
	 * @return Facebook
	 */
	public Facebook getFacebookObject()
	{
		return m_facebook;
	}


	/**
	 * returns true if the user is currently logged in to FB
	 * @return true, if the user is logged in, false if not
	 */
	public boolean isLoggedIn()
	{
		return m_facebook.isSessionValid();
	}

	/*
	 * start Like
	 */

	public final void postLike()
	{
		postLikeIn(false);
	}

	/*
	 * set all values for post like
	 */
	public final void postLike(String _msg, String _desc, String _name, String _link, String _pic)
	{
		m_postlike_message = _msg;
		m_postlike_description = _desc;
		m_postlikt_name = _name;
		m_postlike_link = _link;
		m_postlike_picture = _pic;
	}

	/**
	 * _isSecondTry allows exactly one login attempt. After LoginForPostLikeListener completes,
	 * this runs once more, and if the session is still invalid nothing happens.
	 */
	private final void postLikeIn(boolean _isSecondTry)
	{
		if (m_facebook.isSessionValid())
		{
			Bundle params = new Bundle();
			// This path posts fixed text, name, link and picture.
			params.putString("message", "gefällt die myWiesn App!");

			params.putString("description", "Das MUST HAVE für die Wiesn. Die gratis myWiesn App mit der Radio Beispiel Max Muster-Show: Gaudi und Flirtspaß pur, Gaudi und Wiesnspaß pur und immer top informiert! Mit dieser App bist du immer ganz vorne dabei! myWiesn App gleich gratis runterladen, deinen Freunden weitersagen! Die fünfte Jahreszeit kann kommen! Kostenlos downloaden und du weißt, wo der Bär steppt! Auf geht´s Madln und Buam!");
			params.putString("name", "myWiesn App");
			params.putString("link", "http://www.facebook.com/examplepage");
			params.putString("picture", "http://static1.example/content/14/mywiesnimage.png");

			try
			{
				// Synchronous request on the calling thread. Any exception shows the failure toast
				// instead of the confirmation dialog.
				m_facebook.request("me/feed", params, "POST");
				U.showConfirmationDialog(m_context, "Du hast soeben die myWiesn App auf Facebook geteilt.");
			}
			catch (Exception _e)
			{
				_e.printStackTrace();
				U.showLongToast(m_context, "Leider konnte der Facebook Like nicht durchgeführt werden.");
			}
		}
		else if (!_isSecondTry)
		{
			// Only the first attempt opens the login dialog. The retry never does, which prevents
			// a login loop.
			m_facebook.authorize(m_activity, m_permissions, new LoginForPostLikeListener());
		}
	} //postLikeIn()

	 /**
     * Dialog Listener for the Facebook login dialog if the user is not logged in with Facebook
     */
    private class LoginForPostLikeListener implements Facebook.DialogListener
    {

        @Override
        public void onCancel()
        {
            Log.e(TAG, "login cancled");
        }

        @Override
        public void onComplete(Bundle values)
        {
            Log.i(TAG, "login completed");
            postLikeIn(true);
        }

        @Override
        public void onError(DialogError e)
        {
            Log.e(TAG, "login error: " + e);

        }

        @Override
        public void onFacebookError(FacebookError e)
        {
            Log.e(TAG, "login fb error: " + e);

        }

    }
    
    /**
     * requests the user's id from the Facebook Graph API
     * @param _token the current user's token
     * @param _progress the progress bar to be dismissed
     * @param _listener the listener to be called once the id is loaded
     */
    public final void requestUserID(String _token, ProgressDialog _progress, IDLoaded _listener)
    {
		// Any exception while starting the request is swallowed, and the listener is then never
		// called.
		try{
			Bundle params = new Bundle();
			params.putString("access_token", _token);
			params.putString("fields", "id");
	    	m_progress = _progress;
	    	m_listener = _listener;
	    	m_token = _token;
			AsyncFacebookRunner mid = new AsyncFacebookRunner(m_facebook);
			mid.request("me", params, new IDRequestListener());

		}
		catch(Exception _e)
		{
			
		}
	} 	
		/**
     * Callback for the user id request to the Facebook Graph API
     *
     */
    public class IDRequestListener implements AsyncFacebookRunner.RequestListener
    {

        @Override
        public void onComplete(final String _response, final Object _state)
        {
            // process the response here: executed in background thread
            try
            {
                // Runs on a background thread, so loaded() is called off the UI thread as well.
                final String tokenResponse = _response  ;
                Log.d(TAG, "Response: " + tokenResponse.toString());
                JSONObject object = Util.parseJson(tokenResponse);
                String id = object.getString("id");

                // The listener is cleared after one successful call. On a JSON or Facebook error
                // it is not called, and the progress dialog is left to the caller.
                m_listener.loaded(id, m_token, m_progress);
                m_listener = null;
            }
            catch (final JSONException e)
            {
                Log.w(TAG, "JSON Error in response");
            }
            catch (final FacebookError e)
            {
                Log.w(TAG, "Facebook Error: " + e.getMessage());
            }
        }

        /**
         * Transport errors are ignored, so the IDLoaded listener is never called for them.
         */
        @Override
        public void onIOException(IOException e, Object state)
        {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                Object state)
        {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                Object state)
        {
        }

        @Override
        public void onFacebookError(FacebookError e, Object state)
        {
        }
    }

    /**
	 * public method to post a recomendation
	 * @param _title
	 * @param _description
	 * @param _url
	 * @param _imgurl
	 * @param _status
	 */
	public final void post(String _title, String _description, String _url, String _imgurl, String _status)
	{
		//empfiehlt
		m_wallpost_message = "empfiehlt";
		// The description goes into the caption field. The message is always the fixed word set
		// above.
		m_wallpost_caption = _description;
		m_wallpost_name = _title;
		m_wallpost_link = _url;
		m_wallpost_picture = _imgurl;
		postToWall(false);
	} //post()
	

	/**
	 * public method to post pictures
	 * @param _imageURL
	 * @param _subtitle
	 */
	public final void postPhoto(String _imageURL, String _subtitle)
	{
		// Values are stored in fields so LoginToPostImageListener can repeat the upload after
		// login.
		m_wallpost_message = _subtitle;
		m_wallpost_picture = _imageURL;
		postPhoto(false, m_wallpost_picture, m_wallpost_message);
	}

	/**
	 * _isretry limits login to a single attempt. LoginToPostListener calls back with true.
	 */
	private final void postToWall(boolean _isretry)
	{
		if (m_facebook.isSessionValid())
		{
			Bundle params = new Bundle();
	        params.putString("message", m_wallpost_message);
	        params.putString("caption", m_wallpost_caption);
	        params.putString("name", m_wallpost_name);
	        params.putString("link", m_wallpost_link);
	        params.putString("picture", m_wallpost_picture);

			try
			{
				// Synchronous Graph request on the calling thread. Every exception maps to the
				// generic failure toast.
				m_facebook.request("me/feed", params, "POST");
				U.showShortToast(m_context, "Empfehlung erfolgreich gepostet.");
			}
			catch (Exception _e)
			{
				Log.w(TAG, "Error posting recomendation " + _e);
				U.showShortToast(m_context, "Der gewünschte Vorgang war nicht erfolgreich");
			}
		}
		else if (!_isretry)
		{
			//fallback if login is needed.
			m_facebook.authorize(m_activity, m_permissions, new LoginToPostListener());
		}
	} //postToWall()

	

	private final void postPhoto(boolean _isretry, String _imageURL, String _subtitle)
	{
		if (m_facebook.isSessionValid())
		{
			try
			{
				//download image
		        URL url = new URL(_imageURL);
		        
		        HttpURLConnection con = (HttpURLConnection) url.openConnection();
		        
		        // The image is downloaded synchronously. If the stream can't be decoded,
		        // BitmapFactory returns null, and compress then throws into the catch below.
		        InputStream is = con.getInputStream();
		        Bitmap bi = BitmapFactory.decodeStream(is);
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        // The image is re-encoded as JPEG at quality 100, whatever its source format.
		        bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		        byte[] data = baos.toByteArray();

				Bundle params = new Bundle();
	            // A null graph path plus the "method" key sends this as a legacy REST call rather
	            // than a Graph request.
	            params.putString("method", "photos.upload");

	            params.putByteArray("picture", data);
	            
	            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(m_facebook);
	            mAsyncRunner.request(null, params, "POST", new ImagePostRequestListener(), null);
	            
				// Shown as soon as the request is queued, before ImagePostRequestListener receives
				// any response.
				U.showShortToast(m_context, "Empfehlung erfolgreich gepostet.");
			}
			catch (Exception _e)
			{
				Log.w(TAG, "Error posting recomendation " + _e);
				U.showShortToast(m_context, "Der gewünschte Vorgang war nicht erfolgreich");
			}
		}
		else if (!_isretry)
		{
			//fallback if login is needed.
			m_facebook.authorize(m_activity, m_permissions, new LoginToPostImageListener());
		}
	} 
	
	/**
	 * dialog listener for login dialog
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			// A cancel is reported to SessionEvents as a login error with this text.
			SessionEvents.onLoginError("Action Canceled");
		}
	}
	
	 /**
    * Callback for when text is posted to the Facebook wall through the UI
    *
    */
   public class WallPostRequestListener extends BaseRequestListener
   {

       @Override
       public void onComplete(final String _response, final Object _state)
       {

       	Log.d("WallPostRequestListener", "Got response " + _response);
       	// Only a FacebookError counts as failure. A JSONException, including a missing "message"
       	// field, still shows the success toast.
       	boolean error = false;

       	try
       	{
           JSONObject json = Util.parseJson(_response);

           json.getString("message");
       	}
       	catch (JSONException e)
       	{
           Log.w("Facebook", "JSON Error in response");
       	}
       	catch (final FacebookError _ex)
       	{
           Log.w("Facebook", "Facebook Error: " + _ex.getMessage());
           error = true;
       	}

       	if (error)
       	{
           // The callback runs off the UI thread, so toasts go through runOnUiThread.
           m_activity.runOnUiThread(new Runnable() {
            @Override
           public void run()
           {
         	  U.showShortToast(m_context, m_context.getString(R.string.share_postError));
           }
           });
       	}
       	else
       	{
           // only the original thread created a view hierarchy can touch its views.
           m_activity.runOnUiThread(new Runnable() {
            @Override
           public void run()
           {
         	  U.showShortToast(m_context, m_context.getString(R.string.share_postedOnFacebook));
           }
           });
       	}

       	// Reset on every response, successful or not, so postToWall(…) accepts the next post.
       	STATUS_SENDING = false;
       }

   }
   
   /**
    * Logout Request Listener.
    */
   private static class LogoutRequestListener extends BaseRequestListener
   {
       @Override
       public void onComplete(String _response, final Object _state)
       {
           // This ends the chain started by logOutFromFacebook. SessionListener.onLogoutFinish
           // then clears the stored session.
           SessionEvents.onLogoutFinish();
       }
   }

  private class LoginToPostListener implements Facebook.DialogListener {

	  private final String TAG = LoginToPostListener.class.getSimpleName();

		@Override
		public void onComplete(Bundle values) {
			Log.i(TAG, "[onComplete] tryin to post now");

		    // Passing true means a still-invalid session won't reopen the login dialog.
		    postToWall(true);
		}

		@Override
		public void onCancel() {
			Log.w(TAG, "[onCancel]");
		}

		@Override
		public void onError(DialogError e) {
			Log.e(TAG, "[onError] " + e.getFailingUrl() + "("+e.getErrorCode()+")");
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "[onFacebookError] "+e);
		}

	}

  private class LoginToPostImageListener implements Facebook.DialogListener {

	  private final String TAG = LoginToPostListener.class.getSimpleName();

		@Override
		public void onComplete(Bundle values) {
			Log.i(TAG, "[onComplete] tryin to post now");

			// Uses the fields stored by postPhoto(String, String), since the listener holds no
			// values of its own.
			postPhoto(true, m_wallpost_picture, m_wallpost_message);
		}

		@Override
		public void onCancel() {
			Log.w(TAG, "[onCancel]");
		}

		@Override
		public void onError(DialogError e) {
			Log.e(TAG, "[onError] " + e.getFailingUrl() + "("+e.getErrorCode()+")");
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "[onFacebookError] "+e);
		}

	}


  public class ImagePostRequestListener extends BaseRequestListener
  {

      @Override
      public void onComplete(final String _response, final Object _state)
      {

      	Log.d("ImagePostRequestListener", "Got response " + _response);
      	// Same success and error rules as WallPostRequestListener, applied to the photo upload
      	// response.
      	boolean error = false;

      	try
      	{
          JSONObject json = Util.parseJson(_response);

          json.getString("message");
      	}
      	catch (JSONException e)
      	{
          Log.w("Facebook", "JSON Error in response");
      	}
      	catch (final FacebookError _ex)
      	{
          Log.w("Facebook", "Facebook Error: " + _ex.getMessage());
          error = true;
      	}

      	if (error)
      	{
          m_activity.runOnUiThread(new Runnable() {
           @Override
          public void run()
          {
        	  U.showShortToast(m_context, m_context.getString(R.string.share_postError));
          }
          });
      	}
      	else
      	{
          // only the original thread created a view hierarchy can touch its views.
          m_activity.runOnUiThread(new Runnable() {
           @Override
          public void run()
          {
        	  U.showShortToast(m_context, m_context.getString(R.string.share_postedOnFacebook));
          }
          });
      	}

      	STATUS_SENDING = false;
      }

  }

}
