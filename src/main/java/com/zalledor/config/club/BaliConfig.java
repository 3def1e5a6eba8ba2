/*
 * Provides one club's constant configuration through DefaultConfig overrides. It covers the app
 * name, partner ID, ads and Facebook IDs, map key, start position, menu switches, colours and the
 * two gift lists. Unlike the other club configs shown, its received-gift methods override no id.
 * As a result, the 100104 invite it offers is shown to the receiver with whatever DefaultConfig
 * returns for that id. No mutable state exists, so calls need no order.
 */
package com.zalledor.config.club;

import com.google.android.maps.GeoPoint;
import com.zalledor.config.DefaultConfig;
import com.zalledor.config.IAppConfig;
import com.zalledor.core.R;
import com.zalledor.core.data.GiftItem;

import constants.PartnerClientConfig;

import java.util.List;
import java.util.Vector;

public final class BaliConfig  extends DefaultConfig implements IAppConfig {
	/**
	 * The ads, Facebook and map values live in static constants, so each getter below returns the
	 * same String object every time.
	 */
	private static final String ADS_BALI_ID = "YOUR_ADS_CONNECT_ID";
	private static final String ADS_BALI_PASS = "YOUR_ADS_CONNECT_PASS";
	
	private static final String FB_APP_ID_BALI = "YOUR_FACEBOOK_APP_ID";
		
	private static final String MAP_KEY_BALI = "YOUR_MAPS_API_KEY";

	/**
	 * Microdegree coordinates: 48400650, 12755090 is latitude 48.400650, longitude 12.755090.
	 */
	private static final GeoPoint GEO_BALI = new GeoPoint(48400650,12755090);
	
	public String getApplicationName() { return "Bali"; }
	
	public int getClientPartnerID() { return PartnerClientConfig.PARTNER_CLIENT_CLUB_DISCO_BALI; }
	public int getCommunityID() { return 0; }	
	
	public int getProtocolVersion() { return 10; } 
	
	public String getAdsConnectID() { return ADS_BALI_ID; }
	public String getAdsConnectPass() { return ADS_BALI_PASS; }
	
	public String getMapsReleaseKey() { return MAP_KEY_BALI; }
	public GeoPoint getDefaultPosition() { return GEO_BALI; }
	public String getFacebookAppID() { return FB_APP_ID_BALI; }
    
	// Layout and configuration
	public boolean moreVipLoungeEnabled() { return false; }
    public boolean moreMemberCardEnabled() { return false; }
    public boolean moreNavigateToEnabled() { return true; }
    
    /**
     * One int is used for core, tab start and tab end alike.
     */
    public int colorCore() { return 266306380; }
	public int colorTabStart() { return 266306380; }
	public int colorTabEnd() { return 266306380; }
	
	
	/**
	 * A new Vector per call, six entries in add order.
	 */
	public java.util.List<GiftItem> flirtSendList(android.content.res.Resources _res) {
		List<GiftItem> vector = new Vector<GiftItem>();
		vector.add(new GiftItem(100005, "Kuss senden!", R.drawable.ic_flirt_kiss));
		vector.add(new GiftItem(100003, "Du gefällst mir!", R.drawable.ic_flirt_like_profile));
		vector.add(new GiftItem(100001, "Lust auf ein Date?", R.drawable.ic_flirt_smile));
		vector.add(new GiftItem(100002, "Bist du Single?", R.drawable.ic_flirt_flirt));
		vector.add(new GiftItem(100007, "Zu mir oder zu dir?", R.drawable.ic_flirt_yoursormine));
		vector.add(new GiftItem(100008, "One-Night-Stand?", R.drawable.ic_flirt_onenightstand));
		return vector;
	}
	
	public java.util.List<GiftItem> inviteSendList(android.content.res.Resources _res) {
		List<GiftItem> vector = new Vector<GiftItem>();
		vector.add(new GiftItem(100101, "Auf ein Getränk einladen", R.drawable.ic_invite_drink));
		vector.add(new GiftItem(100102, "Auf Sekt einladen", R.drawable.ic_invite_champagne));
		vector.add(new GiftItem(100103, "Auf einen Cocktail einladen", R.drawable.ic_invite_cocktail));
		// Unlike the other club lists, this label names no club, and no override below maps 100104
		// to club text or image.
		vector.add(new GiftItem(100104, "Auf einen Spritzer einladen", R.drawable.ic_invite_wine_bollwerk));
		vector.add(new GiftItem(100105, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
		vector.add(new GiftItem(100106, "Zum Tanzen einladen", R.drawable.ic_invite_dance));
		return vector;
	}
	
	/**
	 * The switch has only a default branch, so every type, 100104 included, goes to
	 * getDefaultReceivedFlirtGiftText.
	 */
	public String getReceivedFlirtGiftText(android.content.res.Resources _res, int _type) {
		switch(_type) {
		default:
			return getDefaultReceivedFlirtGiftText(_res, _type);	
		}
	}
	
	/**
	 * Same pattern: every type is answered by getDefaultReceivedFlirtGiftImg.
	 */
	public android.graphics.Bitmap getReceivedFlirtGiftImg(android.content.res.Resources _res, int _type) {
		switch(_type) {
		default:
			return getDefaultReceivedFlirtGiftImg(_res, _type);
		}
	
	}
}
