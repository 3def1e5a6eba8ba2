/*
 * Builds restaurant entries for a detail page on DetailItem, passing the fixed number 8003 to the
 * superclass. getInstance creates an item, fills placeholder sections and string attributes, and
 * sets the basic display info. It then stores the content id, partner id, price and posting link
 * as identifier strings keyed by the I_ constants. Unlike the hotel builder and the second offer
 * builder, it takes no object for setJsonData.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class RestaurantContentDetailItem extends DetailItem{
	
	public static final int	I_RESTAURANTCONTENTID   = 1;
	public static final int	I_CONTENTPARTNERID 		= 2;
	public static final int	I_PRICE		 			= 3;
	public static final int	I_POSTING_LINK 			= 5;
	
	public 						RestaurantContentDetailItem(){
		super(8003);
	}
	
	public static final RestaurantContentDetailItem getInstance(String _title, String _subtitle, String _imgurl,  
			String _contentID, int _contentpartnerID, String _price,
			String _postingLink){
		
		RestaurantContentDetailItem 								_detailpageitem = new RestaurantContentDetailItem();
		
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setStringAttributes(new int[]{0}, new String[]{""}, new String[]{""});
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setBasicInfo(_title, _subtitle, _imgurl, _contentID, _contentpartnerID);
		_detailpageitem.setIdentifiers(new int[]{I_RESTAURANTCONTENTID,I_CONTENTPARTNERID, I_PRICE, I_POSTING_LINK}, 
				new String[]{_contentID, String.valueOf(_contentpartnerID), String.valueOf(_price), _postingLink});
		return _detailpageitem;
		
	}
	
	
	
	public String toString(){
		return "RestaurantContentDetailItem "+getTitle();
	}

}
