package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Evers config. It shares its sender with Lusthouse Haag and ROX Musicbar, and the notification
 * text is the short name Evers.
 */
public class TanzschuppenEversC2DMConfig implements IPushConfig {
	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.three@mail.example";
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
		return "com.zalledor.tanzschuppenevers.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Evers";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Evers";
	}

	public String getSharedPrefs() {
		return "evers";
	}

	public String getNotificationOpenClassAbsolutePath() {
		// The activity is named by an unchecked string. A move or rename of the class must be
		// copied here, or the name will no longer match any class.
		return "com.zalledor.tanzschuppenevers.activities.MainActivity";
	}
}
