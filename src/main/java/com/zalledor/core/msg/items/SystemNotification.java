/*
 * Abstract notification base that passes its type byte up to NotificationItem and prints its
 * unread, timestamp and priority fields.
 */
package com.zalledor.core.msg.items;

public abstract class SystemNotification extends NotificationItem
{
  public SystemNotification(byte _type)
  {
    super(_type);
  }

  public String toString()
  {
    return "SystemNotification [m_isunread=" + this.m_isunread + ", m_timestamp=" + this.m_timestamp + ", m_prio=" + this.m_prio + "]";
  }
}
