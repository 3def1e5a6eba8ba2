package com.melvitra.shared.listitems;

/** An entity class for the news list item. */
public class NewsListItem extends ListItem {

	// basic info keys
	public static final int I_ID 					= 0;
	public static final int I_PROV_ID				= 1;
	
	public static final int I_FULL_TEXT				= 2;
	public static final int I_IMG_URL				= 3;
	
	public static final int I_TIME_STAMP			= 4;
	public static final int I_VALID_TIME			= 5;
	
	public static final int I_STREAM_NAME			= 6;
	public static final int I_STREAM_URL			= 7;
	
	public static final int I_LINK_URL				= 8;
	
	/** Constructs a new empty news list item entity. Required for reading.  */
	public NewsListItem() {
		// 60 must equal the NewsListItem case in ListItemFactory.
		super(60);
	}
	
	/**
	 * Creates and initializes a news post list item.
	 * 
	 * @param _basicInfo	The basic info (title) of the post list item.
	 * @param _extendedInfo	The extended info (basic info) of the post list item.
	 * @param _iconURL 		The icon URL.
	 * @param _id			The id of the news post.
	 * @param _linkURL		The link URL.
	 * @param _providerID	The internal provider ID.
	 * @param _fullText		The full text.
	 * @param _imgURL		The image URL.
	 * @param _timeStamp 	The timestamp.
	 * @param _validTime	The valid time.
	 * @param _audioStreamName The audio stream name
	 * @param _audioStreamURL The audio stream URL
	 * 
	 * @return a new instance of the news post list item
	 */
	public static NewsListItem getNewInstance(String _basicInfo, String _extendedInfo, String _iconURL, int _id, String _linkURL, int _providerID, String _fullText, String _imgURL, long _timeStamp, long _validTime, String _audioStreamName, String _audioStreamURL) { 
		NewsListItem item = new NewsListItem();
		// The numeric ID becomes the item ID as text, e.g. 42 becomes "42", and is also kept under
		// I_ID for getIntProperty.
		item.setBasicInfo(_basicInfo, _extendedInfo, _iconURL, String.valueOf(_id), _providerID, 0);
		// Timestamps are stored with Long.toString and read back with getLongProperty; a missing
		// one reads as -1.
		item.setAttributes(
				new int[] { I_ID, I_PROV_ID, I_FULL_TEXT, I_IMG_URL, I_TIME_STAMP, I_VALID_TIME, I_STREAM_NAME, I_STREAM_URL, I_LINK_URL } , 
				new String[] { Integer.toString(_id), Integer.toString(_providerID), _fullText, _imgURL, Long.toString(_timeStamp), Long.toString(_validTime), _audioStreamName, _audioStreamURL, _linkURL });
		return item;  
	}
	
	@Override
	public String toString() {
		return "NewsListItem " + getBasicInfo();
	}
	
}
