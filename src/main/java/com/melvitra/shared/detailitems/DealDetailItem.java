/*
 * Builds deal items. getInstance creates a TYPE_DEAL detail item, fills its section and string
 * attribute slots with one-element arrays and sets the basic title data. It then stores every deal
 * field as a string under its I_ key.
 */
package com.melvitra.shared.detailitems;

public class DealDetailItem extends DetailItem 
{

	/**
	 * Keys for setIdentifiers. All ten are distinct, and the values between 1 and 10, and between
	 * 15 and 20, are unused.
	 */
	public final static int I_DEALID 			= 0;	
	public final static int I_DEAL_PROVIDER 	= 1;	
	public final static int I_DATE_TIMESTAMP	= 10;	
	public final static int I_CATEGORY			= 11;	
	public final static int I_PRICE				= 12;	
	public final static int I_CREATOR			= 13;	
	public final static int I_FORWARD_LINK		= 14;
	public final static int I_DATE_TIMESTAMP_STRING = 15;
	public final static int I_COMMENT_COUNT		= 20;	
	public final static int I_VOTE_COUNT		= 21;	
	

	
	public DealDetailItem(){
		super(TYPE_DEAL);
	}
	



	
	public final static DealDetailItem getInstance(
										final String title, 
										final String subtitle,									
										final String imgurl, 	
										final String contentID ,
										final int dealProviderID,
										final String dateTimestamp,
										final String category,
										final String price, 
										final String creator,
										final String forwardLink, 
										final int discussCount,
										final int voteCount,
										final String dateTimestampString
									)
	{
		
		DealDetailItem ddi = new DealDetailItem();	
		
		// These two calls come before setBasicInfo and setIdentifiers; the event factories that
		// take location fields make the same calls after setIdentifiers instead.
		ddi.setSections(new int[1], new String[] {""});
		ddi.setStringAttributes(new int[1], new String[] {""}, new String[] {""});
		
		
		//BasicItem setup		
		ddi.setBasicInfo(title, subtitle, imgurl, contentID, dealProviderID);
			
		//DealDetailInformation 
		int indexSpecific[] = {
				I_DEALID, 
				I_DEAL_PROVIDER,
				I_DATE_TIMESTAMP,	
				I_CATEGORY,			
				I_PRICE,				
				I_CREATOR,			
				I_FORWARD_LINK,
				I_COMMENT_COUNT,	
				I_VOTE_COUNT,
				I_DATE_TIMESTAMP_STRING
		};
		// Kept in the same order and length as indexSpecific, which is not in numeric key order:
		// I_DATE_TIMESTAMP_STRING (15) comes last, after the counts, so dateTimestampString is
		// last here too. A provider ID of 7 is stored as "7".
		String dataSpecific[] = {
				contentID, 
				String.valueOf(dealProviderID), 
				dateTimestamp,
				category,
				price,
				creator,
				forwardLink,
				String.valueOf(discussCount),
				String.valueOf(voteCount),
				dateTimestampString	
		};
		
		
		ddi.setIdentifiers(indexSpecific, dataSpecific);
		
		return ddi;
	}

	
	
	
	
	public String toString()
	{
		// If getTitle returns null, String.concat throws NullPointerException.
		String sReturn = "DealDetailItem ".concat(this.getTitle());	
		return sReturn;
	}	
}
