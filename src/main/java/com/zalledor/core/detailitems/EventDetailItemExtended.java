/*
 * Wraps an event item in typed, read-only accessors over the inherited property store and exposes
 * it as an ILocationListItem so it can be placed on a map. Each getter reads one property key or a
 * base field, and nothing here writes. Several interface methods reuse the same data as the
 * event-specific getters, so both paths always agree: ID and event ID, provider and partner ID,
 * icon and image URL, and balloon text with title and location text.
 */
package com.zalledor.core.detailitems;

import com.zalledor.core.listitems.ILocationListItem;
import com.melvitra.shared.detailitems.EventDetailItem;

public final class EventDetailItemExtended extends EventDetailItem implements ILocationListItem {

    public final String getEventTitle() {
	return getTitle();
    }

    public final String getLocationText() {
	return getText();
    }

    public final String getEventImageURL() {
	return getImageURL();
    }

    /**
     * Reads key 1, the same key that getID uses below.
     */
    public final String getEventID() {
	return getStringProperty(1);
    }

    /**
     * Key 2, which getProvider also returns.
     */
    public final int getEventPartnerID() {
	return getIntProperty(2);
    }

    public final int getAttendeesCount() {
	return getIntProperty(4);
    }

    public final int getSpecialsCount() {
	return getIntProperty(5);
    }

    /**
     * Keys 10 to 12 hold distance and coordinates, the same keys that UserDetailItemExtended and
     * VenueInfoDetailItemExtended use for theirs.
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

    public final int getCountdownInHours() {
	return getIntProperty(20);
    }

    public final long getStartTime() {
	return getLongProperty(21);
    }

    public final long getEndTime() {
	return getLongProperty(22);
    }

    public final boolean isAttending() {
	return getBooleanProperty(30);
    }

    /******* ILocationListItem Methods *************************************************/

    @Override
    public String getID() {
	return getStringProperty(1);
    }

    @Override
    public int getProvider() {
	return getIntProperty(2);
    }

    @Override
    public String getSourceID() {
	// Delegates to getID, so the source ID is the event ID string from key 1.
	return getID();
    }

    @Override
    public String getIconURL() {
	return getImageURL();
    }

    public final String getLocation() {
	return getStringProperty(13);
    }

    public final String getVideoID() {
	return getStringProperty(40);
    }

    public final int getVideoProviderID() {
	return getIntProperty(41);
    }

    public final String getVideoTitle() {
	return getStringProperty(42);
    }

    public final String getVideoDescription() {
	return getStringProperty(43);
    }

    public final String getVideoThumbURL() {
	return getStringProperty(44);
    }

    public final String getVideoURL() {
	return getStringProperty(45);
    }

    public final int getVideoCount() {
	return getIntProperty(46);
    }

    public final String getHomepage() {
	return getStringProperty(50);
    }

    public final String getFacebookPostURL() {
	return getStringProperty(60);
    }

    public final String getFacebookPostText() {
	return getStringProperty(61);
    }

    /**
     * Balloon title and subtitle reuse the event title and location text, which are the base title
     * and text.
     */
    @Override
    public String getMapBalloonTitle() {
	return getEventTitle();
    }

    @Override
    public String getMapBalloonSubTitle() {
	return getLocationText();
    }

    public String getPostingLink() {
	return getStringProperty(70);
    }

    public final String getStringPhoneNumber() {
	return getStringProperty(112);
    }

    public final String getStringEmail() {
	return getStringProperty(110);
    }

    public final String getStringWebsite() {
	return getStringProperty(111);
    }
}
