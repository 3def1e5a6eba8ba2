/*
 * Supplies the fixed settings for one club build by overriding DefaultConfig: name, partner and
 * community IDs, protocol version, ad, maps and Facebook values, a default map point and menu
 * switches. Each send-list call builds a new list that pairs gift IDs with German labels and
 * icons. Received-gift text and images are left to DefaultConfig's default lookups keyed by those
 * same IDs, so sent gifts carry no club-specific wording.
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

/** App-Config for Nachtwerft Linz
 */
public final class NachtwerftLinzConfig extends DefaultConfig implements IAppConfig{
	@Override public String  	getApplicationName(){return "Nachtwerft Linz";}
	@Override public int		getClientPartnerID() {return PartnerClientConfig.PARTNER_CLIENT_CLUB_NACHTWERFT;}
	@Override public int		getCommunityID() {return 0;}
	@Override public int	    getProtocolVersion() {return 10;}

	@Override public String  	getAdsConnectID(){return "YOUR_ADS_CONNECT_ID_C";}
	@Override public String  	getAdsConnectPass(){return "YOUR_ADS_CONNECT_PASS_C";}

	@Override public String  getMapsReleaseKey(){return "YOUR_MAPS_RELEASE_KEY_C";}
	/**
	 * Integer millionths of a degree: the latitude 48306940 (48.30694 degrees) matches
	 * LusthouseHaagConfig, but the longitude 14300964 is 14.300964 degrees, east of that config's
	 * 14.28583.
	 */
	@Override public GeoPoint getDefaultPosition(){return new GeoPoint(48306940, 14300964);}

	@Override public String  getFacebookAppID(){return "YOUR_FACEBOOK_APP_ID_A";}
	
	/**
	 * Only the navigate-to menu entry is enabled; the VIP lounge and member card entries stay off.
	 */
	@Override public boolean moreVipLoungeEnabled(){return false;}
	@Override public boolean moreMemberCardEnabled(){return false;}
	@Override public boolean moreNavigateToEnabled(){return true;}
	
	@Override
	public List<GiftItem> flirtSendList(Resources _res)
	{
		// Building a new Vector per call means callers may change the returned list without side
		// effects on later calls.
		List<GiftItem> giftItem = new Vector<GiftItem>(); 
		
		final int KISS 			= 100005;
		final int LIKE_PROFILE 	= 100003;
		final int DATE 			= 100001;
		final int SINGLE 		= 100002;
		final int YOURS_OR_MINE = 100007;
		final int ONE_NIGHTSTAND= 100008;
		
		// Insertion order sets list position, so KISS (100005) is first although DATE has the
		// lower ID 100001.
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

		// The invite list is likewise unsorted: BEER (100105) is added after W_SPRITZTEN (100104).
		giftItem.add(new GiftItem(DRINK, 		"Auf ein Getränk einladen",  R.drawable.ic_invite_drink));
		giftItem.add(new GiftItem(CHAMPAGNE, 	"Auf Sekt einladen",  R.drawable.ic_invite_champagne));
		giftItem.add(new GiftItem(COCKTAIL, 	"Auf einen Cocktail einladen",  R.drawable.ic_invite_cocktail));
		giftItem.add(new GiftItem(W_SPRITZTEN, 	"Auf einen G'spritzten einladen",  R.drawable.ic_invite_wine));
		giftItem.add(new GiftItem(BEER, 		"Auf ein Bier einladen",  R.drawable.ic_invite_beer));
		giftItem.add(new GiftItem(DANCE, 		"Zum Tanzen einladen",  R.drawable.ic_invite_dance));

		return giftItem;
	}
	
	/**
	 * Text and image for received gifts come straight from the inherited defaults for the given
	 * ID.
	 */
	@Override public String  getReceivedFlirtGiftText(Resources _res, int _giftID){return getDefaultReceivedFlirtGiftText(_res, _giftID);}	
	@Override public Bitmap  getReceivedFlirtGiftImg(Resources _res, int _giftID){return getDefaultReceivedFlirtGiftImg(_res, _giftID);}
}
