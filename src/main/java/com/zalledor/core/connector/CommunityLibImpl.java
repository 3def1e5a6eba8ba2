/*
 * Implements the client side of a binary request protocol. Each method builds a parameter string
 * with HTTPUtils, posts it through ConnectionUtility to a named servlet, and reads back an int
 * status followed by fields in a fixed order from a DataInputStream. Login, SSO and logout calls
 * write the shared m_userID and m_username fields, which later calls such as getFriendList,
 * logoutUser, setUserStatus and checkAdsActive send back, so a login or overrideUserData should
 * come first. Login-type calls also pass the Set-Cookie value to ConnectionUtility.setCOOKIE, and
 * queryDispatcherURL passes the dispatcher's answer to ConnectionUtility.setSERVERURL. All list
 * and detail reads funnel into private getList and getDetail helpers that parse items with the
 * list and detail factories, while the nested classes handle dispatcher lookup, password reset and
 * skipping in bitmap streams.
 */
package com.zalledor.core.connector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalledor.core.connector.response.CheckinResponse;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.data.SimplePersonListData;
import com.zalledor.core.detailitems.DashboardDetailItemExtended;
import com.zalledor.core.detailitems.DetailItemFactoryExtended;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.detailitems.UserProfileDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.exception.ForbiddenException;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.msg.MessageUtility;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.listitems.ListItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implementing the CommunityLib making all the network request stuff.
 */
public class CommunityLibImpl implements ICommunityLib {

    /**
     * Maximum number of attempts when loading a detail.
     */
    private static final int DETAIL_RETRY_MAX = 3;

    /**
     * Class name TAG.
     */
    private static final String TAG = "CommunityLibImpl";

    /*
     * User stuff.
     */
    private int m_userID = -1;
    /**
     * Paired with m_userID. Both are set by overrideUserData and by successful login replies, and
     * logoutUser resets them to " DEMO " and -1. An ID of -1 is what the list and status methods
     * send when nobody is logged in.
     */
    private String m_username = "";
    /** Cache this info. */
    private UserDetailItemExtended m_loggedInUserDetail = null;

    /**
     * Allows to override the user data.
     * 
     * @param _userID userID to set.
     * @param _username the username to set.
     */
    @Override
    public final void overrideUserData(final int _userID, final String _username) {
        // Both values must be valid together. A negative ID or a null name leaves the current user
        // unchanged and only logs an error, so the caller gets no failure signal. An ID of 0 is
        // accepted.
        if (_userID >= 0 && _username != null) {
            this.m_userID = _userID;
            this.m_username = _username;
        } else {
            Log.e(TAG, "Invalid userid or name");
        }
    }

    /**
     * @return Returns the userid.
     */
    @Override
    public final int getUserID() {
        return m_userID;
    }

    /**
     * @return Returns the logged in users detail showing all profile information.
     */
    @Override
    public final UserDetailItemExtended getLoggedInUserDetail() {
        // The cached detail is reloaded when it is absent or belongs to another user. For example,
        // after a new login changes m_userID from 12 to 40, the cached item for 12 no longer
        // matches and is replaced. If getDetail returns null after its retries, null is cached, so
        // the next call tries again.
        if (this.m_loggedInUserDetail == null) {
            this.m_loggedInUserDetail = getUserDetail(String.valueOf(m_userID), 0);
        } else if  (this.m_loggedInUserDetail.getUserID() != this.m_userID) {
            this.m_loggedInUserDetail = getUserDetail(String.valueOf(m_userID), 0);
        }
        return this.m_loggedInUserDetail;
    }

    /**
     * @return Returns the username.
     */
    @Override
    public final String getUserName() {
        return m_username;
    }

    @Override
    public int resetPassword(final String _email, final int _partnerclientID) {
        // Delegates to the nested LoginServlet, which returns the server's int after a 200 status
        // and 0 for any other status or failure.
        return LoginServlet.resetPassword(_email, _partnerclientID);
    }

