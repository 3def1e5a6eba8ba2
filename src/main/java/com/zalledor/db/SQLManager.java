/*
 * Keeps an offline cache of list and detail responses in an on-device SQLite database, keyed by
 * the request string that fetched them. Public methods parse a query string such as
 * "request=12&id=abc&cid=5&type=8006" into a Request through buildRequestObj. The private
 * synchronized methods then find, insert or delete rows in the request table and in the list or
 * detail table that points to it through requestId. Each store inserts a fresh request row, and
 * each restore reads the data of the last matching request row the cursor returns. init must run
 * before getInstance, which returns null until then.
 */
package com.zalledor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.HotelDetailItemExtended;
import com.zalledor.core.detailitems.MenuDetailItemExtended;
import com.zalledor.core.detailitems.OfferDetailItemExtended;
import com.zalledor.core.detailitems.PlaceDetailItemExtended;
import com.zalledor.core.detailitems.RestaurantDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.detailitems.WineMenuDetailItemExtended;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.GreetingCardListItemExtended;
import com.zalledor.core.listitems.HotelContentListItemExtended;
import com.zalledor.core.listitems.IHasSubListItem;
import com.zalledor.core.listitems.MenuListItemExtended;
import com.zalledor.core.listitems.OfferContentListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.PhotoListItemExtended;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.core.listitems.RestaurantContentListItemExtended;
import com.zalledor.core.listitems.TransportListItemExtended;
import com.zalledor.core.listitems.VideoListItemExtended;
import com.zalledor.core.listitems.WelcomeListItemExtended;
import com.zalledor.core.listitems.WineMenuListItemExtended;
import com.melvitra.shared.detailitems.BasicDetailItem;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.listitems.BasicListItem;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * Every private database method and resetCache is synchronized on this one instance, so only one
 * of them runs at a time. Each opens the database through the helper and closes it again before
 * returning.
 */
public class SQLManager extends SQLiteOpenHelper implements IOfflineCache{
	private static final String TAG = SQLManager.class.getSimpleName();
	
	/**
	 * Written to the servletId column of each request row, so the same request string can have a
	 * list entry and a detail entry that do not match each other's queries.
	 */
	public static final int SERVLET_LIST 	= 1;
	public static final int SERVLET_DETAIL  = 2;
	
	// tables
	public static final String TABLE_REQUEST 	= "request";
	public static final String TABLE_VERSION 	= "version";
	public static final String TABLE_LISTRES 	= "listdata";
	public static final String TABLE_DETAILRES  = "detaildata";
	
	//Other
	private static final String ATTR_SEPARATOR = "!#";
	
	
	//create table statement
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	/**
	 * CREATE_TABLE, a table name, CREATE_OPEN, the column list and CREATE_END are joined into one
	 * statement, for example "CREATE TABLE IF NOT EXISTS request( ... );".
	 */
	private static final String CREATE_OPEN= "( ";
	private static final String CREATE_END = ");";
	
	
	// columns of requests table
	private static final String REQUEST_ITEM_ID 	= "itemId";
	private static final String REQUEST_PROVIDER_ID = "providerId";
	private static final String REQUEST_SERVLET_ID 	= "servletId";
	private static final String REQUEST_TIMESTAMP 	= "timestamp";
	private static final String REQUEST_ITEM_TYPE 	= "itemType";
	private static final String REQUEST_STRING_ID  	= "requestStringId";
	
	/**
	 * The columns we need from Requests table
	 * Positions set with cursor. 0 _id
	 */
	private static final String REQUEST_QUERY [] = {
		BaseColumns._ID,
		REQUEST_STRING_ID,
		REQUEST_ITEM_ID,
		REQUEST_PROVIDER_ID,
		REQUEST_TIMESTAMP,
		REQUEST_SERVLET_ID,
		REQUEST_ITEM_TYPE 
	};

	/**
	 * Only REQ_COL_ID and REQ_COL_TIMTESTAMP are read from cursors below, and they index into
	 * REQUEST_QUERY: position 0 is _id and position 4 is timestamp.
	 */
	private static final int REQ_COL_ID 	  		= 0;
	private static final int REQ_COL_STRING_ID    	= REQ_COL_ID;
	private static final int REQ_COL_ITEM_ID  		= REQ_COL_STRING_ID  + 1;
	private static final int REQ_COL_ITEM_PID 		= REQ_COL_ITEM_ID  + 1;
	private static final int REQ_COL_TIMTESTAMP 	= 4;
	private static final int REQ_COL_SERVLET  		= REQ_COL_TIMTESTAMP;
	private static final int REQ_COL_ITEM_TYPE 		= REQ_COL_SERVLET  + 1;
	
	
	
	///////////////////////////////////////////////////////////////////////////
	/// list result table
	private static final String LISTRES_REQUEST_ID 		= "requestId";
	private static final String LISTRES_ITEM_ID 		= "itemId";
	private static final String LISTRES_ITEM_PID 		= "providerId";
	private static final String LISTRES_ITEM_TYPE 		= "itemType";
	private static final String LISTRES_ITEM_TITLE 		= "itemTitls";
	private static final String LISTRES_ITEM_TEXT 		= "itemText";
	private static final String LISTRES_ITEM_ICONURL 	= "itemIconUrl";
	private static final String LISTRES_ITEM_HASLIST 	= "hasList";
	private static final String LISTRES_ITEM_ATTR_CNT 	= "attrCnt";
	private static final String LISTRES_ITEM_ATTR_KEYS  = "attrKeys";
	private static final String LISTRES_ITEM_ATTR_VALS  = "attrVals";
	
	
	/**
	 * The array order fixes the cursor positions that the LIST_COL_* constants use, so a column
	 * added or moved here needs those constants shifted as well.
	 */
	private static final String LISTRES_QUERY [] = {
			BaseColumns._ID, //0
			LISTRES_ITEM_ID, //1
			LISTRES_ITEM_PID, //2
			LISTRES_ITEM_TYPE, //3
			LISTRES_ITEM_TITLE, //4
			LISTRES_ITEM_TEXT, //5
			LISTRES_ITEM_ICONURL, //6
			LISTRES_ITEM_HASLIST,//7
			LISTRES_ITEM_ATTR_CNT, //8
			LISTRES_ITEM_ATTR_KEYS, //9
			LISTRES_ITEM_ATTR_VALS}; //10
	
