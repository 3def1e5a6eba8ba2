/*
 * Builds hotel entries for a detail page, passing the fixed number 8002 to DetailItem. getInstance
 * creates an item, fills placeholder sections and attributes, and sets the basic display info. It
 * then stores nine identifier strings keyed by the I_ constants and finally attaches the caller's
 * object through setJsonData. Keys are not in numeric order, so lookups must use the constant
 * values, not array positions.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class HotelContentDetailItem extends DetailItem{
	
	public static final int	I_HOTELCONTENTID		= 1;
	public static final int	I_CONTENTPARTNERID 		= 2;
	public static final int	I_PRICE		 			= 3;
	public static final int	I_LBS_LATITUDE 			= 11;
	public static final int	I_LBS_LONGITUDE 		= 12;
	public static final int	I_POSTING_LINK 			= 5;
	public static final int I_STARS					= 7;
	public static final int I_BOOKING_LINK			= 15;
	public static final int I_TOWN					= 16;
	
	
	public 						HotelContentDetailItem(){
		super(8002);
	}
	
	public static final HotelContentDetailItem getInstance(Object _object, String _title, String _subtitle, String _imgurl, 
			String _contentID, int _contentpartnerID, String _price,
			String _postingLink, int _stars,						
			double _lat, double _lon, String _bookingLink, String _town){
		
		HotelContentDetailItem 						_detailpageitem = new HotelContentDetailItem();
		
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setStringAttributes(new int[]{0}, new String[]{""}, new String[]{""});
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setBasicInfo(_title, _subtitle, _imgurl, _contentID, _contentpartnerID);
		// Doubles go through String.valueOf, so latitude 47.26 becomes "47.26". A null _price
		// gives the text "null", while null links or a null town are stored as null.
		_detailpageitem.setIdentifiers(new int[]{I_HOTELCONTENTID, I_CONTENTPARTNERID, I_PRICE, I_POSTING_LINK,
				I_STARS, I_LBS_LATITUDE, I_LBS_LONGITUDE, I_BOOKING_LINK, I_TOWN}, 
				new String[]{_contentID, String.valueOf(_contentpartnerID), String.valueOf(_price), 
				_postingLink,String.valueOf(_stars), String.valueOf(_lat),String.valueOf(_lon),
				_bookingLink,_town});
		
		
		_detailpageitem.setJsonData(_object);
		return _detailpageitem;
		
	}
	
	
	
	public String toString(){
		return "HotelContentDetailItem "+getTitle();
	}

}
