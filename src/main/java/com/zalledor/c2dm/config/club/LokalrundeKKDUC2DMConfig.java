package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This Lokalrunde variant reuses the base config's sender ID, receiver and main activity. The
 * texts and preference name are all the uppercase string KKDU.
 */
public class LokalrundeKKDUC2DMConfig implements IPushConfig {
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
		return "KKDU";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "KKDU";
	}

	public String getSharedPrefs() {
		// Among the Lokalrunde variants, only this preference name and the display texts differ.
		// Changing it to another variant's value would leave nothing to tell them apart.
		return "KKDU";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.lokalrunde.activities.MainActivity";
	}
}
