/*
 * Shared names for the radio interaction servlet: its path, the HTTP-POST parameter keys, and
 * request-type codes for adding or deleting a favorite and for voting.
 */
package com.melvitra.shared.radio.iface;

public interface IInteractionServlet {
	public final static String SERVLET_URL 
		= "interactionservlet";

	/**
	 * HTTP-POST parameters
	 */
	public final static String P_UAID = "uaid";
	public final static String P_TOKEN = "token";
	public final static String P_PROVID = "provid";
	public final static String P_ITEM_ID = "itemid";
	public final static String P_CHANNEL_ID = "channelid";
	public final static String P_REQUEST_TYPE = "request";
	public final static String P_TYPE = "type";
	public final static String P_VALUE = "value";
	/**
	 * The fav_ keys are separate strings from uaid, token, provid and the other plain keys, so
	 * favorite fields never collide with them.
	 */
	public final static String P_FAVORITE_ID = "fav_id";
	public final static String P_FAVORITE_TOKEN = "fav_token";
	public final static String P_FAVORITE_PROVID = "fav_provid";
	public final static String P_FAVORITE_UAID = "fav_uaid";
	public final static String P_FAVORITE_TYPE = "fav_type";
	public final static String P_FAVORITE_CHANNEL_ID = "fav_chan_id";
	
	/**
	 * Request types
	 */ 
	public final static int REQ_FAVORITE_ADD = 100;
	public final static int REQ_FAVORITE_DEL = 200;
	public final static int REQ_VOTE = 300;		
}
