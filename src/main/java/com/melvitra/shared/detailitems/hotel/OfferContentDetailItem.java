/*
 * Builds offer entries for a detail page on DetailItem, passing the fixed number 8004 to the
 * superclass. Both getInstance overloads create an item and fill one placeholder section and
 * string attribute. They set the title, subtitle, image and ids, then store the content id,
 * partner id, price and posting link as identifier strings keyed by the I_ constants. Only the
 * overload that takes an Object also attaches it through setJsonData.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class OfferContentDetailItem extends DetailItem{
	
	public static final int	I_OFFERCONTENTID		= 1;
	public static final int	I_CONTENTPARTNERID 		= 2;
	public static final int	I_PRICE		 			= 3;
	public static final int	I_POSTING_LINK 			= 5;
	
	public 					OfferContentDetailItem(){
		super(8004);
	}
	
	
	public static final OfferContentDetailItem getInstance(String _title, String _subtitle, String _imgurl,  
			String _contentID, int _contentpartnerID, String _price,
			String _postingLink){
		
		OfferContentDetailItem 								_detailpageitem = new OfferContentDetailItem();
		
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setStringAttributes(new int[]{0}, new String[]{""}, new String[]{""});
		_detailpageitem.setBasicInfo(_title, _subtitle, _imgurl, _contentID, _contentpartnerID);
		// The key and value arrays pair by position: key 1 gets the content id, key 2 the partner
		// id as text (7 becomes "7"), key 3 the price and key 5 the link.
		_detailpageitem.setIdentifiers(new int[]{I_OFFERCONTENTID,I_CONTENTPARTNERID, I_PRICE, I_POSTING_LINK}, 
				new String[]{_contentID, String.valueOf(_contentpartnerID), String.valueOf(_price), _postingLink});
		return _detailpageitem;
	}
	
	public static final OfferContentDetailItem getInstance(Object _object, 
	                                            String _title, 
	                                            String _subtitle, 
	                                            String _imgurl,  
	                                            String _contentID, 
	                                            int _contentpartnerID, 
	                                            String _price,
	                                            String _postingLink){
		
		OfferContentDetailItem _detailpageitem = new OfferContentDetailItem();
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setStringAttributes(new int[]{0}, new String[]{""}, new String[]{""});
		_detailpageitem.setBasicInfo(_title, _subtitle, _imgurl, _contentID, _contentpartnerID);
		_detailpageitem.setIdentifiers(new int[]{I_OFFERCONTENTID,I_CONTENTPARTNERID, I_PRICE, I_POSTING_LINK}, new String[]{_contentID, String.valueOf(_contentpartnerID), String.valueOf(_price), _postingLink});
		// Called last, after the identifiers are set; the other overload leaves this data unset.
		_detailpageitem.setJsonData(_object);
		return _detailpageitem;
		
	}
	
	
	
	public String toString(){
		return "OfferContentDetailItem "+getTitle();
	}

}
