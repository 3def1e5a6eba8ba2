/*
 * Hotel variant of the product defaults, with the same version, locale, protocol and Facebook
 * permission values as the other default configs, but with hotel server paths, a Facebook app ID
 * of its own and a tab count of 0. Subclasses provide the application name and the partner ID,
 * which the about-us subject and body combine with the version and protocol values.
 */
package com.zalledor.core.config;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.facebook.IFacebookConfig;

import constants.ProtocolConfig;

public abstract class DefaultHotelConfig implements IProductsConfig {

	// Standard server
	protected static final String SERVERS_TEST[] = { "http://t1.devserver.example/hotel" };
	// Live hosting
	protected static final String SERVERS_PRODUCTIVE[] = {
			"http://p101.livehost.example/hotel", "http://p102.livehost.example/hotel" };
	// Ads API
	protected static final String ADS_URL_IQ = "http://ads.adprovider.example/service/ads.php";

	// APP (Release) Versions
	protected static final String APP_VER_1_0_0 = "01000000";
	protected static final String APP_VER_1_1_0 = "01010000";
	protected static final String APP_VER_1_2_0 = "01020000";

	//Linz
	protected static final GeoPoint GEO_LINZ = new GeoPoint(48306940, 14285830);

	// Facebook app ID
	private static final String FB_APP_ID_IOTEL = "YOUR_HOTEL_FACEBOOK_APP_ID";

	@Override
	public int getTabCount() {
		// Returns a literal 0; this class declares no TAB_COUNT, unlike the general and tourism
		// defaults, which return 3.
		return 0;
	}

	// App Versionsnummer
	public String getApplicationVersion() {
		return APP_VER_1_2_0;
	}

	// Default Locale
	public String getLocale() {
		return "de";
	}


	public int getDeviceClass() {
		return 5;
	}

	// Zu Anzeigende Standard/AlleTourismusbetriebe Position.
	public GeoPoint getDefaultPosition() {
		return GEO_LINZ;
	}

	public String getProtocolString() {
		return ProtocolConfig.getMelvitraProtocolString(getProtocolVersion());
	}

	public int getProtocolVersion() {
		return 11;
	}

	// use Default
	public String[] getDispatcherURL() {
		return SERVERS_PRODUCTIVE;
	}

	public String getFacebookAppID() {
		return FB_APP_ID_IOTEL;
	}

	private static final String FB_APP_IOTEL_PERM[] = { "read_stream",
			"publish_stream" };

	public String[] getFacebookAppPermissions() {
		return FB_APP_IOTEL_PERM;
	}

	public IFacebookConfig getFBConfig() {
		return new IFacebookConfig() {
			public String getAppID() {
				return DefaultHotelConfig.this.getFacebookAppID();
			}

			public String[] getAppPermissions() {
				return DefaultHotelConfig.this.getFacebookAppPermissions();
			}
		};
	}

	public String getAboutUsEmailSubject() {
		// If getApplicationName() returns X, the subject is Feedback zur X Android App.
		return "Feedback zur " + getApplicationName() + " Android App";
	}

	public String getAboutUsEmailBody() {
		// With partner ID 7, for example, the body reads two blank lines and a dashed separator,
		// then AppVersion 01020000, ProtocolVersion 11 and ID 7 on separate lines.
		return "\n\n------------\nAppVersion "
				+ getApplicationVersion()
				+ "\nProtocolVersion "
				+ getProtocolVersion()
				+ "\nID "
				+ getClientPartnerID();
	}

}
