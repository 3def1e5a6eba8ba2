/*
 * Wraps a tent list item so its indexed properties read as named values: title and subtitle,
 * coordinates, distance, check-in and vote numbers, a beer-counter flag and a sponsor image. It
 * also implements ILocationListItem for map display. The overall and daily counts are cached in
 * two fields, read once from the base item and then raised locally by incCountValueDay. Call the
 * count getters before incrementing, so the increment builds on the loaded value.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.TentListItem;

public class TentListItemExtended extends TentListItem implements ILocationListItem {

	/******************************************************************************************************************
	 * 
	 * Data Fields
	 * 
	 ******************************************************************************************************************/

	int m_countvalueoverall = 0;

	/**
	 * Like m_countvalueoverall, zero means "not loaded yet", so a stored zero is read again from
	 * property 8 on every call.
	 */
	int m_countvalueday = 0;


	/******************************************************************************************************************
	 * 
	 * Getter
	 * 
	 ******************************************************************************************************************/

	public String getTitle() {
		return getBasicInfo();
	}


	public String getSubtitle() {
		return getExtendedInfo();
	}


	public Double getDistance() {
		return getDoubleProperty(4);
	}


	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getLatitude()
	 */
	@Override
	public double getLatitude() {
		return getDoubleProperty(3);
	}


	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getLongitude()
	 */
	@Override
	public double getLongitude() {
		return getDoubleProperty(2);
	}

	public int getCountCheckedinPeople() {
		return getIntProperty(5);
	}

	public int getVoteValue() {
		return getIntProperty(6);
	}

	public int getCountValueOverall() {
		// Loads the cached count lazily. Example: property 7 holds 40, so the first call caches
		// and returns 40.
		if(m_countvalueoverall == 0)
			m_countvalueoverall = getIntProperty(7);
		return m_countvalueoverall;
	}



	public int getCountValueDay()  {
		if(m_countvalueday == 0)
			m_countvalueday = getIntProperty(8);
		return m_countvalueday;
	}

	/**
	 * Adds to both cached counts without touching the base properties. If this runs before a
	 * getter, the cache is no longer zero and the property value is never added. Example: day 12,
	 * then inc(3) gives 15.
	 */
	public final void incCountValueDay(int _incval){
		m_countvalueday += _incval;
		m_countvalueoverall += _incval;
	}


	public int getTentID() {
		return getIntProperty(0);
	}


	public boolean isOpen() {
		// Reads the same index as getVoteValue. Only values above 50 count as open: 51 is open, 50
		// is not.
		return getIntProperty(6) > 50;
	}

	public final boolean hasBeercounter(){
		// Only exactly 1 means true; 0, 2 or -1 all give false.
		int hastCounter = getIntProperty(9);
		return (hastCounter == 1);
	}
	public final String getSponsorImageURL() {
		return getStringProperty(10);

	}


	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getID()
	 */
	@Override
	public String getID(){
		// Turns the integer tent ID into decimal text, for example 17 becomes "17". getSourceID
		// returns the same string.
		return Integer.toString(getTentID());
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getSourceID()
	 */
	@Override
	public String getSourceID(){
		return getID();
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getProvider()
	 */
	@Override
	public int getProvider() {
		return getIntProperty(1);
	}


	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getIconURL()
	 */
	@Override
	public String getIconURL() {
		return getBasicIconURL();
	}



	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getMapBalloonTitle()
	 */
	@Override
	public String getMapBalloonTitle(){

		return getTitle();
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getMapBalloonSubTitle()
	 */
	@Override
	public String getMapBalloonSubTitle() {
		// Builds the subtitle from a fixed label plus the same check-in count as
		// getCountCheckedinPeople.
		return "Eingecheckt: " + getIntProperty(5);
	}




}
