package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * ROX Musicbar config. It shares its sender ID with Lusthouse Haag and Evers, and its preference
 * name is the lowercase roxmusicbarlinz.
 */
public class ROXMusicbarC2DMConfig implements IPushConfig {
	/**
	 * Push Sender ID
	 */
	public String getPushSenderID() {
		return "push.sender.three@mail.example";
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
		// The package segment is mixed case as given. Java class names are case sensitive, so this
		// string must match the receiver's package letter for letter.
		return "com.zalledor.ROXMusicbarLinz.C2DMReceiver";
	}

	/**
	 * The name you want to show in the notification message when the receiving push intent
	 * is triggered.
	 */
	public String getPushNotificationTriggerText() {
		return "ROX Musicbar";
	}

	/**
	 * Send Latest Info Text to push to registered user
	 */
	public String getPushNotificationLatestInfoText() {
		return "ROX Musicbar";
	}

	public String getSharedPrefs() {
		return "roxmusicbarlinz";
	}

	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.ROXMusicbarLinz.activities.MainActivity";
	}
}