    @Override
    public final int registerUser(final String _preferedusername, final String _password, final String _email,
            final long _birthday, final boolean _isMale) {
        // The gender flag is sent as the text "1" or "0", whereas the consent-form ssoRegister
        // overload sends a boolean through addParam.
        String isMale = (_isMale) ? "1" : "0";

        String servlet = "/newmobuser";
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("newuser"));
        req.append(HTTPUtils.addParamEn("username", _preferedusername));
        req.append(HTTPUtils.addParamEn("password", _password));
        req.append(HTTPUtils.addParamEn("email", _email));
        req.append(HTTPUtils.addParamEn("ismale", isMale));
        req.append(HTTPUtils.addParam("birthday", _birthday));
        // Terms acceptance is sent as the literal "true" whatever the caller collected, and the
        // same holds in both ssoRegister overloads.
        req.append(HTTPUtils.addParamEn("agbChecked", "true")); // agbChecked
        req.append(HTTPUtils.addParam("partnerClientID", SG.cfg().getClientPartnerID()));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));
        // The result is 0 when readIntResponse throws ForbiddenException, and otherwise whatever
        // int it returns.
        int tmp_userid = 0;
        try {
            tmp_userid = ConnectionUtility.readIntResponse(servlet, req.toString());
        } catch (ForbiddenException ex) {
            Log.w(TAG, "ForbiddenException " + ex.getMessage(), ex);
        }
        return tmp_userid;
    }

    /**
     * Just call default demo login.
     * 
     * @return login data of the demo user.
     */
    @Override
    public final LoginData loginDemoUser() {
        // Runs the normal login with the demo credentials from SG.cfg(), so on success it also
        // overwrites m_userID and m_username, as any login does.
        return this.loginUser(SG.cfg().getDemoUsername(), SG.cfg().getDemoPassword());
    }

    /**
     * User login, sets the userid and username on success.
     * 
     * @param _username
     * @param _password
     * @return login data, m_response 1 on success, -1 or -2 on failure.
     */
    @Override
    public final LoginData loginUser(final String _username, final String _password) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        // The parameters are appended in this order. The fixed loginplatform value 3 matches
        // ssoLogin, while ssoPrepare sends 1.
        req.append(HTTPUtils.addRequest("login"));
        req.append(HTTPUtils.addParamEn("username", _username));
        req.append(HTTPUtils.addParamEn("password", _password));
        req.append(HTTPUtils.addParam("versionid", SG.cfg().getApplicationVersion()));
        req.append(HTTPUtils.addParam("partnerClientID", SG.cfg().getClientPartnerID()));
        req.append(HTTPUtils.addParam("protocol", SG.cfg().getProtocolString()));
        req.append(HTTPUtils.addParam("deviceclass", SG.cfg().getDeviceClass()));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));
        req.append(HTTPUtils.addParam("loginplatform", 3));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // Prepare container
        LoginData loginData = new LoginData();

        // Perform request
        try {
            // A null connection or a non-200 HTTP status returns LoginData untouched. Its fields
            // keep the container's defaults rather than the -1/-2 pair that the parse and catch
            // paths set below.
            hc = ConnectionUtility.getServletConnection("/login", req.toString());
            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return loginData;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return loginData;
            }
            dis = new DataInputStream(hc.getInputStream());
            // The cookie is read from the headers before the body is parsed. When present, its
            // name=value part replaces the stored cookie through ConnectionUtility.setCOOKIE.
            String cookie = getCookie(hc);
            if (cookie != null) {
                ConnectionUtility.setCOOKIE(cookie);
            }
            // The body begins with an application status, separate from the HTTP code checked
            // above. Only 200 is followed by user fields.
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // parse response.
                    loginData.m_response = 1;
                    // m_userID is overwritten before the -1 check, so a reply of -1 sets the
                    // shared user ID to -1 and turns the response into -2. The username is still
                    // read and stored afterwards.
                    loginData.m_userid = dis.readInt();
                    m_userID = loginData.m_userid;

                    if (loginData.m_userid == -1) {
                        loginData.m_response = -2;
                    }

                    // Fields must be read in the exact order the server writes them: username,
                    // profile state, app version, app name, then the must-update int. Dropping or
                    // reordering one read would misalign every later field.
                    loginData.m_username = dis.readUTF();
                    m_username = loginData.m_username;

                    // usernamevalid becomes true only when the returned name equals the one typed,
                    // ignoring case. For example, "Anna" typed and "anna" returned gives true,
                    // while any differing returned name leaves it false.
                    if (_username.equalsIgnoreCase(loginData.m_username)) {
                        loginData.usernamevalid = true;
                    }
                    loginData.m_profilestate = dis.readInt();
                    loginData.appversion = dis.readInt();
                    loginData.appname = dis.readUTF();
                    int ismustupdate = dis.readInt();
                    // The must-update flag arrives as an int here. Values other than 0 and 1 leave
                    // ismustupdate at its default.
                    switch (ismustupdate) {
                        case 0:
                            loginData.ismustupdate = false;
                            break;
                        case 1:
                            loginData.ismustupdate = true;
                            break;
                    }

                    break;
                default:
                    // Any other application status gives response -1 and user ID -2, the same pair
                    // that the IOException and IllegalArgumentException handlers set.
                    loginData.m_response = -1;
                    loginData.m_userid = -2;
                    break;
            }
        } catch (IOException ioex) {
            Log.w(TAG, "IOException", ioex);
            loginData.m_userid = -2;
            loginData.m_response = -1;
        } catch (IllegalArgumentException argex) {
            Log.w(TAG, "IllegalArgumentException", argex);
            loginData.m_userid = -2;
            loginData.m_response = -1;
        } finally {
            // The finally block runs on every path, including the early returns above, so the
            // stream and connection are handed to closeHttpConnection each time.
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        // return value
        return loginData;
    }

    /**
     * Logout user.
     * 
     * @return response code of the logout request.
     */
    @Override
    public final int logoutUser(final boolean _isforced) {
        // Logs the forced flag and sends it with the shared m_userID. The data counter parameters
        // below are fixed at 1 rather than measured.
        Log.d(TAG, "logoutUser " + _isforced);
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("logout"));
        req.append(HTTPUtils.addParam("userid", m_userID));
        req.append(HTTPUtils.addParam("isforcedlogout", _isforced));

        req.append(HTTPUtils.addParam("dataSent", 1));
        req.append(HTTPUtils.addParam("dataReceived", 1));

        req.append(HTTPUtils.addParam("dataMapsSent", 1));
        req.append(HTTPUtils.addParam("dataMapsReceived", 1));

        // The local session is cleared after the request whatever its response code, so a failed
        // logout still leaves the client in the demo state.
        int responsecode = ConnectionUtility.readResponseCode("/login", req.toString());

        // Null cookie and set username to demo again
        ConnectionUtility.setCOOKIE(null);
        // The demo name includes a leading and trailing space. The ID -1 is the same value
        // m_userID starts with.
        m_username = " DEMO ";
        m_userID = -1;
        return responsecode;
    }

    /**
     * Keeps only the part of the Set-Cookie header before the first semicolon, dropping
     * attributes. For example, "sid=abc; Path=/" becomes "sid=abc" and a value without a semicolon
     * is returned whole. Returns null when the header is missing, which callers use to skip
     * setCOOKIE.
     */
    public static String getCookie(final HttpURLConnection _urlconnection) {
        String cookie = _urlconnection.getHeaderField("Set-Cookie");

        if (cookie != null) {
            // Only remove everything after valid information
            int semicolon = cookie.indexOf(';');
            if (semicolon >= 0) {
                cookie = cookie.substring(0, semicolon);
            }
        }

        return cookie;
    }

    /**
     * Fetch url of the actual server for this application from static dispatcher.
     */
    @Override
    public String queryDispatcherURL() {
        // HandShake returns null when another lookup is already running or no dispatcher answered.
        // The caller still receives that null or empty value, and ConnectionUtility is left as it
        // was.
        String serverUrl = HandShake.requestDispatcher();
        Log.d(TAG, "dispatcher " + serverUrl);
        // Only a non-empty result replaces the earlier server URL.
        if (serverUrl != null && serverUrl.length() > 0) {
            ConnectionUtility.setSERVERURL(serverUrl);
        }
        return serverUrl;
    }

    /**
     * SSO login, sets the userid and username on success.
     * 
     * @param _usr username or email.
     * @param _pwd password.
     * @param _cid communityid
     * @return login data with the login state in m_response.
     */
    @Override
    public final LoginData ssoLogin(final String _usr, final String _pwd, final int _cid) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        // Unlike loginUser, this posts to /sso and uses the keys loginname and version instead of
        // username and versionid, adding the community ID.
        req.append(HTTPUtils.addRequest("login"));
        req.append(HTTPUtils.addParamEn("loginname", _usr));
        req.append(HTTPUtils.addParamEn("password", _pwd));
        req.append(HTTPUtils.addParam("communityid", _cid));
        req.append(HTTPUtils.addParam("version", SG.cfg().getApplicationVersion()));
        req.append(HTTPUtils.addParam("partnerClientID", SG.cfg().getClientPartnerID()));
        req.append(HTTPUtils.addParam("protocol", SG.cfg().getProtocolString()));
        req.append(HTTPUtils.addParam("deviceclass", SG.cfg().getDeviceClass()));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));
        req.append(HTTPUtils.addParam("loginplatform", 3));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;
        LoginData loginData = new LoginData();

        // Perform request
        try {
            hc = ConnectionUtility.getServletConnection("/sso", req.toString());
            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return loginData;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return loginData;
            }
            dis = new DataInputStream(hc.getInputStream());
            String cookie = getCookie(hc);
            if (cookie != null) {
                ConnectionUtility.setCOOKIE(cookie);
            }
            // A 200 status is followed by a login state that decides which fields follow. The raw
            // state is stored first and then overwritten by the matching case.
            int responseservlet = dis.readInt();
            switch (responseservlet) {
                case 200:
                    // parse response.
                    int loginstate = dis.readInt();
                    loginData.m_response = loginstate;
                    switch (loginstate) {
                        // Login state 1 carries the full profile, and both m_userID and m_username
                        // are replaced from it.
                        case 1:
                            loginData.m_response = 1;
                            loginData.m_userid = dis.readInt();
                            m_userID = loginData.m_userid;
                            loginData.m_username = dis.readUTF();
                            m_username = loginData.m_username;
                            loginData.m_profilestate = dis.readInt();
                            loginData.appversion = dis.readInt();
                            // The must-update flag is a boolean in this reply, whereas loginUser
                            // reads it as an int.
                            loginData.ismustupdate = dis.readBoolean();

                            // Set userid
                            m_userID = loginData.m_userid;
                            break;
                        case 2:
                            loginData.m_response = 2;
                            break;
                        case 3:
                            loginData.m_response = 3;
                            break;
                        case 4:
                            loginData.m_response = 4;
                            break;
                        // State 5 returns account details without a user ID. m_username is
                        // replaced, m_userID keeps its previous value, and the email, gender and
                        // birthday fields are filled.
                        case 5:
                            loginData.m_response = 5;
                            loginData.m_username = dis.readUTF();
                            m_username = loginData.m_username;
                            loginData.email = dis.readUTF();
                            loginData.appversion = dis.readInt();
                            loginData.ismustupdate = dis.readBoolean();
                            loginData.ismale = dis.readBoolean();
                            loginData.birthday = dis.readLong();
                            break;
                        // States 6 to 9 are shifted by 100 into 105 to 108, which keeps them apart
                        // from the unshifted values 1 to 5. For example, state 7 becomes 106.
                        case 6:
                            loginData.m_response = 100 + 5;
                            break;
                        case 7:
                            loginData.m_response = 100 + 6;
                            break;
                        case 8:
                            loginData.m_response = 100 + 7;
                            break;
                        case 9:
                            loginData.m_response = 100 + 8;
                            break;
                        // Unknown login states give -1, as does any application status other than
                        // 200 and any IOException below.
                        default:
                            loginData.m_response = -1;
                            break;
                    }
                    break;
                default:
                    loginData.m_response = -1;
                    break;
            }
        } catch (IOException ioex) {
            loginData.m_response = -1;
            Log.w(TAG, "IOException: " + ioex.getMessage(), ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        // return value
        return loginData;
    }

    /**
     * SSO registration with a community account.
     * 
     * @param _mogreeusername
     * @param _communityusername
     * @param _communitypassword
     * @param _email
     * @param _communityid
     * @param _importdata
     * @return login data, m_response -1 on error
     */
    @Override
    public final LoginData ssoRegister(final String _mogreeusername, final String _communityusername,
            final String _communitypassword, final String _email, final int _communityid, final boolean _importdata,
            final boolean _isMale, final long _birthday) {

        // The gender flag is sent as "1"/"0" text, and the community ID and data import flag come
        // from the caller.
        String isMale = (_isMale) ? "1" : "0";

        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("register"));
        req.append(HTTPUtils.addParamEn("musername", _mogreeusername));
        req.append(HTTPUtils.addParamEn("cusername", _communityusername));
        req.append(HTTPUtils.addParamEn("cpassword", _communitypassword));

        req.append(HTTPUtils.addParamEn("email", _email));
        req.append(HTTPUtils.addParamEn("ismale", isMale));
        req.append(HTTPUtils.addParam("birthday", _birthday));
        req.append(HTTPUtils.addParamEn("agbChecked", "true"));
        req.append(HTTPUtils.addParam("communityid", _communityid));
        req.append(HTTPUtils.addParam("cdatausage", _importdata));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));

        // Prepare container
        LoginData loginData = new LoginData();

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // Perform request
        try {
            // A null connection gives -1. The HTTP status is not checked before reading, but
            // HttpURLConnection.getInputStream throws IOException for error statuses, which the
            // catch also turns into -1.
            hc = ConnectionUtility.getServletConnection("/sso", req.toString());
            if (hc == null) {
                loginData.m_response = -1;
                return loginData;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // parse response.
                    int loginstate = dis.readInt();
                    loginData.m_response = loginstate;
                    // State 1 sets m_userID but not m_username, and state 2 returns only a
                    // username in LoginData. State 3 is reported as 6, and anything else as -1.
                    switch (loginstate) {
                        case 1:
                            loginData.m_response = 1;
                            loginData.m_userid = dis.readInt();
                            loginData.m_username = dis.readUTF();

                            // Set userid
                            m_userID = loginData.m_userid;
                            break;
                        case 2:
                            loginData.m_response = 2;
                            loginData.m_username = dis.readUTF();
                            break;
                        case 3:
                            loginData.m_response = 6;
                            break;
                        default:
                            loginData.m_response = -1;
                            break;
                    }
                    break;
                default:
                    loginData.m_response = -1;
                    break;
            }
        } catch (IOException ioex) {
            // The exception is dropped without logging, so failures here leave no trace in the
            // log.
            loginData.m_response = -1;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        // return value
        return loginData;
    }

    @Override
    public final boolean ssoPrepare() {
        // Builds a prepareregister request with loginplatform 1. Any Set-Cookie value from the
        // reply is passed to ConnectionUtility.setCOOKIE, and the consent-form ssoRegister calls
        // this first.
        StringBuffer buffer = new StringBuffer();
        buffer.append(HTTPUtils.addRequest("prepareregister"));
        buffer.append(HTTPUtils.addParam("partnerClientID", SG.cfg().getClientPartnerID()));
        buffer.append(HTTPUtils.addParam("protocol", SG.cfg().getProtocolString()));
        buffer.append(HTTPUtils.addParam("deviceclass", SG.cfg().getDeviceClass()));
        buffer.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));
        buffer.append(HTTPUtils.addParam("loginplatform", 1));

        HttpURLConnection hc = null;
        DataInputStream dis = null;
        boolean res;
        try {
            // The connection is used without a null check. A null result makes the next line
            // throw, and the catch of Exception turns that, like any I/O error, into false.
            hc = ConnectionUtility.getServletConnection("/sso", buffer.toString());
            dis = new DataInputStream(hc.getInputStream());
            String cookie = getCookie(hc);
            if (cookie != null) {
                ConnectionUtility.setCOOKIE(cookie);
            }
            int responseservlet = dis.readInt();

            switch (responseservlet) {
                case 200:
                    res = true;
                    break;
                default:
                    res = false;
                    break;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return res;

    }

    @Override
    public final LoginData ssoRegister(final String _muser, final String _mpass, final String _cuser,
            final String _cpass, final String _email, final boolean _ismale, final long _bdaylong,
            final int _region, final boolean _wishmale, final boolean _mailingtp, final boolean _contractterms,
            final boolean _gameowntrole, final boolean _quota, final boolean _mailingfb, final boolean _dataterms) {

        // The preparation result is ignored, and registration is sent even when ssoPrepare
        // returned false.
        ssoPrepare();

        // local communityid is always 5

        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("register"));
        req.append(HTTPUtils.addParamEn("musername", _muser));
        req.append(HTTPUtils.addParamEn("mpassword", _mpass));
        req.append(HTTPUtils.addParamEn("cusername", _cuser));
        req.append(HTTPUtils.addParamEn("cpassword", _cpass));
        // The community ID is a literal here, while the other ssoRegister overload takes it as an
        // argument.
        req.append(HTTPUtils.addParam("communityid", 5));
        req.append(HTTPUtils.addParamEn("email", _email));
        // Booleans are passed to addParam directly here, whereas the other overload encodes gender
        // as "1"/"0" text.
        req.append(HTTPUtils.addParam("ismale", _ismale));
        req.append(HTTPUtils.addParam("birthday", _bdaylong));
        req.append(HTTPUtils.addParam("agbChecked", true));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));
        req.append(HTTPUtils.addParam("cdatausage", false));
        req.append(HTTPUtils.addParam("wishmale", _wishmale));
        req.append(HTTPUtils.addParam("location", _region));
        req.append(HTTPUtils.addParam("statustext", ""));
        // The keys relation_208 to relation_213 carry the six consent flags in argument order,
        // from _mailingtp to _dataterms.
        req.append(HTTPUtils.addParam("relation_208", _mailingtp));
        req.append(HTTPUtils.addParam("relation_209", _contractterms));
        req.append(HTTPUtils.addParam("relation_210", _gameowntrole));
        req.append(HTTPUtils.addParam("relation_211", _quota));
        req.append(HTTPUtils.addParam("relation_212", _mailingfb));
        req.append(HTTPUtils.addParam("relation_213", _dataterms));

        // Prepare container
        LoginData loginData = new LoginData();

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // Perform request
        try {
            // There is no null check here either. A null connection throws inside the try and is
            // caught as Exception, which gives -1.
            hc = ConnectionUtility.getServletConnection("/sso", req.toString());

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // parse response.
                    int loginstate = dis.readInt();
                    loginData.m_response = loginstate;
                    // State 1 sets m_userID only. State 2 becomes 301 with a username, 3 becomes
                    // 6, and 4 becomes -1. Any other state keeps the raw value stored above, so
                    // state 9 is returned as 9.
                    switch (loginstate) {
                        case 1:
                            loginData.m_response = 1;
                            loginData.m_userid = dis.readInt();
                            loginData.m_username = dis.readUTF();

                            // Set userid
                            m_userID = loginData.m_userid;
                            break;
                        case 2:
                            loginData.m_response = 301;
                            loginData.m_username = dis.readUTF();
                            break;
                        case 3:
                            loginData.m_response = 6;
                            break;
                        case 4:
                            loginData.m_response = -1;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    loginData.m_response = -1;
                    break;
            }
        } catch (Exception ioex) {
            loginData.m_response = -1;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        // return value
        return loginData;
    }

    /**
     * SSO connect.
     * 
     * @param _mogreeusername username.
     * @param _mogreepassword password.
     * @param _communityusername community username.
     * @param _communitypassword community password.
     * @param _communityid community ID.
     * @return login data, m_response 1 on success, -3 otherwise
     */
    @Override
    public final LoginData ssoConnect(final String _mogreeusername, final String _mogreepassword,
            final String _communityusername, final String _communitypassword, final int _communityid) {

        // Prepare request
        StringBuffer req = new StringBuffer();
        // Every failure in this method reports -3 rather than -1: a null connection, an
        // application status other than 200, a login state other than 1, or an IOException.
        req.append(HTTPUtils.addRequest("connect"));
        req.append(HTTPUtils.addParamEn("musername", _mogreeusername));
        req.append(HTTPUtils.addParamEn("mpassword", _mogreepassword));
        req.append(HTTPUtils.addParamEn("cusername", _communityusername));
        req.append(HTTPUtils.addParamEn("cpassword", _communitypassword));
        req.append(HTTPUtils.addParam("communityid", _communityid));
        req.append(HTTPUtils.addParam("lang", SG.cfg().getLocale()));

        // Prepare container
        LoginData loginData = new LoginData();

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // Perform request
        try {
            hc = ConnectionUtility.getServletConnection("/sso", req.toString());
            if (hc == null) {
                loginData.m_response = -3;
                return loginData;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // parse response.
                    int loginstate = dis.readInt();
                    loginData.m_response = loginstate;
                    switch (loginstate) {
                        // Only login state 1 counts as success. It updates m_userID but leaves
                        // m_username unchanged, even though the name is read into LoginData.
                        case 1:
                            loginData.m_response = 1;
                            loginData.m_userid = dis.readInt();
                            loginData.m_username = dis.readUTF();

                            // Set userid
                            m_userID = loginData.m_userid;
                            break;
                        default:
                            loginData.m_response = -3;
                            break;
                    }
                    break;
                default:
                    loginData.m_response = -3;
                    break;
            }
        } catch (IOException ioex) {
            loginData.m_response = -3;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        // return value
        return loginData;
    }

    @Override
    public final List<ListItem> getFriendList() {
        // Sends the shared m_userID, so the result follows the latest login or override. When
        // nobody is logged in, the value sent is -1.
        return DeprecatedMelvitraClientRequest.getFriendList(m_userID);
    }

    @Override
    public final List<ListItem> getFriendList(final int _startingIndex, final int _pagingSize) {
        // The paging arguments are passed through unchanged, alongside m_userID.
        return DeprecatedMelvitraClientRequest.getFriendList(m_userID, _startingIndex, _pagingSize);
    }

    @Override
    public final List<SimplePersonListData> getFriendListSimple() {
        // Requests the simple contact list for m_userID with the fixed arguments false and an
        // empty string.
        return DeprecatedMelvitraClientRequest.getSimpleContactlist(m_userID, false, "");
    }

    @Override
    public final List<ListItem> getUserFanList() {
        return DeprecatedMelvitraClientRequest.getUserFanList(m_userID);
    }

    @Override
    public final List<ListItem> getImageBarList() {
        return DeprecatedMelvitraClientRequest.getImageBar(m_userID);
    }

    @Override
    public final List<ListItem> getUserMembersWithoutCommunity() {
        return DeprecatedMelvitraClientRequest.getUserMembersWithoutCommunity(m_userID);
    }

    @Override
    public final List<ListItem> getUserMembersWithoutCommunity(final int _startingIndex, final int _pagingSize) {
        return DeprecatedMelvitraClientRequest.getUserMembersWithoutCommunity(m_userID, _startingIndex, _pagingSize);
    }

    @Override
    public final List<ListItem> getContentAttendees(final String _id, final int _providerID) {
        // Attendees use list request 900 with the id/provider pair and paging from index 0 with up
        // to 100 results, so a longer list is cut at 100 by this call.
        return getList(900, _id, _providerID, 0, 100);
    }

    @Override
    public final List<ListItem> getVideoList() {
        // The parameterless list getters differ only in the request code they pass to
        // getList(int). Each returns null when the request fails and an empty list when the server
        // reports zero items.
        return getList(100);
    }

    @Override
    public List<ListItem> getVideoList(final int _itemsourcetype, final String _itemID, final int _providerID) {
        // Adds the item source type as the stype parameter in front of the id/cid pair.
        return getList(100, _itemsourcetype, _itemID, _providerID);
    }

    @Override
    public final List<ListItem> getPhotoAlbumList() {
        return getList(300);
    }

    @Override
    public final List<ListItem> getPhotoAlbumList(final int _indexStart, final int _num) {
        // Sends index_start and index_num_results, e.g. (20, 10) asks for ten album entries
        // starting at index 20.
        return getList(300, _indexStart, _num);
    }

    @Override
    public final List<ListItem> getPhotoList(final String _albumID, final int _providerID) {
        return getList(400, _albumID, _providerID);
    }

    @Override
    public final List<ListItem> getEventSpecialList(final String _eventID, final int _providerID) {
        return getList(200, _eventID, _providerID);
    }

    @Override
    public final List<ListItem> getTeamMemberList() {
        return getList(500);
    }

    @Override
    public final List<ListItem> getEventList() {
        return getList(700);
    }

    @Override
    public final List<ListItem> getEventList(final int _indexStart, final int _num) {
        return getList(700, _indexStart, _num);
    }

    @Override
    public final List<ListItem> getWallURLList() {
        return getList(800);
    }

    @Override
    public final List<ListItem> getClubFloorList() {
        return getList(600);
    }

    /*
     * Detail stuff.
     */
    @Override
    public final UserDetailItemExtended getUserDetail(final String _userID, final int _communityID) {
        // The cast relies on the detail factory producing the matching subclass for type 10. A
        // null from getDetail passes through, and a different subclass would raise
        // ClassCastException here.
        return (UserDetailItemExtended) getDetail(10, _userID, _communityID);
    }

    @Override
    public final EventDetailItemExtended getEventDetail(final String _eventID, final int _partnerID) {
        return (EventDetailItemExtended) getDetail(100, _eventID, _partnerID);
    }

    @Override
    public final DashboardDetailItemExtended getDashboardDetail() {
        // Dashboard, venue and profile details send only the type code, with no id or provider.
        return (DashboardDetailItemExtended) getDetail(10000);
    }

    @Override
    public final VenueInfoDetailItemExtended getVenueInfoDetailItem() {
        return (VenueInfoDetailItemExtended) getDetail(4000);
    }

    @Override
    public final UserProfileDetailItemExtended getUserProfile() {
        return (UserProfileDetailItemExtended) getDetail(1111);
    }

    /*
     * Action like, connect etc.
     */
    @Override
    public int ssoConnect(final int _communityID, final String _cuser, final String _cpass) {

        // Prepare request
        StringBuffer req = new StringBuffer();
        // Posts request code 700 to interactionservlet. The result is the application status, the
        // server's error code on failure, or 500 when no usable connection was made.
        req.append(HTTPUtils.addRequest(700));
        req.append(HTTPUtils.addParam("communityid", _communityID));
        req.append(HTTPUtils.addParamEn("username", _cuser));
        req.append(HTTPUtils.addParamEn("password", _cpass));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // The 500 default is what the early returns and an IOException before the status read
        // produce. An IOException after the status read returns the value already read.
        int response = 500;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null) {
                response = 500;
                Log.w(TAG, "Connection could not be established.");
                return response;
            }
            if (hc.getResponseCode() != 200) {
                response = 500;
                Log.w(TAG, "Connection could not be established.");
                return response;
            }

            dis = new DataInputStream(hc.getInputStream());
            response = dis.readInt();
            // On 200, a false success flag replaces the result with the server's error code, so
            // 200 reaches the caller only when success is true.
            switch (response) {
                case 200:
                    boolean success = dis.readBoolean();
                    if (!success) {
                        response = dis.readInt();
                        String errorText = dis.readUTF();
                        Log.w(TAG, "Error " + response + "/" + errorText);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "likeContent", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return response;
    }

    @Override
    public int likeEvent(final String _id, final int _provider) {
        // Like and share send the same request for item type 100. A null message omits the value
        // parameter, which is what distinguishes a like from a share.
        return likeContent(100, _id, _provider, null);
    }

    @Override
    public int shareEvent(final String _id, final int _provider, final String _msg) {
        return likeContent(100, _id, _provider, _msg);
    }

    /**
     * Returns the application status: 200 on success, the server's error code when success is
     * false, or 500 for a missing connection or a non-200 HTTP status.
     */
    private static final int likeContent(final int _type, final String _id, final int _provider, final String _msg) {

        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(500));
        req.append(HTTPUtils.addParam("type", _type));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _provider));
        // The message is URL-encoded by addParamEn, whereas id and cid go through addParam.
        if (_msg != null) {
            req.append(HTTPUtils.addParamEn("value", _msg));
        }

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        int response = 500;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null) {
                response = 500;
                Log.w(TAG, "Connection could not be established.");
                return response;
            }
            if (hc.getResponseCode() != 200) {
                response = 500;
                Log.w(TAG, "Connection could not be established.");
                return response;
            }

            dis = new DataInputStream(hc.getInputStream());
            response = dis.readInt();
            switch (response) {
                case 200:
                    boolean success = dis.readBoolean();
                    if (!success) {
                        response = dis.readInt();
                        String errorText = dis.readUTF();
                        Log.w(TAG, "Error " + response + "/" + errorText);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "likeContent", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return response;
    }

    @Override
    public final boolean setProfile(final String _params) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(600));
        // The caller's parameter string is appended unchanged after request code 600, so it must
        // already be encoded and start with the parameter separator HTTPUtils uses.
        req.append(_params);

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        boolean success = false;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null) {
                return success;
            }
            if (hc.getResponseCode() != 200) {
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // Success comes from the reply's boolean. On false, the error code is read and
                    // discarded so that the error text after it can be logged.
                    success = dis.readBoolean();
                    if (!success) {
                        dis.readInt();
                        String errortext = dis.readUTF();
                        Log.w(TAG, "setProfile default error " + errortext);
                    } else {
                        Log.v(TAG, "setProfile success ");
                    }
                    break;
                default:
                    Log.w(TAG, "setProfile code not OK " + responsecode);
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "setProfile", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    @Override
    public final CheckinResponse checkIn() {

        // Prepare request
        StringBuffer req = new StringBuffer();
        // Sends only the request code, with no position or user ID added.
        req.append(HTTPUtils.addRequest(100));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        // Prepare container
        CheckinResponse res = new CheckinResponse();
        // These defaults (failure, response code -1) are what the caller receives on a missing
        // connection, a non-200 HTTP status or an IOException.
        res.m_success = false;
        res.m_responsecode = -1;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null || hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return res;
            }

            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                res.m_responsecode = hc.getResponseCode();
                return res;
            }

            dis = new DataInputStream(hc.getInputStream());
            // m_responsecode holds the application status from the body, and only 200 is followed
            // by the success flag and error fields.
            res.m_responsecode = dis.readInt();
            switch (res.m_responsecode) {
                case 200:
                    res.m_success = dis.readBoolean();
                    if (!res.m_success) {
                        res.m_errorcode = dis.readInt();
                        res.m_errortext = dis.readUTF();
                        // Error codes 100 and 200 only change the log message. Every error code
                        // and text reaches the caller through m_errorcode and m_errortext.
                        switch (res.m_errorcode) {
                            case 100:
                                Log.w(TAG, "checkIn range error " + res.m_errortext);
                                break;
                            case 200:
                                Log.w(TAG, "checkIn time error " + res.m_errortext);
                                break;
                            default:
                                Log.w(TAG, "checkIn default error " + res.m_errortext);
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "checkIn IO", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        return res;
    }

    /**
     * Sends request 400 with item type, id, provider and rating value. It returns the server's
     * success flag, or false for a missing connection, a non-200 status or an IOException.
     */
    private static final boolean rateContent(final int _itemtype, final String _id, final int _cid, final int _value) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(400));
        req.append(HTTPUtils.addParam("type", _itemtype));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _cid));
        req.append(HTTPUtils.addParam("value", _value));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        boolean success = false;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null) {
                return success;
            }
            if (hc.getResponseCode() != 200) {
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    success = dis.readBoolean();
                    if (!success) {
                        // The error code and text are read so they can be logged. The switch sends
                        // every code to the same message.
                        int errcode = dis.readInt();
                        String errortext = dis.readUTF();
                        switch (errcode) {
                            default:
                                Log.w(TAG, "rateContent default error " + errortext);
                                break;
                        }
                    } else {
                        Log.v(TAG, "rateContent success " + _id);
                    }
                    break;
                default:
                    Log.w(TAG, "Response code not OK " + responsecode);
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "IO", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    private static final DetailItem getDetail(final int _type) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        // Detail requests use request code 1 with the detail type. The id/provider variant below
        // adds id and cid for types such as users and events.
        req.append(HTTPUtils.addRequest(1));
        req.append(HTTPUtils.addParam("type", _type));
        return getDetail(req);
    }

    private static final DetailItem getDetail(final int _type, final String _id, final int _provider) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(1));
        req.append(HTTPUtils.addParam("type", _type));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _provider));
        return getDetail(req);
    }

    /**
     * Run getDetail for n attempts.
     * 
     * @param _req request
     * @return DetailItem or null.
     */
    private static final DetailItem getDetail(final StringBuffer _req) {
        // Makes up to DETAIL_RETRY_MAX attempts and stops at the first non-null item. With three
        // straight failures, getDetailRetry runs three times, each followed by a one-second pause,
        // so the caller waits about three seconds before receiving null.
        int retrycount = 0;
        DetailItem detail = null;

        do {
            Log.v(TAG, "getDetail retry " + (retrycount + 1));
            // The same request buffer is reused for every attempt. It is only read through
            // toString, so each attempt sends identical text.
            detail = getDetailRetry(_req);
            retrycount++;
            if (detail == null) {
                Log.w(TAG, "Detail null, wait 1000 and retry.");
                try {
                    // The pause blocks the calling thread. An InterruptedException is swallowed,
                    // which clears the interrupt status, and the next attempt starts immediately.
                    Thread.sleep(1000L);
                } catch (Exception ignore) {
                    // Nothing to do
                }
            }
        } while ((detail == null) && (retrycount < DETAIL_RETRY_MAX));

        return detail;
    }

    /**
     * Makes one attempt against infoservlet. It returns null for a missing connection, a non-200
     * HTTP status, a non-200 application status or an IOException.
     */
    private static final DetailItem getDetailRetry(final StringBuffer _req) {

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        DetailItem item = null;

        try {
            hc = ConnectionUtility.getServletConnection("infoservlet", _req.toString());

            // Check if connection could be established.
            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return item;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return item;
            }

            dis = new DataInputStream(hc.getInputStream());

            int rescode = dis.readInt();
            switch (rescode) {
                case 200:
                    // Valid message, parse
                    item = (DetailItem) DetailItemFactoryExtended.readInstance(dis, SG.cfg().getProtocolVersion());
                    break;
                default:
                    // An error status is expected to be followed by a UTF reason. If the reason is
                    // missing, readUTF throws, and the outer catch logs the IOException instead of
                    // this message.
                    Log.w(TAG, "getDetail error " + rescode + " / " + dis.readUTF() + " / " + _req);
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "getDetail IO", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        return item;
    }

    /*
     * List stuff
     */
    private static final List<ListItem> getList(final int _request) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        // Every list variant only builds parameters and hands the buffer to getList(StringBuffer),
        // which posts it to listservlet.
        req.append(HTTPUtils.addRequest(_request));
        return getList(req);
    }

    /**
     * ID and CID in request.
     * 
     * @return --
     */
    private static final List<ListItem> getList(final int _request, final String _id, final int _providerID) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(_request));
        // The id is added with addParam, unlike user-entered text elsewhere, which goes through
        // addParamEn.
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _providerID));
        return getList(req);
    }

    private static List<ListItem> getList(final int _request, final int _itemsourcetype, final String _itemID,
            final int _providerID) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(_request));
        req.append(HTTPUtils.addParam("stype", _itemsourcetype));
        req.append(HTTPUtils.addParam("id", _itemID));
        req.append(HTTPUtils.addParam("cid", _providerID));
        return getList(req);
    }

    /**
     * ID, CID and paging in request.
     * 
     * @return --
     */
    private static final List<ListItem> getList(final int _request, final String _id, final int _providerID,
            final int _lastidx, final int _amount) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(_request));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _providerID));
        // Paging values are sent as index_start and index_num_results. The attendee call uses 0
        // and 100 here.
        req.append(HTTPUtils.addParam("index_start", _lastidx));
        req.append(HTTPUtils.addParam("index_num_results", _amount));
        return getList(req);
    }

    /**
     * Only paging in request.
     * 
     * @return --
     */
    private static final List<ListItem> getList(final int _request, final int _lastidx, final int _amount) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(_request));
        req.append(HTTPUtils.addParam("index_start", _lastidx));
        req.append(HTTPUtils.addParam("index_num_results", _amount));
        return getList(req);
    }

    private static final List<ListItem> getList(final StringBuffer _req) {

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        List<ListItem> items = null;

        try {
            hc = ConnectionUtility.getServletConnection("listservlet", _req.toString());

            // Check if connection could be established.
            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return items;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return items;
            }

            dis = new DataInputStream(hc.getInputStream());

            // A 200 reply is followed by one int that is read and skipped, then the item count,
            // then that many items. A count of 0 gives an empty list, while connection or status
            // failures give null.
            int rescode = dis.readInt();
            switch (rescode) {
                case 200:
                    // Valid message, parse
                    dis.readInt();
                    int size = dis.readInt();

                    items = new Vector<ListItem>();

                    // Items are appended in the order received. If an IOException occurs partway
                    // through, the catch runs and the list built so far is returned, so a short
                    // list is possible.
                    for (int i = 0; i < size; i++) {
                        ListItem item = (ListItem) ListItemFactoryExtended.readInstance(dis, SG.cfg()
                                .getProtocolVersion());
                        items.add(item);
                    }
                    break;
                default:
                    String error = null;
                    try {
                        // The fallback text is set before readUTF so that it remains when the
                        // error reason cannot be read.
                        error = "No error reason provded";
                        error = dis.readUTF();
                    } catch (IOException ex) {
                        // Nothing to do
                    }
                    Log.w(TAG, "getList error " + rescode + "/" + error + " / " + _req);
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "getList IO", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }

        return items;
    }

    @Override
    public boolean rateTeamMember(final String _id, final int _cid, final int _value) {
        // Rates a team member through rateContent using item type 5000.
        return rateContent(5000, _id, _cid, _value);
    }

    @Override
    public boolean sendUserContactRequest(final int _userid) {
        // Returns true only when the message utility reports status 200. The friend request is
        // sent with an empty message text.
        return MessageUtility.writeFriendRequestMessage(_userid, "") == 200;
    }

    @Override
    public boolean removeUserFromContacts(final int _userid) {
        // Contact removal and invitations are delegated, passing the given IDs rather than
        // m_userID.
        return DeprecatedMelvitraClientRequest.removeUserFromContacts(_userid);
    }

    @Override
    public boolean sendCommunityUserMelvitraInvite(final int _userid, final int _communityID, final String _username) {
        return DeprecatedMelvitraClientRequest.sendInviteOneCFriend(_userid, _username, _communityID);
    }

    @Override
    public boolean attendEvent(final String _id, final int _provider) {
        // Attend and unattend share one helper for item type 100, which picks request 200 for
        // attending and 300 for leaving.
        return attendContentNew(true, 100, _id, _provider);
    }

    @Override
    public boolean unattendEvent(final String _id, final int _provider) {
        return attendContentNew(false, 100, _id, _provider);
    }

    private static final boolean attendContentNew(final boolean _attend, final int _type, final String _id,
            final int _provider) {
        // Prepare request
        StringBuffer req = new StringBuffer();
        // Only the request code depends on the flag, and type, id and provider are sent the same
        // way for both.
        if (_attend) {
            req.append(HTTPUtils.addRequest(200));
        } else {
            req.append(HTTPUtils.addRequest(300));
        }
        req.append(HTTPUtils.addParam("type", _type));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _provider));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        boolean success = false;

        try {
            hc = ConnectionUtility.getServletConnection("interactionservlet", req.toString());
            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // The success flag decides the result. On false, the error code and text are
                    // read only for logging.
                    success = dis.readBoolean();
                    if (!success) {
                        int errcode = dis.readInt();
                        String errortext = dis.readUTF();
                        Log.w(TAG, "Error " + errcode + "/" + errortext);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException ioex) {
            Log.e(TAG, "attendContentNew", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    @Override
    public final boolean setUserStatusText(final String _text) {
        // Sends the shared m_userID with the URL-encoded text. Success means the application
        // status was 200, and no further field is read from the reply.
        String servlet = "/updateinfoservlet";
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("setstatustext"));
        req.append(HTTPUtils.addParam("userid", m_userID));
        req.append(HTTPUtils.addParamEn("statustext", _text));

        HttpURLConnection hc = null;
        DataInputStream dis = null;
        boolean success = false;
        try {
            hc = ConnectionUtility.getServletConnection(servlet, req.toString());

            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responseCode = dis.readInt();
            switch (responseCode) {
                case 200:
                    Log.d(TAG, "Set status text to " + _text);
                    success = true;
                    break;
                default:
                    Log.w(TAG, "Error reading statustext");
                    break;
            }
        } catch (IOException ioex) {
            Log.w(TAG, "Error reading statustext", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    @Override
    public final boolean setUserStatus(final int _status) {
        // Works like setUserStatusText but sends a numeric status with addParam, so success again
        // depends only on the status int.
        String servlet = "/updateinfoservlet";
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("setstatus"));
        req.append(HTTPUtils.addParam("userid", m_userID));
        req.append(HTTPUtils.addParam("status", _status));

        HttpURLConnection hc = null;
        DataInputStream dis = null;
        boolean success = false;
        try {
            hc = ConnectionUtility.getServletConnection(servlet, req.toString());

            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responseCode = dis.readInt();
            switch (responseCode) {
                case 200:
                    Log.d(TAG, "Set status to " + _status);
                    success = true;
                    break;
                default:
                    Log.w(TAG, "Error setting status");
                    break;
            }
        } catch (IOException ioex) {
            Log.w(TAG, "Error setting status", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    @Override
    public final boolean setUserProfileImage(final Bitmap _img) {
        boolean success = false;
        // A null bitmap returns false without any request.
        if (_img == null) {
            return success;
        }

        byte[] bytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is PNG-encoded. Android ignores the quality value for this lossless format.
        // If compress returns false, bytes stays null and is still passed on.
        if (_img.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
            bytes = baos.toByteArray();
        }

        HttpURLConnection hc = null;
        DataInputStream dis = null;
        try {
            // The image bytes and m_userID go to /photo through getServletConnectionData rather
            // than as a parameter string. A 200 application status means success.
            hc = ConnectionUtility.getServletConnectionData("/photo", m_userID, bytes);
            if (hc == null) {
                return success;
            }

            dis = new DataInputStream(hc.getInputStream());
            int response = dis.readInt();
            switch (response) {
                case 200:
                    success = true;
                    break;
                default:
                    Log.w(TAG, "Error setting user profile image " + response);
                    break;
            }
        } catch (IOException ioex) {
            Log.w(TAG, "Error setting user profile image.", ioex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return success;
    }

    @Override
    public final boolean checkAdsActive() {
        boolean ads = false;

        StringBuffer req = new StringBuffer();
        // Posts request code 3 to /ads with m_userID and the partner client ID. The reply's
        // boolean is returned, and any failure leaves false.
        req.append(HTTPUtils.addRequest(3));

        req.append(HTTPUtils.addParam("userid", m_userID));
        req.append(HTTPUtils.addParam("partnerClientID", SG.cfg().getClientPartnerID()));

        // Prepare server connection and open streams
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {
            hc = ConnectionUtility.getServletConnection("/ads", req.toString());

            // There is no null check before this call. A null connection throws here and is caught
            // by the Exception handler, which logs it and returns false.
            if (hc.getResponseCode() != 200) {
                return ads;
            }

            dis = new DataInputStream(hc.getInputStream());
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    ads = dis.readBoolean();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "checkAdsActive", ex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return ads;
    }

    @Override
    public final boolean sendUserFlirt(final int _id, final int _cid, final String _gifttype,
            final boolean _overrideAmount, final String _amount) {

        StringBuffer req = new StringBuffer();
        // Shares the sendgift request with sendGift but takes the gift type and amount as strings
        // and sends m_userID as the sender. It returns true only for application status 200.
        req.append(HTTPUtils.addRequest("sendgift"));
        req.append(HTTPUtils.addParam("userid", m_userID));
        req.append(HTTPUtils.addParam("recipientid", _id));
        req.append(HTTPUtils.addParam("recipientcommunityid", _cid));

        req.append(HTTPUtils.addParam("gifttype", _gifttype));
        req.append(HTTPUtils.addParam("giftamount", _amount));

        // The override flag is encoded as 1 or 0 rather than as a boolean parameter.
        req.append(HTTPUtils.addParam("giftoverwriteamount", _overrideAmount ? 1 : 0));

        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {
            hc = ConnectionUtility.getServletConnection("/gift", req.toString());

            if (hc == null) {
                Log.w(TAG, "Connection could not be established.");
                return false;
            }
            if (hc.getResponseCode() != 200) {
                Log.w(TAG, "Connection could not be established.");
                return false;
            }

            dis = new DataInputStream(hc.getInputStream());
            // Connection worked fine
            int responsecode = dis.readInt();
            switch (responsecode) {
                case 200:
                    // Returning from inside the try still runs finally, so the connection is
                    // closed on success too.
                    return true;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "sendUserFlirt", ex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return false;
    }

    @Override
    public final int sendGift(final int _userID, final int _recID, final int _reccommID, final int _type,
            final int _amount, final boolean _overrideAmount) {

        // Unlike sendUserFlirt, the sender ID is an argument and the raw application status is
        // returned to the caller.
        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest("sendgift"));
        req.append(HTTPUtils.addParam("userid", _userID));
        req.append(HTTPUtils.addParam("recipientid", _recID));
        req.append(HTTPUtils.addParam("recipientcommunityid", _reccommID));

        req.append(HTTPUtils.addParam("gifttype", _type));
        req.append(HTTPUtils.addParam("giftamount", _amount));

        req.append(HTTPUtils.addParam("giftoverwriteamount", _overrideAmount ? 1 : 0));

        HttpURLConnection hc = null;
        DataInputStream dis = null;

        int res = -1;
        try {
            hc = ConnectionUtility.getServletConnection("/gift", req.toString());

            // There is no null or HTTP-status check. Any failure, including a null connection, is
            // caught by the Exception handler and leaves res at -1.
            dis = new DataInputStream(hc.getInputStream());
            // Connection worked fine
            res = dis.readInt();
            switch (res) {
                case 200:
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.w(TAG, "sendGift", ex);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return res;
    }

    @Override
    public final Bitmap getSplashImage() {
        // The image path is built from a fixed base with the partner client ID from SG.cfg()
        // inserted as a path segment.
        String url = "http://static1.vendor.example/client/" + SG.cfg().getClientPartnerID() + "/splash_m.png";

        return downloadBitmap(url);
    }

    /**
     * Uses the Apache HttpClient bundled with Android instead of ConnectionUtility. Each call
     * creates its own client and shuts its connection manager down in finally, so no connections
     * are shared between calls. Returns null on any failure.
     */
    private static final Bitmap downloadBitmap(final String _url) {
        Bitmap bitmap = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(_url);
        try {
            HttpResponse response = client.execute(getRequest);
            // The Last-Modified header is only logged and does not affect the result.
            Header[] header = response.getHeaders("Last-Modified");
            if (header != null && header.length > 0) {
                if (header[0] != null) {
                    Log.i(TAG, "Last-Modified " + header[0].getValue());
                }
            }

            // Any status other than 200 returns null before the body is touched.
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + _url);
                return bitmap;

            }

            Log.v(TAG, "downloadBitmap " + _url);
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    try {
                        // Decoding reads through FlushedInputStream. An OutOfMemoryError from an
                        // oversized image is caught and leaves bitmap null instead of ending the
                        // process.
                        bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                    } catch (OutOfMemoryError _oome) {
                        Log.w(TAG, "Catched too large bitmap at " + _url, _oome);
                    }
                } finally {
                    // The stream is closed and the entity consumed even when decoding fails,
                    // releasing the response body before the client is shut down.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Each failure aborts the request, logs and returns null. An IllegalStateException,
            // which HttpClient raises for an unusable URL, is logged without its stack trace.
            getRequest.abort();
            Log.w(TAG, "I/O error while retrieving bitmap from " + _url, e);
        } catch (IllegalStateException e) {
            getRequest.abort();
            Log.w(TAG, "Incorrect URL: " + _url);
        } catch (Exception e) {
            getRequest.abort();
            Log.w(TAG, "Error while retrieving bitmap from " + _url, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    /**
     * Helper class FlushedInputStream.
     */
    static class FlushedInputStream extends FilterInputStream {

        /**
         * Constructor.
         * 
         * @param inputStream the stream to wrap
         */
        public FlushedInputStream(final InputStream inputStream) {
            // Wraps the HTTP content stream so BitmapFactory receives a stream whose skip keeps
            // going until the requested count is reached.
            super(inputStream);
        }

        /**
         * Skips n bytes, reading a single byte whenever the underlying stream skips none.
         * 
         * @see java.io.FilterInputStream#skip(long)
         * @param n number of bytes to skip
         * @return number of bytes actually skipped
         */
        @Override
        public long skip(final long n) throws IOException {
            // Loops until n bytes are skipped. When the wrapped stream skips 0, one byte is read
            // instead. For example, n=10 with skips of 4, then 0, then 5 gives 4, 1 read byte and
            // 5, a total of 10. End of stream ends the loop and returns the count reached so far.
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    @Override
    public final boolean setCurrentLocation(final int _latitude, final int _longitude) {
        // Delegates directly with the given coordinates, and m_userID is not included in the call.
        return DeprecatedMelvitraClientRequest.setCurrentLocation(_latitude, _longitude);
    }

    @Override
    public final List<ListItem> getGiftList() {
        Log.i(TAG, "getGiftList");
        return null;
    }

    /**
     * Marks the gingerbread hearts received from the given sender as read.
     * 
     * @param _userID My-userID
     * @param _senderID Sender from where you got lebkuchenhertzen.
     */
    @Override
    public void markLebkuchenherzRead(final int _userID, final int _senderID) {
        // Passes both IDs through as given, so the caller chooses the user ID instead of this
        // class using m_userID.
        DeprecatedMelvitraClientRequest.markLebkuchenherzRead(_userID, _senderID);
    }

    /**
     * Inner class LoginServlet.
     */
    private static class LoginServlet {
        /**
         * Servlet variable.
         */
        private static final String servlet = "/login";

        /**
         * Requests a password reset for the given email.
         * 
         * @param userOrEmail the email of the user
         * @param _partnerClientID partnerclientID
         * @return result sent by the server, 0 for error
         */
        static final int resetPassword(final String userOrEmail, final int _partnerClientID) {

            // Posts a resetpassword request to /login with the URL-encoded email. The result is
            // the int after a 200 status, and 0 for any other status or exception, including the
            // NullPointerException from a null connection.
            StringBuffer req = new StringBuffer();
            req.append(HTTPUtils.addRequest("resetpassword"));
            req.append(HTTPUtils.addParamEn("email", userOrEmail));
            req.append(HTTPUtils.addParam("partnerClientID", _partnerClientID));

            HttpURLConnection hc = null;
            DataInputStream dis = null;
            int result = 0;
            try {
                hc = ConnectionUtility.getServletConnection(servlet, req.toString());
                dis = new DataInputStream(hc.getInputStream());
                int res = dis.readInt();
                switch (res) {
                    case 200:
                        result = dis.readInt();
                        break;
                    default:
                        break;
                }
            } catch (Exception exception) {
                Log.w(TAG, "getSubscriptionPaymentURL " + exception);
            } finally {
                ConnectionUtility.closeHttpConnection(dis, hc);
            }
            return result;
        }
    }

    /**
     * Inner class HandShake.
     */
    private static class HandShake {
        /**
         * Tag used for this class's log lines.
         */
        private static final String CLASSNAME = "HandShake";
        /**
         * If dispatcher request running.
         */
        private static volatile boolean m_dispatcher_running = false;

        /**
         * Returns with the server url.
         * 
         * @return the server url, or null if no dispatcher answered.
         */
        protected static final String requestDispatcher() {
            String ret = null;

            // The flag is checked and set under the class lock, so one lookup runs at a time. A
            // concurrent caller returns null at once instead of waiting for the running lookup's
            // result.
            synchronized (HandShake.class) {
                // Abort if dispatcher is running.
                if (m_dispatcher_running) {
                    Log.v(CLASSNAME, "Dispatcher already running");
                    return ret;
                }

                // Set dispatcher running
                m_dispatcher_running = true;
            }

            // Check all the dispatcher urls for an answer.
            try {
                SG.getInstance();
                // Dispatchers are tried in array order, each with /dispatcher appended. The first
                // non-null answer ends the loop: if the first of two fails and the second answers,
                // the second's URL is returned.
                String[] dispatherURL = SG.cfg().getDispatcherURL();

                // Loop until one dispatcher has answered
                for (int outidx = 0; outidx < dispatherURL.length; outidx++) {
                    // Prepare request and url
                    StringBuffer url = new StringBuffer();
                    StringBuffer req = new StringBuffer();
                    url.append(dispatherURL[outidx]);
                    url.append("/dispatcher");
                    req.append(HTTPUtils.addRequest("dispatch"));

                    // Call dispatcher
                    ret = requestDispatcher(url.toString(), req.toString());
                    Log.i(CLASSNAME, "Dispatcher URL " + ret);
                    if (ret != null) {
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.e(CLASSNAME, "Exception during dispatcher request", ex);
            } finally {
                // The flag is cleared in finally, so an exception cannot leave later lookups
                // refused forever.
                m_dispatcher_running = false;
            }
            return ret;
        }

        /**
         * Internal request of the dispatcher, for a given url. Returns with the server url.
         * 
         * @param _url Actual url of the dispatcher to handshake.
         * @param _req Request information that needs to be posted to the servlet which in turn queries the dispatcher.
         * @return the server url, or null on error.
         */
        private static final String requestDispatcher(final String _url, final String _req) {

            HttpURLConnection hc = null;
            DataInputStream in = null;

            String dispatcher = null;

            Log.v(CLASSNAME, "requestDispatcher");
            try {
                // Uses the dispatcher's full URL with getConnection instead of a servlet path on
                // the stored server URL.
                hc = ConnectionUtility.getConnection(_url, _req);

                // A non-200 HTTP status is only logged and reading continues. An IOException from
                // getInputStream then makes this dispatcher return null, and the caller moves on
                // to the next one.
                int servletresponse = hc.getResponseCode();
                switch (servletresponse) {
                    case HttpURLConnection.HTTP_OK:
                        break;

                    default:
                        Log.e(CLASSNAME, "Server or Servlet error prior to internal response");
                        break;
                }

                in = new DataInputStream(hc.getInputStream());
                // Status 200 is followed by the server URL as UTF. Status 400 may carry a reason,
                // and an EOF in its place is tolerated. Every other status returns null.
                int resp = in.readInt();
                if (resp == 200) {
                    // Server URL
                    dispatcher = in.readUTF();
                } else {
                    // Dispatcher error
                    switch (resp) {
                        case 400:
                            String reason = "";
                            try {
                                reason = in.readUTF();
                            } catch (EOFException eof) {
                                // No additional info
                            }
                            Log.v(CLASSNAME, "requestDispatcher " + resp + "/" + reason + "/" + _url);
                            break;
                        default:
                            break;
                    }
                }
            } catch (IOException ioe) {
                // If anything goes wrong in trying to handshake with the given server, ignore the
                // exception and instead return null. Calling function will then try the next server.
                Log.e(CLASSNAME, "IOException (probably no dispatcher at this url), returning null.");
            } finally {
                // Cleanup errors are swallowed so they cannot replace the dispatcher result being
                // returned.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (hc != null) {
                        hc.disconnect();
                    }
                } catch (Exception ex) {
                    // Nothing to do here
                }
            }

            // Return with dispatcher
            return dispatcher;
        }
    }

}
