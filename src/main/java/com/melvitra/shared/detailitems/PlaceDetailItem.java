/*
 * Builds place records: each static factory creates an empty item, sets name, description, image
 * URL, place ID and partner client ID through setBasicInfo, then stores IDs, location, contact and
 * link data as text under the integer keys declared here. The overload that takes an Object also
 * stores it through setJsonData and supplies the town and rating values.
 */
package com.melvitra.shared.detailitems;

public class PlaceDetailItem extends DetailItem{

	/**
	 * Keys are grouped by number, not by declaration order: IDs at 0 and 1, posting link at 5,
	 * location at 10 to 12, rating at 20, and contact data, detail URL and town at 110 to 115.
	 */
	public final static int I_PLACE_ID = 0; // plain string
	
	public final static int I_PROVID   = 1; // plain string
	
		
	public final static int I_LBS_DISTANCE_IN_M = 10; // plain string
	
	public final static int I_LBS_LATITUDE   = 11; // plain string
	
	public final static int I_LBS_LONGITUDE   = 12; // plain string

	
	public final static int I_POSTING_LINK = 5;	// plain string
	
	public final static int I_EMAIL_ADDRESS = 110; // plain string 
	
	public final static int I_WEB_SITE = 111; // plain string 

	public final static int I_PHONE_NUMBER = 112; // plain string

	public final static int I_POSTAL_ADDRESS = 113; // plain string 

	
	public final static int I_DETAILURL = 114; // plain string 
	
	public final static int I_TOWN = 115;	// plain string
	
	public final static int I_RATING = 20;	// plain string
		
    /**
     * constructor
     */
    public PlaceDetailItem() {
    	// Passes 8009 to the DetailItem constructor; each item class in these files passes its own
    	// value.
    	super(8009);    	
    }


	/**
	 * Numbers are turned into text before they are stored: a distance of 250 becomes "250" and a
	 * latitude of 48.5 becomes "48.5". The partner client ID goes into the basic info and also, as
	 * text, under I_PROVID.
	 */
	public final static PlaceDetailItem getInstance(
			String _placeID,
			int _partnerClientID, 
			String _placeName,
			String _placeDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String _imageURL,
			String _postingURL,
			String _detailURL)
	{

		PlaceDetailItem ret = new PlaceDetailItem();
		
		ret.setBasicInfo(_placeName, _placeDescription, _imageURL, _placeID, _partnerClientID);
		
		// identifier list includes town and rating, although no values are passed for them here
		ret.setIdentifiers(new int[]{I_PLACE_ID, I_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, I_EMAIL_ADDRESS, I_WEB_SITE, I_PHONE_NUMBER, I_POSTAL_ADDRESS, I_POSTING_LINK,  I_DETAILURL, I_TOWN, I_RATING},
				new String[]{_placeID, Integer.toString(_partnerClientID), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), _email, _website, _phoneNumber, _postalAddress, _postingURL, _detailURL}
		);
		// Both factories give the item one section and one string attribute, each with key 0 (the
		// default value in new int[1]) and empty text.
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});
		
		return ret;
	}

	
	
	/**
	 * factory for item with json obj storing complete data
	 */
	public final static PlaceDetailItem getInstance(			
			Object _object,
			String _placeID,
			int _partnerClientID, 
			String _placeName,
			String _placeDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String _imageURL,
			String _postingURL,
			String _detailURL,
			String _town,
			int _rating)
	{

		PlaceDetailItem ret = new PlaceDetailItem();
		
		ret.setBasicInfo(_placeName, _placeDescription, _imageURL, _placeID, _partnerClientID);
		
		// Values follow the key order, ending with the town and the rating, so a rating of 4 is
		// stored as "4".
		ret.setIdentifiers(new int[]{I_PLACE_ID, I_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, I_EMAIL_ADDRESS, I_WEB_SITE, I_PHONE_NUMBER, I_POSTAL_ADDRESS, I_POSTING_LINK, I_DETAILURL, I_TOWN, I_RATING },
				new String[]{_placeID, Integer.toString(_partnerClientID), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), _email, _website, _phoneNumber, _postalAddress, _postingURL, _detailURL, _town, String.valueOf(_rating)}
		);
		
		ret.setJsonData(_object);
		
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});
		
		return ret;
	}
}
