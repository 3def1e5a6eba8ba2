/*
 * Returns fixed settings for one club's app by overriding DefaultConfig: identity, service keys,
 * start position, menu switches, colours and flirt and invite gift lists. The class keeps no
 * fields at all; each value is a literal in its getter. Gift id 100104 is shared between
 * inviteSendList and the two received-gift methods. These answer it with Bollwerk text and the
 * wine icon, and every other id goes to the DefaultConfig fallbacks.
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

public final class BollwerkBaernbachConfig extends DefaultConfig implements IAppConfig { 
	public String getApplicationName() { return "Bollwerk Baernbach"; }
	
	public int getClientPartnerID() { return PartnerClientConfig.PARTNER_CLIENT_CLUB_BOLLWERK_BAERNBACH; }
	public int getCommunityID() { return 0; }	
	
	public int getProtocolVersion() { return 10; } 
	
	public String getAdsConnectID() { return "YOUR_ADS_CONNECT_ID"; }
	public String getAdsConnectPass() { return "YOUR_ADS_CONNECT_PASS"; }
	
	public String getMapsReleaseKey() { return "YOUR_MAPS_API_KEY"; }
	/**
	 * Builds a new GeoPoint on every call instead of sharing one. Values are microdegrees,
	 * 47.059079° N and 15.127039° E.
	 */
	public GeoPoint getDefaultPosition() { return new GeoPoint(47059079, 15127039); }
  	public String getFacebookAppID() { return "YOUR_FACEBOOK_APP_ID"; }
  
  
	// Layout and configuration	
	public boolean moreVipLoungeEnabled() { return false; }
	public boolean moreMemberCardEnabled() { return false; }
	public boolean moreNavigateToEnabled() { return true; }  

	/**
	 * The same int serves as core colour and both tab ends.
	 */
	public int colorCore() { return 259719940; }
	public int colorTabStart() { return 259719940; }
	public int colorTabEnd() { return 259719940; }
	
	
	/**
	 * Each call allocates a new six-entry Vector, ordered as added, not by id.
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
	
	/**
	 * Invite ids run 100101 to 100106 in add order; 100104 carries the club name and is the id
	 * handled specially below.
	 */
	public java.util.List<GiftItem> inviteSendList(android.content.res.Resources _res) {
		List<GiftItem> vector = new Vector<GiftItem>();
		vector.add(new GiftItem(100101, "Auf ein Getränk einladen", R.drawable.ic_invite_drink));
		vector.add(new GiftItem(100102, "Auf Sekt einladen", R.drawable.ic_invite_champagne));
		vector.add(new GiftItem(100103, "Auf einen Cocktail einladen", R.drawable.ic_invite_cocktail));
		vector.add(new GiftItem(100104, "Auf einen Bollwerk Spritzer einladen", R.drawable.ic_invite_wine_bollwerk));
		vector.add(new GiftItem(100105, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
		vector.add(new GiftItem(100106, "Zum Tanzen einladen", R.drawable.ic_invite_dance));
		return vector;
	}
	
	/**
	 * Only 100104 returns club text; all other types, including ones missing from both lists, use
	 * getDefaultReceivedFlirtGiftText.
	 */
	public String getReceivedFlirtGiftText(android.content.res.Resources _res, int _type) {
		switch(_type) {
		case 100104:
			return  "hat dich auf einen Bollwerk Spritzer eingeladen!";
		
		default:
			return getDefaultReceivedFlirtGiftText(_res, _type);	
		}
	}
	
	public android.graphics.Bitmap getReceivedFlirtGiftImg(android.content.res.Resources _res, int _type) {
		switch(_type) {
		case 100104:
			// Requires the resource to be a BitmapDrawable, else the cast throws; other types use
			// the inherited image lookup.
			return ((android.graphics.drawable.BitmapDrawable) _res.getDrawable(R.drawable.ic_invite_wine_bollwerk)).getBitmap();
		default:
			return getDefaultReceivedFlirtGiftImg(_res, _type);
		}
	}
}
