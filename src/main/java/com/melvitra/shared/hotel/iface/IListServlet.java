/*
 * Names the parameters and numeric request codes for the hotel list servlet at the relative path
 * "listservlet". The numbers match the general IListServlet one for one, with the three tab slots
 * renamed to hotel, restaurant and offer content. So the same number, for example 140, is sent
 * under either name.
 */
package com.melvitra.shared.hotel.iface;

public interface IListServlet
{
    public static final String SERVLET_URL = "listservlet";
    
    
    /* request types */

    public static final int REQ_GET_WELCOME_CONTENT = 110; 
    
    public static final int REQ_GET_HOTEL_CONTENT = 120;
    public static final int REQ_GET_HOTEL_CONTENTBYID = 130;
    
    public static final int REQ_GET_RESTAURANT_CONTENT = 140;
    public static final int REQ_GET_RESTAURANT_CONTENTBYID = 150;
    
    public static final int REQ_GET_OFFER_CONTENT = 160;
    public static final int REQ_GET_OFFER_CONTENTBYID = 170;
    public static final int REQ_VIDEO_LIST = 180;
    public static final int REQ_EVENTS_LIST = 190;
    public static final int REQ_PHOTO_ALBUM_LIST = 200;
    public static final int REQ_PHOTO_LIST = 210;
    public static final int REQ_GREETING_CARD_LIST = 220;
    public static final int REQ_GET_COUPON = 230;
    public static final int REQ_GET_PLACES = 240;
    
    
    public static final int REQ_GET_PLACES_BYID = 300;
    
    
    /**
     * Paging uses pagingindex and pagingresults; item lookups send the id under "id" and the
     * provider id under "cid".
     */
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
