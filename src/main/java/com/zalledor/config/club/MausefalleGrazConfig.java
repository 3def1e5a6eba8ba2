/*
 * Holds one club build's settings on top of DefaultConfig, like the other club configs, but gives
 * one invite its own wording and picture. Gift ID 100104 appears in inviteSendList with a
 * club-specific label and the ic_invite_wine_bollwerk icon. The two received-gift methods
 * intercept that same ID to return matching text and bitmap, and send every other ID to
 * DefaultConfig's static defaults. The ID in the send list and the case in both switches must stay
 * equal, or sent and received wording for this invite will no longer match.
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

/** App-Config for Mausefalle Graz
 */
public final class MausefalleGrazConfig extends DefaultConfig implements IAppConfig{
	@Override public String  	getApplicationName(){return "Mausefalle Graz";}
	@Override public int		getClientPartnerID() {return PartnerClientConfig.PARTNER_CLIENT_CLUB_BOLLWERK_MAUSEFALLE_GRAZ;}
	@Override public int		getCommunityID() {return 0;}
	@Override public int	    getProtocolVersion() {return 10;}

	@Override public String  	getAdsConnectID(){return "YOUR_ADS_CONNECT_ID_B";}
	@Override public String  	getAdsConnectPass(){return "YOUR_ADS_CONNECT_PASS_B";}

	@Override public String  getMapsReleaseKey(){return "YOUR_MAPS_RELEASE_KEY_B";}
	/**
	 * Integer millionths of a degree: 47068582 is 47.068582 degrees latitude and 15444674 is
	 * 15.444674 degrees longitude.
	 */
	@Override public GeoPoint getDefaultPosition(){return new GeoPoint(47068582, 15444674);}

	@Override public String  getFacebookAppID(){return "YOUR_FACEBOOK_APP_ID_A";}

	/**
	 * Only the navigate-to menu entry is on for this club; the VIP lounge and member card entries
	 * are off.
	 */
	@Override public boolean moreVipLoungeEnabled(){return false;}
	@Override public boolean moreMemberCardEnabled(){return false;}
	@Override public boolean moreNavigateToEnabled(){return true;}
	
	@Override
	public List<GiftItem> flirtSendList(Resources _res)
	{
		// A fresh Vector per call keeps each caller's list independent of later calls.
		List<GiftItem> giftItem = new Vector<GiftItem>(); 
		
		final int KISS 			= 100005;
		final int LIKE_PROFILE 	= 100003;
		final int DATE 			= 100001;
		final int SINGLE 		= 100002;
		final int YOURS_OR_MINE = 100007;
		final int ONE_NIGHTSTAND= 100008;
		
		// Entries keep insertion order, so KISS (100005) is listed before DATE (100001).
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

        final int DRINK             = 100101;
        final int BEER 	            = 100105;
        final int CHAMPAGNE         = 100102;
        final int COCKTAIL          = 100103;
        final int W_SPRITZTEN       = 100104;
        final int DANCE             = 100106;

        giftItem.add(new GiftItem(DRINK,        "Auf ein Getränk einladen",  R.drawable.ic_invite_drink));
        giftItem.add(new GiftItem(CHAMPAGNE,    "Auf Sekt einladen",  R.drawable.ic_invite_champagne));
        giftItem.add(new GiftItem(COCKTAIL,     "Auf einen Cocktail einladen",  R.drawable.ic_invite_cocktail));
        // This entry differs from the generic wine invite used in the other club configs in both
        // label and icon; its ID 100104 is the one the two methods below special-case.
        giftItem.add(new GiftItem(W_SPRITZTEN,  "Auf einen Mausefalle Spritzer einladen",  R.drawable.ic_invite_wine_bollwerk));
        giftItem.add(new GiftItem(BEER,         "Auf ein Bier einladen",  R.drawable.ic_invite_beer));
        giftItem.add(new GiftItem(DANCE,        "Zum Tanzen einladen",  R.drawable.ic_invite_dance));

        return giftItem;
    }
    
    @Override
    public String  getReceivedFlirtGiftText(Resources _res, int _giftID)
    {
    	// Both switch branches assign this, so the null start value is replaced before the return
    	// in every case.
    	String text = null;
    	
    	switch(_giftID)
		{
    		// Example: ID 100104 yields the club's Spritzer sentence, while 100105 (BEER) goes to
    		// the default case and gets DefaultConfig's text.
    		case 100104: text = "hat dich auf einen Mausefalle Spritzer eingeladen!"; break;
    		default: text = DefaultConfig.getDefaultReceivedFlirtGiftText(_res, _giftID);
		}
    	
    	return text;
    }

    @Override
    public Bitmap  getReceivedFlirtGiftImg(Resources _res, int _giftID)
    {
    	Bitmap receivedImg;

    	switch(_giftID)
    	{
    		case 100104:
    			// The cast requires the resource to be a BitmapDrawable; any other drawable type
    			// would throw ClassCastException here rather than reaching the default branch.
    			BitmapDrawable drawable = (BitmapDrawable)_res.getDrawable(R.drawable.ic_invite_wine_bollwerk);
    			receivedImg = drawable.getBitmap();
    			break;
    		default:
    			// Every ID other than 100104, including unknown ones, gets whatever the inherited
    			// static default returns.
    			receivedImg = DefaultConfig.getDefaultReceivedFlirtGiftImg(_res, _giftID);
    	}
    	
    	return receivedImg;
    }

}
