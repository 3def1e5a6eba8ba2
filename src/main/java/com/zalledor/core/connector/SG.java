package com.zalledor.core.connector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.zalledor.config.IAppConfig;
import com.zalledor.core.R;
import com.zalledor.core.ads.AdReceiver;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.cache.ImageLoader;
import com.zalledor.core.connector.response.CheckinResponse;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.data.SimplePersonListData;
import com.zalledor.core.detailitems.DashboardDetailItemExtended;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.detailitems.UserProfileDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.localization.LocalizationHelper;
import com.zalledor.core.msg.MsgService;
import com.zalledor.core.msg.items.LebkuchenherzSystemNotification;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.U;
import com.melvitra.shared.listitems.ListItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * The ServerGateway acts as proxy for the remote server.
 */
public class SG
{		
	public enum APPSTATE {
		STARTED(ST_STARTED),
		DISPATCHER_FAILED(ST_DISPATCHER_FAIL),
		DISPATCHER_DONE(ST_DISPATCHER_DONE),
		DEMO_LOGGING_IN(ST_DEMO_LOGIN),
		DEMO_LOGIN_FAILED(ST_DEMO_LOGIN_FAIL),
		DEMO_LOGGED_IN(ST_DEMO_LOGGED_IN),
		USER_LOGGING_IN(ST_USER_LOGIN),
		USER_LOGIN_FAILED(ST_USER_LOGIN_FAIL),
		USER_LOGGED_IN(ST_USER_LOGGED_IN),
		DEMO_LOGGED_OUT(ST_DEMO_LOGGED_OUT),
		USER_LOGGED_OUT(ST_USER_LOGGED_OUT);
		
		int m_lvl = -1;
		
		APPSTATE(int _val){
			m_lvl = _val;
		}
	}
	
	private static final int ST_STARTED = 10;
	private static final int ST_DISPATCHER_FAIL = 15;
	private static final int ST_DISPATCHER_DONE = 20;
	private static final int ST_DEMO_LOGIN = 30;
	private static final int ST_DEMO_LOGIN_FAIL = 35;
	private static final int ST_DEMO_LOGGED_IN = 40;
	private static final int ST_USER_LOGIN = 50;
	private static final int ST_USER_LOGIN_FAIL = 55;
	public static final int ST_USER_LOGGED_IN = 60;
	private static final int ST_DEMO_LOGGED_OUT = 80;
	private static final int ST_USER_LOGGED_OUT = 90;
	
	public final static String SHARED_PREFERENCES = "com.zalledor.sharedprefs";
	
	private static final String TAG = "ClubApp/" + SG.class.getSimpleName();
	
	private static SharedPreferences m_shared = null;
	
	private static LocalizationHelper m_localizationHelper = null;
	public LocalizationHelper getLocalizationHelper() {
		return m_localizationHelper;
	}

	private static SharedPreferences.Editor m_editor = null;
	
	private static Context m_context = null;
	
	private static int APP_STATUS = 0;
	
	private static SG m_instance = null;
	private static IAppConfig m_config = null;
	
	private static ICanPush m_pushhandler = null;
	private static IPushToServer m_pushregisterhelper = null;
	
	private static ImageLoader m_imgCache = null;
	
	private static ImageLoader m_imageLoaderReflected;
	
	private ICommunityLib m_serverGateway = null;
	
	private IPushConnector m_pushCon = null;
	private Vector<ILocationListItem> m_mapItemsCache = null;
	
	private AdsPool m_adpool = null;

	private VenueInfoDetailItemExtended m_venueInfo = null;
	
	private long LAST_CONTACT_SIMPLE = System.currentTimeMillis();
	private static final long REFRESH_TIMEOUT_CONTACT_SIMPLE = 60 * 1000l; //every minute
	
	private List<SimplePersonListData> m_friendListSimple = null;

	private SG() {
		m_serverGateway = new CommunityLibImpl();
		m_pushCon = new PushConnectorImpl();
		APP_STATUS = APPSTATE.STARTED.m_lvl;
	}
		
	/**
	 * Init the PushHandler
	 */
	@SuppressWarnings("unused")
	public static final void initPushHandler(ICanPush _handler, IPushToServer _helper){
		m_pushhandler = _handler;
		m_pushregisterhelper = _helper;
	}
	
	/**
	 * Get the singleton instance of ServerGateway 
	 * @return ServerGateway instance
	 */
	public static synchronized SG getInstance(){
		if(m_instance == null){
			m_instance = new SG();
		}
		return m_instance;
	}
	
	/**
	 * 
	 * Initialize ServerGateway (ALWAYS CALL THIS FIRST)
	 * @param _cfg The configuration class reference as implementation of {@link IAppConfig}
	 * @param _ctx The application context
	 */
	public static final void init(IAppConfig _cfg,Context _ctx, int _deviceWidth, int _deviceHeight){
		if(_cfg == null)
			Log.w(TAG,"Invalid config.");
		
		if(_ctx == null)
			Log.w(TAG,"Invalid context.");
			
		m_context = _ctx;
		m_shared = m_context.getSharedPreferences(SHARED_PREFERENCES,Context.MODE_PRIVATE);
		m_editor = m_shared.edit();
		m_config = _cfg;
		m_localizationHelper = new LocalizationHelper(m_editor,m_shared);
		
		m_imgCache = new ImageLoader(_ctx,false);
		m_imageLoaderReflected = new ImageLoader(_ctx,true);
	}
	