	private static final int LIST_COL_REQUEST_ID 	= 0;
	private static final int LIST_COL_ID 	  	 	= LIST_COL_REQUEST_ID;
	/**
	 * Each index is one more than the previous one and matches the position noted beside
	 * LISTRES_QUERY, from itemId at 1 to attrVals at 10.
	 */
	private static final int LIST_COL_ITEM_ID 	 	= LIST_COL_ID + 1;
	private static final int LIST_COL_ITEM_PID 		= LIST_COL_ITEM_ID + 1;
	private static final int LIST_COL_ITEM_TYPE 	= LIST_COL_ITEM_PID + 1;
	private static final int LIST_COL_ITEM_TITLE    = LIST_COL_ITEM_TYPE + 1;
	private static final int LIST_COL_ITEM_TEXT 	= LIST_COL_ITEM_TITLE + 1;
	private static final int LIST_COL_ITEM_ICON_URL = LIST_COL_ITEM_TEXT + 1;
	private static final int LIST_COL_ITEM_HAS_LIST = LIST_COL_ITEM_ICON_URL + 1;
	private static final int LIST_COL_ITEM_ATTRCNT  = LIST_COL_ITEM_HAS_LIST + 1;
	private static final int LIST_COL_ITEM_ATTRKEYS = LIST_COL_ITEM_ATTRCNT + 1;
	private static final int LIST_COL_ITEM_ATTRVALS = LIST_COL_ITEM_ATTRKEYS + 1;
	
	
	//table detailData
	private static final String DETAIL_REQUEST_ID 		= "requestId";
	private static final String DETAIL_ITEM_ID 			= "itemId";
	private static final String DETAIL_ITEM_PID 		= "providerId";
	private static final String DETAIL_ITEM_TYPE 		= "itemType";
	private static final String DETAIL_ITEM_TITLE 		= "itemTitls";
	private static final String DETAIL_ITEM_TEXT 		= "itemText";
	private static final String DETAIL_ITEM_ICONURL 	= "itemIconUrl";
	private static final String DETAIL_ITEM_ATTR_CNT 	= "attrCnt";
	private static final String DETAIL_ITEM_ATTR_KEYS  	= "attrKeys";
	private static final String DETAIL_ITEM_ATTR_VALS  	= "attrVals";
	
	
	/**
	 * requestId is not selected because rows are already filtered by it, so attrCnt sits at 7 here
	 * instead of 8 as in the list query.
	 */
	private static final String DETAILRES_QUERY [] = {
			BaseColumns._ID, //0
			DETAIL_ITEM_ID, //1
			DETAIL_ITEM_PID, //2
			DETAIL_ITEM_TYPE, //3
			DETAIL_ITEM_TITLE, //4
			DETAIL_ITEM_TEXT, //5
			DETAIL_ITEM_ICONURL, //6
			DETAIL_ITEM_ATTR_CNT, //7
			DETAIL_ITEM_ATTR_KEYS, //8
			DETAIL_ITEM_ATTR_VALS}; //9
	
	private static final int 	DETAIL_COL_REQUEST_ID =  REQ_COL_ID;
	private static final int 	DETAIL_COL_ID 	  	= 0;
	/**
	 * These follow DETAILRES_QUERY position by position, from itemId at 1 to attrVals at 9.
	 */
	private static final int 	DETAIL_COL_ITEM_ID 	 	= DETAIL_COL_ID + 1;
	private static final int 	DETAIL_COL_ITEM_PID 	= DETAIL_COL_ITEM_ID + 1;
	private static final int 	DETAIL_COL_TYPE 		= DETAIL_COL_ITEM_PID + 1;
	private static final int 	DETAIL_COL_TITLE    	= DETAIL_COL_TYPE + 1;
	private static final int 	DETAIL_COL_TEXT 		= DETAIL_COL_TITLE + 1;
	private static final int 	DETAIL_COL_ICON_URL 	= DETAIL_COL_TEXT + 1;
	private static final int 	DETAIL_COL_ITEM_ATTRCNT  = DETAIL_COL_ICON_URL + 1;
	private static final int 	DETAIL_COL_ITEM_ATTRKEYS = DETAIL_COL_ITEM_ATTRCNT + 1;
	private static final int 	DETAIL_COL_ITEM_ATTRVALS = DETAIL_COL_ITEM_ATTRKEYS + 1;

	
	//version table
	private static final String VERSION_ID 	= "versionId";
	private static final int 	VER_COL_ID  = 0;
	

	
	private static final int 	VER_COL_VERSION_ID = 0;
	
	/* -----------------------------------------------------------------------------------------------*
	 * -----------------------------------------------------------------------------------------------*
	 * -----------------------------------------------------------------------------------------------*
	 * Initialization
	 * -----------------------------------------------------------------------------------------------*
	 * -----------------------------------------------------------------------------------------------*
	 * -----------------------------------------------------------------------------------------------*/
	
	
	
	/**
	 * Static instance
	 */
	private static IOfflineCache m_instance = null;
	/**
	 * Each call replaces the shared instance with a new helper, so callers holding the old one
	 * keep using it.
	 */
	public static final void init(Context _ctx) {
		m_instance = new SQLManager(_ctx);
	}
	/**
	 * Returns null until init has been called at least once.
	 */
	public static final IOfflineCache getInstance() {
		return m_instance;
	}
	
	
	private static final int DATABASE_VERSION   = 1;
	private static String DATABASE_NAME = "payload.db";
	
