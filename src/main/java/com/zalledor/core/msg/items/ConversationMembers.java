package com.zalledor.core.msg.items;

import java.util.Vector;

/**
 * Members in insertion order; index 0 is the first added.
 */
class ConversationMembers {
	private final Vector m_members = new Vector();

	public ConversationMembers() {

	}

	/**
	 * 
	 * @param _partner
	 *            Conversation partner to be added
	 */
	public final void addMemeber(ConversationMemeber _partner) {
		m_members.addElement(_partner);

	}

	/**
	 * 
	 * @param _index
	 *            Index of Conversation partner to be retrieved
	 * @return the Conversation partner at _index
	 */
	public final ConversationMemeber getMemeber(int _index) {
		// Throws ArrayIndexOutOfBoundsException outside 0..getCount()-1.
		return (ConversationMemeber) m_members.elementAt(_index);
	}

	/**
	 * 
	 * @return the total count of Conversation partners
	 */
	public final int getCount() {
		return m_members.size();
	}
}
