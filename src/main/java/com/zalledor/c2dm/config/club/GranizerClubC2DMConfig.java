package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for the Granizer app. Every value is a fixed string, and the sender ID is the same
 * one used by K3 Wien, Mausefalle Graz, Nachtwerft, Outback and both Tollhaus configs.
 */
public class GranizerClubC2DMConfig implements
		IPushConfig {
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
		return "com.zalledor.club.granizer.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Granizer";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Granizer";
	}

	public String getSharedPrefs() {
		return "granizer";
	}

	public String getNotificationOpenClassAbsolutePath() {
		// The fully qualified class name is a plain string, so the compiler never checks it.
		// Moving or renaming that activity must be repeated here by hand.
		return "com.zalledor.club.granizer.activities.MainActivity";
	}
}