	/**
	 * Returns the current configuration
	 * @return The configuration class reference (implements {@link IAppConfig})
	 */
	private final IAppConfig config(){
		if(m_config == null)
			Log.e(TAG,"Config not initialized!!!");
		
		return m_config;
	}
	
	/**
	 * Returns a static reference to the current configuration
	 * @return The configuration class reference (implements {@link IAppConfig})
	 */
	public static final IAppConfig cfg(){
		return getInstance().config();
	}
	
	/**
	 * Override user data
	 * @param _userID
	 * @param _username
	 * @param _appstatus
	 */
	public final void overrideUserData(int _userID, String _username, int _appstatus){
		m_serverGateway.overrideUserData(_userID, _username);
		APP_STATUS = _appstatus;
	}
	
	/**
	 * Retrieves an image from the given url, stores it in the image cache and displays it
	 * @param _url The url of the image
	 * @param _imageView The {@link ImageView} of the image
	 */
	public void downloadImage(String _url, final ImageView _imageView){
		int defaultPic = R.drawable.ic_loading;
		downloadImage(_url, _imageView, defaultPic,null);
	}
	public void downloadImage(String _url, ImageView _imageView, int _defaultPic){
		downloadImage(_url, _imageView, _defaultPic,null);
	}
	public void downloadImage(String _url, final ImageView _imageView, final int _defaultPic, ImageView.ScaleType _scaleType){
		m_imgCache.displayImage(_url, _imageView,_defaultPic,_scaleType);
	}
	
	public void downloadImage(String _thumbnail, String _url, final ImageView _imageView, final int _defaultPic){
		downloadImage(_thumbnail, _url, _imageView, _defaultPic, null);
	}
	public void downloadImage(String _thumbnail, String _url, final ImageView _imageView, final int _defaultPic, ImageView.ScaleType _scaleType){
		m_imgCache.displayImage(_thumbnail, _url, _imageView,_defaultPic,_scaleType);
	}
	
	/**
	 * Downloads bitmap and displays it reflected (?)
	 * @param _url url of bitmap
	 * @param _imageView imageview that should display the reflection
	 * @param _defaultPic id of default picture
	 */
	public void downlaodImageWithReflection(String _url, final ImageView _imageView, int _defaultPic){
		 m_imageLoaderReflected.displayImage(_url, _imageView,_defaultPic,null);
	}
	
	/**
	 * Queries Dispatcher server for latest dispatcher URL
	 * @return Dispatcher URL
	 */
	public final String queryDispatcherURL(){
		String url = null;
		
		if(APP_STATUS > ST_DISPATCHER_DONE){
			url = ConnectionUtility.getSERVERURL();
			if(url == null) //server url should have been set already
				APP_STATUS = ST_DISPATCHER_FAIL;
		}
		else{
			url = m_serverGateway.queryDispatcherURL();
			if(url == null)
				APP_STATUS = ST_DISPATCHER_FAIL;
			else{
				APP_STATUS = ST_DISPATCHER_DONE;
				doAfterSuccessfulDispatcherQuery();
			}
		}
		
		return url;
	}
	
	/**
	 * Executed after successful dispatcher query
	 * <br/><br/>
	 * Creates the AdsPool
	 */
	private final void doAfterSuccessfulDispatcherQuery(){
		m_adpool = new AdsPool(1, new AdsPool.AdPoolConfiguration() {
			
			@Override
			public String getAdsURL() {
				return cfg().getAdsURL();
			}
			
			@Override
			public String getAdsConnectPass() {
				return cfg().getAdsConnectPass();
			}
			
			@Override
			public String getAdsConnectID() {
				return cfg().getAdsConnectID();
			}

			@Override
			public boolean checkAdsActive() {
				return SG.getInstance().checkAdsActive();
			}
		});
	}

	/**
	 * Executed right after successfully logging in 
	 * @param _isDemo is demo login, no memory of user data as if stored
	 * @param _user user name
	 * @param _pass user password
	 * @param _cid community id
	 */
	private final void doAfterLoginSuccess(boolean _isDemo, String _user, String _pass, int _cid){
		if(_isDemo){
			m_editor.putString("com.zalledor.username", "");
			m_editor.putString("com.zalledor.password", "");
			m_editor.putInt("com.zalledor.communityid", -1);	
			m_editor.commit();
		}
		else{
			Intent m_msgservice = new Intent(m_context, MsgService.class);
			m_context.startService (m_msgservice);
			
			m_editor.putString("com.zalledor.username", _user);
			m_editor.putString("com.zalledor.password", _pass);
			m_editor.putInt("com.zalledor.communityid", _cid);
			
			m_editor.commit();
		}
		
		// own profile cache
		Cache.purge(11);
		
		//Register for push if supported and enabled
		if(m_pushhandler != null && U.isC2DMsupported()){
			String token = m_pushhandler.getPushToken(m_context);
			if(token != null && token.length() > 0){
				m_pushregisterhelper.updatePushRegistration(m_context,m_pushhandler.getPushToken(m_context));
			}
			else{
				 m_pushhandler.registerPush(m_context, m_pushhandler.getPushSenderID());
			}
		}
	}
	
