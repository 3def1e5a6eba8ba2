package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for Mausefalle Graz. Unlike the Swiss Mausefalle config, it uses the sender ID
 * shared with Granizer and K3 Wien, plus a lowercase preference name.
 */
public class MausefalleGrazClubC2DMConfig implements IPushConfig {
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
		return "com.zalledor.club.mausefallegraz.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Mausefalle Graz";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Mausefalle Graz";
	}

	public String getSharedPrefs() {
		return "mausefallegraz";
	}

	public String getNotificationOpenClassAbsolutePath() {
		// The activity name is an unchecked string. It must match the full package and class name
		// exactly, since Java names are case sensitive.
		return "com.zalledor.club.mausefallegraz.activities.MainActivity";
	}
}
