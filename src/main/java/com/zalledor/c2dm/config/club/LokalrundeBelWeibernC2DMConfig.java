package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This Lokalrunde variant uses the same receiver and main activity as the other Lokalrunde
 * configs. Only the display texts and the preference name differ.
 */
public class LokalrundeBelWeibernC2DMConfig implements IPushConfig {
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
		return "Bel Weibern";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Bel Weibern";
	}

	public String getSharedPrefs() {
		// The preference name equals the display text, space and capitals included. Apart from the
		// texts, it is the only value that tells this variant apart from the other Lokalrunde
		// configs.
		return "Bel Weibern";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.lokalrunde.activities.MainActivity";
	}
}