	/**
	 * Executed after Forbidden (403) HTTP status code received
	 */
	private final void doAfterForbiddenReceived(){
		Log.w(TAG,"doAfterForbiddenReceived");
	}
	
	/**
	 * Returns the shared preferences
	 * @return
	 */
	public final SharedPreferences getShared(){
		return m_shared;
	}
	
	/**
	 * Returns the shared preferences editor
	 * @return
	 */
	public final SharedPreferences.Editor getSharedEditor(){
		return m_editor;
	}
	
	/**
	 * Logs in with the stored user data, or as demo user if none is stored
	 * @return LoginData object containing login information 
	 */
	public final LoginData login(){
		LoginData res = null;
		
		String user = m_shared.getString("com.zalledor.username","");
		String pass = m_shared.getString("com.zalledor.password","");
		int commId = m_shared.getInt("com.zalledor.communityid",-1);
		
		if(user.equalsIgnoreCase("") || pass.equalsIgnoreCase("") || commId == -1){
			Log.d(TAG,"Autologin disabled, no user data, login demo");
			res = loginDemoUser();
		}
		else{
			Log.d(TAG,"Autologin enabled, login user");
			if(commId == 0) //no sso login			
				res = loginUser(user, pass);
			else
				res = ssoLogin(user, pass, commId);
		}
			
		return res;
	}
	
	/**
	 * Login as demo user
	 * @return
	 */
	public LoginData loginDemoUser(){
		APP_STATUS = ST_DEMO_LOGIN;
		LoginData res =  m_serverGateway.loginUser(cfg().getDemoUsername(),cfg().getDemoPassword());
		if(res.m_response == 1){
			APP_STATUS = ST_DEMO_LOGGED_IN;
			doAfterLoginSuccess(true, "", "", -1);
		}
		else
			APP_STATUS = ST_DEMO_LOGIN_FAIL;
		
		return res;
	}
	
	/**
	 * Log in as username user
	 * @param _username user name
	 * @param _password user password
	 * @return LoginData object containing login information
	 */
	public LoginData loginUser(String _username, String _password){
		LoginData res = null;
		
		if(APP_STATUS == ST_DISPATCHER_FAIL)
			Log.w(TAG, "Dispatcher failed, fix dispatcher first");
		if(APP_STATUS == ST_USER_LOGGED_IN)
			Log.d(TAG,"User already logged in");
		else{		
			//only allow logoutUser if not already logged out in diff call
			if(APP_STATUS == ST_DEMO_LOGGED_IN){
				Log.d(TAG,"Demo logged in?");
				logoutUser(false);
			}
			
			APP_STATUS = ST_USER_LOGIN;
			res = m_serverGateway.loginUser(_username, _password);
			if(res.m_response == 1){
				APP_STATUS = ST_USER_LOGGED_IN;
				doAfterLoginSuccess(false, _username, _password, 0);
			}
			else
				APP_STATUS = ST_USER_LOGIN_FAIL;
		}
			
		return res;
	}
	
	/**
	 * Log out user
	 * @param _exitintention
	 * @param _isforced
	 * @return
	 */
	public int logoutUser(final boolean _exitintention, final boolean _isforced){
		int res = logoutUser(_isforced);
		if(!_exitintention){
			// the stored credentials go even if the demo login below fails
			m_editor.putString("com.zalledor.username", "");
			m_editor.putString("com.zalledor.password", "");
			m_editor.putInt("com.zalledor.communityid", -1);
			m_editor.commit();
			//auto sign back in as demo user			
			loginDemoUser();
		}
		else{
			Cache.purge();
		}
		
		return res;
	}
	
	/**
	 * Log out user
	 * @param isforced Logout is triggered by the server or by client
	 * @return HTTP response
	 */
	public int logoutUser(final boolean isforced){
		if(getInstance().getUserID() == 1)
			APP_STATUS = ST_DEMO_LOGGED_OUT;
		else
			APP_STATUS = ST_USER_LOGGED_OUT;
		
		m_context.sendBroadcast(new Intent("com.zalledor.communityLib.inbox.stop"));
		
		unRegisterFromPush();
		return m_serverGateway.logoutUser(isforced);
	}
	
	/**
	 * Register a new user
	 * @param preferedusername The prefered user name
	 * @param password The prefered password
	 * @param email The email address
	 * @param _birthday The user's date of birth
	 * @param _isMale The user's gender
	 * @return Server response
	 */
	public int registerUser(String preferedusername, String password, String email, long _birthday, boolean _isMale){
		return m_serverGateway.registerUser(preferedusername, password, email, _birthday, _isMale);
	}
	
	/**
	 * Log in with SSO
	 * @param mogreeusername The SSO user name
	 * @param mogreepassword The SSO password
	 * @param communityusername The community user name
	 * @param communitypassword The community password
	 * @param communityid The profile id
	 * @return LoginData object containing login information
	 */
	public LoginData ssoConnect(String mogreeusername, String mogreepassword, String communityusername, String communitypassword, int communityid){
		return m_serverGateway.ssoConnect(mogreeusername, mogreepassword, communityusername, communitypassword, communityid);
	}
	
