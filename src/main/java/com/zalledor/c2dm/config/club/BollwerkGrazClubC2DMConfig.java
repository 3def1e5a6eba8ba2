/*
 * Supplies constant push settings for one club app, each getter returning a literal.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BollwerkGrazClubC2DMConfig implements IPushConfig {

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
		// Receiver and open class share one package prefix.
		return "com.zalledor.club.bollwerkgraz.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "BW Graz";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "BW Graz";
	}

	@Override
	public String getSharedPrefs() {
		// Short lowercase preferences key, distinct from the display text.
		return "bwgraz";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.bollwerkgraz.activities.MainActivity";
	}

}
