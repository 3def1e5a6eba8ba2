/*
 * Builds venue records through four static factory overloads that differ in which optional data
 * they store. Each creates an item and sets name, description, image URL, venue ID and provider ID
 * through setBasicInfo. It then stores IDs, location and contact data as text under the keys
 * declared here, and every overload includes the booking URL. The overload taking two text blocks
 * picks one of two key lists based on its first title, two overloads add a provider URL under
 * I_POSTING_LINK, and the one taking an Object also attaches it with setJsonData.
 */
package com.melvitra.shared.detailitems;

public class VenueInfoDetailItem extends DetailItem{

	
	
	public final static int I_VENUE_ID = 0; // plain string
	
	/**
	 * Key groups: IDs 0 and 1, location 10 to 12, contact 110 to 113, booking URL 114, posting
	 * link 115, first text block 120 to 123, second text block 130 to 133.
	 */
	public final static int I_VENUE_PROVID = 1; 
		
	public final static int I_LBS_DISTANCE_IN_M = 10; // plain string
	public final static int I_LBS_LATITUDE = 11; // plain string
	public final static int I_LBS_LONGITUDE = 12; // plain string

	
	public final static int I_VENUE_EMAIL_ADDRESS = 110; // plain string	
	public final static int I_VENUE_WEB_SITE = 111; // plain string 
	public final static int I_VENUE_PHONE_NUMBER = 112; // plain string
	public final static int I_VENUE_POSTAL_ADDRESS = 113; // plain string
	/**
	 * Declared before I_BOOKING_URL but numbered one higher; only the overloads that take a
	 * provider URL fill it.
	 */
	public final static int I_POSTING_LINK = 115;	// plain string
	public final static int I_BOOKING_URL = 114; // plain string
	
	/**
	 * Each text block uses four keys in one group of ten: title, text, URL and image URL at
	 * offsets 0 to 3.
	 */
	public final static int I_TEXT_00_TITLE = 120;	// plain string
	public final static int I_TEXT_00_TEXT = 121;	// plain string
	public final static int I_TEXT_00_URL = 122;	// plain string
	public final static int I_TEXT_00_IMAGEURL = 123;	// plain string
	public final static int I_TEXT_01_TITLE = 130;	// plain string
	public final static int I_TEXT_01_TEXT = 131;	// plain string
	public final static int I_TEXT_01_URL = 132;	// plain string
	public final static int I_TEXT_01_IMAGEURL = 133;	// plain string

	
  
    /**
     * constructor
     */
    public VenueInfoDetailItem() {
    	// Passes 4000 to the DetailItem constructor.
    	super(4000);    	
    }


