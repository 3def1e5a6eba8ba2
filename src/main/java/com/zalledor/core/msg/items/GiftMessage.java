/*
 * Gift item read from a stream as a gift type, an internal ID, a sender ID, a sender name, a
 * sender community ID, a message, a timestamp and a read flag, in that order. The read flag is
 * inverted into the inherited unread flag. getUnreadCount and setRead work only on that flag.
 */
package com.zalledor.core.msg.items;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public final class GiftMessage extends SystemNotification {

	private int m_gifttype = -1;
	private long m_ID = -1;
	protected int m_recID = -1;
	private String m_recName = "";
	protected int m_recCmtID = -1;
	private final String m_message;

	public GiftMessage(DataInputStream _dis) throws IOException {
		super(TYPE_GIFT_MSG);
		m_gifttype = _dis.readInt(); // gift type
		this.m_ID = _dis.readLong();// internal ID
		this.m_recID = _dis.readInt(); //senderID
		this.m_recName = _dis.readUTF(); //sendername
		this.m_recCmtID = _dis.readInt();//senderCommunityID
		this.m_message = _dis.readUTF(); // message
		m_timestamp =_dis.readLong(); //timestamp
		m_isunread = _dis.readBoolean();// isRead
		m_isunread = !m_isunread; // we want the opposite, protocol is read, we need unread
	}

	public final int getGiftType() {
		return m_gifttype;
	}
	public final String getMessage() {
		return m_message;
	}
	/**
	 * Builds a new Date from the millisecond timestamp on each call.
	 */
	public final Date getDate() {
		return new Date(m_timestamp);
	}
	public final String getSender() {
		return m_recName;
	}
	public final int getSenderID() {
		return m_recID;
	}
	public final int getSenderCommunityID() {
		return m_recCmtID;
	}
	public final long getID() {
		return m_ID;
	}
	/**
	 * Gives 1 while unread and 0 once setRead has run or the stream marked the gift read.
	 */
	public int getUnreadCount() {
		return !m_isunread ? 0 : 1;
	}
	public void setRead() {
		m_isunread = false;
	}
	public long getTimeStamp() {
		return m_timestamp;
	}
	
	/**
	 * For example, ID 7, type 2, unread gives "G/7/2/true".
	 */
	@Override
	public String toString() {return "G/" + m_ID +"/"+m_gifttype+"/" + this.m_isunread;};
}