	/**
	 * Log in SSO user ...
	 * @param usr
	 * @param pwd
	 * @param cid
	 * @return
	 */
	public LoginData ssoLogin(String usr, String pwd, int cid)
	{
		LoginData res = null;
		
		if(APP_STATUS == ST_DISPATCHER_FAIL)
			Log.w(TAG, "Dispatcher failed, fix dispatcher first");
		if(APP_STATUS == ST_USER_LOGGED_IN)
			Log.d(TAG,"User already logged in");
		else{		
			//only allow logoutUser if not already logged out in diff call
			if(APP_STATUS == ST_DEMO_LOGGED_IN){
				Log.d(TAG,"Demo logged in?");
				logoutUser(false);
			}
			
			APP_STATUS = ST_USER_LOGIN;
			res = m_serverGateway.ssoLogin(usr, pwd, cid);
			if(res.m_response == 1){
				APP_STATUS = ST_USER_LOGGED_IN;
				doAfterLoginSuccess(false, usr, pwd, cid);
			}
			else
				APP_STATUS = ST_USER_LOGIN_FAIL;
		}
		
		return res;
	}
	
	/**
	 * Prepare SSO User
	 * @return
	 */
	public boolean ssoPrepare(){
		return m_serverGateway.ssoPrepare();
	}
	
	/**
	 * Register a new SSO user
	 * @param mogreeusername 
	 * @param communityusername
	 * @param communitypassword
	 * @param email
	 * @param communityid
	 * @param importdata
	 * @param _isMale
	 * @param _birthday
	 * @return Server response
	 */
	public LoginData ssoRegister(String mogreeusername, String communityusername, String communitypassword, String email, int communityid, boolean importdata, boolean _isMale, long _birthday){
		LoginData res = null;
		
		if(APP_STATUS == ST_DISPATCHER_FAIL)
			Log.w(TAG, "Dispatcher failed, fix dispatcher first");
		if(APP_STATUS == ST_USER_LOGGED_IN){
			Log.d(TAG,"User already logged in");
			res = new LoginData();
		}
		else {
			//only allow logoutUser if not already logged out in diff call
			if(APP_STATUS == ST_DEMO_LOGGED_IN){
				Log.d(TAG,"Demo logged in?");
				logoutUser(false);
			}
			
			APP_STATUS = ST_USER_LOGIN;
			res = m_serverGateway.ssoRegister(mogreeusername, communityusername, communitypassword, email, communityid, importdata, _isMale,_birthday);
			if(res.m_response == 1){
				APP_STATUS = ST_USER_LOGGED_IN;
				
				Intent m_msgservice = new Intent(m_context, MsgService.class);
				m_context.startService (m_msgservice);
				
				m_editor.putString("com.zalledor.username", communityusername);
				m_editor.putString("com.zalledor.password", communitypassword);
				m_editor.putInt("com.zalledor.communityid", communityid);
				m_editor.commit();
			}
			else
				APP_STATUS = ST_USER_LOGIN_FAIL;
		}
		
		return res;
	}
	
	/**
	 * Register a new user by sso
	 * @param muser User name on melvitra platform
	 * @param mpass Password on melvitra platform
	 * @param cuser User name on community platform
	 * @param cpass Password on community platform
	 * @param email User email address
	 * @param ismale User gender
	 * @param bdaylong user's age timestamp
	 * @param region user's region the club currently works in
	 * @param wishmale gender preference
	 * @param mailingtp mailing preference for third parties
	 * @param contractterms accept contract terms
	 * @param gameowntrole accept game own rules and other terms
	 * @param quota generate contact quota
	 * @param mailingfb mailing preference for own platform
	 * @param dataterms accept data usage terms
	 * @return
	 */
	public LoginData ssoRegister(String muser, String mpass, String cuser, String cpass, String email,
			boolean ismale, long bdaylong, int region, boolean wishmale, boolean mailingtp,
			boolean contractterms, boolean gameowntrole, boolean quota, boolean mailingfb, boolean dataterms){
		return m_serverGateway.ssoRegister(muser, mpass, cuser, cpass, email, ismale, bdaylong, region, wishmale,
				mailingtp, contractterms, gameowntrole, quota, mailingfb, dataterms);
	}
	
	//wrapper functions
	
	/**
	 * Returns acting user ID
	 * @return user ID
	 */
	public int getUserID(){
		int userid = m_serverGateway.getUserID();
		if(userid == 1)
			Log.d(TAG,"UserID still 1 / demo call");
		return userid;
	}
	
	/**
	 * Returns acting user name
	 * @return
	 */
	public String getUserName(){
		return m_serverGateway.getUserName();
	}
	
	/**
	 * Returns a list of VenueFLoorPlanListData's
	 * @return List filled with {@link VenueFloorPlanListData} item s
	 */
	public List<ListItem> getClubFloorList(){
		List<ListItem> list = Cache.get(8);
		if(list == null || list.size()==0){
			list = Cache.set(8,m_serverGateway.getClubFloorList());
		}
		return list;
	}
	
	/**
	 * Returns a list of staff team member
	 * @return List filled with {@link TeamMemberData} items
	 */
	public List<ListItem> getTeamMemberList(){
		List<ListItem> list = Cache.get(7);
		if(list == null || list.size()==0){
			list = Cache.set(7,m_serverGateway.getTeamMemberList());
		}
		return list;
	}
	
