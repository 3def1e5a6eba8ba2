/*
 * Supplies one club build's fixed settings by overriding DefaultConfig: display name, partner and
 * community IDs, protocol version, ad, maps and Facebook values, a default map point and which
 * extra menu entries appear. The two send lists pair numeric gift IDs with German labels and
 * drawable icons. Received-gift text and images are looked up by the same IDs through
 * DefaultConfig's default helpers, so a gift sent from these lists resolves to DefaultConfig's
 * wording and picture on arrival.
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

/** App-Config for Lusthouse Haag
 */
public final class LusthouseHaagConfig extends DefaultConfig implements IAppConfig{
	@Override public String  	getApplicationName(){return "Lusthouse Haag";}
	@Override public int		getClientPartnerID() {return PartnerClientConfig.PARTNER_CLIENT_CLUB_LUSTHOUSE_HAAG;}
	@Override public int		getCommunityID() {return 0;}
	@Override public int	    getProtocolVersion() {return 10;}

	@Override public String  	getAdsConnectID(){return "YOUR_ADS_CONNECT_ID_A";}
	@Override public String  	getAdsConnectPass(){return "YOUR_ADS_CONNECT_PASS_A";}

	@Override public String  getMapsReleaseKey(){return "YOUR_MAPS_RELEASE_KEY_A";}
	/**
	 * GeoPoint takes latitude and longitude as integer millionths of a degree, so 48306940 is
	 * 48.30694 degrees latitude and 14285830 is 14.28583 degrees longitude.
	 */
	@Override public GeoPoint getDefaultPosition(){return new GeoPoint(48306940, 14285830);}

	@Override public String  getFacebookAppID(){return "YOUR_FACEBOOK_APP_ID_A";}

	/**
	 * Among the club configs in this package, only this one turns on the VIP lounge and member
	 * card entries.
	 */
	@Override public boolean moreVipLoungeEnabled(){return true;}
	@Override public boolean moreMemberCardEnabled(){return true;}
	@Override public boolean moreNavigateToEnabled(){return true;}
	
	@Override
	public List<GiftItem> flirtSendList(Resources _res)
	{
		// A new Vector is built on each call, so a caller can reorder or trim the returned list
		// without changing what the next call returns.
		List<GiftItem> giftItem = new Vector<GiftItem>();
		
		final int KISS 			= 100005;
		final int LIKE_PROFILE 	= 100003;
		final int DATE 			= 100001;
		final int SINGLE 		= 100002;
		final int YOURS_OR_MINE = 100007;
		final int ONE_NIGHTSTAND= 100008;
		
		// List position follows insertion order, not ID order: KISS (100005) comes first and DATE
		// (100001) comes third.
		giftItem.add(new GiftItem(KISS,			"Kuss senden!",  R.drawable.ic_flirt_kiss));
		giftItem.add(new GiftItem(LIKE_PROFILE,	"Du gefällst mir!",  R.drawable.ic_flirt_like_profile));
		giftItem.add(new GiftItem(DATE,			"Lust auf ein Date?",  R.drawable.ic_flirt_smile));
		giftItem.add(new GiftItem(SINGLE,		"Bist du Single?",  R.drawable.ic_flirt_flirt));
		giftItem.add(new GiftItem(YOURS_OR_MINE,"Zu mir oder zu dir?",  R.drawable.ic_flirt_yoursormine));
		giftItem.add(new GiftItem(ONE_NIGHTSTAND,"One-Night-Stand?",  R.drawable.ic_flirt_onenightstand));
		
		return giftItem;
	}
	
	@Override
	public List<GiftItem> inviteSendList(Resources _res)
	{
		List<GiftItem> giftItem = new Vector<GiftItem>();

		final int DRINK 	    = 100101;
		final int BEER 	        = 100105;
		final int CHAMPAGNE     = 100102;
		final int COCKTAIL      = 100103;
		final int W_SPRITZTEN   = 100104;
        final int DANCE         = 100106;

		// BEER (100105) is added fifth, after W_SPRITZTEN (100104), so the invite list is also not
		// sorted by ID.
		giftItem.add(new GiftItem(DRINK, "Auf ein Getränk einladen",  R.drawable.ic_invite_drink));
		giftItem.add(new GiftItem(CHAMPAGNE, "Auf Sekt einladen",  R.drawable.ic_invite_champagne));
		giftItem.add(new GiftItem(COCKTAIL, "Auf einen Cocktail einladen",  R.drawable.ic_invite_cocktail));
		giftItem.add(new GiftItem(W_SPRITZTEN, "Auf einen G'spritzten einladen",  R.drawable.ic_invite_wine));
		giftItem.add(new GiftItem(BEER, "Auf ein Bier einladen",  R.drawable.ic_invite_beer));
		giftItem.add(new GiftItem(DANCE, "Zum Tanzen einladen",  R.drawable.ic_invite_dance));
		
		return giftItem;	
	}
	
	/**
	 * Both received-gift methods pass the ID straight to the inherited defaults, so this club adds
	 * no gift-specific text or image of its own.
	 */
	@Override public String  getReceivedFlirtGiftText(Resources _res, int _giftID){return getDefaultReceivedFlirtGiftText(_res, _giftID);}	
	@Override public Bitmap  getReceivedFlirtGiftImg(Resources _res, int _giftID){return getDefaultReceivedFlirtGiftImg(_res, _giftID);}
}
