/*
 * Tourism variant of the product defaults: the same fixed version, locale, protocol version and
 * Facebook permissions, plus tourism server paths, a TAB_COUNT of 3 and a Facebook app ID of its
 * own. The application name, the partner ID and the other remaining IProductsConfig methods come
 * from a subclass, and the about-us mail and getFBConfig reach them through overridable getters.
 */
package com.zalledor.core.config;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.facebook.IFacebookConfig;

import constants.ProtocolConfig;

public abstract class DefaultTourismConfig implements IProductsConfig {

	// Standard server
	protected static final String SERVERS_TEST[] = { "http://t1.devserver.example/itourism" };
	// Live hosting
	protected static final String SERVERS_PRODUCTIVE[] = {
			"http://p101.livehost.example/itourism", "http://p102.livehost.example/itourism" };
	// Ads API
	protected static final String ADS_URL_IQ = "http://ads.adprovider.example/service/ads.php";

	// APP (Release) Versions
	protected static final String APP_VER_1_0_0 = "01000000";
	protected static final String APP_VER_1_1_0 = "01010000";
	protected static final String APP_VER_1_2_0 = "01020000";

	//Linz
	protected static final GeoPoint GEO_LINZ = new GeoPoint(48306940, 14285830);

	// Tab-Count des Produktes
	protected static final int TAB_COUNT = 3;

	// Facebook app ID
	private static final String FB_APP_ID_ITOURISM = "YOUR_TOURISM_FACEBOOK_APP_ID";

	@Override
	public int getTabCount() {
		// Three tabs, matching the general defaults; the hotel defaults report zero.
		return TAB_COUNT;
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
		// Returns DefaultHotelConfig's Linz point, which has the same coordinates as the GEO_LINZ
		// declared here.
		return DefaultHotelConfig.GEO_LINZ;
	}

	public String getProtocolString() {
		// The protocol string follows getProtocolVersion(), so overriding the version in a
		// subclass also changes the value handed to ProtocolConfig.
		return ProtocolConfig.getMelvitraProtocolString(getProtocolVersion());
	}

	public int getProtocolVersion() {
		return 11;
	}

	// use Default
	public String[] getDispatcherURL() {
		// Returns this class's shared array. Callers must
		// not modify it.
		return SERVERS_PRODUCTIVE;
	}

	public String getFacebookAppID() {
		return FB_APP_ID_ITOURISM;
	}

	private static final String FB_APP_ITOURISM_PERM[] = { "read_stream",
			"publish_stream" };

	public String[] getFacebookAppPermissions() {
		return FB_APP_ITOURISM_PERM;
	}

	public IFacebookConfig getFBConfig() {
		// The values are read from the outer instance at call time, so a subclass overriding
		// getFacebookAppID changes what this object reports.
		return new IFacebookConfig() {
			public String getAppID() {
				return DefaultTourismConfig.this.getFacebookAppID();
			}

			public String[] getAppPermissions() {
				return DefaultTourismConfig.this.getFacebookAppPermissions();
			}
		};
	}

	public String getAboutUsEmailSubject() {
		return "Feedback zur " + getApplicationName() + " Android App";
	}

	public String getAboutUsEmailBody() {
		return "\n\n------------\nAppVersion "
				+ getApplicationVersion()
				+ "\nProtocolVersion "
				+ getProtocolVersion()
				+ "\nID "
				+ getClientPartnerID();
	}

}
