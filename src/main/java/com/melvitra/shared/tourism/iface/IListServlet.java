/*
 * Path, HTTP-POST parameter keys and request-type codes for the tourism list servlet, covering
 * welcome content, events, video and photo lists, greeting cards, coupons and places.
 */
package com.melvitra.shared.tourism.iface;

public interface IListServlet {
	public final static String SERVLET_URL = "listservlet";
	
	/**
	 * HTTP-POST parameters 
	 */
	public final static String P_REQUEST_TYPE = "request";
	public final static String P_UAID = "uaid";
	public final static String P_UAID_TOKEN = "uaid_token";
	public final static String P_PARTNERCLIENTID = "partnerclient";
	
	public final static String P_PAGING_RESULTS = "pagingresults";
	public final static String P_PAGING_INDEX = "pagingindex";
	
	/**
	 * The item's provider id is sent under the key "cid".
	 */
	public final static String P_ITEM_PROV_ID = "cid";
	public final static String P_ITEM_ID = "id";
	
	/**
	 * Request types
	 */
	// tourism requests
	public final static int REQ_GET_WELCOME_CONTENT = 110;
    /**
     * Codes are declared out of numeric order, with 190 before 180 and 230 before 210, so check
     * the whole list for a free value before adding one.
     */
    public final static int REQ_EVENTS_LIST = 190;
    
    public final static int REQ_VIDEO_LIST = 180;
    public final static int REQ_PHOTO_ALBUM_LIST = 200;
    public final static int REQ_GET_COUPON = 230; 
    
    public final static int REQ_PHOTO_LIST = 210;
    public final static int REQ_GREETING_CARD_LIST = 220;
    
    
    public final static int REQ_GET_PLACES = 240;
    public final static int REQ_GET_PLACES_END = 260;
	public final static int REQ_GET_PLACES_BYID = 300;
}
