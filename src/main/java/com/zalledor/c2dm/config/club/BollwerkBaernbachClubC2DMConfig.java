/*
 * Supplies constant push settings for one club app, all as string literals.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class BollwerkBaernbachClubC2DMConfig implements IPushConfig {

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
		return "com.zalledor.club.bollwerkbaernbach.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		// Contains a non-ASCII letter; the preferences name uses a plain ASCII key instead.
		return "BW Bärnbach";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "BW Bärnbach";
	}

	@Override
	public String getSharedPrefs() {
		return "bwbaernbach";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.bollwerkbaernbach.activities.MainActivity";
	}

}
