/*
 * Supplies constant push settings for one club app, all hard-coded.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BaliClubC2DMConfig implements IPushConfig {

	@Override
	public String getPushSenderID() {
		return "push-sender@mail.example";
	}

	@Override
	public String getC2DMMessageExtra() {
		return "message";
	}

	@Override
	public String getPushReceiverClass() {
		// Receiver class in the club's own package, the same package as its open class.
		return "com.zalledor.club.bali.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Bali";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Bali";
	}

	@Override
	public String getSharedPrefs() {
		// The lowercase preferences name is kept apart from the display text.
		return "bali";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.bali.activities.MainActivity";
	}

}
