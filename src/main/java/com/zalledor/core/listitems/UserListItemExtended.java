/*
 * Wraps a user list item as a location item. It exposes profile fields, coordinates from
 * properties 11 and 12, and map balloon text taken from the username and status text. Some getters
 * share an index but read it with different types.
 */
package com.zalledor.core.listitems;

import com.melvitra.shared.listitems.UserListItem;

public class UserListItemExtended extends UserListItem implements ILocationListItem {

	public final String getUsername() {
		return getBasicInfo();
	}


	public final String getStatustext() {
		return getExtendedInfo();
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getIconURL()
	 */
	@Override
	public final String getIconURL(){	
		return getBasicIconURL();
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getID()
	 */
	@Override
	public String getID() {
		// Reads index 1 as a string; getUserId reads the same index as an int.
		return getStringProperty(1);
	}
	
	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getProvider()
	 */
	@Override
	public int getProvider() {
		// Reads the same int index as getCommunityId.
		return getIntProperty(2);
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getLatitude()
	 */
	@Override
	public double getLatitude() {
		return getDoubleProperty(11);
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getLongitude()
	 */
	@Override
	public double getLongitude() {
		return getDoubleProperty(12);
	}

	public int getUserId() {
		return getIntProperty(1);
	}

	public int getCommunityId() {
		return getIntProperty(2);
	}

	public int getAge() {
		return getIntProperty(5);
	}

	public boolean isFriend() {
		return getBooleanProperty(24);
	}

	public boolean shouldShowWebUserProfile() {
		return getBooleanProperty(222);
	}

	public String getUserProfileUrl() {
		return getStringProperty(220);
	}

	public int getOnlineStatus() {
		return getIntProperty(8);
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getSourceID()
	 */
	@Override
	public String getSourceID(){

		// The source ID comes from its own property, not from getID, so the two can differ.
		return getStringProperty(250);	
	}

	public String getHomeTown() {
		return getStringProperty(6);
	}

	public final int getGender() {
		return getIntProperty(22);
	}

	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getMapBalloonTitle()
	 */
	@Override
	public String getMapBalloonTitle() {
		return getUsername();
	}


	/* (non-Javadoc)
	 * @see com.zalledor.core.listitems.ILocationListItem#getMapBalloonSubTitle()
	 */
	@Override
	public String getMapBalloonSubTitle() {
		return getStatustext();
	}

}
