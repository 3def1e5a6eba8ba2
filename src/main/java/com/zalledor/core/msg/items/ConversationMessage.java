/*
 * Holds one message of a conversation. extract reads it from a stream, the public constructor
 * takes every field but the direction, and createOutgoingMsgReplacement builds a read message from
 * the current user with IDs taken from SG. m_messageID is package-visible, so Conversation can
 * compare IDs directly when merging.
 */
package com.zalledor.core.msg.items;

import com.zalledor.core.connector.SG;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ConversationMessage {

	private final String m_message;
	private final int m_senderID;
	private final int m_senderCommunityID;
	private final boolean m_isRead;
	private final long m_timestamp;
	long m_messageID;
	private boolean m_isIncoming;

	/**
	 * The stream order is a long ID, a boolean direction, an int sender ID, an int community ID, a
	 * boolean read flag, a long time in ms and a UTF text; the direction is set after construction
	 * because the constructor has no parameter for it.
	 */
	public static ConversationMessage extract(DataInputStream _dis)
			throws IOException {
		long messageid = _dis.readLong();
		boolean isdirection = _dis.readBoolean();
		final int senderid = _dis.readInt();
		final int sendercommunityid = _dis.readInt();
		final boolean isread = _dis.readBoolean();
		final long time = _dis.readLong();
		final String msg = _dis.readUTF();
		ConversationMessage conv = new ConversationMessage(messageid, senderid,
				sendercommunityid, isread, time, msg);
		conv.m_isIncoming = isdirection;
		return conv;
	}

	public ConversationMessage(long _messageID, int _senderID,
			int _sendercommunityID, boolean _isread, long _timestamp,
			String _msgtext) {
		this.m_messageID = _messageID;
		this.m_senderID = _senderID;
		this.m_senderCommunityID = _sendercommunityID;
		this.m_isRead = _isread;
		this.m_timestamp = _timestamp;
		this.m_message = _msgtext;
	}

	/**
	 * Creates a read outgoing conversation message of the current user,
	 * stamped with the current time.
	 * 
	 * @param _messageID
	 *            ID of the message
	 * @param _message
	 *            Message string of outgoing conversation message
	 */
	public static ConversationMessage createOutgoingMsgReplacement(
			long _messageID, String _message) {
		// Messages built here keep m_isIncoming false, so isIncoming reports them as outgoing.
		final int senderid = SG.getInstance().getUserID();
		final int sendercommunityid = SG.cfg().getCommunityID();
		return new ConversationMessage(_messageID, senderid,
				sendercommunityid, true, System.currentTimeMillis(), _message);
	}

	public final String getMessage() {
		return m_message;
	}

	public final int getSenderID() {
		return m_senderID;
	}

	/**
	 * Writes this message's time into the caller's Date and returns that same object;
	 * Conversation.addMessage uses this to read the time.
	 */
	public Date setTimeStamp(Date _date) {
		_date.setTime(m_timestamp);
		return _date;
	}

	/**
	 * Returns a new Date on each call, so a caller can change it without affecting the message.
	 */
	public Date getTimeStamp() {
		Date _date = new Date();
		_date.setTime(m_timestamp);
		return _date;
	}

	public long getID() {
		return m_messageID;
	}

	public boolean isRead() {
		return m_isRead;
	}

	public int getSenderCommunityID() {
		return m_senderCommunityID;
	}

	public boolean isIncoming() {
		return m_isIncoming;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("");
		s.append("Msg");
		s.append("/" + m_message);
		s.append("/" + m_messageID);
		s.append("/" + m_isRead);
		s.append("/" + m_timestamp);
		s.append("/" + m_senderID);
		return s.toString();
	}

}
