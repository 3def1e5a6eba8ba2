package com.zalledor.club.outback;

import com.zalledor.config.club.OutbackRoadhouseConfig;

/**
 * Settings of the example club app. The system properties "outback.dispatcher", "outback.ads",
 * "outback.demouser" and "outback.demopassword" replace the inherited values when they are set.
 */
public class OutbackConfig extends OutbackRoadhouseConfig {

	@Override
	public String[] getDispatcherURL() {
		String dispatcher = System.getProperty("outback.dispatcher");
		return dispatcher != null ? new String[] { dispatcher } : super.getDispatcherURL();
	}

	@Override
	public String getAdsURL() {
		String ads = System.getProperty("outback.ads");
		return ads != null ? ads : super.getAdsURL();
	}

	@Override
	public String getDemoUsername() {
		String user = System.getProperty("outback.demouser");
		return user != null ? user : super.getDemoUsername();
	}

	@Override
	public String getDemoPassword() {
		String password = System.getProperty("outback.demopassword");
		return password != null ? password : super.getDemoPassword();
	}
}
