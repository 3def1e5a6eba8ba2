/*
 * Path, HTTP-POST parameter keys and request-type codes for the tourism handshake servlet, with
 * one set of keys for requesting a UAID and another for binding one.
 */
package com.melvitra.shared.tourism.iface;

public interface IHandShakeServlet {
    public final static String SERVLET_URL 
            = "handshakeservlet";
    
    /**
     * HTTP-POST parameters 
     */
    public final static String P_REQUEST_TYPE = "request";
    // for UAID request
    public final static String P_PLATFORM_ID = "platform";
    public final static String P_DEVICE_UDID = "udid";
    public final static String P_PARTNERCLIENT_ID = "partnerclient";
    public final static String P_VERSION = "version";
    public final static String P_PROTOCOL_VER = "protocol";
    // for UAID binding
    public final static String P_BIND_UAID = "uaid";
    public final static String P_BIND_TOKEN = "token";
    
    
    /**
     * Request types
     */
    public final static int REQ_DISPATCH = 10;
    public final static int REQ_REQUEST_UAID = 20;
    public final static int REQ_BIND_UAID = 30;
    public final static int REQ_FREE_UAID = 40;
}
