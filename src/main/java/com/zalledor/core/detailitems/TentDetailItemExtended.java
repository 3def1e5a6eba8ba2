/*
 * Gives a tent item typed getters and the ILocationListItem view used for map balloons, all read
 * from the inherited property store.
 */
package com.zalledor.core.detailitems;

import com.zalledor.core.listitems.ILocationListItem;
import com.melvitra.shared.detailitems.TentDetailItem;

public final class TentDetailItemExtended extends TentDetailItem implements ILocationListItem {

    @Override
    public String getID() {
	// Key 0 is the ID; getSourceID returns the same value by delegating here.
	return getStringProperty(0);
    }

    @Override
    public String getSourceID() {
	return getID();
    }

    @Override
    public int getProvider() {
	return getIntProperty(1);
    }

    @Override
    public String getIconURL() {
	return getImageURL();
    }

    @Override
    public double getLatitude() {
	// Latitude comes from key 3 and longitude from key 2, a different layout from events and
	// users, which use keys 11 and 12.
	return getDoubleProperty(3);
    }

    @Override
    public double getLongitude() {
	return getDoubleProperty(2);
    }

    @Override
    public String getMapBalloonTitle() {
	return getTitle();
    }

    @Override
    public String getMapBalloonSubTitle() {
	return getText();
    }

    public final int getDistanceInMeter() {
	return getIntProperty(4);
    }

    public final int getAttendeesCount() {
	return getIntProperty(5);
    }

    public final boolean isAttending() {
	return getBooleanProperty(9);
    }

    public final String getPhotosURL() {
	return getStringProperty(14);
    }

    public final String getMoreInfoURL() {
	return getStringProperty(10);
    }

    public final String getSponsorImageURL() {
	return getStringProperty(13);
    }

    public final int getVoteValue() {
	return getIntProperty(6);
    }

    public final boolean hasBeercounter() {
	// Only a stored value of exactly 1 counts as true; 0, 2 or any other value gives false.
	int hastCounter = getIntProperty(11);
	return (hastCounter == 1);
    }
}
