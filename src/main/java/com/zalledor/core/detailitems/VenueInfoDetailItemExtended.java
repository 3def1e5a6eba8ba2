/*
 * Wraps venue information in typed getters over the inherited property store, implements
 * ILocationListItem for map balloons, and can build an instance from plain values.
 * getInstanceExtended writes its values under the same keys that the getters read. An item made
 * there therefore answers getID, getProvider, the coordinate getters and the contact getters
 * without any stream read.
 */
package com.zalledor.core.detailitems;

import com.zalledor.core.listitems.ILocationListItem;
import com.melvitra.shared.detailitems.VenueInfoDetailItem;

import java.util.Arrays;

public final class VenueInfoDetailItemExtended extends VenueInfoDetailItem implements ILocationListItem {

    public final String getVenueTitle() {
	return getTitle();
    }

    public final String getVenueDescription() {
	return getText();
    }

    public final String getEmail() {
	return getStringProperty(110);
    }

    public final String getWebSite() {
	return getStringProperty(111);
    }

    public final String getPhoneNumber() {
	return getStringProperty(112);
    }

    public final String getPostalAddress() {
	return getStringProperty(113);
    }

    /**
     * Key 115, like key 114 used by getBookingURL, is not set by getInstanceExtended.
     */
    public final String getProviderPostURL() {
	return getStringProperty(115);
    }

    /**
     * Keys 120–123 and 130–133 form two blocks of title, text, link and image URL.
     */
    public final String getText00Title() {
	return getStringProperty(120);
    }

    public final String getText00Text() {
	return getStringProperty(121);
    }

    public final String getText00Url() {
	return getStringProperty(122);
    }

    public final String getText00ImgUrl() {
	return getStringProperty(123);
    }

    public final String getText01Title() {
	return getStringProperty(130);
    }

    public final String getText01Text() {
	return getStringProperty(131);
    }

    public final String getText01Url() {
	return getStringProperty(132);
    }

    public final String getText01ImgUrl() {
	return getStringProperty(133);
    }

    @Override
    public final double getLongitude() {
	return getDoubleProperty(12);
    }

    @Override
    public final double getLatitude() {
	return getDoubleProperty(11);
    }

    /******* ILocationListItem interface *************************************************/

    @Override
    public String getID() {
	// getID and getSourceID both read key 0, where getInstanceExtended stores the passed ID.
	return getStringProperty(0);
    }

    @Override
    public String getIconURL() {
	return getImageURL();
    }

    @Override
    public String getMapBalloonSubTitle() {
	return getVenueDescription();
    }

    @Override
    public String getMapBalloonTitle() {
	return getVenueTitle();
    }

    @Override
    public int getProvider() {
	return getIntProperty(1);
    }

    @Override
    public String getSourceID() {
	return getStringProperty(0);
    }

    public String getBookingURL() {
	return getStringProperty(114);
    }

    @Override
    public String toString() {
	// Arrays.toString renders each array in brackets, or "null" for a null array, so the output
	// shows the raw keys and values.
	return "VenueInfoDetailItemExtended [m_type=" + m_type + ", m_attributeStringTexts="
		+ Arrays.toString(m_attributeStringTexts) + ", getAttributeKeys()=" + Arrays.toString(getAttributeKeys())
		+ ", getAttributeValues()=" + Arrays.toString(getAttributeValues()) + "]";
    }

    public static final VenueInfoDetailItemExtended getInstanceExtended(String _id, int _pid, String _venueName,
	    String _venueDescription, int _distance, double _lbsLatitude, double _lbsLongitude, String _email,
	    String _website, String _phoneNumber, String _postalAddress, String _imageURL) {

	VenueInfoDetailItemExtended item = new VenueInfoDetailItemExtended();
	// Base title, text and image come from the venue name, description and image URL; the ID and
	// provider are passed to the base here too.
	item.setBasicInfo(_venueName, _venueDescription, _imageURL, _id, _pid);
	// Adds one placeholder section and one empty string attribute, both keyed 0 because a new
	// int[1] holds 0.
	item.setSections(new int[1], new String[] { "" });
	item.setStringAttributes(new int[1], new String[] { "" }, new String[] { "" });

	// id, pid, distance, latitude, longitude, email, website, phone number, postal address
	final int[] IDS = { 0, 1, 10, 11, 12, 110, 111, 112, 113 };

	// VALUES pairs with IDS by index, so both arrays must keep the same length and order. Numbers
	// become text, e.g. pid 7 gives "7" and latitude 48.5 gives "48.5".
	final String[] VALUES = { _id, Integer.toString(_pid),
		String.valueOf(_distance), String.valueOf(_lbsLatitude), String.valueOf(_lbsLongitude), _email, _website,
		_phoneNumber, _postalAddress };

	item.setIdentifiers(IDS, VALUES);
	return item;
    }
}
