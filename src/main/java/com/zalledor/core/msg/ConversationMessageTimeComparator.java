/*
 * Orders conversation messages newest first by their millisecond timestamps, and equal timestamps
 * compare as 0.
 */
package com.zalledor.core.msg;

import com.zalledor.core.msg.items.ConversationMessage;

import java.util.Comparator;

public class ConversationMessageTimeComparator implements Comparator<ConversationMessage> {

	@Override
	public int compare(ConversationMessage _msg1, ConversationMessage _msg2) {
		// A larger time returns -1, so a message at 2000 ms sorts ahead of one at 1000 ms.
		return _msg1.getTimeStamp().getTime() > _msg2.getTimeStamp().getTime() ? -1 : 
			_msg1.getTimeStamp().getTime() == _msg2.getTimeStamp().getTime() ?
				0 : 1;
	}
}
