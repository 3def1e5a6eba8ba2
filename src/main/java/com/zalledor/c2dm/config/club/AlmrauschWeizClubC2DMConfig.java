/*
 * Supplies constant push settings for one club app, whose classes sit in a club-specific package.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class AlmrauschWeizClubC2DMConfig implements IPushConfig {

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
		// The receiver class and the open class share one package prefix.
		return "com.zalledor.club.almrauschweiz.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Almrausch Weiz";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Almrausch Weiz";
	}

	@Override
	public String getSharedPrefs() {
		// The lowercase preferences name differs from the display texts.
		return "almrauschweiz";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.almrauschweiz.activities.MainActivity";
	}

}