	/**
	 * Sets basic info and identifiers only; this overload makes no setSections,
	 * setStringAttributes or setJsonData call.
	 */
	public final static VenueInfoDetailItem getInstance(
			String _venueID,
			int _venueIDProv, 
			String _venueName,
			String _venueDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String text_00_title,
			String text_00_text,
			String text_00_url,
			String text_00_imageurl,
			String text_01_title,
			String text_01_text,
			String text_01_url,
			String text_01_imageurl,
			String imgURL,
			String _bookingURL) {

		VenueInfoDetailItem ret = new VenueInfoDetailItem();
		
		ret.setBasicInfo(_venueName, _venueDescription, imgURL, _venueID, _venueIDProv);
		
		// text blocks are only stored when a title is given
		if(!"".equals(text_00_title))
		{
			// Only the exact empty string selects the shorter list. A null title fails the equals
			// test and so takes this branch. The second block is stored whenever the first title
			// is non-empty, even if its own title is empty. Values follow the key order, so a
			// distance of 1200 becomes "1200".
			ret.setIdentifiers(
				new int[]{I_VENUE_ID, I_VENUE_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, 
						I_VENUE_EMAIL_ADDRESS, I_VENUE_WEB_SITE, I_VENUE_PHONE_NUMBER, I_VENUE_POSTAL_ADDRESS,
						I_TEXT_00_TITLE, I_TEXT_00_TEXT, I_TEXT_00_URL, I_TEXT_00_IMAGEURL,
						I_TEXT_01_TITLE, I_TEXT_01_TEXT, I_TEXT_01_URL, I_TEXT_01_IMAGEURL,
						I_BOOKING_URL

						}, 
				new String[]{_venueID, Integer.toString(_venueIDProv), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), 
						_email, _website, _phoneNumber, _postalAddress,
						text_00_title, text_00_text, text_00_url, text_00_imageurl,
						text_01_title, text_01_text, text_01_url, text_01_imageurl,
						_bookingURL
					   }
			);
		}
		else
		{
			// Without a first title both text blocks are dropped, leaving the same ten keys that
			// the 13-argument overload stores.
			ret.setIdentifiers(
				new int[]{I_VENUE_ID, I_VENUE_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, 
						I_VENUE_EMAIL_ADDRESS, I_VENUE_WEB_SITE, I_VENUE_PHONE_NUMBER, I_VENUE_POSTAL_ADDRESS,
						I_BOOKING_URL

						}, 
				new String[]{_venueID, Integer.toString(_venueIDProv), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), 
						_email, _website, _phoneNumber, _postalAddress,
						_bookingURL
					   }
			);
		}
		
		return ret;
	}

	
	/**
	 * Stores ten keys (IDs, location, contact and booking URL) and gives the item one section and
	 * one attribute with key 0 and empty text.
	 */
	public final static VenueInfoDetailItem getInstance(
			String _venueID,
			int _venueIDProv, 
			String _venueName,
			String _venueDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String _imageURL,
			String _bookingURL)
	{

		VenueInfoDetailItem ret = new VenueInfoDetailItem();
		
		ret.setBasicInfo(_venueName, _venueDescription, _imageURL, _venueID, _venueIDProv);
		
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});

		
		ret.setIdentifiers(
				new int[]{I_VENUE_ID, I_VENUE_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, 
						I_VENUE_EMAIL_ADDRESS, I_VENUE_WEB_SITE, I_VENUE_PHONE_NUMBER, I_VENUE_POSTAL_ADDRESS,
						I_BOOKING_URL

						}, 
				new String[]{_venueID, Integer.toString(_venueIDProv), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), 
						_email, _website, _phoneNumber, _postalAddress,
						_bookingURL
					   }
			);
		
		
		
		return ret;
	}
	
	
	/**
	 * Same as the previous overload plus the provider URL, stored under I_POSTING_LINK as the
	 * eleventh and last value.
	 */
	public final static VenueInfoDetailItem getInstance(
			String _venueID,
			int _venueIDProv, 
			String _venueName,
			String _venueDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String _imageURL,
			String _bookingURL,
			String _providerURL)
	{

		VenueInfoDetailItem ret = new VenueInfoDetailItem();
		
		ret.setBasicInfo(_venueName, _venueDescription, _imageURL, _venueID, _venueIDProv);
		
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});

		
		ret.setIdentifiers(
				new int[]{I_VENUE_ID, I_VENUE_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, 
						I_VENUE_EMAIL_ADDRESS, I_VENUE_WEB_SITE, I_VENUE_PHONE_NUMBER, I_VENUE_POSTAL_ADDRESS,
						I_BOOKING_URL, I_POSTING_LINK

						}, 
				new String[]{_venueID, Integer.toString(_venueIDProv), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), 
						_email, _website, _phoneNumber, _postalAddress,
						_bookingURL, _providerURL
					   }
			);
		
		
		
		return ret;
	}
	
	
	/**
	 * Same keys as the overload with a provider URL, and it also stores the given Object through
	 * setJsonData as its last step before returning.
	 */
	public final static VenueInfoDetailItem getInstance(
			Object _object,				
			String _venueID,
			int _venueIDProv, 
			String _venueName,
			String _venueDescription,
			int _distance,
			double _lbsLatitude,
			double _lbsLongitude,
			String _email,
			String _website,
			String _phoneNumber,
			String _postalAddress,
			String _imageURL,
			String _bookingURL,
			String _providerURL)
	{

		VenueInfoDetailItem ret = new VenueInfoDetailItem();
		
		ret.setBasicInfo(_venueName, _venueDescription, _imageURL, _venueID, _venueIDProv);
		
		ret.setSections(new int[1], new String[]{""} );

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});

		
		ret.setIdentifiers(
				new int[]{I_VENUE_ID, I_VENUE_PROVID, I_LBS_DISTANCE_IN_M, I_LBS_LATITUDE, I_LBS_LONGITUDE, 
						I_VENUE_EMAIL_ADDRESS, I_VENUE_WEB_SITE, I_VENUE_PHONE_NUMBER, I_VENUE_POSTAL_ADDRESS,
						I_BOOKING_URL, I_POSTING_LINK

						}, 
				new String[]{_venueID, Integer.toString(_venueIDProv), String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), 
						_email, _website, _phoneNumber, _postalAddress,
						_bookingURL, _providerURL
					   }
			);
		
		ret.setJsonData(_object);
		
		return ret;
	}
	
    @Override
    public String toString(){
    	// concat throws a NullPointerException if getTitle returns null; otherwise the result is
    	// the class name, a space and the title.
    	return "VenueInfoDetailItem ".concat(this.getTitle());
    }
}
