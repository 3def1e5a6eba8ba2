/*
 * Declares the values a product build supplies, from tab count, version, locale and protocol to
 * servers, map defaults, Facebook settings and about-us mail text. The three Default*Config
 * classes fill most of it and leave the client-specific rest to subclasses.
 */
package com.zalledor.core.config;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.facebook.IFacebookConfig;

public interface IProductsConfig {

	abstract int getTabCount();
	
	abstract boolean is5StarClient();
	
	abstract String getApplicationVersion();

	abstract String getLocale();

	abstract int getDeviceClass();
	
	abstract int getCommunityID();

	abstract String getMapsKey();

	abstract GeoPoint getDefaultPosition();

	abstract String getProtocolString();

	abstract int getProtocolVersion();

	abstract String[] getDispatcherURL();

	abstract int getClientPartnerID();

	abstract String getApplicationName();

	abstract boolean getHasOnlineReservation();

	abstract int getSplashProgressGravity();

	abstract String getFacebookAppID();

	abstract String[] getFacebookAppPermissions();

	abstract IFacebookConfig getFBConfig();

	abstract String getAboutUsEmailSubject();

	abstract String getAboutUsEmailBody();

}
