/*
 * Declares seven string getters for one push setup, which PushConfig stores as a single shared
 * instance.
 */
package com.zalledor.c2dm;

public interface IPushConfig {
	public String getPushSenderID();
	public String getC2DMMessageExtra();
	public String getPushReceiverClass();
	public String getNotificationOpenClassAbsolutePath();
	public String getPushNotificationTriggerText();
	public String getPushNotificationLatestInfoText();
	public String getSharedPrefs();
}
