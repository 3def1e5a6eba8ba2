/*
 * Provides one club's build-time constants through DefaultConfig overrides. These cover app name,
 * partner ID, community ID, protocol version, ad, map and Facebook IDs, a default map position,
 * switches for optional features, colours and the gift catalogues. The flirt and invite catalogues
 * assign each offered gift a numeric type. The two receive-side methods translate that type into a
 * message and a bitmap, special-casing 100104. They leave all other types to DefaultConfig.
 */
package com.zalledor.config.club;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.maps.GeoPoint;
import com.zalledor.config.DefaultConfig;
import com.zalledor.config.IAppConfig;
import com.zalledor.core.R;
import com.zalledor.core.data.GiftItem;

import constants.PartnerClientConfig;

import java.util.List;
import java.util.Vector;

/**
 * Final, so nothing can override these settings by extending this class.
 */
public final class BollwerkNiklasdorfConfig extends DefaultConfig implements IAppConfig {

	@Override
	public String getApplicationName() {
		return "Bollwerk Niklasdorf";
	}
	@Override
	public int getClientPartnerID() {
		return PartnerClientConfig.PARTNER_CLIENT_CLUB_BOLLWERK_NIKLASDORF;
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
		return "YOUR_ADS_CONNECT_ID_A";
	}
	@Override
	public String getAdsConnectPass() {
		return "YOUR_ADS_CONNECT_PASS_A";
	}
	
	@Override
	public String getMapsReleaseKey() {
		return "YOUR_MAPS_RELEASE_KEY_A";
	}
	@Override
	public GeoPoint getDefaultPosition() {
		// 47.383333,15.150000 (Niklasdorf)
		return new GeoPoint(47383333, 15150000);
	}
	@Override
	public String getFacebookAppID() {
		return "YOUR_FACEBOOK_APP_ID";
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
		return 0;
	}
	@Override
	public int colorTabStart() {
		return 0;
	}
	@Override
	public int colorTabEnd() {
		return 0;
	}
	
	@Override
	public List<GiftItem> flirtSendList(Resources _res) {
		// The Vector is created anew on each call and filled in a fixed order; that order, not the
		// numeric type, is the list's sequence.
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
		// Keep this type 100104 in step with the case labels in getReceivedFlirtGiftText and
		// getReceivedFlirtGiftImg, which special-case it.
		list.add(new GiftItem(100104, "Auf einen Bollwerk Spritzer einladen", R.drawable.ic_invite_wine_bollwerk));
		list.add(new GiftItem(100105, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
		list.add(new GiftItem(100106, "Zum Tanzen einladen", R.drawable.ic_invite_dance));
		return list;
	}
	@Override
	public String getReceivedFlirtGiftText(Resources _res, int _type) {
		String _text = null;
		// Type 100104 maps to the fixed text below. The default branch catches every other type,
		// unknown ones included, and defers to DefaultConfig's static helper.
		switch (_type) {
		case 100104:
			_text = "hat dich auf einen Almrausch Spritzer eingeladen!";
			break;
		default:
			_text = DefaultConfig.getDefaultReceivedFlirtGiftText(_res, _type);
		}
		return _text;
	}
	@Override
	public Bitmap getReceivedFlirtGiftImg(Resources _res, int _type) {
		Bitmap _img = null;
		switch (_type) {
		case 100104:
			// The cast assumes the resource is a bitmap; getBitmap then returns the image backing
			// that drawable.
			BitmapDrawable _draw = (BitmapDrawable) _res.getDrawable(R.drawable.ic_invite_wine_bollwerk);
			_img = _draw.getBitmap();
			break;
		default:
			_img = DefaultConfig.getDefaultReceivedFlirtGiftImg(_res, _type);
		}
		return _img;
	}

}
