package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * The Posthof config uses a sender ID that appears in no other config here. Its receiver class
 * sits under the xclub package.
 */
public class PosthofC2DMConfig implements IPushConfig { 
	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.five@mail.example";
	}
	
	/**
	 * C2DM register message extra
	 */
	public String getC2DMMessageExtra() {
		return "message";
	}
	/**
	 * The c2dm receiver class.
	 */
	public String getPushReceiverClass() {
		return "com.zalledor.xclub.posthof.C2DMReceiver";
	}
	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Posthof";
	}
	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Posthof";
	}
	
	public String getSharedPrefs() {
		return "Posthof";
	}
	public String getNotificationOpenClassAbsolutePath() {
		// This returns null rather than a class name, and it is the only config here that does.
		// Any caller using this value to open an activity has to allow for null.
		return null;
	}
}
