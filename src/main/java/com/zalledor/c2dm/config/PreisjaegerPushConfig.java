/*
 * Returns null from every getter, so a reader of this config gets null for the sender, the extra
 * key, both class names, both texts and the preferences name.
 */
package com.zalledor.c2dm.config;

import com.zalledor.c2dm.IPushConfig;

public class PreisjaegerPushConfig implements IPushConfig {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalledor.c2dm.IPushConfig#getPushSenderID()
	 */
	@Override
	public String getPushSenderID() {
		// No fallback value is supplied; callers receive null as is.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalledor.c2dm.IPushConfig#getC2DMMessageExtra()
	 */
	@Override
	public String getC2DMMessageExtra() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalledor.c2dm.IPushConfig#getPushReceiverClass()
	 */
	@Override
	public String getPushReceiverClass() {
		return null;
	}

	@Override
	public String getPushNotificationTriggerText() {
		return null;
	}

	@Override
	public String getPushNotificationLatestInfoText() {
		return null;
	}

	@Override
	public String getSharedPrefs() {
		return null;
	}

	@Override
	public String getNotificationOpenClassAbsolutePath() {
		// With a null class path, there is no class name here to load.
		return null;
	}
}
