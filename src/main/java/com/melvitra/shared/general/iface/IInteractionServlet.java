/*
 * Names the parameters and numeric request codes for the servlet at the relative path
 * "interactionservlet": callback, newsletter, coupon use, push registration and removal, and
 * location saving. Only constant values are defined here, so client and server stay in step by
 * referring to these names instead of retyping the strings.
 */
package com.melvitra.shared.general.iface;

public interface IInteractionServlet
{
    /*whole servlet url*/
    public static final String SERVLET_URL = "interactionservlet";
    
    
    public static final String P_REQUEST_TYPE    = "request";
    public static final String P_CLIENTID        = "clientid";
    public static final String P_PARTNERCLIENTID = "partnerclient";
    public static final String P_COUPON_ID = "cid"; 
    public static final String P_PERSON_MAIL     = "mail";
    public static final String P_PERSON_NAME     = "name";
    public static final String P_PERSON_SURNAME  = "surname"; 
    public static final String P_TEL_NUMBER = "telnumber";
    
    /**
     * The token is sent under "uaid_token" here, whereas the innsbruck interaction interface sends
     * it as "token".
     */
    public static final String P_UAID = "uaid";
    public static final String P_UAID_TOKEN = "uaid_token";
    
    public static final String P_LATITUDE = "latitude"; 
    public static final String P_LONGITUDE = "longitude";     
    
    public static final int REQ_SEND_CALLBACK = 100;
    public static final int REQ_ADD_NEWSLETTER = 200;
    public static final int REQ_COUPON_USED = 300;
    
    public static final int REQ_REGISTER_PUSH = 500;
    public static final int REQ_REMOVE_PUSH = 600;
    
    public static final int REQ_SAVE_LOCATION = 700;
    
    /*interaction servlet extra params*/
    
    public static final String P_REGISTRATION_TOKEN = "registration_token";    
    
    public static final String P_PLATFORMID      = "platformid";  
}
