/*
 * Friend request item read from a stream, with priority 50. The stream carries only the sender's
 * user ID and a message. The constructor therefore fetches the user's details through SG for the
 * username and image URL, using the community ID from the configuration.
 */
package com.zalledor.core.msg.items;

import android.util.Log;

import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserDetailItemExtended;

import java.io.DataInputStream;
import java.io.IOException;

public final class FriendRequest extends SystemNotification {
	private static final String TAG = "FriendRequest";
	private int m_userID = -1;
	private final int m_communityID = SG.cfg().getCommunityID();
	private String m_username = "";
	private String m_message = "";
	UserDetailItemExtended item = null;

	public FriendRequest(DataInputStream _dis) throws IOException {
		super(TYPE_SYS_REQ);
		m_prio = 50;
		m_userID = _dis.readInt();
		m_message = _dis.readUTF();
		// m_username is still at its initial value here, so this branch is always taken; when the
		// lookup gives null, only a warning is logged.
		if (m_username.length() == 0) {
			//we have to determine username/image ourselves by calling UserDetail again
			item = SG.getInstance().getUserDetail(String.valueOf(m_userID), m_communityID);
			if (item != null)
				m_username = item.getUsername();
			else
				Log.w(TAG, "userDetail could not be fetched, FriendRequest invalid?");
		}
	}

	public final int getUserID() {
		return m_userID;
	}

	public String getUsername() {
		return m_username;
	}

	public int getCommunityID() {
		return m_communityID;
	}

	public final String getMessage() {
		return m_message;
	}

	public final String getImageURL() {
		// Gives "" when the detail lookup failed, so callers need no null check.
		return (item == null) ? "" : item.getImageURL();
	}

	@Override
	public String toString() {
		return "R/".concat(m_username)
				.concat("/" + getUserID() + "/" + m_communityID + "/"
						+ getMessage());
	}
}
