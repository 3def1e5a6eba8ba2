package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * The Swiss Mausefalle config uses a sender ID no other config here uses. Its classes sit under
 * the xclub package rather than club.
 */
public class MausefalleSchweizC2DMConfig implements IPushConfig {

	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.four@mail.example";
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
		return "com.zalledor.xclub.mausefalleschweiz.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Mausefalle";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Mausefalle";
	}

	public String getSharedPrefs() {
		// This preference name keeps a capital letter and differs from the Graz config's lowercase
		// name, so the two Mausefalle configs never share one.
		return "Mausefalle";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.xclub.mausefalleschweiz.activities.MainActivity";
	}
}
