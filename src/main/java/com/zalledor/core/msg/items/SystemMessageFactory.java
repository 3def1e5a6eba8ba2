/*
 * Maps a type code to the matching SystemNotification subclass and lets that class read its own
 * fields from the stream. The stream is then closed. It returns null when no object was built.
 */
package com.zalledor.core.msg.items;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class SystemMessageFactory {
	private static final String TAG = "SystemMessageFactory";
	
	/**
	 * The cases are the NotificationItem TYPE_ constants. Types 4, 5, 6 (TYPE_SYS_REQ_ALLOW,
	 * TYPE_SYS_REQ_IGNORE, TYPE_AD_MESSAGE) and unknown types return null.
	 */
	public static final SystemNotification createMessage(final int messageType, DataInputStream dis) {
		// Stays null for types 4, 5 and 6, for unknown types, and when a constructor throws
		// IOException.
		SystemNotification sysno = null;
		try{
			switch (messageType) {
			case NotificationItem.TYPE_SYS_REQ: 
				sysno = new FriendRequest(dis);
				break;
			case NotificationItem.TYPE_GIFT_MSG: 
				sysno = new GiftMessage(dis);
				break;
			case NotificationItem.TYPE_SYS_INFO:
				sysno = new SystemInfoMessage(dis);
				break;
			case NotificationItem.TYPE_GIFT_MSG_LEBKUCHEN:
				sysno = new LebkuchenherzSystemNotification(dis);
				break;
	        case NotificationItem.TYPE_SYS_REQ_ALLOW:
	        case NotificationItem.TYPE_SYS_REQ_IGNORE:
	        case NotificationItem.TYPE_AD_MESSAGE:
	        	break;
	        default:{
	        	Log.w(TAG, "Message type not handled!");
	        }
			}
			// Closing runs even for unknown types, but an IOException from a constructor jumps to
			// the outer catch and skips it; a close failure is only logged.
			try {
				dis.close();
			}catch(Exception e){
				Log.e(TAG, "Error createMessage", e);
			}
		}catch(IOException e){
			Log.e(TAG, "Error createMessage", e);
		}
		return sysno;
	}
}
