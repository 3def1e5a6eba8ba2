/*
 * Models a one-to-one conversation in the inbox together with its message list.
 * extractConversation builds one from a summary record in a stream, and extractNewConversation
 * builds one around a first message. addMessages then merges fetched messages and skips IDs
 * already stored. Each accepted message sets the last-message text and the conversation timestamp.
 * The unread count and the inherited unread flag are kept in step by setUnreadCount and
 * extractConversation. The message methods are synchronized on the instance, but getMessagesVector
 * hands out the live Vector.
 */
package com.zalledor.core.msg.items;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class Conversation extends NotificationItem {

	private long m_ID = -1;
	private ConversationMembers m_communicationPartners;
	private int m_unreadCount;
	private String m_lastMessage;
	private int m_senderID = -1;
	private int m_senderCID = -1;
	private String m_senderName = "";

	private final Vector<ConversationMessage> m_messages = new Vector<ConversationMessage>(0);
	private byte[] m_image = null;

	public Conversation(long _id) {
		super(TYPE_CONV);
		m_ID = _id;
	}


	/**
	 * Uses the message's own time, not the current time, because the message's setTimeStamp
	 * overwrites the fresh Date with its stored time. The conversation timestamp therefore follows
	 * the last message appended even if that message is older: appending one at 1000 ms after one
	 * at 5000 ms sets 1000.
	 */
	private synchronized void addMessage(ConversationMessage _message) {
		setLastMessage(_message.getMessage());
		setTimeStamp(_message.setTimeStamp(new Date(System.currentTimeMillis()))
				.getTime());
		m_messages.addElement(_message);
	}

	/**
	 * 
	 * @param _message
	 *            added only if no stored message has the same ID
	 */
	public synchronized void addMessages(ConversationMessage _message) {
		// A linear scan over stored IDs; a match returns at once and leaves the list unchanged.
		boolean found = false;
		final int size = m_messages.size();
		for (int j = 0; j < size; j++) {
			ConversationMessage stored = m_messages.elementAt(j);
			if (stored.m_messageID == _message.m_messageID) {
				found = true;
				return;
			}
		}
		if (!found)
			addMessage(_message);
	}

	/**
	 * 
	 * @param _messages
	 *            each added only if no stored message has the same ID
	 */
	public synchronized void addMessages(Vector<ConversationMessage> _messages) {
		boolean found = false;
		// Size is read once before the loop, so new messages are checked only against those stored
		// beforehand; two messages with the same ID in one batch are both added.
		final int size = m_messages.size();
		for (int i = 0; i < _messages.size(); i++) {
			ConversationMessage newmsg = _messages.elementAt(i);
			found = false;
			for (int j = 0; j < size; j++) {
				ConversationMessage stored = m_messages.elementAt(j);
				if (stored.m_messageID == newmsg.m_messageID) {
					found = true;
					break;
				}
			}
			if (!found)
				addMessage(newmsg);
		}
	}

	public final void setImage(byte[] _img) {
		m_image = _img;
	}

	public final byte[] getImage() {
		return m_image;
	}

	public String getLastMessage() {
		return m_lastMessage;
	}

	public final String getConversationMemberName() {
		return m_senderName;
	}

	public final boolean isGroupConversation() {
		// True only when more than one member is set; with no member list it returns false.
		return m_communicationPartners != null && m_communicationPartners.getCount() > 1;
	}

	public long getTimeStamp() {
		return m_timestamp;
	}

	public void setTimeStamp(long _timestamp) {
		this.m_timestamp = _timestamp;
	}

	public long getID() {
		return m_ID;
	}

	/**
	 * 
	 * @return Unread count of messages in this Conversation
	 */
	public int getUnreadCount() {
		return m_unreadCount;
	}

	/**
	 * Any positive count marks the item unread, and zero or a negative count marks it read.
	 */
	public void setUnreadCount(int _unreadCount) {
		this.m_unreadCount = _unreadCount;
		if (_unreadCount > 0)
			m_isunread = true;
		else
			m_isunread = false;

	}

	/**
	 * Returns the internal Vector itself, so additions through it skip the ID check and the
	 * timestamp update.
	 */
	public Vector<ConversationMessage> getMessagesVector() {
		return m_messages;
	}

	/**
	 * The unread count stays 0, while the inherited unread flag keeps its default of true; the
	 * timestamp becomes the message's time through addMessage.
	 */
	public static final Conversation extractNewConversation(long _conversationID, int _convpartnerID,
			String _convpartnerName, int _convpartnerCommunity, ConversationMessage _msg) throws IOException {
		Conversation conv = new Conversation(_conversationID);
		conv.m_senderName = _convpartnerName;
		conv.m_senderID = _convpartnerID;
		conv.m_senderCID = _convpartnerCommunity;
		conv.setLastMessage(_msg.getMessage());
		conv.addMessage(_msg);
		return conv;
	}

	/**
	 * Reads, in order, a long ID, an int partner ID, a UTF name, an int community ID, a long
	 * last-message time, a boolean image flag, an int unread count and a UTF last message. The
	 * image flag is read but not stored, and the message list starts empty.
	 */
	public static final Conversation extractConversation(DataInputStream _dis) throws IOException {
		final long conversationID = _dis.readLong();
		final int conversationPartnerID = _dis.readInt();
		final String conversationPartnerName = _dis.readUTF();
		final int conversationPartnerComID = _dis.readInt();
		final long dateoflastmessage = _dis.readLong();
		final boolean containsImage = _dis.readBoolean();
		final int countUnreadMessages = _dis.readInt();
		final String lastMessage = _dis.readUTF();
		Conversation conv = new Conversation(conversationID);
		conv.m_senderName = conversationPartnerName;
		conv.m_senderID = conversationPartnerID;
		conv.m_senderCID = conversationPartnerComID;
		conv.setTimeStamp(dateoflastmessage);
		conv.m_unreadCount = countUnreadMessages;
		if (countUnreadMessages > 0)
			conv.m_isunread = true;
		else
			conv.m_isunread = false;
		conv.setLastMessage(lastMessage);
		return conv;
	}

	public final int getSenderID() {
		return m_senderID;
	}

	public final int getSenderCommunityID() {
		return m_senderCID;
	}

	@Override
	public String toString() {
		// For example, ID 42, partner "ann" and 3 unread give "C/42/ann/3".
		return "C/".concat(String.valueOf(m_ID)).concat("/").concat(m_senderName).concat("/").concat(m_unreadCount + "");
	}


	public void setLastMessage(String m_lastMessage) {
		this.m_lastMessage = m_lastMessage;
	}
}
