/*
 * Supplies constant push settings for one club app, all hard-coded.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class ExtraClubC2DMConfig implements IPushConfig {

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
		// Receiver and open class live under the same club package.
		return "com.zalledor.club.extra.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Extra";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Extra";
	}

	@Override
	public String getSharedPrefs() {
		// Lowercase preferences key, separate from the display text.
		return "extra";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.extra.activities.MainActivity";
	}

}
