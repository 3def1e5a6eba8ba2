/*
 * Sets one club build's settings by overriding DefaultConfig: name, partner and community IDs,
 * protocol version, ad and map keys, a fixed start position and Facebook ID. It also sets feature
 * switches and the gift catalogues. The colour getters are not overridden, so their values are
 * inherited from DefaultConfig. The flirt and invite lists give each gift a numeric type. Both
 * received-gift methods delegate to DefaultConfig's static helpers for every type.
 */
package com.zalledor.config.club;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.zalledor.config.DefaultConfig;
import com.zalledor.config.IAppConfig;
import com.zalledor.core.R;
import com.zalledor.core.data.GiftItem;

import constants.PartnerClientConfig;

import java.util.List;
import java.util.Vector;

public final class EmpireStMartinConfig extends DefaultConfig implements IAppConfig {

	@Override
	public String getApplicationName() {
		return "empire St.Martin";
	}
	@Override
	public int getClientPartnerID() {
		return PartnerClientConfig.PARTNER_CLIENT_CLUB_EMPIRE_ST_MARTIN;
	}
	@Override
	public int getCommunityID() {
		return 0;
	}
	@Override
	public int getProtocolVersion() {
		return 10;
	}
	
	@Override
	public String getAdsConnectID() {
		return "YOUR_ADS_CONNECT_ID_C";
	}
	@Override
	public String getAdsConnectPass() {
		return "YOUR_ADS_CONNECT_PASS_C";
	}
	
	@Override
	public String getMapsReleaseKey() {
		return "YOUR_MAPS_RELEASE_KEY_D";
	}
	@Override
	public GeoPoint getDefaultPosition() {
		// 48.416881,14.061558
		return new GeoPoint(48416881, 14061558);
	}
	@Override
	public String getFacebookAppID() {
		return "YOUR_FACEBOOK_APP_ID";
	}
	@Override
	public boolean moreVipLoungeEnabled() {
		// VIP lounge and member card are on, while navigation below is off, the reverse of the
		// first two Bollwerk configs.
		return true;
	}
	@Override
	public boolean moreMemberCardEnabled() {
		return true;
	}
	@Override
	public boolean moreNavigateToEnabled() {
		return false;
	}
	
	@Override
	public List<GiftItem> flirtSendList(Resources _res) {
		List<GiftItem> list = new Vector<GiftItem>();
		list.add(new GiftItem(100005, "Kuss senden!", R.drawable.ic_flirt_kiss));
		list.add(new GiftItem(100003, "Du gefällst mir!", R.drawable.ic_flirt_like_profile));
		list.add(new GiftItem(100001, "Lust auf ein Date?", R.drawable.ic_flirt_smile));
		list.add(new GiftItem(100002, "Bist du Single?", R.drawable.ic_flirt_flirt));
		list.add(new GiftItem(100007, "Zu mir oder zu dir?", R.drawable.ic_flirt_yoursormine));
		list.add(new GiftItem(100008, "One-Night-Stand?", R.drawable.ic_flirt_onenightstand));
		return list;
	}
	@Override
	public List<GiftItem> inviteSendList(Resources _res) {
		// A new Vector each call, filled in the order shown.
		List<GiftItem> list = new Vector<GiftItem>();
		list.add(new GiftItem(100101, "Auf ein Getränk einladen", R.drawable.ic_invite_drink));
		list.add(new GiftItem(100102, "Auf Sekt einladen", R.drawable.ic_invite_champagne));
		list.add(new GiftItem(100103, "Auf einen Cocktail einladen", R.drawable.ic_invite_cocktail));
		// This entry uses the ic_invite_wine_bollwerk icon. The image for a received 100104 comes
		// from DefaultConfig's helper, so it can differ from this icon.
		list.add(new GiftItem(100104, "Auf einen G'spritzten einladen", R.drawable.ic_invite_wine_bollwerk));
		list.add(new GiftItem(100105, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
		list.add(new GiftItem(100106, "Zum Tanzen einladen", R.drawable.ic_invite_dance));
		return list;
	}
	@Override
	public String getReceivedFlirtGiftText(Resources _res, int _type) {
		// No type is special-cased; text and image for every received type are decided in
		// DefaultConfig.
		return DefaultConfig.getDefaultReceivedFlirtGiftText(_res, _type);
	}
	@Override
	public Bitmap getReceivedFlirtGiftImg(Resources _res, int _type) {
		return DefaultConfig.getDefaultReceivedFlirtGiftImg(_res, _type);
	}

}
