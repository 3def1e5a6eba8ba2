package com.melvitra.shared.listitems;

/**
 * A job list item entity.
 * 
 */
public class JobListItem extends ListItem {
	/**
	 * Item ID.
	 */
	public static final int I_ITEM_ID 					= 0;
	
	/**
	 * Provider ID.
	 */	
	public static final int I_PROVIDER_ID 				= 1;
	
	/**
	 * Job location.
	 */	
	public static final int I_LOCATION 					= 3;
	
	/**
	 * Publication timestamp.
	 */	
	public static final int I_PUBLICATION_DATE			= 4;
	/**
	 * Company ID.
	 */	
	public static final int I_COMPANY_ID 				= 5;
	/**
	 * Job address.
	 */	
	public static final int I_ADDRESS 					= 7;
	
	/**
	 * Job URL.
	 */	
	public static final int I_JOB_URL 					= 8;	
	/**
	 * Company name.
	 */	
	public static final int I_COMPANY_NAME 				= 9;
	
	
	/**
	 * job content.
	 */	
	public static final int I_CONTENT 					= 13;
	
	
	/**
	 * LBS longitude.
	 */
	public static final int I_LBS_LONGITUDE 			= 10;
	
	/**
	 * LBS latitude.
	 */
	public static final int I_LBS_LATITUDE 				= 11;
	
	/**
	 * Snippet for geocoding.
	 */	
	public static final int I_SNIPPET 					= 12;
	
	/**
	 * Distance from current location to job.
	 */	
	public static final int I_DISTANCE 					= 14;
	
	/**
	 * Is flag set if article is new?
	 */	
	public static final int I_ISNEW 					= 15;
	
	/**
	 * Was job geocoded successfully and coordinates can be send to server
	 */	
	public static final int I_GEOCODED 					= 16;
		
	/**
	 * Constructs a new empty job list item entity.
	 * Required for reading.
	 */
	public JobListItem() {
		// 606 must equal the JobListItem case in ListItemFactory.
		super(606);
	}
	
	/**
	 * Creates and initializes the job list item with an icon image.
	 * 
	 * @param _jobTitle 		The job title.
	 * @param _companyName 		The company name.
	 * @param _iconUrl 			The icon URL.
	 * @param _jobId			The job id.
	 * @param _location			The location of the job
	 * @param _publicationDate	The publication date.
	 * @param _companyId		The company ID.
	 * @param _address			The address of the job.
	 * @param _url				The URL of the job (direct link to the description).
	 * @param _longitude 		Longitude of the job.
	 * @param _latitude 		Latitude of the job.
	 * @param _snippet 			Snippet for geocoding.
	 * @param _content 			The job content.
	 * @param _distance			Distance of device's location to job.
	 * @param _providerId		The job provider id.
	 * @param _isNEW			Flag if job is new
	 * @param _isGeocoded		Flag if job was geocoded successfully
	 * 
	 * @return a new instance
	 */
	public static final JobListItem getInstance(String _jobTitle, String _companyName, String _iconUrl, String _jobId, String _location, long _publicationDate, int _companyId, String _address, String _url, double _longitude, double _latitude, String _snippet, String _content, int _distance, int _providerId, int _isNEW, int _isGeocoded) {
		JobListItem item = new JobListItem();
		// The company name is carried only as extended info. I_COMPANY_NAME is not among the
		// attributes below, so getStringProperty(I_COMPANY_NAME) returns an empty string.
		item.setBasicInfo(_jobTitle, _companyName, _iconUrl, _jobId, _providerId, 0);
		// _isNEW and _isGeocoded are stored as integer text such as "1", so read them with
		// getIntProperty; getBooleanProperty would return false. _content goes through writeUTF,
		// which fails once its encoded form exceeds 65535 bytes.
		item.setAttributes(new int[] {I_ITEM_ID, I_PROVIDER_ID, I_LOCATION, I_PUBLICATION_DATE, I_COMPANY_ID, I_ADDRESS, I_JOB_URL, I_LBS_LONGITUDE, I_LBS_LATITUDE, I_SNIPPET, I_CONTENT, I_DISTANCE, I_ISNEW, I_GEOCODED} ,new String[] {_jobId, String.valueOf(_providerId), _location, String.valueOf(_publicationDate) , String.valueOf(_companyId), _address, _url, String.valueOf(_longitude), String.valueOf(_latitude), _snippet, _content, String.valueOf(_distance), String.valueOf(_isNEW), String.valueOf(_isGeocoded) });
		return item;
	}	
	
	@Override
	public String toString() {
		return "JobListItem " + getBasicInfo();
	}
}
