package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * This is the base Lokalrunde config. The Bel Weibern, FiftyFifty, IsolaBella, KKDU, Sugarfree and
 * Watergate configs repeat its sender, receiver and activity values unchanged.
 */
public class LokalrundeC2DMConfig implements IPushConfig {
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
		return "Lokalrunde";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "Lokalrunde";
	}

	public String getSharedPrefs() {
		return "Lokalrunde";
	}

	public String getNotificationOpenClassAbsolutePath() {
		// The activity name is a string the compiler does not check. Six other Lokalrunde configs
		// repeat it, so a rename must reach all of them.
		return "com.zalledor.club.lokalrunde.activities.MainActivity";

	}
}
