/*
 * Names the parameters and request codes for the innsbruck interaction servlet: saving a language
 * and registering or removing push. Code 100 here is the same number the general interface gives
 * to callbacks. The uaid token is sent as "token", not "uaid_token".
 */
package com.melvitra.shared.innsbruck.iface;

public interface IInteractionServlet
{
	public static final String SERVLET_URL = "interactionservlet";
	
	public static final String P_REQUEST_TYPE    = "request";
    public static final String P_CLIENTID        = "clientid";
    public static final String P_PARTNERCLIENTID = "partnerclient";
    public static final String P_LANGUAGE          = "lang";
	public static final String P_PLATFORMID      = "platformid";
    public static final String P_REGISTRATION_TOKEN = "registration_token"; 
    
    public static final String P_UAID = "uaid";
    public static final String P_UAID_TOKEN = "token";
    
    public static final int REQ_SAVE_LANGUAGE   = 100;
    public static final int REQ_REGISTER_PUSH   = 500;
    public static final int REQ_REMOVE_PUSH     = 600;
}
