/*
 * Supplies IAppConfig defaults that a club config inherits unless it overrides them. These are the
 * version, device class 5, locale "de", a protocol string built from getProtocolVersion, the
 * productive dispatcher list, the ads URL, empty demo credentials, centered startup progress, the
 * default Facebook permissions and a black core color reused by both tab colors. Two static
 * lookups map a received gift id to its text and to its bitmap over the same eleven ids.
 */
package com.zalledor.config;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.R;

import constants.ProtocolConfig;

/**
 * Base of the club configs: what a club doesn't set itself, and the received flirt and invite
 * gifts that every club shares.
 */
public abstract class DefaultConfig implements IAppConfig {

	// Live hosting
	protected static final String SERVERS_PRODUCTIVE[] = { "http://p101.livehost.example/club" };
	// Ads API
	protected static final String ADS_URL_IQ = "http://ads.adprovider.example/service/ads.php";
	// APP (Release) Version
	protected static final String APP_VER_1_0_0 = "01000000";

	//Linz
	public static final GeoPoint GEO_LINZ = new GeoPoint(48306940, 14285830);

	/**
	 * Wider than FB_PERMISSION_DEFAULT, which the default getFacebookAppPermissions returns.
	 */
	public static final String FB_PERMISSION_CLUB[] = { "publish_stream", "offline_access", "user_birthday" };

	private static final String FB_PERMISSION_DEFAULT[] = { "publish_stream" };

	public String getApplicationVersion() {
		return APP_VER_1_0_0;
	}

	public int getDeviceClass() {
		return 5;
	}

	public String getLocale() {
		return "de";
	}

	public String getProtocolString() {
		// getProtocolVersion comes from the subclass, so the protocol string follows whatever
		// version it reports.
		return ProtocolConfig.getMelvitraProtocolString(getProtocolVersion());
	}

	public String[] getDispatcherURL() {
		return SERVERS_PRODUCTIVE;
	}

	public String getAdsURL() {
		return ADS_URL_IQ;
	}

	public String getDemoUsername() {
		return "";
	}

	public String getDemoPassword() {
		return "";
	}

	/**
	 * The debug key falls back to the release key, so a club only has to provide one.
	 */
	public String getMapsDebugKey() {
		return getMapsReleaseKey();
	}

	public int getStartupProgressGravity() {
		return Gravity.CENTER;
	}

	public String[] getFacebookAppPermissions() {
		return FB_PERMISSION_DEFAULT;
	}

	/**
	 * Opaque black in ARGB; the tab start and end colors follow it, so overriding colorCore
	 * changes both.
	 */
	public int colorCore() {
		return 0xff000000;
	}

	public int colorTabStart() {
		return colorCore();
	}

	public int colorTabEnd() {
		return colorCore();
	}

	/**
	 * The text shown after the sender's name for a received flirt (100001-100008) or invite
	 * (100101-100106); an unknown gift gets a plain one.
	 */
	public static String getDefaultReceivedFlirtGiftText(Resources _res, int _giftID) {
		// Only the listed ids have their own text; gaps such as 100004 or 100104 fall to the
		// default, like any unknown id.
		switch (_giftID) {
		case 100001: return "fragt dich: Lust auf ein Date?";
		case 100002: return "fragt dich: Bist du Single?";
		case 100003: return "sagt dir: Du gefällst mir!";
		case 100005: return "sendet dir einen Kuss!";
		case 100007: return "fragt dich: Zu mir oder zu dir?";
		case 100008: return "fragt dich: One-Night-Stand?";
		case 100101: return "hat dich auf ein Getränk eingeladen!";
		case 100102: return "hat dich auf Sekt eingeladen!";
		case 100103: return "hat dich auf einen Cocktail eingeladen!";
		case 100105: return "hat dich auf ein Bier eingeladen!";
		case 100106: return "hat dich zum Tanzen eingeladen!";
		default: return "hat dir ein Geschenk gesendet!";
		}
	}

	/**
	 * The image of a received flirt or invite, the one its send list shows; null for an unknown
	 * gift.
	 */
	public static Bitmap getDefaultReceivedFlirtGiftImg(Resources _res, int _giftID) {
		int drawable;
		switch (_giftID) {
		case 100001: drawable = R.drawable.ic_flirt_smile; break;
		case 100002: drawable = R.drawable.ic_flirt_flirt; break;
		case 100003: drawable = R.drawable.ic_flirt_like_profile; break;
		case 100005: drawable = R.drawable.ic_flirt_kiss; break;
		case 100007: drawable = R.drawable.ic_flirt_yoursormine; break;
		case 100008: drawable = R.drawable.ic_flirt_onenightstand; break;
		case 100101: drawable = R.drawable.ic_invite_drink; break;
		case 100102: drawable = R.drawable.ic_invite_champagne; break;
		case 100103: drawable = R.drawable.ic_invite_cocktail; break;
		case 100105: drawable = R.drawable.ic_invite_beer; break;
		case 100106: drawable = R.drawable.ic_invite_dance; break;
		// Returning here skips decoding, so an unknown id yields null rather than a bitmap.
		default: return null;
		}
		// decodeResource itself returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(_res, drawable);
	}
}
