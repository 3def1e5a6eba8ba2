package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This Lokalrunde variant has the same sender, receiver and activity strings as the base config.
 * Only the name Sugarfree in texts and preferences is its own.
 */
public class LokalrundeSugarfreeC2DMConfig implements IPushConfig {
	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.two@mail.example";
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
		return "com.zalledor.club.lokalrunde.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Sugarfree";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Sugarfree";
	}

	public String getSharedPrefs() {
		// The preference name is the one setting, besides display text, that separates this
		// variant from the other Lokalrunde configs sharing its receiver class.
		return "Sugarfree";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.lokalrunde.activities.MainActivity";
	}
}
