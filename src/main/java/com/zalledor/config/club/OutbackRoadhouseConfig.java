/*
 * Supplies one club build's settings by overriding DefaultConfig, covering name, partner and
 * community IDs, protocol version, ad, maps and Facebook values, a default map point, menu
 * switches, three UI values, and the gift lists. Each send-list call returns a newly built list of
 * gift IDs with German labels and icons. Received-gift text and images for those IDs come from
 * DefaultConfig's default helpers. Unlike the other club configs here, the class is not declared
 * final, so a subclass can override any of these values.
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
 * App-Config for Outback Roadhouse
 */
public class OutbackRoadhouseConfig extends DefaultConfig implements IAppConfig {
    @Override
    public String getApplicationName() {
        return "Outback Roadhouse";
    }

    @Override
    public int getClientPartnerID() {
        return PartnerClientConfig.PARTNER_CLIENT_CLUB_OUTBACK_ROADHOUSE;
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
        // The ad ID and password returned here are the same values NachtwerftLinzConfig returns,
        // while the maps release key below differs from that config's.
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
        // Integer millionths of a degree: 48153718 is 48.153718 degrees latitude and 15094699 is
        // 15.094699 degrees longitude.
        return new GeoPoint(48153718, 15094699);
    }

    @Override
    public String getFacebookAppID() {
        // This Facebook app ID value differs from the one shared by the other club configs in this
        // package.
        return "YOUR_FACEBOOK_APP_ID_B";
    }

    @Override
    public boolean moreVipLoungeEnabled() {
        // Only the navigate-to entry is enabled; the VIP lounge and member card entries are off.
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

    /* UI */
    @Override
    public int colorCore() {
        // Each of these three UI overrides returns 0 instead of the value DefaultConfig would
        // supply.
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
        // A new Vector per call, so changes a caller makes to the list do not carry over to the
        // next call.
        List<GiftItem> giftItem = new Vector<GiftItem>();

        final int KISS = 100005;
        final int LIKE_PROFILE = 100003;
        final int DATE = 100001;
        final int SINGLE = 100002;
        final int YOURS_OR_MINE = 100007;
        final int ONE_NIGHTSTAND = 100008;

        // Entries stay in insertion order, putting KISS (100005) ahead of DATE (100001).
        giftItem.add(new GiftItem(KISS, "Kuss senden!", R.drawable.ic_flirt_kiss));
        giftItem.add(new GiftItem(LIKE_PROFILE, "Du gefällst mir!", R.drawable.ic_flirt_like_profile));
        giftItem.add(new GiftItem(DATE, "Lust auf ein Date?", R.drawable.ic_flirt_smile));
        giftItem.add(new GiftItem(SINGLE, "Bist du Single?", R.drawable.ic_flirt_flirt));
        giftItem.add(new GiftItem(YOURS_OR_MINE, "Zu mir oder zu dir?", R.drawable.ic_flirt_yoursormine));
        giftItem.add(new GiftItem(ONE_NIGHTSTAND, "One-Night-Stand?", R.drawable.ic_flirt_onenightstand));

        return giftItem;
    }

    @Override
    public List<GiftItem> inviteSendList(Resources _res) {
        List<GiftItem> giftItem = new Vector<GiftItem>();

        final int DRINK = 100101;
        final int BEER = 100105;
        final int CHAMPAGNE = 100102;
        final int COCKTAIL = 100103;
        final int W_SPRITZTEN = 100104;
        final int DANCE = 100106;

        // BEER (100105) is added after W_SPRITZTEN (100104), so positions here also do not follow
        // ID order.
        giftItem.add(new GiftItem(DRINK, "Auf ein Getränk einladen", R.drawable.ic_invite_drink));
        giftItem.add(new GiftItem(CHAMPAGNE, "Auf Sekt einladen", R.drawable.ic_invite_champagne));
        giftItem.add(new GiftItem(COCKTAIL, "Auf einen Cocktail einladen", R.drawable.ic_invite_cocktail));
        giftItem.add(new GiftItem(W_SPRITZTEN, "Auf einen G'spritzten einladen", R.drawable.ic_invite_wine));
        giftItem.add(new GiftItem(BEER, "Auf ein Bier einladen", R.drawable.ic_invite_beer));
        giftItem.add(new GiftItem(DANCE, "Zum Tanzen einladen", R.drawable.ic_invite_dance));

        return giftItem;
    }

    @Override
    public String getReceivedFlirtGiftText(Resources _res, int _giftID) {
        // Defers to the inherited default text for the gift ID; no ID is handled specially in this
        // config.
        return getDefaultReceivedFlirtGiftText(_res, _giftID);
    }

    @Override
    public Bitmap getReceivedFlirtGiftImg(Resources _res, int _giftID) {
        // Defers to the inherited default bitmap for the gift ID, matching the text method above.
        return getDefaultReceivedFlirtGiftImg(_res, _giftID);
    }

}
