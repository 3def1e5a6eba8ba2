/*
 * Supplies constant push settings for one venue app. Its sender value differs from the other club
 * configs, and its texts and preferences key are fixed literals.
 */
package com.zalledor.c2dm.config.club;

import com.zalledor.c2dm.IPushConfig;

/**
 * Classes sit under com.zalledor.empirestmartin rather than the club package the other
 * club configs use.
 */
public class EmpireStMartinC2DMConfig implements IPushConfig {

	@Override
	public String getPushSenderID() {
		return "venue-sender@venue.example";
	}

	@Override
	public String getC2DMMessageExtra() {
		return "message";
	}

	@Override
	public String getPushReceiverClass() {
		return "com.zalledor.empirestmartin.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		// The trigger and latest-info texts are one lowercase word, not the full venue name.
		return "empire";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "empire";
	}

	@Override
	public String getSharedPrefs() {
		// Camel-case preferences key, unlike the lowercase keys of most club configs.
		return "empireStMartin";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.empirestmartin.activities.MainActivity";
	}

}