	/**
	 * The database file name is the app package name followed by ".payload.db", so every app that
	 * uses this class gets its own file.
	 */
	private SQLManager(Context context){
		
		super( 	context,
				context.getApplicationInfo().packageName + ".payload.db",
				null,
				DATABASE_VERSION
		);
		
		// The static name is set to the same value passed to super, so the log lines show the real
		// file name.
		DATABASE_NAME = context.getApplicationInfo().packageName + ".payload.db";
		
		Log.i(TAG, "Constructed " + DATABASE_NAME +  ", v" + DATABASE_VERSION);
		
	}
	
	
	/**
	 * Create the tables if they have not been created yet.
	 */
	 @Override
	public void onCreate ( SQLiteDatabase _db ) { 
		 //create tables or entries
		 Log.v(TAG, "[onCreate] " + _db);
		 // Requests table: requestStringId holds the "request" value, itemId the "id" value,
		 // providerId the "cid" value, itemType the "type" value, and servletId holds SERVLET_LIST
		 // or SERVLET_DETAIL.
		 String sql_request = CREATE_TABLE + TABLE_REQUEST;
		 sql_request += CREATE_OPEN;
		 sql_request += BaseColumns._ID 			+ " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		 sql_request += REQUEST_STRING_ID 			+ " TEXT, ";
		 sql_request += REQUEST_ITEM_ID 			+ " TEXT, ";
		 sql_request += REQUEST_PROVIDER_ID 		+ " INTEGER, ";
		 sql_request += REQUEST_TIMESTAMP 			+ " DOUBLE, ";
		 sql_request += REQUEST_SERVLET_ID 			+ " TEXT NOT NULL, ";
		 sql_request += REQUEST_ITEM_TYPE 			+ " INTEGER";
		 sql_request += CREATE_END;
		 String sql_listres = CREATE_TABLE + TABLE_LISTRES ;
		 sql_listres += CREATE_OPEN;
		 sql_listres += BaseColumns._ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		 sql_listres += LISTRES_REQUEST_ID	+ " INTEGER, ";
		 sql_listres += LISTRES_ITEM_ID 	+ " TEXT, ";
		 sql_listres += LISTRES_ITEM_PID 	+ " INTEGER, ";
		 sql_listres += LISTRES_ITEM_TYPE 	+ " INTEGER, ";
		 sql_listres += LISTRES_ITEM_TITLE  + " TEXT, ";
		 sql_listres += LISTRES_ITEM_TEXT 	+ " TEXT, ";
		 sql_listres += LISTRES_ITEM_ICONURL + " TEXT, ";
		 sql_listres += LISTRES_ITEM_HASLIST + " INTEGER, ";
		 sql_listres += LISTRES_ITEM_ATTR_CNT + " INTEGER, ";
		 sql_listres += LISTRES_ITEM_ATTR_KEYS + " TEXT, ";
		 sql_listres += LISTRES_ITEM_ATTR_VALS + " TEXT, ";
		 // Each list row points at the auto-increment _id of the request row it was stored under.
		 sql_listres += "FOREIGN KEY (" + LISTRES_REQUEST_ID + ") REFERENCES " + TABLE_REQUEST + "(" + BaseColumns._ID+")";
		 sql_listres += CREATE_END;
		 
		 
		 String sql_detailres = CREATE_TABLE + TABLE_DETAILRES;
		 sql_detailres += CREATE_OPEN;
		 sql_detailres += BaseColumns._ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		 sql_detailres += DETAIL_REQUEST_ID	+ " INTEGER, ";
		 sql_detailres += DETAIL_ITEM_ID 	+ " TEXT, ";
		 sql_detailres += DETAIL_ITEM_PID 	+ " INTEGER, ";
		 sql_detailres += DETAIL_ITEM_TYPE 	+ " INTEGER, ";
		 sql_detailres += DETAIL_ITEM_TITLE  + " TEXT, ";
		 sql_detailres += DETAIL_ITEM_TEXT 	+ " TEXT, ";
		 sql_detailres += DETAIL_ITEM_ICONURL + " TEXT, ";
		 sql_detailres += DETAIL_ITEM_ATTR_CNT + " INTEGER, ";
		 sql_detailres += DETAIL_ITEM_ATTR_KEYS + " TEXT, ";
		 sql_detailres += DETAIL_ITEM_ATTR_VALS + " TEXT, ";
		 sql_detailres += "FOREIGN KEY (" + DETAIL_REQUEST_ID + ") REFERENCES " + TABLE_REQUEST + "(" + BaseColumns._ID+")";
		 sql_detailres += CREATE_END;
		 
		 Log.d(TAG, "executing " + sql_request);
		 // The request table is created first because both result tables declare foreign keys to
		 // it.
		 _db.execSQL(sql_request);
		 Log.d(TAG, "executing " + sql_listres);
		 _db.execSQL(sql_listres);
		 Log.d(TAG, "executing " + sql_detailres);
		 _db.execSQL(sql_detailres);
	 }
	 
	 
	 @Override
	 public void onOpen(SQLiteDatabase _db) {
		 Log.v(TAG, "[onOpen] " + DATABASE_NAME + " " + _db);
		 super.onOpen(_db);
	 }
     @Override
	public void onUpgrade( SQLiteDatabase _db, int _old, int _new ) {
		 Log.w(TAG, "[onUpgrade] " + _db + " from " + _old + " to " + _new);
		 // Only logs; the existing tables are not changed for any version step.
		 if ( _new > _old) {
			 //convert schema
			 Log.w(TAG, "Need to update schema style of " + _db);
		 }
     }

     
	 /*-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  * IOfflineCache interface
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  *-----------------------------------------------------------------------------------------------*
	  */
     

     /**
       * Method to instantaneously check for a simple list.
       * It does not care about the content of the list but about the existence of
       * a list with the given request.
       * If there is a list with the given request it returns true.
       *
       * @param _req The request to check
       * @return true if there is a list for the given request.
       */
     	@Override
     	public final boolean  queryList       ( StringBuffer _req ) {
     		
     		Log.d(TAG, "parsing req " +  _req);
     		// Runs the same lookup as the other request queries, so a list counts as cached only
     		// when a request row matches every filter parsed from _req.
     		Request obj = buildRequestObj(SERVLET_LIST, _req);
     		Log.d(TAG, "Parsing done " + obj);
     		return checkRequest(obj);
     	}
     	

        /**
          * Same as queryList, but for detail requests.
          *
          * @param _req  The original request string
          * @return true if there is an item for the given request
          */
     	@Override
     	public final boolean  queryDetail  ( StringBuffer _req ) {
     		Log.d(TAG, "parsing req " +  _req);
     		Request obj = buildRequestObj(SERVLET_DETAIL, _req);
     		Log.v(TAG, "Parsing done " + obj);
     		return checkRequest(obj);
     	}
	
     	
     	/**
       	 * Store a simple ListItem List in the database.
       	 * Null requests and null or empty lists are not stored.
       	 *
       	 * @param _req  The original string that retuned this list (cannot be null)
       	 * @param _list The list items
       	 */
     	@Override
     	public void store ( StringBuffer _req, List<ListItem> _list) {
        
     		if(_req == null) {
     			 Log.w(TAG, "Error storing null list request");
     			 return;
     		}
     		
     		if( _list == null || _list.size() == 0) {
     			 Log.w(TAG, "Error storing null list item");
     			 return;   //empty list or null list
     		}
     			
     		// A new request row is inserted on every call even if one already matches, and its
     		// timestamp stays at the Request default of 0.
     		Request obj = buildRequestObj(SERVLET_LIST, _req);
     		storeList(obj, _list);
     	}
     	
