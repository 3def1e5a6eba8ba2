/*
 * Immutable member record holding a name, a user ID and a community ID. getConversationPartner
 * ignores the instance and returns a new member built from its arguments.
 */
package com.zalledor.core.msg.items;

class ConversationMemeber {

	private final String m_name;
	private final int m_userid;
	private final int m_communityid;

	ConversationMemeber(String _name, int _userid, int _communityid) {
		m_name = _name;
		m_userid = _userid;
		m_communityid = _communityid;
	}

	public ConversationMemeber getConversationPartner(String _name,
													  int _userid, int _communityid) {
		return new ConversationMemeber(_name, _userid, _communityid);
	}

	public final String getName() {
		return m_name;
	}

	public final int getId() {
		return m_userid;
	}

	public int getCommunityID() {
		return m_communityid;
	}

}
