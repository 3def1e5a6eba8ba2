/*
 * Supplies constant push settings for one club app; each getter returns a fixed string.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BollwerkKlagenfurtClubC2DMConfig implements IPushConfig {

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
		// Receiver and open class share one package, and the preferences key matches that
		// package's last segment.
		return "com.zalledor.club.bollwerkniklasdorf.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "BW Niklasdorf";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "BW Niklasdorf";
	}

	@Override
	public String getSharedPrefs() {
		// Lowercase key; it differs from the display text.
		return "bwniklasdorf";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.bollwerkniklasdorf.activities.MainActivity";
	}

}
