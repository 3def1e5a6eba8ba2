/*
 * Supplies constant push settings for one club app, all as string literals.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

public class ClubCoutureC2DMConfig implements IPushConfig {

	@Override
	public String getPushSenderID() {
		// This sender value differs from the one most club configs return.
		return "club-sender@mail.example";
	}

	@Override
	public String getC2DMMessageExtra() {
		return "message";
	}

	@Override
	public String getPushReceiverClass() {
		return "com.zalledor.club.couture.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Club Couture";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Club Couture";
	}

	@Override
	public String getSharedPrefs() {
		// The preferences name equals the display text, space included.
		return "Club Couture";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.club.couture.activities.MainActivity";
	}

}
