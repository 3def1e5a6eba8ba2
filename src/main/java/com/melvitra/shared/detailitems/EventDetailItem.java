/*
 * Builds event detail items of type TYPE_EVENT through four getInstance overloads that differ in
 * which fields they store. Each one creates the item through the protected constructor and passes
 * title, subtitle, image URL, content ID and partner ID to setBasicInfo. It then hands
 * setIdentifiers two arrays built side by side: the I_ keys and the matching values as strings.
 * The two overloads that take location and contact fields also fill the section and string
 * attribute slots, and the one taking an Object also passes it to setJsonData.
 */
package com.melvitra.shared.detailitems;

public class EventDetailItem extends DetailItem {

	
	/**
	 * Keys for setIdentifiers. Every value is distinct: I_LOCATION (13) and I_DATE_START_STRING
	 * (23) are declared apart from their numeric neighbours, and 3 is unused.
	 */
	public final static int I_EVENTID		=1;	
	public final static int I_EVENTPARTNERID=2;	
	
	public final static int I_ATTENDEES_COUNT		=4;
	public final static int I_SPECIALS_COUNT		=5;	
	
	public final static int I_LBS_DISTANCE_IN_M 	= 10;
	public final static int I_LBS_LATITUDE			= 11;
	public final static int I_LBS_LONGITUDE			= 12;
	
	public final static int I_TIME_COUNTDOWN_IN_H	= 20;
	
	public final static int I_DATE_START			= 21;
	public final static int I_DATE_END				= 22;	
	
	public final static int I_IS_ATTENDING			= 30;
	
	public final static int I_VIDEOID				= 40;
	public final static int I_VIDEOPROVIDERID		= 41;
	public final static int I_VIDEO_TITEL			= 42;
	public final static int I_VIDEO_DESCRIPTION		= 43;
	public final static int I_THUMBNAILURL			= 44;
	public final static int I_VIDEOURL				= 45;
	public final static int I_VIDEOCOUNT			= 46;
	
	public final static int I_HOMEPAGE				= 50;	
	
	public final static int I_FACEBOOK_POST_URL		= 60;
	public final static int I_FACEBOOK_POST_TEXT	= 61;
	public final static int I_LOCATION				= 13;
	public final static int I_DATE_START_STRING		= 23;
	public final static int I_POSTING_LINK			= 70;
	
	public final static int I_EMAIL_ADDRESS			= 110;
	public final static int I_WEB_SITE				= 111;
	public final static int I_PHONE_NUMBER			= 112;
	
	/**
	 * Protected: outside this package only subclasses can call it, so other code obtains instances
	 * through getInstance.
	 */
	protected EventDetailItem()
	{
		super(TYPE_EVENT);
	}
	



	
	/**
	 * Overload carrying video fields. It stores 21 key/value pairs: the same first eleven as the
	 * other overloads, then the seven keys 40 to 46, then homepage and the two Facebook post
	 * values. It does not touch sections, string attributes or JSON data.
	 */
	public final static EventDetailItem getInstance(
										final String title, 
										final String subtitle,									
										final String imgurl, 	
										final String contentID ,
										final int eventPartnerID,
										final int attendeesCount,
										final int specialsCount,
										final int distanceInM,	
										final double latitude, 
										final double longitude,
										final int countdownInHrs, 
										final long start, 
										final long end,
										final boolean isAttending,
										final String videoid,
										final int videoproviderid,	
										final String videotitel,	
										final String videoDescription,	
										final String thumbnailURL,	
										final String videoURL,	
										final int videoCount,
										final String homepage,
										final String facebook_post_url,
										final String facebook_post_text)
	{
		
		// eventPartnerID is used twice: setBasicInfo gets the int itself and the identifiers get
		// its text, for example 42 and "42".
		EventDetailItem edi = new EventDetailItem();	
		
		//BasicItem setup		
		edi.setBasicInfo(title, subtitle, imgurl, contentID, eventPartnerID);
			
		//EventDetailInformation 
		int indexSpecific[] = {
				I_EVENTID, 
				I_EVENTPARTNERID,									
				I_ATTENDEES_COUNT,
				I_SPECIALS_COUNT,
				I_LBS_DISTANCE_IN_M,
				I_LBS_LATITUDE,
				I_LBS_LONGITUDE,
				I_TIME_COUNTDOWN_IN_H,
				I_DATE_START,
				I_DATE_END,
				I_IS_ATTENDING,
				I_VIDEOID,
				I_VIDEOPROVIDERID,
				I_VIDEO_TITEL,
				I_VIDEO_DESCRIPTION,
				I_THUMBNAILURL,
				I_VIDEOURL,
				I_VIDEOCOUNT,
				I_HOMEPAGE,
				I_FACEBOOK_POST_URL,
				I_FACEBOOK_POST_TEXT
		};
		// Order must match indexSpecific entry by entry. String.valueOf on a String argument
		// resolves to valueOf(Object), so a null videoid or homepage is stored as the text "null".
		// Numbers become decimal text: latitude 48.5 gives "48.5", isAttending gives "true" or
		// "false", and start is the long written out in full.
		String dataSpecific[] = {
				contentID, 
				String.valueOf(eventPartnerID), 				
				String.valueOf(attendeesCount),
				String.valueOf(specialsCount),
				String.valueOf(distanceInM),
				String.valueOf(latitude),
				String.valueOf(longitude),
				String.valueOf(countdownInHrs),				
				String.valueOf(start),
				String.valueOf(end),
				String.valueOf(isAttending),
				String.valueOf(videoid),
				String.valueOf(videoproviderid),
				String.valueOf(videotitel),
				String.valueOf(videoDescription), 
				String.valueOf(thumbnailURL),
				String.valueOf(videoURL),
				String.valueOf(videoCount),
				String.valueOf(homepage),
				String.valueOf(facebook_post_url), 
				String.valueOf(facebook_post_text)
		};
				
		
		edi.setIdentifiers(indexSpecific, dataSpecific);
		
		
		
		return edi;
	}


