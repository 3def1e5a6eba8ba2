package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings for Tollhaus Neumarkt. It uses the sender ID shared with Granizer and the Weiz
 * config, with its own receiver, activity and preference names.
 */
public class TollhausNeumarktClubC2DMConfig implements IPushConfig {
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
		return "com.zalledor.club.tollhausneumarkt.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "Tollhaus Neumarkt";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Tollhaus Neumarkt";
	}

	public String getSharedPrefs() {
		// The lowercase preference name differs from the Weiz config's, so the two Tollhaus
		// configs keep separate preference names despite sharing a sender ID.
		return "tollhausneumarkt";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.tollhausneumarkt.activities.MainActivity";
	}
}