	/**
	 * Returns the complete video list (provider started list)
	 * @return List filled with {@link VideoData} items
	 */
	public List<ListItem> getVideoList(){
		List<ListItem> list = Cache.get(9);
		if(list == null || list.size()==0){
			list = Cache.set(9,m_serverGateway.getVideoList());
		}
		return list;
	}
	
	/**
	 * Returns the video list for content type and id
	 * @param _itemtype content type
	 * @param _id content id
	 * @param _provider provider id
	 * @return List filled with the appropriate {@link VideoData} items
	 */
	public List<ListItem> getVideoList(int _itemtype, String _id, int _provider){
		return m_serverGateway.getVideoList(_itemtype, _id, _provider);
	}
	
	/**
	 * Returns the wall URL list
	 * @return
	 */
	public List<ListItem> getWallURLList(){		
		List<ListItem> list = Cache.get(10);
		if(list == null || list.size()==0){
			list = Cache.set(10,m_serverGateway.getWallURLList());
		}
		return list;
	}
	
	/**
	 * Returns the event calendar list
	 * Keep in mind overriding getEventList(int,int) if the app uses the same technique (does only work if the event list is partially read in that case)
	 * @return List filled with {@link EventData} items
	 */
	public List<ListItem> getEventList(){
		List<ListItem> list = Cache.get(1);
		if(list == null || list.size()==0){
			list = Cache.set(1,m_serverGateway.getEventList());
		}
		return list;
	}
		
	public List<ListItem> getEventList(int _startIndex, int _resultNumber){
		List<ListItem> list = Cache.get(1);
		if(list == null || list.size()==0){
			List<ListItem> eventItems = m_serverGateway.getEventList(_startIndex, _resultNumber);
			 
			list = Cache.set(1, eventItems);
		}
		else{
			if(list.size() < (_startIndex + _resultNumber)){
				if(list.size()%_resultNumber==0){					
					
					List<ListItem> tmpList = new Vector<ListItem>();
					tmpList = m_serverGateway.getEventList(_startIndex, _resultNumber);
					list.addAll(tmpList);
					
					list = Cache.set(1, list);
				}
			}
		}		
		
		return getPagingSublist(_startIndex, _resultNumber, list);
	}	
	
	/**
	 * Returns a list of event specials
	 * @param eventID
	 * @param providerID
	 * @return List filled with {@link SpecialListData} items
	 */
	public List<ListItem> getEventSpecialList(String eventID, int providerID){
		return m_serverGateway.getEventSpecialList(eventID, providerID);
	}
	
	/**
	 * Returns the acting user's contact list (user + facebook)
	 * @return List filled with {@link PersonListData} items
	 */
	public List<ListItem> getFriendList(){		
		List<ListItem> list = Cache.get(3);
		if(list == null || list.size()==0){
			list = Cache.set(3,m_serverGateway.getFriendList());
		}
		return list;
	}
	
	public List<ListItem> getFriendList(int _startingIndex, int _pagingSize){
		List<ListItem> list = Cache.get(3);
		List<ListItem> tmpList;
		if(list == null || list.size()==0){
			list = Cache.set(3, m_serverGateway.getFriendList(_startingIndex, _pagingSize));
		}
		else{
			if(list.size() < (_startingIndex + _pagingSize)){
				if(_startingIndex + _pagingSize - list.size() == _pagingSize ||
						_startingIndex + _pagingSize - list.size() < 0){
					
					tmpList = m_serverGateway.getFriendList(list.size(), _pagingSize);
					if (tmpList != null){
						list.addAll(tmpList);
						Cache.set(3, list);
					}
					
					return tmpList;
				}
			}
		}
		return list;
	}
	
	public List<ListItem> getUserMembersWithoutCommunity(int _startingIndex, int _pagingSize){
		List<ListItem> list = Cache.get(2);
		List<ListItem> tmpList;
		if(list == null || list.size()==0){
			list = Cache.set(2, m_serverGateway.getUserMembersWithoutCommunity(_startingIndex, _pagingSize));
		}
		else{
			if(list.size() < (_startingIndex + _pagingSize)){
				if(_startingIndex + _pagingSize - list.size() == _pagingSize ||
						_startingIndex + _pagingSize - list.size() < 0){
					
					tmpList = m_serverGateway.getUserMembersWithoutCommunity(list.size(), _pagingSize);
					if (tmpList != null){
						list.addAll(tmpList);
						Cache.set(2, list);
					}
					
					return tmpList;
				}
			}
		}
		return list;
	}
	
	public List<ListItem> getUserMembersWithoutCommunity(){
		List<ListItem> list = Cache.get(2);
		if(list == null || list.size()==0){
			list = Cache.set(2,m_serverGateway.getUserMembersWithoutCommunity());
		}
		return list;
	}
	
	/**
	 * Returns the acting user's contact list (user only)
	 * @return List filled with {@link PersonListData} items
	 */
	public final List<ListItem> getUserFanList(){		
		List<ListItem> list = Cache.get(4);
		if(list == null || list.size()==0){
			list = Cache.set(4,m_serverGateway.getUserFanList());
		}
		return list;
	}
	
