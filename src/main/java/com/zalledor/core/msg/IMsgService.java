/*
 * Declares the messaging operations: listing the inbox of notification items, holding one current
 * item, counting unread items, answering or starting conversations, and fetching a conversation's
 * messages. It also declares operations to mark system info, gingerbread-heart, gift and ad items
 * as read, and to answer friend requests. The item types passed in and returned come from the
 * items package, so callers work only with parsed notification objects.
 */
package com.zalledor.core.msg;

import com.zalledor.core.msg.items.AdMessage;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.ConversationMessage;
import com.zalledor.core.msg.items.FriendRequest;
import com.zalledor.core.msg.items.GiftMessage;
import com.zalledor.core.msg.items.LebkuchenherzSystemNotification;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.msg.items.SystemInfoMessage;

import java.util.List;

public interface IMsgService {
	/**
	 * Declared as the setter that pairs with getCurrentElement; what is kept is left to the
	 * implementing class.
	 */
	void setCurrentElement(NotificationItem _item);

	/**
	 * Get only @see NotificationItem in Inbox
	 */
	List<NotificationItem> getInbox();

	NotificationItem getCurrentElement();

	int getUnreadCount();

	ConversationMessage answerConversation(long _convID, boolean _isGroupConversation, String _message);

	Conversation startConversation(int _userID, String _username, int _communityID, String _message);

	void readLebkuchenHerz(LebkuchenherzSystemNotification _sysInfo);

	boolean readSystemInfoMessage(SystemInfoMessage _sysInfo);

	boolean sendFriendRequestResponse(FriendRequest _friendRequest, boolean _accept, String _confirmMessage);

	boolean readGiftMessage(GiftMessage _giftMessage);

	List<ConversationMessage> requestConversationMessages(Conversation _conv, boolean _updateConversationAfterRequest);

	public AdMessage readAdMessage(AdMessage _msg);

}
