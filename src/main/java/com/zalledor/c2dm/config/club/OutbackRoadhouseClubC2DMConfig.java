package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for Outback Roadhouse. It shares its sender ID with Granizer and the other
 * club-package configs, and both notification texts are the full venue name.
 */
public class OutbackRoadhouseClubC2DMConfig implements IPushConfig {
	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.one@mail.example";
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
		return "com.zalledor.club.outback.C2DMReceiver";
	}
	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Outback Roadhouse";
	}
	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Outback Roadhouse";
	}
	
	public String getSharedPrefs() {
		return "outbackroadhouse";
	}
	public String getNotificationOpenClassAbsolutePath() {
		// This fully qualified activity name is a string the compiler does not verify. It must be
		// updated by hand if the class or its package changes.
		return "com.zalledor.club.outback.activities.MainActivity";
	}
}