	/**
	 * Returns the complete photo album list without facebook albums
	 * @return List filled with {@link AlbumData} items
	 */
	public List<ListItem> getPhotoAlbumList(){
		List<ListItem> list = Cache.get(5);
		if(list == null || list.size()==0){
			list = Cache.set(5,m_serverGateway.getPhotoAlbumList());
		}
		return list;
	}
	
	/**
	 * Returns the complete photo album list including facebook albums
	 * @return List filled with {@link AlbumData} items
	 */
	public List<ListItem> getPhotoAlbumList(int _startIndex, int _resultNumber){
		List<ListItem> list = Cache.get(5);
		if(list == null || list.size()==0){
			List<ListItem> albumItems = m_serverGateway.getPhotoAlbumList(_startIndex, _resultNumber);
			list = Cache.set(5,albumItems);
		}
		else{
			if(list.size() < (_startIndex + _resultNumber)){
				if(list.size()%_resultNumber==0){
					
					List<ListItem> tmpList = new Vector<ListItem>();
					tmpList = m_serverGateway.getPhotoAlbumList(_startIndex, _resultNumber);
					list.addAll(tmpList);
					
					list = Cache.set(5, list);
				}
			}
		}
		return getPagingSublist(_startIndex, _resultNumber, list);
	}
	
	private List<ListItem> getPagingSublist(int _startIndex, int _resultNumber, List<ListItem> _list){
		List<ListItem> returnList;
		if(_list.size()==_startIndex){
			returnList = new Vector<ListItem>();
		}
		else if(_list.size() > (_startIndex + _resultNumber)){
			returnList = new ArrayList<ListItem>(_list.subList(_startIndex,_startIndex+_resultNumber));			
		}
		else{
			returnList = new ArrayList<ListItem>(_list.subList(_startIndex,_list.size()));			
		}
		return returnList;
	}
	
	/**
	 * Gets the scroller wall URL list
	 * @return List containing scroller wall URL's
	 */
	public final List<ListItem> getImageBarList(){
		List<ListItem> list = Cache.get(11);
		if(list == null || list.size()==0){
			list = Cache.set(11,m_serverGateway.getImageBarList());
		}
		return list;
	}
	
	/**
	 * Download and parse photo strips for specified content 
	 * @param albumID contentID for photos
	 * @param providerID providerID for photos
	 * @return List containing the {@link PhotoData} objects
	 */
	public List<ListItem> getPhotoList(String albumID, int providerID){
		return m_serverGateway.getPhotoList(albumID, providerID);
	}
	
	/**
	 * Gets the dashboard detail item
	 * @return The dashboard detail item
	 */
	public DashboardDetailItemExtended getDashboardDetail(){
		return m_serverGateway.getDashboardDetail();
	}
	
	/**
	 * Gets detailed item for specified event
	 * @param eventID id of event
	 * @param partnerID providerID of event
	 * @return EventDetail of specified event
	 */
	public EventDetailItemExtended getEventDetail(String eventID, int partnerID){
		return m_serverGateway.getEventDetail(eventID, partnerID);
	}
	
	/**
	 * Returns the detail object of the given user
	 * @return
	 */
	public UserDetailItemExtended getUserDetail(String userID, int communityID){
		return m_serverGateway.getUserDetail(userID, communityID);
	}
	
	/**
	 * Gets the Venue Info Detail Item (requested once, then kept)
	 * @return The {@link VenueInfoDetailItemExtended} object
	 */
	public VenueInfoDetailItemExtended getVenueInfoDetailItem(){
		if(m_venueInfo == null){
			m_venueInfo = m_serverGateway.getVenueInfoDetailItem();
		}
		return m_venueInfo;
	}
	
	/**
	 * Returns the current logged in user detail item (shortcut for getUserDetail)
	 * @return
	 */
	public UserDetailItemExtended getLoggedInUserDetail(){
		return m_serverGateway.getLoggedInUserDetail();
	}	
	
	/**
	 * Check in at dashboard location
	 * @return User checkin detail object
	 */
	public CheckinResponse checkInDashboardLocation(){
		return checkIn();
	}
	
	/**
	 * Check In at default(?) user location
	 * @return User checkin object
	 */
	public CheckinResponse checkIn(){
		return m_serverGateway.checkIn();
	}
	
	/**
	 * Sets rating for acting user to team member with _id
	 * @param _id The id of the team member to be rated
	 * @param _communityID The community id of the team member to be rated
	 * @param _rating The rating
	 * @return Whether the rating was successfully incremented or not
	 */
	public boolean rateTeamMember(String _id, int _communityID, int _rating){
		return m_serverGateway.rateTeamMember(_id, _communityID, _rating);
	}
	
	//event methods
	/**
	 * Attends acting user to event with eventID
	 * @param eventID The event id
	 * @param providerID The provider id
	 * @return Whether the user was attended successfully or not
	 */
	public boolean attendEvent(String eventID, int providerID){
		return m_serverGateway.attendEvent(eventID, providerID);
	}
	
	/**
	 * Unattend acting user from event with eventID
	 * @param eventID The event id
	 * @param providerID The provider id
	 * @return Whether the user was unattended successfully or not
	 */
	public boolean unattendEvent(String eventID, int providerID){
		return m_serverGateway.unattendEvent(eventID, providerID);
	}
	
