/*
 * Gingerbread-heart system notification read from a stream as an int sender ID followed by a UTF
 * message; both are exposed only through getters.
 */
package com.zalledor.core.msg.items;

import java.io.DataInputStream;
import java.io.IOException;

public final class LebkuchenherzSystemNotification extends SystemNotification {

	private int m_senderID = 0;
	private String m_message = "";

	public LebkuchenherzSystemNotification(DataInputStream _dis) throws IOException {
		super(TYPE_GIFT_MSG_LEBKUCHEN);
		
		m_senderID = _dis.readInt();
		m_message = _dis.readUTF();
	}

	public final int getSenderID() {
		return m_senderID;
	}

	public final String getMessage() {
		return m_message;
	}
}
