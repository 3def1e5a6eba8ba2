package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for Lusthouse Haag. Its sender ID is shared with the ROX Musicbar and Evers
 * configs, and its classes sit outside the club package.
 */
public class LusthouseHaagC2DMConfig implements IPushConfig {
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
		// The receiver and activity are named as plain strings, so nothing at compile time checks
		// them. Moving those classes requires editing both returns here.
		return "com.zalledor.lusthousehaag.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Lusthouse Haag";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Lusthouse Haag";
	}

	public String getSharedPrefs() {
		return "lusthousehaag";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.lusthousehaag.activities.MainActivity";
	}
}
