package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This Lokalrunde variant shares the sender ID, receiver and main activity with the base
 * Lokalrunde config. Only the two notification texts and the preference name change.
 */
public class LokalrundeFiftyFiftyC2DMConfig implements IPushConfig {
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
		return "FiftyFifty";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "FiftyFifty";
	}

	public String getSharedPrefs() {
		// Besides the display texts, only this preference name differs from the other Lokalrunde
		// variants. It alone keeps this variant's stored settings apart from theirs.
		return "FiftyFifty";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.lokalrunde.activities.MainActivity";
	}
}
