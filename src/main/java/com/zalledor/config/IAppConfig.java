/*
 * Declares the settings a club app is built from: its name, version and partner and community ids,
 * the protocol, the dispatcher and ads endpoints with their credentials, the demo login, the map
 * keys and start position, the Facebook settings, which extra screens are on, the theme colours,
 * and the gift lists with the text and image of a received gift, which the last four read through
 * the given Resources.
 */
package com.zalledor.config;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.data.GiftItem;

import java.util.List;

/**
 * Settings of a club app. DefaultConfig holds what a club doesn't set.
 */
public interface IAppConfig {

	String getApplicationName();

	String getApplicationVersion();

	int getClientPartnerID();

	int getCommunityID();

	int getDeviceClass();

	String getLocale();

	int getProtocolVersion();

	String getProtocolString();

	/**
	 * An array, so an implementation can hand back more than one dispatcher URL.
	 */
	String[] getDispatcherURL();

	String getAdsURL();

	String getAdsConnectID();

	String getAdsConnectPass();

	String getDemoUsername();

	String getDemoPassword();

	String getMapsReleaseKey();

	String getMapsDebugKey();

	GeoPoint getDefaultPosition();

	int getStartupProgressGravity();

	String getFacebookAppID();

	String[] getFacebookAppPermissions();

	boolean moreVipLoungeEnabled();

	boolean moreMemberCardEnabled();

	boolean moreNavigateToEnabled();

	int colorCore();

	int colorTabStart();

	int colorTabEnd();

	List<GiftItem> flirtSendList(Resources _res);

	List<GiftItem> inviteSendList(Resources _res);

	String getReceivedFlirtGiftText(Resources _res, int _giftID);

	Bitmap getReceivedFlirtGiftImg(Resources _res, int _giftID);
}
