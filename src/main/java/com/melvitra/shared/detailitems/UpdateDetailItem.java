/*
 * Builds an update record that carries one timestamp for each content category (sightseeing,
 * hotels, food and drink, events, specials, transport, shopping) for a place and partner client.
 * The factory leaves title, description and image empty and uses the place ID as the item's ID. It
 * stores the place ID and partner ID under keys 0 and 1 and each long timestamp as decimal text
 * under keys 10 to 16.
 */
package com.melvitra.shared.detailitems;

public class UpdateDetailItem extends DetailItem{
	
	
	
	public final static int I_UPDATE_ID     = 0; // plain string

	
	public final static int I_PROVID        = 1; // plain string
		
			

	
	public final static int I_SIGHTSEEING_TIMESTAMP=10;	// plain string
	
	public final static int I_HOTELS_TIMESTAMP = 11; // plain string
	
	public final static int I_FOODDRINK_TIMESTAMP = 12;	// plain string
	
	public final static int I_EVENTS_TIMESTAMP = 13; // plain string
	
	public final static int I_SPECIALS_TIMESTAMP = 14;	// plain string

	public final static int I_TRANSPORT_TIMESTAMP = 15;	// plain string

	public final static int I_SHOPPING_TIMESTAMP = 16;	// plain string

	
	/**
     * constructor
     */
    public UpdateDetailItem() {
    	super(8024);
    }

	
	public final static UpdateDetailItem getInstance(
			String _placeID,
			int _partnerClientID, 
			long _sightseeingTimestamp,
			long _hotelsTimestamp,
			long _foodDrinkTimestamp,
			long _eventsTimestamp,
			long _specialsTimestamp,
			long _transportTimestamp,
			long _shoppingTimestamp
			)
	{

		UpdateDetailItem ret = new UpdateDetailItem();
		
		ret.setBasicInfo("", "", "", _placeID, _partnerClientID);
		
		// Each long is converted with String.valueOf, so 12345 is stored as "12345" and a negative
		// value keeps its minus sign; values follow the key order one to one.
		ret.setIdentifiers(
				new int[]{I_UPDATE_ID, I_PROVID, I_SIGHTSEEING_TIMESTAMP, I_HOTELS_TIMESTAMP, I_FOODDRINK_TIMESTAMP, I_EVENTS_TIMESTAMP, I_SPECIALS_TIMESTAMP, I_TRANSPORT_TIMESTAMP, I_SHOPPING_TIMESTAMP},
				new String[]{_placeID, Integer.toString(_partnerClientID), String.valueOf(_sightseeingTimestamp), String.valueOf(_hotelsTimestamp), String.valueOf(_foodDrinkTimestamp), String.valueOf(_eventsTimestamp), String.valueOf(_specialsTimestamp), String.valueOf(_transportTimestamp), String.valueOf(_shoppingTimestamp)}
		);
		ret.setSections(new int[1], new String[]{""} );

		
		

		ret.setStringAttributes(new int[1], new String[]{""}, new String[]{""});
		
		
		return ret;
	}

}
