package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings shown as Nachtwerft. The sender ID is the one shared with Granizer, K3 Wien,
 * Outback and the Tollhaus configs.
 */
public class NachtwerftLinzC2DMConfig implements IPushConfig {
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
		// Both class strings point into the same package and are unchecked at compile time. The
		// receiver and activity names have to move together.
		return "com.zalledor.club.empirelinz.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Nachtwerft";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Nachtwerft";
	}

	public String getSharedPrefs() {
		return "Nachtwerft";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.empirelinz.activities.MainActivity";
	}
}
