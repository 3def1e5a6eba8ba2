/*
 * System info item with priority 100, above ads (80) and friend requests (50), read from a stream
 * as an int user ID and a UTF message.
 */
package com.zalledor.core.msg.items;

import java.io.DataInputStream;
import java.io.IOException;

public final class SystemInfoMessage extends SystemNotification {

	private int m_userID = -1;
	String m_message = "";

	public SystemInfoMessage(DataInputStream _dis) throws IOException {
		super(TYPE_SYS_INFO);
		m_prio = 100;
		this.m_userID = _dis.readInt();
		this.m_message = _dis.readUTF();
	}

	public final int getUserID() {return m_userID;}
	public final String getMessage() {return m_message;}

	@Override
	public String toString() {
		// For example, the message "hi" gives "S/hi".
		return "S/".concat(m_message);
	}
}
