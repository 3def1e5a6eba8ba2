/*
 * Presents a user list entry through typed getters over the inherited property store and
 * implements ILocationListItem for map display. Username, status text and profile image map to the
 * base title, text and image URL. The interface methods reuse these, along with the numeric user
 * and community IDs. overrideSectionTexts is the only method that changes state; it overwrites the
 * inherited section text array in place.
 */
package com.zalledor.core.detailitems;

import com.zalledor.core.listitems.ILocationListItem;
import com.melvitra.shared.detailitems.UserDetailItem;

public final class UserDetailItemExtended extends UserDetailItem implements ILocationListItem {

    public final String getUsername() {
	return getTitle();
    }

    public final String getStatustext() {
	return getText();
    }

    public final String getProfileImageURL() {
	return getImageURL();
    }

    /**
     * User ID and community ID are ints here; getID and getProvider below derive from them.
     */
    public final int getUserID() {
	return getIntProperty(1);
    }

    public final int getCommunityID() {
	return getIntProperty(2);
    }

    public final String getFirstname() {
	return getStringProperty(3);
    }

    public final String getLastname() {
	return getStringProperty(4);
    }

    public final int getAge() {
	return getIntProperty(5);
    }

    public final String getHomeTown() {
	return getStringProperty(6);
    }

    public final int getStatus() {
	return getIntProperty(8);
    }

    public final long getLastOnline() {
	return getLongProperty(9);
    }

    /**
     * In meters.
     */
    public final int getDistanceInMeter() {
	return getIntProperty(10);
    }

    @Override
    public final double getLatitude() {
	return getDoubleProperty(11);
    }

    @Override
    public final double getLongitude() {
	return getDoubleProperty(12);
    }

    public final boolean isOnline() {
	return getBooleanProperty(20);
    }

    public final int getGender() {
	return getIntProperty(22);
    }

    public final boolean isFriend() {
	return getBooleanProperty(24);
    }

    public final boolean isFavorite() {
	return getBooleanProperty(26);
    }

    public final boolean isBlocked() {
	return getBooleanProperty(27);
    }

    public final String getBirthdayAsText() {
	return getStringProperty(30);
    }

    public final int getPermission() {
	return getIntProperty(60);
    }

    public final int getGenderWish() {
	return getIntProperty(200);
    }

    public final int getVisitorsCount() {
	return getIntProperty(210);
    }

    public final String getProfileURL() {
	return getStringProperty(220);
    }

    public final int getGalleryCount() {
	return getIntProperty(230);
    }

    public void overrideSectionTexts(String _str) {
	// A null argument is stored as the empty string, so afterwards no entry of the array is null.
	if (_str == null) {
	    _str = "";
	}

	// Overwrites every existing slot in place; the array length is unchanged, so an empty array is
	// left as it is.
	for (int i = 0, size = m_attributeStringTexts.length; i < size; i++) {
	    m_attributeStringTexts[i] = _str;
	}
    }

    /******* ILocationListItem Methods *************************************************/

    @Override
    public String getID() {
	// String concatenation turns the int ID into text, e.g. user ID 42 gives "42"; getSourceID
	// returns the same string.
	return "" + getUserID();
    }

    @Override
    public String getSourceID() {
	return "" + getUserID();
    }

    @Override
    public int getProvider() {
	return getCommunityID();

    }

    @Override
    public String getIconURL() {
	return getImageURL();
    }

    @Override
    public String getMapBalloonTitle() {
	return getUsername();
    }

    @Override
    public String getMapBalloonSubTitle() {
	return getStatustext();
    }

}
