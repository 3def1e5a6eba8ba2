/*
 * Names the radio list servlet's path, its HTTP-POST parameter keys and the request-type codes for
 * channel, cover flow, news, traffic, weather, song search and favorite lists.
 */
package com.melvitra.shared.radio.iface;

public interface IListServlet {
	public final static String SERVLET_URL 
	= "listservlet";

	/**
	 * HTTP-POST parameters 
	 */
	public final static String P_REQUEST_TYPE = "request";
	public final static String P_ID = "id";
	public final static String P_WEATHER_DISTRICT = "district";
	/**
	 * These favorite keys use the same strings, "fav_uaid", "fav_token" and "fav_type", as the
	 * radio interaction servlet's favorite parameters.
	 */
	public final static String P_FAVORITE_UAID = "fav_uaid";
	public final static String P_FAVORITE_UAID_TOKEN = "fav_token";
	public final static String P_FAVORITE_TYPE = "fav_type";
	public final static String P_SEARCH_TITLE = "title";
	/**
	 * A song search time is sent as separate year, month, day, hour and min fields, not as one
	 * timestamp string.
	 */
	public final static String P_SEARCH_YEAR = "year";
	public final static String P_SEARCH_MONTH = "month";
	public final static String P_SEARCH_DAY = "day";
	public final static String P_SEARCH_HOUR = "hour";
	public final static String P_SEARCH_MINUTE = "min";
	public final static String P_SEARCH_INTERPRET = "interpret";

	
	/**
	 * Request types
	 */
	public final static int REQ_GET_CHANNELS = 110;
	public final static int REQ_GET_COVER_FLOW = 120;
	public final static int REQ_GET_NEWS = 130;
	public final static int REQ_GET_TRAFFIC = 140;
	public final static int REQ_GET_FACEBOOK_CHANNELS = 150;
	public final static int REQ_SEARCH_SONGS = 160;
	public final static int REQ_WEATHER = 170;
	public final static int REQ_WEATHER_LIST = 180;
	public final static int REQ_FAVORITES = 190;

}