	/**
	 * Overload without video fields: the same first eleven pairs, then homepage and the two
	 * Facebook post values, 14 pairs in all.
	 */
	public final static EventDetailItem getInstance(
										final String title, 
										final String subtitle,									
										final String imgurl, 	
										final String contentID ,
										final int eventPartnerID,
										final int attendeesCount,
										final int specialsCount,
										final int distanceInM,	
										final double latitude, 
										final double longitude,
										final int countdownInHrs, 
										final long start, 
										final long end,
										final boolean isAttending,																			
										final String homepage,
										final String facebook_post_url,
										final String facebook_post_text)
	{
		
		EventDetailItem edi = new EventDetailItem();	
		
		//BasicItem setup		
		edi.setBasicInfo(title, subtitle, imgurl, contentID, eventPartnerID);
			
		//EventDetailInformation 
		int indexSpecific[] = {
				I_EVENTID, 
				I_EVENTPARTNERID,									
				I_ATTENDEES_COUNT,
				I_SPECIALS_COUNT,
				I_LBS_DISTANCE_IN_M,
				I_LBS_LATITUDE,
				I_LBS_LONGITUDE,
				I_TIME_COUNTDOWN_IN_H,
				I_DATE_START,
				I_DATE_END,
				I_IS_ATTENDING,				
				I_HOMEPAGE,
				I_FACEBOOK_POST_URL,
				I_FACEBOOK_POST_TEXT
		};
		// Kept in the same order and length as indexSpecific, 14 entries. Homepage and the
		// Facebook values still go through String.valueOf, so a null becomes "null".
		String dataSpecific[] = {
				contentID, 
				String.valueOf(eventPartnerID), 				
				String.valueOf(attendeesCount),
				String.valueOf(specialsCount),
				String.valueOf(distanceInM),
				String.valueOf(latitude),
				String.valueOf(longitude),
				String.valueOf(countdownInHrs),				
				String.valueOf(start),
				String.valueOf(end),
				String.valueOf(isAttending),				
				String.valueOf(homepage),
				String.valueOf(facebook_post_url), 
				String.valueOf(facebook_post_text)
		};
				
		
		edi.setIdentifiers(indexSpecific, dataSpecific);
		
		
		
		return edi;
	}


/**
 * Overload adding location, start-date text, posting link and contact fields: 20 pairs in total.
 * After the identifiers it also sets one-element section and string attribute arrays.
 */
public final static EventDetailItem getInstance(
											final String title, 
											final String subtitle,									
											final String imgurl, 	
											final String contentID ,
											final int eventPartnerID,
											final int attendeesCount,
											final int specialsCount,
											final int distanceInM,	
											final double latitude, 
											final double longitude,
											final int countdownInHrs, 
											final long start, 
											final long end,
											final boolean isAttending,																			
											final String homepage,
											final String facebook_post_url,
											final String facebook_post_text,
											final String location,
											final String dateStartString,
											final String postingLink,
											final String email,																			
											final String website,
											final String phoneNumber 
										)
{
		
		EventDetailItem edi = new EventDetailItem();	
		
		//BasicItem setup		
		edi.setBasicInfo(title, subtitle, imgurl, contentID, eventPartnerID);
			
		//EventDetailInformation 
		int indexSpecific[] = {
				I_EVENTID, 
				I_EVENTPARTNERID,									
				I_ATTENDEES_COUNT,
				I_SPECIALS_COUNT,
				I_LBS_DISTANCE_IN_M,
				I_LBS_LATITUDE,
				I_LBS_LONGITUDE,
				I_TIME_COUNTDOWN_IN_H,
				I_DATE_START,
				I_DATE_END,
				I_IS_ATTENDING,				
				I_HOMEPAGE,
				I_FACEBOOK_POST_URL,
				I_FACEBOOK_POST_TEXT,
				I_LOCATION,
				I_DATE_START_STRING,
				I_POSTING_LINK,
				I_EMAIL_ADDRESS,
				I_WEB_SITE,
				I_PHONE_NUMBER
		};
		// The six values at the end are stored as passed, without String.valueOf. Unlike homepage,
		// a null location or email therefore stays null instead of becoming "null".
		String dataSpecific[] = {
				contentID, 
				String.valueOf(eventPartnerID), 				
				String.valueOf(attendeesCount),
				String.valueOf(specialsCount),
				String.valueOf(distanceInM),
				String.valueOf(latitude),
				String.valueOf(longitude),
				String.valueOf(countdownInHrs),				
				String.valueOf(start),
				String.valueOf(end),
				String.valueOf(isAttending),				
				String.valueOf(homepage),
				String.valueOf(facebook_post_url), 
				String.valueOf(facebook_post_text),
				location,
				dateStartString,
				postingLink,
				email,																				
				website,
				phoneNumber
		};
				
		
		edi.setIdentifiers(indexSpecific, dataSpecific);
			
		// This overload and the one taking an Object make these calls after setIdentifiers; the
		// first two overloads leave these slots untouched.
		edi.setSections(new int[1], new String[] {""});
		edi.setStringAttributes(new int[1], new String[] {""}, new String[] {""});
		
		
		
		return edi;
}



/**
 * Same 20 pairs and the same section and string attribute calls as the overload above, plus an
 * Object handed to setJsonData; _o is neither inspected nor converted here.
 */
public final static EventDetailItem getInstance(Object _o,
									final String title, 
									final String subtitle,									
									final String imgurl, 	
									final String contentID ,
									final int eventPartnerID,
									final int attendeesCount,
									final int specialsCount,
									final int distanceInM,	
									final double latitude, 
									final double longitude,
									final int countdownInHrs, 
									final long start, 
									final long end,
									final boolean isAttending,																			
									final String homepage,
									final String facebook_post_url,
									final String facebook_post_text,
									final String location,
									final String dateStartString,
									final String postingLink,
									final String email,																			
									final String website,
									final String phoneNumber 
								)
{
	
	EventDetailItem edi = new EventDetailItem();	
	
	//BasicItem setup		
	edi.setBasicInfo(title, subtitle, imgurl, contentID, eventPartnerID);
		
	//EventDetailInformation 
	int indexSpecific[] = {
			I_EVENTID, 
			I_EVENTPARTNERID,									
			I_ATTENDEES_COUNT,
			I_SPECIALS_COUNT,
			I_LBS_DISTANCE_IN_M,
			I_LBS_LATITUDE,
			I_LBS_LONGITUDE,
			I_TIME_COUNTDOWN_IN_H,
			I_DATE_START,
			I_DATE_END,
			I_IS_ATTENDING,				
			I_HOMEPAGE,
			I_FACEBOOK_POST_URL,
			I_FACEBOOK_POST_TEXT,
			I_LOCATION,
			I_DATE_START_STRING,
			I_POSTING_LINK,
			I_EMAIL_ADDRESS,
			I_WEB_SITE,
			I_PHONE_NUMBER
	};
	String dataSpecific[] = {
			contentID, 
			String.valueOf(eventPartnerID), 				
			String.valueOf(attendeesCount),
			String.valueOf(specialsCount),
			String.valueOf(distanceInM),
			String.valueOf(latitude),
			String.valueOf(longitude),
			String.valueOf(countdownInHrs),				
			String.valueOf(start),
			String.valueOf(end),
			String.valueOf(isAttending),				
			String.valueOf(homepage),
			String.valueOf(facebook_post_url), 
			String.valueOf(facebook_post_text),
			location,
			dateStartString,
			postingLink,
			email,																				
			website,
			phoneNumber
	};
			
	
	edi.setIdentifiers(indexSpecific, dataSpecific);
		
	edi.setSections(new int[1], new String[] {""});
	edi.setStringAttributes(new int[1], new String[] {""}, new String[] {""});
	// Last call, made after identifiers, sections and string attributes are set; _o is passed on
	// as received, null included.
	edi.setJsonData(_o);
	
	
	
	return edi;
}


	
	



	public String toString()
	{
		// Prefixes the title with the class label, so a title "Open Air" gives "EventDetailItem
		// Open Air".
		String sReturn = "EventDetailItem ".concat(this.getTitle());	
		return sReturn;
	}
	
	
	
	
	
	
}
