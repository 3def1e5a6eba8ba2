/*
 * Base for ad inbox items; it fixes priority 80, so NotificationComparator sorts them after system
 * info items, which have priority 100.
 */
package com.zalledor.core.msg.items;

public abstract class AdNotification extends NotificationItem {

	public AdNotification(byte _type) {
		super(_type);
		m_prio = 80; // after system info msg
	}

	@Override
	public String toString() {
		return "AdNotification [m_isunread=" + m_isunread + ", m_timestamp="
				+ m_timestamp + ", m_prio=" + m_prio + "]";
	}

	
}
