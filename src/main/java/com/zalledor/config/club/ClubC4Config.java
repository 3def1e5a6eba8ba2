/*
 * Sets the values one club build reads from its config by overriding DefaultConfig: identity and
 * protocol numbers, ad and map keys, a default position and Facebook settings. It also sets
 * feature switches, one colour for core and both tab ends, and the gift catalogues. The two
 * catalogue methods list flirts and invitations by numeric gift type. Both received-gift methods
 * pass straight through to DefaultConfig's static helpers, so receive-side text and images for
 * every type come from there.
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

/**
 * Not declared final, unlike the other club configs here, so a subclass may extend it and override
 * these settings.
 */
public class ClubC4Config extends DefaultConfig implements IAppConfig {

	@Override
	public String getApplicationName() {
		return "Club C4";
	}
	@Override
	public int getClientPartnerID() {
		return PartnerClientConfig.PARTNER_CLIENT_CLUB_C4_DANCECLUB;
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
		return "YOUR_ADS_CONNECT_ID_B";
	}
	@Override
	public String getAdsConnectPass() {
		return "YOUR_ADS_CONNECT_PASS_B";
	}
	
	@Override
	public String getMapsReleaseKey() {
		return "YOUR_MAPS_RELEASE_KEY_B";
	}
	@Override
	public GeoPoint getDefaultPosition() {
		// Uses the shared constant from DefaultConfig rather than coordinates of its own.
		return DefaultConfig.GEO_LINZ;
	}
	@Override
	public String getFacebookAppID() {
		return "YOUR_FACEBOOK_APP_ID";
	}
	@Override
	public String[] getFacebookAppPermissions() {
		return DefaultConfig.FB_PERMISSION_CLUB;
	}
	
	@Override
	public boolean moreVipLoungeEnabled() {
		return false;
	}
	@Override
	public boolean moreMemberCardEnabled() {
		return false;
	}
	@Override
	public boolean moreNavigateToEnabled() {
		return true;
	}
	
	@Override
	public int colorCore() {
		// The same value is returned for core and both tab colours, so the tab has no gradient
		// between start and end.
		return 0x0f8f0e14;
	}
	@Override
	public int colorTabStart() {
		return 0x0f8f0e14;
	}
	@Override
	public int colorTabEnd() {
		return 0x0f8f0e14;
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
		// Built fresh on each call in insertion order. Type 100104 here uses the plain wine icon,
		// not the variant used by some other club configs.
		List<GiftItem> list = new Vector<GiftItem>();
		list.add(new GiftItem(100101, "Auf ein Getränk einladen", R.drawable.ic_invite_drink));
		list.add(new GiftItem(100102, "Auf Sekt einladen", R.drawable.ic_invite_champagne));
		list.add(new GiftItem(100103, "Auf einen Cocktail einladen", R.drawable.ic_invite_cocktail));
		list.add(new GiftItem(100104, "Auf einen Spritzer einladen", R.drawable.ic_invite_wine));
		list.add(new GiftItem(100105, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
		list.add(new GiftItem(100106, "Zum Tanzen einladen", R.drawable.ic_invite_dance));
		return list;
	}
	@Override
	public Bitmap getReceivedFlirtGiftImg(Resources _res, int _type) {
		// No type is special-cased here; any type, known or not, goes to the default helper.
		return DefaultConfig.getDefaultReceivedFlirtGiftImg(_res, _type);
	}
	@Override
	public String getReceivedFlirtGiftText(Resources _res, int _type) {
		return DefaultConfig.getDefaultReceivedFlirtGiftText(_res, _type);
	}

}
