package com.melvitra.shared.listitems;

/**
 * A event widget list item.
 * 
 */
public class EventListItem extends ListItem {
	
	
	/**
	 * Constant for no attendees.
	 */
	public static final int NO_ATTENDEES 				= 0;

	/**
	 * The priority setting of the event widget.
	 */
	public static final int DEFAULT_PRIORITY			= 50;
	
	/**
	 * Event ID.
	 */
	public static final int I_EVENTID 					= 1;
	
	/**
	 * Eventpartner ID.
	 */
	public static final int I_EVENTPARTNERID			= 2;
	/**
	 * Priority.
	 */
	public static final int I_PRIORITY 					= 3;	
	/**
	 * Attendees counter.
	 */
	public static final int I_ATTENDEES_COUNT 			= 4;
	/**
	 * LBS distance filter key to the next event in m.
	 */
	public static final int I_LBS_DISTANCE_IN_M 		= 10;
	/**
	 * LBS latitude.
	 */
	public static final int I_LBS_LATITUDE 				= 11;	
	/**
	 * LBS longitude.
	 */
	public static final int I_LBS_LONGITUDE 				= 12;	
	/**
	 * Time filter key to the next event in h.
	 */
	public static final int I_TIME_COUNTDOWN_IN_H 		= 20;	
	/**
	 * Start date of event.
	 */
	public static final int I_DATE_START				= 21;
	/**
	 * End date of event.
	 */
	public static final int I_DATE_END					= 22;
	
	/**
	 * URL of a flyer. 
	 */
	public static final int I_FLYER_URL					= 220;

	/**
	 * Flag if the flyer will be shown instantly.
	 */
	public static final int I_FLYER_URL_SHOW_DIRECTLY 	= 222;

	/**
	 * Has Sub-elements
	 */
	public static final int I_HASESUBELEMENT			= 31;

	/**
	 * RootElementID
	 */
	public static final int I_ROOTELEMENTID				= 32;

	/**
	 * Constructs a event widget list item.
	 */
	public EventListItem() {
		// 100 must equal the EventListItem case in ListItemFactory.
		super(100);
	}

	/**
	 * Creates a new event list item with a flyerURL 
	 * 
	 * @param _title		The title of the event.
	 * @param _location		The location of the event.
	 * @param _iconurl		The icon URL.
	 * @param _eventID		Event name - has nothing to do with the title.
	 * @param _eventPartnerID	The eventpartner ID.
	 * @param _attendeesCount 	The number of attendees
	 * @param _flyerURL			The URL to the flyer of the event.
	 * @param _showFlyerURLdirectly	True shows the flyer immediately
	 * @param _dateStart		Start date of the event.
	 * @param _latitude		Latitude of the event.
	 * @param _longitude       Longitude of the event.
	 * @return A new instance of the event list item.
	 */
	public static final EventListItem getInstance(String _title, String _location, String _iconurl, String _eventID, int _eventPartnerID, int _attendeesCount, String _flyerURL, boolean _showFlyerURLdirectly, long _dateStart, double _latitude, double _longitude) {
		EventListItem item = new EventListItem();
		item.setBasicInfo(_title, _location, _iconurl,_eventID,_eventPartnerID,0);
		// No I_DATE_END is stored, so getLongProperty(I_DATE_END) returns -1 for items from this
		// overload. The flyer flag is stored as "true" or "false" and reads back through
		// getBooleanProperty.
		item.setAttributes(new int[] {I_EVENTID, I_EVENTPARTNERID, I_ATTENDEES_COUNT, I_FLYER_URL, I_FLYER_URL_SHOW_DIRECTLY, I_DATE_START, I_LBS_LATITUDE, I_LBS_LONGITUDE} , new String[] {_eventID, String.valueOf(_eventPartnerID), String.valueOf(_attendeesCount), _flyerURL, String.valueOf(_showFlyerURLdirectly), String.valueOf(_dateStart), String.valueOf(_latitude), String.valueOf(_longitude)});
		return item;
	}
	