     	@Override
     	public void store ( StringBuffer _req, DetailItem _item, long _time) {
        
     		if(_req == null) {
     			Log.w(TAG, "Error storing null detail request");
     			return;
     		}
     		if(_item == null) {
     			Log.w(TAG, "Error storing null detail item");
     			return;
     		}
     		
     		Request obj = buildRequestObj(SERVLET_DETAIL, _req);
     		// Only detail requests carry a timestamp, which restoreDetail later copies into the
     		// response.
     		obj.m_timestamp = _time;
     		
     		storeDetail(obj, _item);
     	}
     	
     	/**
       	 * Restore a (simple)list from the database.
       	 *
       	 * @param _req The request to restore the list for.
       	 * @return the stored list items, empty if none are available
       	 */
     	@Override
     	public List<ListItem> restoreList ( StringBuffer _req ) {
     		// If nothing matches, the result is an empty Vector and never null.
     		Request obj = buildRequestObj(SERVLET_LIST, _req);
     		List<ListItem> data = restoreList(obj);
     		return data;
     	}

     
     	/**
     	 * Always returns false and leaves the database untouched.
     	 */
     	public final boolean updateSimpleListItem ( StringBuffer _req, ListItem _item ) {
     		// updating stored simple lists is not supported
     		return false;
     	}
  
     	/**
  	     * Deletes the stored simple list and its request entry for _req.
  	     *
  	     * @param _req The request.
  	     */
     	
		@Override
		public final boolean  wipeSimpleList   ( StringBuffer _req ) {
			Request obj = buildRequestObj(SERVLET_LIST, _req);
			// The request string is parsed a second time by queryList, and the delete runs only
			// when a matching list request exists.
			boolean list_found = queryList(_req);
   			if(list_found) {
   				deleteSimpleList(obj);
   			}
			
			// Returns false whether or not rows were deleted, so callers cannot use the result to
			// learn if a list was removed.
			return false;
		}
		
		/**
	     * Walks the stored list for _req and logs which items have sub lists.
	     * Nothing is deleted yet.
	     *
	     * @param _req The request.
	     */
		public final boolean  wipeList   ( StringBuffer _req ) {
			Request obj = buildRequestObj(SERVLET_LIST, _req);
			queryList(_req);
			// Reads the stored list through the same path as restoreList, then only logs for each
			// item.
			List<ListItem> list = restoreList(obj);
			for(ListItem item : list) {
				// The else pairs with the inner if, so "Found detail item" is logged only for
				// IHasSubListItem items whose hasSubList is not HAS_LIST, and other items log
				// nothing.
				if(item instanceof IHasSubListItem)
				if(((IHasSubListItem)item).hasSubList() == IHasSubListItem.HAS_LIST) {
					Log.d(TAG, "Found list item, get sublist to delete. ");
					
				}
				else {
					Log.d(TAG, "Found detail item, delete");
				}
			}
			
			return false;
		}
		
		
		/**
		 * Get a detail object from the database
		 * 
		 * @param _req Request to get a detail object
		 * @return a detailresponse, its payload is null if no object is available
		 */
		@Override
		public DetailResponse restoreDetail(StringBuffer _req) {
			Request obj = buildRequestObj(SERVLET_DETAIL, _req);
			DetailResponse data = restoreDetail(obj);
			return data;
		}
		
		

		/**
		 * Single-threadsafe query for a single detailitem
		 * 
		 * @param obj Request to get a detail object
		 * @return a detailresponse, its payload is null if no object is available
		 */
		