	/**
	 * Gets a small version of your shared contactlist
	 * @return
	 */
	public List<SimplePersonListData> getFriendListSimple(){		
		//if nothing has been requested or last request is older than a minute
		if(m_friendListSimple == null || m_friendListSimple.size() == 0 || (System.currentTimeMillis()-LAST_CONTACT_SIMPLE) > REFRESH_TIMEOUT_CONTACT_SIMPLE ){
			m_friendListSimple = m_serverGateway.getFriendListSimple();
			LAST_CONTACT_SIMPLE = System.currentTimeMillis();
		}
			
		return m_friendListSimple;
	}
	
	/**
	 * Returns whether ads are active
	 */
	public boolean checkAdsActive()
	{
		return m_serverGateway.checkAdsActive();
	}
	
	public boolean isDemoLoggedIn(){
		return APP_STATUS == ST_DEMO_LOGGED_IN;
	}
	
	/**
	 * Returns the current application status
	 * @return
	 */
	public static final int getApplicationStatus(){
		return APP_STATUS;
	}
	
	/**
	 * Returns whether a user is logged in or not
	 * @return
	 */
	public final boolean isUserLoggedIn(){
		return APP_STATUS == ST_USER_LOGGED_IN;
	}
	
	/**
	 * Gets contact list for an event
	 * @param _id The event identifier
	 * @param _providerID The provider identifier
	 * @return List filled with {@link UserListData} objects
	 */
	public List<ListItem> getContentAttendees(String _id, int _providerID){
		return m_serverGateway.getContentAttendees(_id, _providerID);
	}
	
	/**
	 * Invites a user to be a member of the community at hand
	 * @param _userid - the melvitra user id
	 * @param _communityID - the community id
	 * @param _username - the community user name
	 * @return true if successful
	 */
	public boolean sendCommunityUserMelvitraInvite(int _userid, int _communityID, String _username){
		return m_serverGateway.sendCommunityUserMelvitraInvite(_userid, _communityID, _username);
	}
	
	/**
	 * Removes a user from contactlist
	 * @param _userid - the user, which should be removed
	 * @return true if successful
	 */
	public boolean removeUserFromContacts(int _userid){
		return m_serverGateway.removeUserFromContacts(_userid);
	}
	
	/**
	 * Send contact request to user
	 * @param _userid the user who should receive the request
	 * @return true if successful
	 */
	public boolean sendUserContactRequest(int _userid){
		return m_serverGateway.sendUserContactRequest(_userid);
	}
	
	/**
	 * Sets user status text
	 * @param _text 
	 * @return
	 */
	public boolean setUserStatusText(String _text){
		return m_serverGateway.setUserStatusText(_text);
	}
	
	/**
	 * Sets user location status
	 * @param _status - id of the location (0 = nowhere) 
	 * @return true if success, otherwise false
	 */
	public boolean setUserStatus(int _status){
		return m_serverGateway.setUserStatus(_status);
	}
	
	/**
	 * Gets gift list
	 * @return List filled with {@link GiftData}s
	 */
	public List<ListItem> getGiftList(){
		return m_serverGateway.getGiftList();
	}
	
	/**
	 * Set own user profile image
	 * @param _img The image to be uploaded
	 * @return Success
	 */
	public boolean setUserProfileImage(final Bitmap _img){		
		return m_serverGateway.setUserProfileImage(_img);
	}
	
	/**
	 * Sends user a flirt
	 * @param _id user id
	 * @param _cid community id
	 * @param _gifttype flirt type
	 * @param _overrideAmount shall amount be taken out of user quotum?
	 * @param _amount amount of flirt
	 * @return success
	 */
	public boolean sendUserFlirt(int _id, int _cid, String _gifttype, boolean _overrideAmount, String _amount){
		return m_serverGateway.sendUserFlirt(_id, _cid, _gifttype, _overrideAmount,_amount);
	}
	
	/**
	 * Send gift to user
	 * @param userID
	 * @param recID
	 * @param reccomID
	 * @param _giftType
	 * @param _amount
	 * @param _overrideAmount Overrides flirt quotum
	 * @return success
	 */
	public final int sendGift(int userID, int recID, int reccomID, int _giftType, int _amount, boolean _overrideAmount){
		return m_serverGateway.sendGift(userID, recID, reccomID, _giftType, _amount, _overrideAmount);
	}
	
	/**
	 * Sends a Facebook-like event like command on behalf of the
	 * active user for the given event.  
	 * @param _id The event to be liked
	 * @param _provider The provider of the event
	 * @return Server response
	 */
	public int likeEvent(String _id, int _provider){
		return m_serverGateway.likeEvent(_id, _provider);
	}
	
	/**
	 * Shares an event in facebook
	 * @param _id - the event's id
	 * @param _provider - the event's provider id
	 * @param _addStr - the additional text to be displayed
	 * @return - server response
	 */
	public int shareEvent(String _id, int _provider, String _addStr) {
		return m_serverGateway.shareEvent(_id, _provider, _addStr);
	}
	
	/**
	 * Set map items cache. Vector<ILocationListItem> 
	 * Items contains user locations more than club locations.
	 * @param cache
	 */
	public void setMapItemsCache(Vector<ILocationListItem> cache){
    	m_mapItemsCache = cache;
    }
	