	/**
	 * Creates a new event list item with a flyerURL 
	 * 
	 * @param _title		The title of the event.
	 * @param _location		The location of the event.
	 * @param _iconurl		The icon URL.
	 * @param _eventID		Event name - has nothing to do with the title.
	 * @param _eventPartnerID	The eventpartner ID.
	 * @param _attendeesCount 	The number of attendees
	 * @param _flyerURL			The URL to the flyer of the event.
	 * @param _showFlyerURLdirectly	True shows the flyer immediately
	 * @param _dateStart		Start date of the event.
	 * @param _dateEnd		End date of the event.
	 * @param _latitude		Latitude of the event.
	 * @param _longitude       Longitude of the event.
	 * @return A new instance of the event list item.
	 */
	public static final EventListItem getInstance(String _title, String _location, String _iconurl, String _eventID, int _eventPartnerID, int _attendeesCount, String _flyerURL, boolean _showFlyerURLdirectly, long _dateStart, long _dateEnd, double _latitude, double _longitude) {
		EventListItem item = new EventListItem();
		item.setBasicInfo(_title, _location, _iconurl,_eventID,_eventPartnerID,0);
		// Dates and coordinates are kept as decimal text. For example, a latitude of 48.2 becomes
		// "48.2" and parses back with getDoubleProperty, and a start date in milliseconds parses
		// back exactly with getLongProperty.
		item.setAttributes(new int[] {I_EVENTID, I_EVENTPARTNERID, I_ATTENDEES_COUNT, I_FLYER_URL, I_FLYER_URL_SHOW_DIRECTLY, I_DATE_START, I_DATE_END, I_LBS_LATITUDE, I_LBS_LONGITUDE} , new String[] {_eventID, String.valueOf(_eventPartnerID), String.valueOf(_attendeesCount), _flyerURL, String.valueOf(_showFlyerURLdirectly), String.valueOf(_dateStart), String.valueOf(_dateEnd), String.valueOf(_latitude), String.valueOf(_longitude)});
		return item;
	}
	
	/**
	 * Creates a new event list item with attached JSON data.
	 * 
	 * @param _object		Additional JSON data of the event.
	 * @param _title		The title of the event.
	 * @param _location		The location of the event.
	 * @param _iconurl		The icon URL.
	 * @param _eventID		Event name - has nothing to do with the title.
	 * @param _eventPartnerID	The eventpartner ID.
	 * @param _attendeesCount 	The number of attendees
	 * @param _dateStart		Start date of the event.
	 * @param _dateEnd		End date of the event.
	 * @param _latitude		Latitude of the event.
	 * @param _longitude       Longitude of the event.
	 * @param _hasSubElement	Have sub elements			
	 * @param _rootElementID	Event ID of the corresponding Event			
	 * @return A new instance of the event list item.
	 */
	public static final EventListItem getInstance(Object _object, String _title, String _location, String _iconurl, String _eventID, int _eventPartnerID, int _attendeesCount, long _dateStart, long _dateEnd, double _latitude, double _longitude, int _hasSubElement, String _rootElementID) {
		EventListItem item = new EventListItem();
		// _hasSubElement is also used as the sub type here, which is only sent on the wire under
		// protocol 11.
		item.setBasicInfo(_title, _location, _iconurl,_eventID,_eventPartnerID,_hasSubElement);
		item.setAttributes(new int[] {I_EVENTID, I_EVENTPARTNERID, I_ATTENDEES_COUNT, I_DATE_START, I_DATE_END, I_LBS_LATITUDE, I_LBS_LONGITUDE, I_HASESUBELEMENT, I_ROOTELEMENTID} , new String[] {_eventID, String.valueOf(_eventPartnerID), String.valueOf(_attendeesCount), String.valueOf(_dateStart), String.valueOf(_dateEnd), String.valueOf(_latitude), String.valueOf(_longitude), String.valueOf(_hasSubElement), _rootElementID != null ? _rootElementID : ""});
		// The JSON data is not written by writeInstance, so it is lost when the item is written
		// and read back.
		item.setJsonData(_object);
		return item;
	}
	
	
	/**
	 * Convert to string
	 */
	@Override
	public String toString() {
		return "EventListItem " + getBasicInfo();
	}
}
