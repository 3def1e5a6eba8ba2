/*
 * Reads a user's profile fields from the inherited property store and builds an update request
 * that lists only changed fields. getSetRequest compares each proposed value with the stored
 * property at the same key. buildSetProfileIdentifier formats each change as a
 * profileparam_<key>=<value>& pair, so the getters' keys and the request keys stay in step.
 */
package com.zalledor.core.detailitems;

import com.melvitra.shared.detailitems.UserProfileDetailItem;

import java.net.URLEncoder;

public class UserProfileDetailItemExtended extends UserProfileDetailItem {

    public final String getUsername() {
	return getTitle();
    }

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

    public final long getBirthday() {
	return getLongProperty(9);
    }

    public final int getGender() {
	return getIntProperty(22);
    }
    
    /**
     * Reads the same key as getGender; true only when it holds exactly 1.
     */
    public final boolean isMale() {
	return getIntProperty(22) == 1;
    }

    public final String getProfileImageURL() {
	return getStringProperty(10);
    }

    public final String getEmail() {
	return getStringProperty(11);
    }

    public final String getProfileAboutMe() {
	return getStringProperty(12);
    }

    public final String getProfileInterests() {
	return getStringProperty(13);
    }

    public final int getSecMessage() {
	return getIntProperty(101);
    }

    public final int getSecLocation() {
	return getIntProperty(102);
    }

    public final int getStatus() {
	return getIntProperty(14);
    }

    public final String getStatustext() {
	return getStringProperty(15);
    }

    public final String getSetRequest(String _firstname, String _lastname, long _birthday, int _gender, String _email,
	    String _aboutme, String _interests, int _sec_message, int _sec_location, int _status, String _statustext) {

	// The leading '&' stays in the result. If nothing changed, the buffer is just "&" and trimming
	// the last character returns the empty string. Example: if only gender changes from 1 to 2,
	// the result is "&profileparam_22=2".
	final StringBuffer req = new StringBuffer("&");

	/*
	 * Build the post string. Only values that differ from the current ones are added.
	 */
	if (_firstname != null && //
		!_firstname.equalsIgnoreCase(getStringProperty(3))) {
	    // Null strings are skipped. Because the comparison ignores case, a change only in letter
	    // case, e.g. "ann" to "Ann", is not sent. The single-argument URLEncoder.encode uses the
	    // platform default charset.
	    req.append(buildSetProfileIdentifier(3, URLEncoder.encode(_firstname)));
	}

	if (_lastname != null && //
		!_lastname.equalsIgnoreCase(getStringProperty(4))) {
	    req.append(buildSetProfileIdentifier(4, URLEncoder.encode(_lastname)));
	}

	// Numeric fields have no null case, so they are compared directly and sent whenever they
	// differ.
	if (_birthday != getLongProperty(9)) {
	    req.append(buildSetProfileIdentifier(9, String.valueOf(_birthday)));
	}

	if (_gender != getIntProperty(22)) {
	    req.append(buildSetProfileIdentifier(22, String.valueOf(_gender)));
	}

	if (_email != null && //
		!_email.equalsIgnoreCase(getStringProperty(11))) {
	    req.append(buildSetProfileIdentifier(11, URLEncoder.encode(_email)));
	}

	if (_aboutme != null && //
		!_aboutme.equalsIgnoreCase(getStringProperty(12))) {
	    req.append(buildSetProfileIdentifier(12, URLEncoder.encode(_aboutme)));
	}

	if (_interests != null && //
		!_interests.equalsIgnoreCase(getStringProperty(13))) {
	    req.append(buildSetProfileIdentifier(13, URLEncoder.encode(_interests)));
	}

	if (_sec_message != getIntProperty(101)) {
	    req.append(buildSetProfileIdentifier(101, String.valueOf(_sec_message)));
	}

	if (_sec_location != getIntProperty(102)) {
	    req.append(buildSetProfileIdentifier(102, String.valueOf(_sec_location)));
	}

	if (_status != getIntProperty(14)) {
	    req.append(buildSetProfileIdentifier(14, String.valueOf(_status)));
	}

	if (_statustext != null && //
		!_statustext.equalsIgnoreCase(getStringProperty(15))) {
	    req.append(buildSetProfileIdentifier(15, URLEncoder.encode(_statustext)));
	}

	/*
	 * Remove the '&' from the end
	 */
	return req.substring(0, req.length() - 1);
    }

    /**
     * Does not encode; callers pass already-encoded strings or String.valueOf numbers. Example:
     * key 3 with value Ann gives "profileparam_3=Ann&".
     */
    private static final StringBuffer buildSetProfileIdentifier(final int _identifier, final String _value) {
	final StringBuffer str = new StringBuffer();
	str.append("profileparam_".concat(String.valueOf(_identifier)));
	str.append("=").append(_value).append("&");
	return str;
    }
}
