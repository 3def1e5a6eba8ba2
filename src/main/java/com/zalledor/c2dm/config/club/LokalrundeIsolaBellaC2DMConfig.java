package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This Lokalrunde variant has the same sender, receiver and activity as the base config. The
 * notification texts and preference name are all the single word IsolaBella.
 */
public class LokalrundeIsolaBellaC2DMConfig implements IPushConfig {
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
		return "IsolaBella";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "IsolaBella";
	}

	public String getSharedPrefs() {
		// This preference name is the only non-display value that differs between this config and
		// the other Lokalrunde variants sharing the same receiver class.
		return "IsolaBella";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.lokalrunde.activities.MainActivity";
	}
}
