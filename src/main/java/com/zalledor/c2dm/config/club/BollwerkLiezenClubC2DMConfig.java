/*
 * Supplies constant push settings for one club app, all hard-coded.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BollwerkLiezenClubC2DMConfig implements IPushConfig {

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
		return "com.zalledor.club.bollwerkliezen.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "BW Liezen";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "BW Liezen";
	}

	@Override
	public String getSharedPrefs() {
		// Lowercase preferences key, separate from the display text.
		return "bwliezen";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.bollwerkliezen.activities.MainActivity";
	}

}
