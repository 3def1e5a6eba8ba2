package com.zalledor.core.msg.items;

import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;

public class SystemMessageFactory {
	private static final String TAG = "SystemMessageFactory";
	
	/**
	 * The case numbers match the NotificationItem TYPE_ constants. Types 4, 5, 6 and unknown types
	 * return null.
	 */
	public static final SystemNotification createMessage(final int messageType, DataInputStream dis) {
		SystemNotification sysno = null;
		try{
			switch (messageType) {
			case 3: 
				sysno = new FriendRequest(dis);
				break;
			case 8: 
				sysno = new GiftMessage(dis);
				break;
			case 7:
				sysno = new SystemInfoMessage(dis);
				break;
			case 9:
				sysno = new LebkuchenherzSystemNotification(dis);
				break;
	        case 4:
	        case 5:
	        case 6:
	        	break;
	        default:{
	        	Log.w(TAG, "Message type not handled!");
	        }
			}
			// The stream is closed after every successfully read type, including those that return
			// null, so callers cannot read from it afterwards.
			try {
				dis.close();
			}catch(Exception e){
				Log.e(TAG, "Error createMessage", e);
			}
		}catch(IOException e){
			// On a read failure the error is logged and null is returned.
			Log.e(TAG, "Error createMessage", e);
		}
		return sysno;
	}
}
