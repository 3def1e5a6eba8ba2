/*
 * Supplies shared defaults for a product configuration: version, locale, protocol, production
 * servers, a Linz default map position and Facebook settings. A concrete subclass must still
 * implement the name, the partner ID, the community ID, the maps key and the other remaining
 * IProductsConfig methods. The about-us mail text and the Facebook object call back into
 * overridable getters, so subclass values flow into them.
 */
package com.zalledor.core.config;

import com.google.android.maps.GeoPoint;
import com.zalledor.core.facebook.IFacebookConfig;

import constants.ProtocolConfig;

public abstract class DefaultGeneralConfig implements IProductsConfig {

	// Standard server
	protected static final String SERVERS_TEST[] = { "http://t1.devserver.example/igeneral" };
	// Live hosting
	protected static final String SERVERS_PRODUCTIVE[] = {
			"http://p101.livehost.example/igeneral", "http://p102.livehost.example/igeneral" };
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
	private static final String FB_APP_ID_IGENERAL = "";

	@Override
	public int getTabCount() {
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
		// Reads the Linz point declared in DefaultHotelConfig, which holds the same coordinates as
		// this class's own GEO_LINZ.
		return DefaultHotelConfig.GEO_LINZ;
	}

	public String getProtocolString() {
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
		return FB_APP_ID_IGENERAL;
	}

	private static final String FB_APP_IGENERAL_PERM[] = { "read_stream",
			"publish_stream" };

	public String[] getFacebookAppPermissions() {
		return FB_APP_IGENERAL_PERM;
	}

	public IFacebookConfig getFBConfig() {
		// The anonymous object looks values up through the outer instance on each call instead of
		// copying them, so subclass overrides of the two Facebook getters are honoured; each call
		// of getFBConfig builds a new object.
		return new IFacebookConfig() {
			public String getAppID() {
				return DefaultGeneralConfig.this.getFacebookAppID();
			}

			public String[] getAppPermissions() {
				return DefaultGeneralConfig.this.getFacebookAppPermissions();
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
