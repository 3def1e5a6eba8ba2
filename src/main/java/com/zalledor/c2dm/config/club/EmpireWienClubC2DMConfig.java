/*
 * Supplies constant push settings for one club app, each getter returning a literal.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class EmpireWienClubC2DMConfig implements IPushConfig {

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
		// Receiver and open class share one club package prefix.
		return "com.zalledor.club.empirewien.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Empire Wien";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Empire Wien";
	}

	@Override
	public String getSharedPrefs() {
		// Lowercase preferences key, separate from the display text.
		return "empirewien";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.empirewien.activities.MainActivity";
	}

}
