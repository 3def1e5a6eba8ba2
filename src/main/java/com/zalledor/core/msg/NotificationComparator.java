package com.zalledor.core.msg;

import com.zalledor.core.msg.items.NotificationItem;

import java.util.Comparator;

public final class NotificationComparator implements Comparator<NotificationItem> {
	@Override
	public int compare(NotificationItem _n1, NotificationItem _n2) {
		// A higher m_prio sorts first: prio 100 against 80 gives -1, so the 100 item leads.
		final int outterPrio = _n1.m_prio == _n2.m_prio ? 0 : _n1.m_prio <= _n2.m_prio ? 1
				: -1;
		// Within one priority, unread items come before read ones. Inside each group the newer
		// timestamp comes first.
		if (outterPrio == 0) { // same prio - same prio with different TS
			if (_n1.m_isunread && _n2.m_isunread) {
				// both unread, need to check TS
				return _n1.m_timestamp == _n2.m_timestamp ? 0
						: _n1.m_timestamp >= _n2.m_timestamp ? -1 : 1;
			} else {
				if (_n1.m_isunread) {
					return -1;
				} else { // n1 is read
					if (!_n2.m_isunread) {
						// both read, need to check TS
						return _n1.m_timestamp == _n2.m_timestamp ? 0
								: _n1.m_timestamp >= _n2.m_timestamp ? -1 : 1;
					}
					// only n2 unread
					return 1;
				}
			}
		}
		return outterPrio;
	}

}
