/*
 * Holds the results of a login as public mutable fields: the raw response code, user id, name,
 * password, profile state and further account, app and community values, each keeping its default
 * (-1, empty string, null, 0, false or PROFILE_NOTACTIVATED) until assigned. The int constants are
 * the code sets these fields are compared against. The PROFILE_ values reuse -1 to -3 from the
 * RESPONSE_ values, so a code's meaning depends on whether it sits in m_profilestate or
 * m_response.
 */
package com.zalledor.core.data;

import java.util.Vector;

/**
 * This class stores some basic information from the login procedure.
 * 
 */
public final class LoginData {
	/*
	 *  Response codes
	 */
	
	/**
	 * Nickname not found
	 */
	public static final int RESPONSE_BADUSER = -3;
	/**
	 * Password wrong
	 */
	public static final int RESPONSE_BADPASSWORD = -2;
	/**
	 * System error
	 */
	public static final int RESPONSE_NOSERVERFOUND = -1;

	/**
	 * Successful activation
	 */
	public static final int PROFILE_ACTIVATED = -1;
	/**
	 * Profile not yet activated
	 */
	public static final int PROFILE_NOTACTIVATED = -2;
	/**
	 * Profile disabled
	 */
	public static final int PROFILE_DISABLED = -3;
	
	/**
	 * These result codes count up from 1. RESPONSE_SSOUSEREXISTS and RESPONSE_SSOPASSWRONG both
	 * equal 2, so comparing against either one matches both.
	 */
	public static final int RESPONSE_SSOSUCCESSFUL = 1;
	public static final int RESPONSE_SSOPASSWRONG = 2;
	public static final int RESPONSE_SSOCOMMUNITYUNAVAIL = 3;
	public static final int RESPONSE_SSOUSEREXISTS = 2;
	public static final int RESPONSE_SSOUSERWRONG = 4;
	public static final int RESPONSE_SSODOREGISTER = 5;
	public static final int RESPONSE_SSO_REGISTER_EMAIL_EXISTS = 6;
	public static final int SSO_LOGIN_SUCCESS_NOT_ACTIVATED = 7;
	
	/**
	 * Connect codes use the 200 range, login codes the 100 range and register codes the 300 range,
	 * so the hundreds digit tells which operation produced a code.
	 */
	public static final int SSO_CONNECT_SUCCESS = 200;
	public static final int SSO_CONNECT_BAD_MELVITRA_USER = 201;
	public static final int SSO_CONNECT_BAD_MELVITRA_PASS = 202;
	public static final int SSO_CONNECT_BAD_COMM_USER = 203;
	public static final int SSO_CONNECT_BAD_COMM_PASS = 204;
	public static final int SSO_CONNECT_SUCCESS_NOT_ACTIVATED = 205;
	public static final int SSO_CONNECT_SUCCESS_AGB_CHANGED = 206;
	public static final int SSO_CONNECT_SUCCESS_EMAIL_MISSING = 207;
	public static final int SSO_CONNECT_SUCCESS_EMAIL_MISSING_IN_USE = 208;
	

	public static final int SSO_LOGIN_SUCCESS = 100;
	public static final int SSO_LOGIN_PASS_WRONG = 101;
	public static final int SSO_LOGIN_USER_UNKNOWN = 102;
	public static final int SSO_LOGIN_COMMUNITY_UNAVAILABLE = 103;
	public static final int SSO_LOGIN_NEEDS_SSO_CONNECT = 104;
	public static final int SSO_LOGIN_SUCCESS_NOT_ACTIVATE = 105;
	public static final int SSO_LOGIN_SUCCESS_AGB_CHANGED = 106;
	public static final int SSO_LOGIN_SUCCESS_EMAIL_MISSING = 107;
	public static final int SSO_LOGIN_SUCCESS_EMAIL_MISSING_IN_USE = 108;

	
	public static final int SSO_REGISTER_SUCCESS = 300;
	public static final int SSO_REGISTER_USER_EXISTS = 301;
	public static final int SSO_REGISTER_EMAIL_EXISTS = 302;
	public static final int SSO_REGISTER_SUCCESS_NOT_ACTIVATED = 303;

	
	/**
	 * Stores the initial server response code.
	 */
	public int m_response = -1;
	
	/**
	 * Stores the userid.
	 */
	public int m_userid = -1;

	/**
	 * Stores the username.
	 */
	public String m_username = "";

	/**
	 * Stores the password.
	 */
	public String m_password = "";
	
	/**
	 * Null rather than empty means no email has been set.
	 */
	public String email = null;
	public boolean ismale;
	public long birthday;
	public String agblink;
	/**
	 * Stays null until assigned, and toString then prints null.
	 */
	public Vector<Integer> premium_packages;
	
	/**
	 * Stores the profilestate
	 */
	public int m_profilestate = PROFILE_NOTACTIVATED;
	
	public boolean ismustupdate;
	
	public String appname;
	public int appversion;
	
	/**
	 * 0 is the default, the same value SimplePersonListData.isMelvitraUser treats as a MelviTra
	 * user.
	 */
	public int communityID = 0;
	/**
	 * Both validity flags start false until a result sets them.
	 */
	public boolean communityloginvalid = false;
	public boolean usernamevalid = false;
	
	@Override
	public String toString() {
		// Lists every field, password included, in one line.
		return "LoginData [m_response=" + m_response + ", m_userid="
				+ m_userid + ", m_username=" + m_username + ", m_password="
				+ m_password + ", m_profilestate=" + m_profilestate
				+ ", ismustupdate=" + ismustupdate + ", appname=" + appname
				+ ", appversion=" + appversion + ", communityID=" + communityID
				+ ", communityloginvalid=" + communityloginvalid
				+ ", usernamevalid=" + usernamevalid + ", email=" + email
				+ ", ismale=" + ismale + ", birthday=" + birthday
				+ ", agblink=" + agblink + ", premium_packages="
				+ premium_packages + "]";
	}
	
}
