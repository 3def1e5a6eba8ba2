/*
 * Names the parameters and request codes for the innsbruck list servlet at "listservlet". Content
 * kinds step by 100, and each by-id lookup is its list code plus 50, for example hotels 200 and
 * 250. Town, transport and search have no by-id partner, and REQ_GET_LIST_BY_ID stands apart at
 * 1000.
 */
package com.melvitra.shared.innsbruck.iface;

public interface IListServlet
{
    public static final String SERVLET_URL = "listservlet";
    
    public static final int REQ_GET_SIGHTSEEING     = 100;
    public static final int REQ_GET_SIGHTSEEING_BY_ID   = 150;
    
    public static final int REQ_GET_HOTELS          = 200;
    public static final int REQ_GET_HOTELS_BY_ID    = 250;
    
    public static final int REQ_GET_RESTAURANTS          = 300;
    public static final int REQ_GET_RESTAURANTS_BY_ID    = 350;
    
    public static final int REQ_GET_EVENTS          = 400;
    public static final int REQ_GET_EVENTS_BY_ID    = 450;
    
    public static final int REQ_GET_OFFER_CONTENT   = 500;
    public static final int REQ_GET_OFFER_CONTENT_BY_ID = 550;
    
    public static final int REQ_GET_SHOPPING    = 600;
    public static final int REQ_GET_SHOPPING_BY_ID      = 650;
    
    public static final int REQ_GET_TOWN            = 800;
    public static final int REQ_GET_TRANSPORT       = 900;
    
    public static final int REQ_GET_LIST_BY_ID      = 1000;
    
    
    /**
     * Search request.
     */
    public static final int REQ_SEARCH_CONTENT = 700;

    /**
     * Wire names are the literal strings here, including "cateogry" for P_CATEGORY, so other code
     * must use these constants rather than its own spelling.
     */
    public static final String P_REQUEST_TYPE       = "request";
    public static final String P_ITEM_ID            = "id";    
    public static final String P_ITEM_PROV_ID       = "cid";   
    public static final String P_LANGUAGE           = "lang";
    public static final String P_PAGING_INDEX       = "pagingindex";
    public static final String P_PAGING_RESULTS     = "pagingresults";
    public static final String P_CATEGORY           = "cateogry";
    public static final String P_TYPE       = "type";
    public static final String P_PLACE       = "place";
    public static final String P_STARTDATE       = "startdate";
    public static final String P_ENDDATE		   = "enddate";
    public static final String P_SEARCHTEXT = 	"searchtext";
	public static final String P_STARS = "stars";
	


}
