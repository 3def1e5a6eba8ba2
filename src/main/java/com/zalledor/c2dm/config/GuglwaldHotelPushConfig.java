/*
 * Supplies constant push settings for one hotel app, each getter returning a literal.
 */
package com.zalledor.c2dm.config;

import com.zalledor.c2dm.IPushConfig;

public final class GuglwaldHotelPushConfig implements IPushConfig {

	/* (non-Javadoc)
	 * @see com.zalledor.c2dm.IPushConfig#getPushSenderID()
	 */
	@Override
	public String getPushSenderID() {
		return "office@vendor.example";
	}

	/* (non-Javadoc)
	 * @see com.zalledor.c2dm.IPushConfig#getC2DMMessageExtra()
	 */
	@Override
	public String getC2DMMessageExtra() {
		// Same message extra key as the other configs that return values.
		return "message";
	}

	/* (non-Javadoc)
	 * @see com.zalledor.c2dm.IPushConfig#getPushReceiverClass()
	 */
	@Override
	public String getPushReceiverClass() {
		// Receiver class name that most configs in this package also return.
		return "com.zalledor.hotel.base.C2DMReceiver";
	}


	@Override
	public String getPushNotificationTriggerText() {
		// The trigger text, latest-info text and preferences name share this string.
		return "Guglwald";
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return "Guglwald";
	}

	@Override
	public String getSharedPrefs() {
		return "Guglwald";
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		return "com.zalledor.hotel.base.activities.MainActivity";
	}
}
