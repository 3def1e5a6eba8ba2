/*
 * Base of every inbox item. It holds a fixed type code, plus public unread, timestamp and priority
 * fields that subclasses fill in. NotificationComparator sorts by these fields: higher priority
 * first, then unread before read, then newer first.
 */
package com.zalledor.core.msg.items;

public abstract class NotificationItem {
	public final static byte TYPE_CONV = 1;
	public final static byte TYPE_GROUP = 2;
	public final static byte TYPE_SYS_REQ = 3;
	public final static byte TYPE_SYS_REQ_ALLOW = 4;
	public final static byte TYPE_SYS_REQ_IGNORE = 5;
	public final static byte TYPE_AD_MESSAGE = 6;
	public final static byte TYPE_SYS_INFO = 7;
	public final static byte TYPE_GIFT_MSG = 8;
	public final static byte TYPE_GIFT_MSG_LEBKUCHEN = 9;

	private byte m_type = -1;
	public boolean m_isunread = true;
	public long m_timestamp = 0;
	public int m_prio = 0;

	public NotificationItem(byte _type) {
		m_type = _type;
	}

	public final byte getType() {
		return m_type;
	}

	@Override
	public String toString() {
		return "NotificationItem/" + m_type;
	}
}
