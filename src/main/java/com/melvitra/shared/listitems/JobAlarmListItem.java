package com.melvitra.shared.listitems;

/**
 * A job alarms list item entity.
 * 
 */
public class JobAlarmListItem extends ListItem {
	/**
	 * Item ID.
	 */
	public static final int I_ITEM_ID 					= 0;
	
	/**
	 * Provider ID.
	 */	
	public static final int I_PROVIDER_ID 				= 1;

	/**
	 * Category ID.
	 */
	public static final int I_CATEGORY_ID 				= 6;
	
	/**
	 * LBS longitude.
	 */
	public static final int I_LBS_LONGITUDE 			= 7;
	
	/**
	 * LBS latitude.
	 */
	public static final int I_LBS_LATITUDE 				= 8;

	/**
	 * LBS radius.
	 */
	public static final int I_LBS_RADIUS 				= 4;	
	
	/**
	 * Number of new jos since last update.
	 */
	public static final int I_NEW_JOBS_TODAY			= 9;

	/**
	 * Manual location (e.g. city).
	 */
	public static final int I_LOCATION 					= 3;	
	
	/**
	 * Searchterm. Can be empty.
	 */
	public static final int I_SEARCH_TERM 				= 5;	

	/**
	 * Category name.
	 */
	public static final int I_CATEGORY_NAME 			= 10;

	/**
	 * Company id(optional). Can be empty
	 */
	public static final int I_COMPANY_ID 				= 11;
	
	/**
	 * Number of jobs.
	 */
	public static final int I_JOB_COUNT 				= 12;
		
	/**
	 * Constructs a new empty job alarms list item entity.
	 * Required for reading.
	 */
	protected JobAlarmListItem() {
		// 608 must equal the JobAlarmListItem case in ListItemFactory.
		super(608);
	}
	
	/**
	 * Creates and initializes the job alarms list item.
	 * 
	 * @param _itemId 		The item ID.                                                                                          
	 * @param _providerId 	The job provider ID.
	 * @param _categoryId	The category ID.
	 * @param _uaid			The push notifications user Id.
	 * @param _name 		The alarm name
	 * @param _searchTerm 	The search term.
	 * @param _location 	The location.
	 * @param _longitude 	The longitude. 0.0 for none.
	 * @param _latitude 	The latitude. 0.0 for none.
	 * @param _radius 		The LBS radius.
	 * @param _newJobsToday	Number of jobs since last update.
	 * @param _categoryName 	The category name.
	 * @param _companyId 	The company ID.
	 * @param _jobCount 	Number of jobs.
	 */
	public static JobAlarmListItem getInstance(
			String _itemId, int _providerId, int _categoryId, int _uaid, String _name, String _searchTerm,
			String _location, double _longitude, double _latitude, int _radius, 
			int _newJobsToday, String _categoryName, String _companyId, int _jobCount
			) { 
		JobAlarmListItem item = new JobAlarmListItem();
		// the push notifications user ID is placed inside the extended info
		item.setBasicInfo(_name, String.valueOf(_uaid), "", _itemId, _providerId, 0);
		// A coordinate of 0.0 meaning none is stored as "0.0", so getDoubleProperty returns 0.0
		// for it, not -1. An empty search term or company ID is fine, but a null one cannot be
		// written, since writeUTF rejects null.
		item.setAttributes(new int[] {
				I_ITEM_ID, 		I_PROVIDER_ID, 	I_CATEGORY_ID, 	I_SEARCH_TERM, 	I_LOCATION, 		I_LBS_LONGITUDE, 
				I_LBS_LATITUDE, I_LBS_RADIUS, 	I_NEW_JOBS_TODAY, I_CATEGORY_NAME, I_COMPANY_ID,	I_JOB_COUNT
				} , 
				new String[] { 
					_itemId, 					String.valueOf(_providerId), String.valueOf(_categoryId), 	_searchTerm, 		_location, 			String.valueOf(_longitude), 
					String.valueOf(_latitude),	String.valueOf(_radius),	String.valueOf(_newJobsToday), 	_categoryName, 		 _companyId,			String.valueOf(_jobCount)
				});
		return item; 
	}
	
	@Override
	public String toString() {
		return "JobAlarmListItem " + getBasicInfo();
	}	
}
