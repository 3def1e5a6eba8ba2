/*
 * Supplies constant push settings for the base club app, each getter returning a literal.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BaseClubC2DMConfig implements IPushConfig {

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
		// Receiver and open class share the base club package.
		return "com.zalledor.club.base.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "BaseClub";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "BaseClub";
	}

	@Override
	public String getSharedPrefs() {
		// Here, unlike most club configs, the preferences name equals the display text.
		return "BaseClub";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.base.activities.MainActivity";
	}

}
