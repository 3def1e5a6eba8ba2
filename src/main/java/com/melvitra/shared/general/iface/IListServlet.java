/*
 * Names the parameters and numeric request codes for the servlet at the relative path
 * "listservlet". They cover welcome content, three tab lists with by-id variants, media, events,
 * greeting cards, coupons and places. The interface holds constants only.
 */
package com.melvitra.shared.general.iface;

public interface IListServlet
{
    public static final String SERVLET_URL = "listservlet";
    
    
    /* request types */

    public static final int REQ_GET_WELCOME_CONTENT = 110;     
    
    /**
     * Each tab pairs a list code with a by-id code ten higher. The hotel IListServlet reuses 120
     * to 170 for hotel, restaurant and offer content.
     */
    public static final int REQ_GET_TAB1_CONTENT = 120;
    public static final int REQ_GET_TAB1_CONTENTBYID = 130;
    
    public static final int REQ_GET_TAB2_CONTENT = 140;
    public static final int REQ_GET_TAB2_CONTENTBYID = 150;
    
    public static final int REQ_GET_TAB3_CONTENT = 160;
    public static final int REQ_GET_TAB3_CONTENTBYID = 170;
    
    public static final int REQ_EVENTS_LIST = 190;
    public static final int REQ_VIDEO_LIST = 180;
    public static final int REQ_PHOTO_ALBUM_LIST = 200;
    public static final int REQ_PHOTO_LIST = 210;
    
    public static final int REQ_GREETING_CARD_LIST = 220;
    public static final int REQ_GET_COUPON = 230;
    
    public static final int REQ_GET_PLACES = 240;
    /**
     * The ten-step pattern does not hold here: the by-id places code is 300, not 250.
     */
    public static final int REQ_GET_PLACES_BYID = 300;
    
    
    public static final String P_REQUEST_TYPE    = "request";
    public static final String P_ITEM_ID         = "id";    
    public static final String P_ITEM_PROV_ID    = "cid";    
    
    /*important! for displaying results */ 
    public static final String P_PAGING_INDEX    = "pagingindex";
    public static final String P_PAGING_RESULTS  = "pagingresults";
    
    public static final String P_PARTNERCLIENTID = "partnerclient";

    public static final String P_UAID = "uaid";
    public static final String P_UAID_TOKEN = "uaid_token";

}
