/*
 * Fixes one club build's configuration by overriding DefaultConfig. It sets name and IDs, protocol
 * version, ad and map keys, a Facebook app ID kept in a private constant, and a default position.
 * It also sets three feature switches, all turned on, a single colour and the gift catalogues. The
 * flirt and invite list methods create new lists of gifts keyed by numeric type. The receive-side
 * methods delegate every type to DefaultConfig's static helpers.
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

public final class ClubCoutureConfig extends DefaultConfig implements IAppConfig {

	/**
	 * Held in a private constant and returned by getFacebookAppID below.
	 */
	private static final String FB_CLUBCOUTURE_APPID = "YOUR_FACEBOOK_APP_ID_COUTURE";
	
	@Override
	public String getApplicationName() {
		return "Club Couture";
	}
	@Override
	public int getClientPartnerID() {
		return PartnerClientConfig.PARTNER_CLIENT_CLUB_COUTURE;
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
		// The ad ID and password are empty strings here. What happens with them is decided by the
		// code that reads these getters.
		return "";
	}
	@Override
	public String getAdsConnectPass() {
		return "";
	}
	
	@Override
	public String getMapsReleaseKey() {
		return "YOUR_MAPS_RELEASE_KEY_C";
	}
	@Override
	public GeoPoint getDefaultPosition() {
		// Shares the same default map position constant as other configs that reference
		// DefaultConfig.GEO_LINZ.
		return DefaultConfig.GEO_LINZ;
	}
	@Override
	public String getFacebookAppID() {
		return FB_CLUBCOUTURE_APPID;
	}
	
	@Override
	public boolean moreVipLoungeEnabled() {
		// The three feature switches all return true here; the Bollwerk configs turn off the first
		// two.
		return true;
	}
	@Override
	public boolean moreMemberCardEnabled() {
		return true;
	}
	@Override
	public boolean moreNavigateToEnabled() {
		return true;
	}
	
	@Override
	public int colorCore() {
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
		// Returns a new list per call; entries are in the order added, not sorted by their type
		// numbers.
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
		// No local gift types: both received-gift lookups return whatever DefaultConfig produces
		// for the given type.
		return DefaultConfig.getDefaultReceivedFlirtGiftImg(_res, _type);
	}
	@Override
	public String getReceivedFlirtGiftText(Resources _res, int _type) {
		return DefaultConfig.getDefaultReceivedFlirtGiftText(_res, _type);
	}

}
