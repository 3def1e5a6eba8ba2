/*
 * Inbox item of type TYPE_GROUP, built from a stream by extractGroupConversation. The method reads
 * the whole group record: ID, member count with that many ID and name pairs, last-message time,
 * image flag, unread count and last message. It returns an item carrying only the ID, and the rest
 * is read to move the stream past the record.
 */
package com.zalledor.core.msg.items;

import java.io.DataInputStream;
import java.io.IOException;

public class GroupConversation extends NotificationItem {

	private long m_ID = -1;

	/**
	 * Private, so extractGroupConversation is the only way to create an instance.
	 */
	private GroupConversation(long _id) {
		super(TYPE_GROUP);
		m_ID = _id;
	}

	public long getID() {
		return m_ID;
	}
	
	public static final GroupConversation extractGroupConversation(DataInputStream _dis) throws IOException {
		ConversationMembers partner = new ConversationMembers();
		final long conversationid = _dis.readLong();
		final int conversationmembercount = _dis.readInt();
		// A zero or negative count skips the loop; each member gets community ID 0.
		for (int i = 0; i < conversationmembercount; i++) {
			final int memberid = _dis.readInt();
			final String memebername = _dis.readUTF();
			ConversationMemeber temp = new ConversationMemeber(memebername,
					memberid, 0);
			partner.addMemeber(temp);
		}
		final long dateoflastmessage = _dis.readLong();
		final boolean containsImage = _dis.readBoolean();
		final int countUnreadMessages = _dis.readInt();
		final String lastMessage = _dis.readUTF();
		GroupConversation conv = new GroupConversation(conversationid);
		return conv;
	}
	
	@Override
	public String toString() {
		return "GroupConversation [m_ID=" + m_ID + ", m_isunread="
				+ m_isunread + ", m_timestamp=" + m_timestamp + ", m_prio="
				+ m_prio + "]";
	}


}
