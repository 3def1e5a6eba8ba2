package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for Tollhaus Weiz. It uses the same sender ID as the Neumarkt config, while the
 * receiver, activity and preference names are its own.
 */
public class TollhausWeizClubC2DMConfig implements IPushConfig {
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
		return "com.zalledor.club.tollhausweiz.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Tollhaus Weiz";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Tollhaus Weiz";
	}

	public String getSharedPrefs() {
		return "tollhausweiz";
	}

	public String getNotificationOpenClassAbsolutePath() {
		// The fully qualified activity name is kept as a string, so nothing at compile time
		// confirms the class exists. Renames must be repeated here.
		return "com.zalledor.club.tollhausweiz.activities.MainActivity";
	}
}