	/**
     * Get map items cache. Vector<ILocationListItem> 
     * items contains user locations more than club locations.
     */
    public Vector<ILocationListItem> getMapItemsCache(){
    	return m_mapItemsCache;
    }
    
    /**
     * Returns the current user's profile (with profile image)
     * @return
     */
    public UserProfileDetailItemExtended getUserProfile(){
    	return m_serverGateway.getUserProfile();
    }
    
    /**
     * Sets the user's profile data (username)
     * @param _params
     */
	public final boolean setProfile(String _params){
    	return m_serverGateway.setProfile(_params);
    }
    
    //ad management methods
    
    /**
	 * Requests an {@link AdsPool.AdImage} to show
	 * @param _type of ad (e.g. main, briefing ...)
	 * @param _receiver that wants the ad
	 * @return ad
	 */
    public AdsPool.AdImage requestAd(int _type, AdReceiver _receiver){
    	return m_adpool != null ? m_adpool.requestAd(_type, _receiver) : null;
    }
	    
	/**
	 * Sets the location type
	 * @param _gps
	 */
	public void setLocationType(boolean _gps){
    	
    	if(_gps){
    		m_editor.putInt("com.zalledor.locationtype", 1);
    	}
    	else{
    		m_editor.putInt("com.zalledor.locationtype", 0);
    	}
    	m_editor.commit();
    }
	
	/**
	 * Returns whether the user enabled GPS location or not
	 * @return
	 */
	public boolean isLocationTypeGPS(){
		boolean res = false;
		
		int locationType = m_shared.getInt("com.zalledor.locationtype", -1);
		switch(locationType){
		
			case 0: //manual
				res = false;
				break;
			case 1: //gps enabled
				res = true;
				break;
			default:
				Log.w(TAG,"LocationType in sharedpreferences is: "+locationType+" || --> using manual ...");
				break;
		}
		
		return res;
	}
	
	/**
	 * Sets the user's current GPS location
	 * @param _latitude
	 * @param _longitude
	 * @return
	 */
	public final boolean setCurrentLocation(int _latitude, int _longitude){
		return m_serverGateway.setCurrentLocation(_latitude, _longitude);
	}
	
	/**
	 * Makes a connection to a community account for an already logged in MelvitraUser
	 * @param _communityID
	 * @param _communityuser
	 * @param _communitypass
	 * @return 1 if success, 0 if account existent & covered by privacy settings, -1 on error / not existent
	 */
	public final int ssoConnectLoggedUser(int _communityID, String _communityuser, String _communitypass){
		return m_serverGateway.ssoConnect(_communityID, _communityuser, _communitypass);
		
	}
    
    /**
     * Downloads splash image
     * @return Bitmap splash image
     */
    public final Bitmap getSplashImage(){
    	return m_serverGateway.getSplashImage();
    }
    
    /**
	 * Resets password for a user
	 * @param _email user email address
	 * @return response code
	 */
    public final int resetPassword(String _email){
    	
    	int res = 0;
    	
    	if(_email == null || _email.length()==0 || !_email.contains("@")){
    		Log.w(TAG,"You did not provide a proper email!");
    	}
    	else{    	
    		res = m_serverGateway.resetPassword(_email, cfg().getClientPartnerID());
    	}
    	
    	return res;
    }
    
    /**
     * Wipes away data from the SG (purge cache)
     */
    public void wipe(){
    	try{
    		//purge cache
    		Cache.purge();
    	}catch(Exception _ex){
    		Log.w(TAG,"Error wiping SG");    		
    	}
    }
    
    /**
     * Downloads a Bitmap from the specified URL
     * @param _url url of bitmap
     * @return the downloaded Bitmap (if succeded)
     */
    public Bitmap downloadBitmap(String _url){
		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(_url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) { 
				Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + _url); 
				return null;
			}
			else{
				Log.v(TAG,"downloadBitmap " + _url);
			}
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent(); 
					try{
						System.gc();
						return BitmapFactory.decodeStream(new DataInputStream(inputStream));
					}
					catch(OutOfMemoryError _oome){
						Log.w(TAG,"Catched too large bitmap at " + _url,_oome);
						
						System.gc();
						return null;
					}
					catch(Error _err){
						System.gc();
						return null;
					}
				}
				finally {
					if (inputStream != null) {
						inputStream.close();  
					}
					
					entity.consumeContent();
				}
			}
		} 
		catch (IOException _ex) {
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + _url, _ex);
		} 
		catch (IllegalStateException e) {
			getRequest.abort();
            Log.w(TAG, "Incorrect URL: " + _url);
		}
		catch (Exception _ex) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + _url, _ex);
		} 
		finally {
			client.getConnectionManager().shutdown();
		}
		
		return null;
	}
    public Context getContext(){
    	return m_context;
    }

	public void markLebkuchenherzRead(LebkuchenherzSystemNotification _lm) {
		m_serverGateway.markLebkuchenherzRead(getInstance().getUserID(),_lm.getSenderID());
	}
	
	public boolean registerForPush(String _registrationToken){
		return m_pushCon.registerForPush(3, _registrationToken, cfg().getClientPartnerID());
	}
	
	public boolean unRegisterFromPush(){
		return m_pushCon.unRegisterFromPush();
	}
}
