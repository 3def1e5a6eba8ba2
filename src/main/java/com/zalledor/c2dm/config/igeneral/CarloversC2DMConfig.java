/*
 * Fixed push settings: each getter returns a constant string. The trigger text, latest-info text
 * and shared-preferences name are all the same, and the receiver and the activity a notification
 * opens are given as fully qualified class names.
 */
package com.zalledor.c2dm.config.igeneral;

import com.zalledor.c2dm.IPushConfig;

/**
 * Push settings of the Carlovers app.
 */
public final class CarloversC2DMConfig implements IPushConfig {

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
		return "com.zalledor.general.base.C2DMReceiver";
	}

	@Override
	public String getPushNotificationTriggerText() {
		return "Carlovers";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Carlovers";
	}

	@Override
	public String getSharedPrefs() {
		return "Carlovers";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.general.base.activities.MainActivity";
	}
}