		private synchronized DetailResponse restoreDetail(Request obj) {
			Log.v(TAG, "[restoreDetail] " + obj);
    		SQLiteDatabase rd = this.getReadableDatabase();
    		
    		DetailResponse res = new DetailResponse();
    		
    		
    		// For example, m_request "12", m_itemId "", m_itemPId 5 and m_itemType -1 give
    		// "requestStringId=? AND servletId=2 AND providerId=5". An empty id or a value of -1
    		// adds no filter.
    		String query = REQUEST_STRING_ID		+ "=?";
    		query 		+= " AND " + REQUEST_SERVLET_ID 	+ "=" + obj.m_servlet;
    		if(!obj.m_itemId.equalsIgnoreCase(""))
    			query 	+= " AND " + REQUEST_ITEM_ID 		+ "=?";
    		if(-1 != obj.m_itemPId) 
    			query 	+= " AND " + REQUEST_PROVIDER_ID 	+ "=" + obj.m_itemPId;
    		if(-1 != obj.m_itemType) 
    			query 	+= " AND " + REQUEST_ITEM_TYPE 	+ "=" + obj.m_itemType;
    		// The placeholders appear in the order request, then id, so the arguments are in that
    		// order too. With an empty id only one "?" exists and only one argument is passed.
    		String [] args = obj.m_itemId.equalsIgnoreCase("")
    				? new String[] { obj.m_request }
    				: new String[] { obj.m_request, obj.m_itemId };
    		
    		Cursor cur 	= rd.query(TABLE_REQUEST, REQUEST_QUERY, query, args, null, null, null);
    		
    		DetailItem item = null;
    		
    		
    		long key = 0;
    		long time = 0;
    		
    		// The loop overwrites key and time on each row, so when duplicates exist the last row
    		// the cursor returns wins.
    		if(cur.getCount() > 0 ){
    			while (cur.moveToNext() ) {
    				key = cur.getLong(REQ_COL_ID);
    				time = cur.getLong(REQ_COL_TIMTESTAMP);
    			}
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		cur.close();
    		// A missing request leaves time at 0, and the response still gets that value.
    		res.setTimeStamp(time);
    		
    		// When no request matched, key stays 0. AUTOINCREMENT ids start at 1, so the detail
    		// query then finds no rows.
    		Cursor detail_cur = rd.query(TABLE_DETAILRES, DETAILRES_QUERY, DETAIL_REQUEST_ID + "=" + key, null, null, null, null);
    		
    		if(detail_cur.getCount() > 0 ){
    			while (detail_cur.moveToNext() ) {
    				
    				int type = detail_cur.getInt(DETAIL_COL_TYPE);
    				String itemid = detail_cur.getString(DETAIL_COL_ITEM_ID);
    				int itempid = detail_cur.getInt(DETAIL_COL_ITEM_PID);
    				String title = detail_cur.getString(DETAIL_COL_TITLE);
    				String text = detail_cur.getString(DETAIL_COL_TEXT);
    				String iconurl = detail_cur.getString(DETAIL_COL_ICON_URL);

    				
    				String attrkeystrings = detail_cur.getString(DETAIL_COL_ITEM_ATTRKEYS);
    				// An empty stored key string gives zero keys. Otherwise, for example, "3!#7"
    				// splits into {"3","7"} and parses into {3, 7}. A non-numeric part makes
    				// Integer.valueOf throw NumberFormatException.
    				String [] keystrings = attrkeystrings.length() == 0 ? new String[0] : attrkeystrings.split(ATTR_SEPARATOR);
    				int [] keys = new int[keystrings.length];
    				for(int i = 0 ; i < keystrings.length; i++) {
    					String s = keystrings[i];
    					keys[i] = Integer.valueOf(s);
    				}
    				
    				String attrvals = detail_cur.getString(DETAIL_COL_ITEM_ATTRVALS);
    				// Values are split without the empty check, so an empty stored string yields
    				// one empty value, and a value that itself contains "!#" comes back as two
    				// values.
    				String [] vals = attrvals.split(ATTR_SEPARATOR);

    				
    				// Types without a case here get a BasicDetailItem built with the raw type, so
    				// any stored type can still be restored.
    				switch ( type ) {
    					case 8006:
    						item = new MenuDetailItemExtended();
    						break;
    					case 8007:
    						item = new WineMenuDetailItemExtended();
    						break;
    					case 8003:
    						item = new RestaurantDetailItemExtended();
    						break;
    					case 8004:
    						item = new OfferDetailItemExtended();
    						break;
    					case 8002:
    						item = new HotelDetailItemExtended();
    						break;
    					case 100:
    						item = new EventDetailItemExtended();
    						break;
    					case 8009:
    						item = new PlaceDetailItemExtended();
    						break;
    					case 4000:
    						item = new VenueInfoDetailItemExtended();
    						break;
    					default:
    						item = new BasicDetailItem(type);
    				}
    				// Sections and functionality are not stored in the detail table, so they are
    				// restored as empty arrays.
    				item.setBasicInfo		( title, text, iconurl, itemid, itempid );
    				item.setIdentifiers  	( keys, vals );
    				item.setSections  		(	new int[]	   {},
							    				new String[]   {} );
					item.setFunctionality	(	new int[] {} );
    			}
    			
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		detail_cur.close();
    		
    		rd.close();
    		// item is the last row built in the loop, or null when no detail row matched.
    		res.setPayload(item);
    		return res;
		}
		
		
		/**
		 * Single-threadsafe query for a whole list
		 * 
		 * @param obj Request to get the list for
		 * @return the stored list items, empty if none are available
		 */
    	private synchronized List<ListItem> restoreList ( Request obj ) {
    		Log.v(TAG, "[restoreList] " + obj);
    		SQLiteDatabase rd = this.getReadableDatabase();
    		
    		String query = REQUEST_STRING_ID		+ "=?";
    		query 		+= " AND " + REQUEST_SERVLET_ID 	+ "=" + obj.m_servlet;
    		if(!obj.m_itemId.equalsIgnoreCase(""))
    			query 	+= " AND " + REQUEST_ITEM_ID 		+ "=?";
    		if(-1 != obj.m_itemPId) 
    			query 	+= " AND " + REQUEST_PROVIDER_ID 	+ "=" + obj.m_itemPId;
    		if(-1 != obj.m_itemType) 
    			query 	+= " AND " + REQUEST_ITEM_TYPE 	+ "=" + obj.m_itemType;
    		String [] args = obj.m_itemId.equalsIgnoreCase("")
    				? new String[] { obj.m_request }
    				: new String[] { obj.m_request, obj.m_itemId };
    		
    		Cursor cur 	= rd.query(TABLE_REQUEST, REQUEST_QUERY, query, args, null, null, null);
    		// Items are added in cursor order, one for each list row of the chosen request.
    		List<ListItem> list = new Vector<ListItem>();
    		long key = 0;
    		if(cur.getCount() > 0 ){
    			while (cur.moveToNext() ) {
    				key = cur.getLong(REQ_COL_ID);
    			}
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		cur.close();
    		
    		// As in restoreDetail, a key of 0 from a missing request matches no list rows, so the
    		// method returns an empty list.
    		Cursor listcur = rd.query(TABLE_LISTRES, LISTRES_QUERY, LISTRES_REQUEST_ID + "=" + key, null, null, null, null);
    		
    		if(listcur.getCount() > 0 ){
    			int count = 0;
    			while (listcur.moveToNext() ) {
    				++count;
    				int type = listcur.getInt(LIST_COL_ITEM_TYPE);
    				String itemid = listcur.getString(LIST_COL_ITEM_ID);
    				int itempid = listcur.getInt(LIST_COL_ITEM_PID);
    				String title = listcur.getString(LIST_COL_ITEM_TITLE);
    				String text = listcur.getString(LIST_COL_ITEM_TEXT);
    				String iconurl = listcur.getString(LIST_COL_ITEM_ICON_URL);
    				// The hasList column holds the subtype written from getSubtype in storeList,
    				// and it is handed back through setBasicInfo.
    				int subtype = listcur.getInt(LIST_COL_ITEM_HAS_LIST);
    				
    				String attrkeystrings = listcur.getString(LIST_COL_ITEM_ATTRKEYS);
    				
    				String [] keystrings = attrkeystrings.length() == 0 ? new String[0] : attrkeystrings.split(ATTR_SEPARATOR);
    				
    				int [] keys = new int[keystrings.length];
    				for(int i = 0 ; i < keystrings.length; i++) {
    					String s = keystrings[i];
    					keys[i] = Integer.valueOf(s);
    				}
    				
    				String attrvals = listcur.getString(LIST_COL_ITEM_ATTRVALS);
    				String [] vals = attrvals.split(ATTR_SEPARATOR);
    				
    				ListItem item = null;
					switch(type) {
						case 100:
							item = new EventListItemExtended();
							break;
						case 8006:
							item = new MenuListItemExtended();
							break;
						case 8007:
							item = new WineMenuListItemExtended();
							break;
						case 8002:
							item = new HotelContentListItemExtended();
							break;
						case 8003:
							item = new RestaurantContentListItemExtended();
							break;
						case 8004:
							item = new OfferContentListItemExtended();
							break;
						case 8008:
							item = new CouponListItemExtended();
							break;
						case 8005:
							item = new GreetingCardListItemExtended();
							break;
						case 8001:
							item = new WelcomeListItemExtended();
							break;
						case 8009:
							item = new PlaceListItemExtended();
							break;
						case 1300:
							item = new PhotoListItemExtended();
							break;
						case 1200:
							item = new PhotoAlbumListItemExtended();
							break;
						case 1500:
							item = new VideoListItemExtended();
							break;
						case 8023:
							item = new TransportListItemExtended();
							break;
						default:
							// Unlisted types become a BasicListItem that keeps the raw type value.
							item = new BasicListItem(type);
							break;
					}
					
					// The parsed keys and the split values go back to the item in the same order
					// they were stored.
					item.setBasicInfo( title, text, iconurl, itemid, itempid, subtype );
					item.setAttributes(keys, vals);
					
					
					Log.v(TAG , "[restoreList] Loading (" + count +") "+item + " from db to result list");
					
					list.add(item);
   				}
    			
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		listcur.close();
    		
    		rd.close();
    		return list;
   		}
		
		/**
		 * Single threadsafe delete query for a list
		 * 
		 * @param obj Request whose list is deleted
		 * @return the number of deleted list rows
		 */
    	
    	private synchronized int deleteSimpleList( Request obj ) {
    		Log.v(TAG, "[restoreList] " + obj);
    		SQLiteDatabase rd = this.getWritableDatabase();
    		
    		String query = REQUEST_STRING_ID		+ "=?";
    		query 		+= " AND " + REQUEST_SERVLET_ID 	+ "=" + obj.m_servlet;
    		if(!obj.m_itemId.equalsIgnoreCase(""))
    			query 	+= " AND " + REQUEST_ITEM_ID 		+ "=?";
    		if(-1 != obj.m_itemPId) 
    			query 	+= " AND " + REQUEST_PROVIDER_ID 	+ "=" + obj.m_itemPId;
    		if(-1 != obj.m_itemType) 
    			query 	+= " AND " + REQUEST_ITEM_TYPE 	+ "=" + obj.m_itemType;
    		String [] args = obj.m_itemId.equalsIgnoreCase("")
    				? new String[] { obj.m_request }
    				: new String[] { obj.m_request, obj.m_itemId };
    		
    		Cursor cur 	= rd.query(TABLE_REQUEST, REQUEST_QUERY, query, args, null, null, null);
    		
    		// Each matching request row is handled on its own, so duplicate stores of the same
    		// request are all removed by one call.
    		long key = 0;
    		int dellist = 0;
    		if(cur.getCount() > 0 ){
    			while (cur.moveToNext() ) {
    				key = cur.getLong(REQ_COL_ID);
    				// List rows are removed before the request row they reference. Every matching
    				// request is deleted.
    				dellist += rd.delete(TABLE_LISTRES, LISTRES_REQUEST_ID + "=" + key, new String [0]);
    				rd.delete(TABLE_REQUEST, BaseColumns._ID + "="  + key, new String [0]);
    			}
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		cur.close();
    		
    		// This only logs. After the deletes it queries the list rows of the last key handled,
    		// or key 0 when nothing matched.
    		Cursor listcur = rd.query(TABLE_LISTRES, LISTRES_QUERY, LISTRES_REQUEST_ID + "=" + key, null, null, null, null);
    		
    		if(listcur.getCount() <= 0 ){
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		listcur.close();
    		
    		rd.close();
    		// Counts deleted list rows only, not deleted request rows.
    		return dellist;
   		}
    	
		/**
		 * Stores the given detailitem for a request.
		 * 
		 * @param obj	Request to store the given detailitem for
		 * @param _item	ItemObject of the detailitem to associate with obj
		 */
    	
    	private synchronized void storeDetail (Request obj, DetailItem _item) {
    		Log.v(TAG, "[storeDetail] " + obj + "/" + _item);
    		SQLiteDatabase rd = this.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		values.put( REQUEST_STRING_ID, 		obj.m_request);
    		values.put( REQUEST_ITEM_ID, 		obj.m_itemId);
    		values.put( REQUEST_PROVIDER_ID,	obj.m_itemPId);
    		values.put( REQUEST_TIMESTAMP, 		obj.m_timestamp);
    		values.put( REQUEST_SERVLET_ID, 	SERVLET_DETAIL);
    		values.put( REQUEST_ITEM_TYPE, 		obj.m_itemType );

        	
    		// insert returns the new row id, or -1 if the insert fails, and that value is written
    		// as the detail row's requestId.
    		long key = rd.insert( TABLE_REQUEST, null, values);
    		values.clear();

    		//store detail item to database
    		values.put( DETAIL_REQUEST_ID, 		key);
    		values.put( DETAIL_ITEM_TYPE, 		_item.getType() );
    		values.put( DETAIL_ITEM_ID,			_item.getID() );
    		values.put( DETAIL_ITEM_PID, 		_item.getPID() );
    		values.put( DETAIL_ITEM_TITLE, 		_item.getTitle() );
    		values.put( DETAIL_ITEM_TEXT, 		_item.getText() );
    		values.put( DETAIL_ITEM_ICONURL, 	_item.getImageURL() );
    		// The count is stored, but the restore path splits the key string and never reads it
    		// back.
    		values.put( DETAIL_ITEM_ATTR_CNT, 	_item.getAttributeKeys().length );
    		
    		// For example, keys {3, 7} build "3!#7!#", and cutting the last separator gives
    		// "3!#7". With no attribute keys the string stays empty.
    		String keys = "";
    		for(int j = 0 ; j < _item.getAttributeKeys().length; j++) {
    			keys+=_item.getAttributeKeys()[j];
    			keys+=ATTR_SEPARATOR;
    		}
    		keys = keys.substring(0, Math.max(0, keys.length() - ATTR_SEPARATOR.length()));
    		String vals = "";
    		// Values are indexed by the key count, so getAttributeValues must have at least as
    		// many entries as getAttributeKeys, or this throws ArrayIndexOutOfBoundsException.
    		for(int j = 0 ; j < _item.getAttributeKeys().length; j++) {
    			vals+=_item.getAttributeValues()[j];
    			vals+=ATTR_SEPARATOR;
    		}
    		vals = vals.substring(0, Math.max(0, vals.length() - ATTR_SEPARATOR.length()));
    		
    		values.put( DETAIL_ITEM_ATTR_KEYS, 	keys );
    		values.put( DETAIL_ITEM_ATTR_VALS, 	vals );
    		
    		rd.insert(TABLE_DETAILRES, null, values);
    		rd.close();
    		
   		}
    	
    	
		/**
		 * Stores the given list items for a request.
		 * 
		 * @param obj	Request to store the given list for
		 * @param _list	List items to associate with obj
		 */

    	private synchronized void storeList ( Request obj, List<ListItem> _list) {
    		Log.v(TAG, "[storeList] " + obj + "/" + _list);
    		SQLiteDatabase rd = this.getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		values.put( REQUEST_STRING_ID, 	obj.m_request);
    		values.put( REQUEST_ITEM_ID, 		obj.m_itemId);
    		values.put( REQUEST_PROVIDER_ID,   obj.m_itemPId);
    		values.put( REQUEST_TIMESTAMP, 	obj.m_timestamp);
    		values.put( REQUEST_SERVLET_ID, 	SERVLET_LIST);
    		values.put( REQUEST_ITEM_TYPE, 	obj.m_itemType);

        	
    		// All list rows below share this one request id. A list of three items, for example,
    		// gives one request row and three list rows.
    		long key = rd.insert( TABLE_REQUEST, null, values);
    		values.clear();
        	for(int i = 0 ; i < _list.size(); i++) {
        		
        		values.clear();
        		ListItem it = _list.get(i);
        		values.put( LISTRES_REQUEST_ID, 		key);
        		values.put( LISTRES_ITEM_TYPE, 		it.getType() );
        		values.put( LISTRES_ITEM_ID,			it.getID() );
        		values.put( LISTRES_ITEM_PID, 		it.getPID() );
        		values.put( LISTRES_ITEM_TITLE, 		it.getBasicInfo() );
        		values.put( LISTRES_ITEM_TEXT, 		it.getExtendedInfo() );
        		values.put( LISTRES_ITEM_ICONURL, 	it.getBasicIconURL() );
        		// getSubtype is written into the hasList column and read back as the subtype in
        		// restoreList.
        		values.put( LISTRES_ITEM_HASLIST, 	it.getSubtype() );
        		values.put( LISTRES_ITEM_ATTR_CNT, 	it.getAttributeKeys().length );
        		
        		String keys = "";
        		// Same joining as in storeDetail. An item with no attribute keys stores an empty
        		// string.
        		for(int j = 0 ; j < it.getAttributeKeys().length; j++) {
        			keys+=it.getAttributeKeys()[j];
        			keys+=ATTR_SEPARATOR;
        		}
        		keys = keys.substring(0, Math.max(0, keys.length() - ATTR_SEPARATOR.length()));
        		
        		String vals = "";
        		for(int j = 0 ; j < it.getAttributeKeys().length; j++) {
        			vals+=it.getAttributeValues()[j];
        			vals+=ATTR_SEPARATOR;
        		}
        		vals = vals.substring(0, Math.max(0, vals.length() - ATTR_SEPARATOR.length()));
        		
        		values.put( LISTRES_ITEM_ATTR_KEYS, keys );
        		values.put( LISTRES_ITEM_ATTR_VALS, vals );
        		
        		rd.insert(TABLE_LISTRES, null, values);
        		
        	}
        	rd.close();
   		}
    	
    	/**
    	 * Query for a given itemRequest
    	 * @param obj Request object to query for.
    	 * @return true if the object was found in the db otherwhise false.
    	 */

    	private synchronized boolean checkRequest ( Request obj ) {
    		// The same filter as the restore and delete methods, so a true here means those
    		// methods find the same request rows.
    		boolean found = false;
    		SQLiteDatabase rd = this.getReadableDatabase();
    		
    		String query = REQUEST_STRING_ID		+ "=?";
    		query 		+= " AND " + REQUEST_SERVLET_ID 	+ "=" + obj.m_servlet;
    		if(!obj.m_itemId.equalsIgnoreCase(""))
    			query 	+= " AND " + REQUEST_ITEM_ID 		+ "=?";
    		if(-1 != obj.m_itemPId) 
    			query 	+= " AND " + REQUEST_PROVIDER_ID 	+ "=" + obj.m_itemPId;
    		if(-1 != obj.m_itemType) 
    			query 	+= " AND " + REQUEST_ITEM_TYPE 	+ "=" + obj.m_itemType;
    		String [] args = obj.m_itemId.equalsIgnoreCase("")
    				? new String[] { obj.m_request }
    				: new String[] { obj.m_request, obj.m_itemId };
    		
    		Cursor cur = null;
    		// An SQLException from the query is logged and reported as false, not thrown on to the
    		// caller.
    		try {
    			cur 	= rd.query(TABLE_REQUEST, REQUEST_QUERY, query, args, null, null, null);
    		} catch(SQLException e) {
    			Log.e(TAG, "SQLException parsing " + query);
    			e.printStackTrace();
    			return found;
    		}
    		
    		if(cur.getCount() > 0 ){
    			Log.v(TAG, "Found a saved request for " + obj);
    			found = true;
    			// Only the row count decides the result, so the rows themselves are not read.
    			while (cur.moveToNext() ) {
    				
    				
    				
    			}
    			
    		} else {
    			Log.v(TAG, "Did not find a saved request for " + obj);
    		}
    		Log.d(TAG, "Found query " + cur.toString());
    		cur.close();
    		
    		rd.close();
    		
    		return found;
    	}
    	
		/**
		 * small Request object, used for internal querys
		 */

    	
    	class Request {
			/**
			 * Defaults mean "no filter": m_itemId "" and m_itemType or m_itemPId of -1 leave those
			 * columns out of the WHERE clause.
			 */
			protected int m_servlet 	= 0;
			protected String m_request 	= "";
    		protected int m_itemType 	= -1;
    		protected String m_itemId 	= "";
    		protected int m_itemPId 	= -1;
    		/**
    		 * Stays 0 unless the detail store path sets it, and it is written into the DOUBLE
    		 * timestamp column.
    		 */
    		protected Long m_timestamp 	= 0L;
			@Override
			public String toString() {
				return "Request [m_request=" + m_request + ", m_itemId="
						+ m_itemId + ", m_itemPId=" + m_itemPId
						+ ", m_timestamp=" + m_timestamp + ", m_servlet="
						+ m_servlet + ", m_itemType=" + m_itemType + "]";
			}
    	}
		/**
		 * Helperfunction to split requeststring into an [internal data structure]
		 * @param _servletID 
		 * @param _req 
		 */
    	protected Request buildRequestObj (int _servletID, StringBuffer _req) {
    		// For example, "request=12&cid=5&type=x" gives m_request "12" and m_itemPId 5, while
    		// m_itemType stays -1 because "x" is not a number. Keys other than request, id, cid
    		// and type are ignored, and key names are matched without regard to case.
    		String [] parts = _req.toString().split("&");
    		Request obj = new Request();
    		
    		obj.m_servlet = _servletID;
    		for(int i = 0 ; i < parts.length; ++i ) {
    			String part = parts[i];
    			// A part with no "=" makes indexOf return -1, and substring(0, -1) then throws
    			// StringIndexOutOfBoundsException out of this method. An empty request string
    			// fails the same way because split returns one empty part.
    			String key = part.substring(0, part.indexOf("="));	
    			String val = part.substring(part.indexOf("=")+1);
    			Log.v(TAG, "parts " + i + " / " + part);
    			if(key.equalsIgnoreCase("request")) {
    				try {
    					obj.m_request = val;
					} catch (Exception e) {
						e.printStackTrace();
					}
    			} else if (key.equalsIgnoreCase("id")) {
    				try {
    					obj.m_itemId = val;
					} catch (Exception e) {
						e.printStackTrace();
					}
    				
				} else if (key.equalsIgnoreCase("cid")) {
					try {
						// A value that is not a number leaves m_itemPId at -1, so the provider
						// filter is left out.
						obj.m_itemPId = Integer.valueOf(val);
					} catch (Exception e) {
						e.printStackTrace(); //Ignore number format exception
					}
				} else if (key.equalsIgnoreCase("type")) {
					try {
						obj.m_itemType = Integer.valueOf(val);
					} catch (Exception e) {
						e.printStackTrace(); //Ignore number format exception
					}
				} 
    		}
    		
    		return obj;
    	}
		/**
		 * {@inheritDoc}
		 */

				@Override
				public final synchronized void  resetCache   ( ) {
					
					// Tables that hold requestId are dropped before the request table they
					// reference.
					Log.d(TAG, "dropData");
					SQLiteDatabase _db = this.getWritableDatabase();
					_db.execSQL("drop table if exists listdata;");
					_db.execSQL("drop table if exists detaildata;");
					_db.execSQL("drop table if exists request;");
					Log.v(TAG, "dropData finished");

    				// Rebuilds exactly the schema from onCreate, so after a reset every query and
    				// store works on empty tables.
    				String sql_request = CREATE_TABLE + TABLE_REQUEST;
    				sql_request += CREATE_OPEN;
    				sql_request += BaseColumns._ID      + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    				sql_request += REQUEST_STRING_ID    + " TEXT, ";
    				sql_request += REQUEST_ITEM_ID      + " TEXT, ";
    				sql_request += REQUEST_PROVIDER_ID  + " INTEGER, ";
    				sql_request += REQUEST_TIMESTAMP    + " DOUBLE, ";
    				sql_request += REQUEST_SERVLET_ID   + " TEXT NOT NULL, ";
    				sql_request += REQUEST_ITEM_TYPE    + " INTEGER";
    				sql_request += CREATE_END;
    				String sql_listres = CREATE_TABLE + TABLE_LISTRES ;
    				sql_listres += CREATE_OPEN;
    				sql_listres += BaseColumns._ID     + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    				sql_listres += LISTRES_REQUEST_ID  + " INTEGER, ";
    				sql_listres += LISTRES_ITEM_ID     + " TEXT, ";
    				sql_listres += LISTRES_ITEM_PID    + " INTEGER, ";
    				sql_listres += LISTRES_ITEM_TYPE   + " INTEGER, ";
    				sql_listres += LISTRES_ITEM_TITLE  + " TEXT, ";
    				sql_listres += LISTRES_ITEM_TEXT     + " TEXT, ";
    				sql_listres += LISTRES_ITEM_ICONURL + " TEXT, ";
    				sql_listres += LISTRES_ITEM_HASLIST + " INTEGER, ";
    				sql_listres += LISTRES_ITEM_ATTR_CNT + " INTEGER, ";
    				sql_listres += LISTRES_ITEM_ATTR_KEYS + " TEXT, ";
    				sql_listres += LISTRES_ITEM_ATTR_VALS + " TEXT, ";
    				sql_listres += "FOREIGN KEY (" + LISTRES_REQUEST_ID + ") REFERENCES " + TABLE_REQUEST + "(" + BaseColumns._ID+")";
    				sql_listres += CREATE_END;

    				String sql_detailres = CREATE_TABLE + TABLE_DETAILRES;
    				sql_detailres += CREATE_OPEN;
    				sql_detailres += BaseColumns._ID    + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    				sql_detailres += DETAIL_REQUEST_ID  + " INTEGER, ";
    				sql_detailres += DETAIL_ITEM_ID     + " TEXT, ";
    				sql_detailres += DETAIL_ITEM_PID    + " INTEGER, ";
    				sql_detailres += DETAIL_ITEM_TYPE   + " INTEGER, ";
    				sql_detailres += DETAIL_ITEM_TITLE  + " TEXT, ";
    				sql_detailres += DETAIL_ITEM_TEXT     + " TEXT, ";
    				sql_detailres += DETAIL_ITEM_ICONURL + " TEXT, ";
    				sql_detailres += DETAIL_ITEM_ATTR_CNT + " INTEGER, ";
    				sql_detailres += DETAIL_ITEM_ATTR_KEYS + " TEXT, ";
    				sql_detailres += DETAIL_ITEM_ATTR_VALS + " TEXT, ";
    				sql_detailres += "FOREIGN KEY (" + DETAIL_REQUEST_ID + ") REFERENCES " + TABLE_REQUEST + "(" + BaseColumns._ID+")";
    				sql_detailres += CREATE_END;

    				Log.d(TAG, "executing " + sql_request);
    				_db.execSQL(sql_request);
    				Log.d(TAG, "executing " + sql_listres);
    				_db.execSQL(sql_listres);
    				Log.d(TAG, "executing " + sql_detailres);
    				_db.execSQL(sql_detailres);
					
				}
				@Override
				public final boolean dataValid() {
					//hard coded request that should always be in the db, check for _sure_.
					
					Request req = new Request();
					req.m_servlet = SERVLET_DETAIL;
					req.m_request = "1";
					req.m_itemType = 4000;

					return checkRequest(req);
				}

	
}
