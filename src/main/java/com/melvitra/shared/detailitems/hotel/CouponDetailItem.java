/*
 * Builds coupon entries for a detail page on top of DetailItem, passing the fixed number 8008 to
 * the superclass. getInstance creates an item and fills one placeholder section and one string
 * attribute. It then sets the title, subtitle, image and ids, and stores the coupon id, partner
 * id, redeemed value and posting link as identifier strings keyed by the I_ constants.
 */
package com.melvitra.shared.detailitems.hotel;

import com.melvitra.shared.detailitems.DetailItem;

public class CouponDetailItem extends DetailItem{
	
	public static final int	I_COUPONID				= 1;
	public static final int	I_CONTENTPARTNERID 		= 2;
	public static final int	I_REDEEMED 				= 7;
	public static final int	I_POSTING_LINK 			= 5;
	
	public 					CouponDetailItem(){
		super(8008);
	}
	
	public static final CouponDetailItem getInstance(String _title, String _subtitle, String _imgurl, 
			String _contentID, int _contentpartnerID, int _redeemed,
			String _postingLink){
		
		CouponDetailItem 								_detailpageitem = new CouponDetailItem();
		
		_detailpageitem.setSections(new int[]{0},new String[]{""});
		_detailpageitem.setStringAttributes(new int[]{0}, new String[]{""}, new String[]{""});
		_detailpageitem.setBasicInfo(_title, _subtitle, _imgurl, _contentID, _contentpartnerID);
		// Keys and values pair by position, so the n-th key labels the n-th value. Ints become
		// text, so partner 42 is stored as "42".
		_detailpageitem.setIdentifiers(new int[]{I_COUPONID,I_CONTENTPARTNERID, I_REDEEMED, I_POSTING_LINK}, 
				new String[]{_contentID, String.valueOf(_contentpartnerID), String.valueOf(_redeemed), _postingLink});
		return _detailpageitem;
	}
	
	
	public String toString(){
		return "CouponDetailItem "+getTitle();
	}

}
