package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for K3 Wien. The sender ID matches the Granizer config, while the receiver,
 * activity and preference names are its own.
 */
public class K3WienClubC2DMConfig implements IPushConfig {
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
		// The receiver is named by a string that nothing checks at compile time. A rename of the
		// receiver or main activity must be copied into both returns.
		return "com.zalledor.club.k3wien.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "K3 Wien";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "K3 Wien";
	}

	public String getSharedPrefs() {
		return "k3wien";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.k3wien.activities.MainActivity";
	}
}
