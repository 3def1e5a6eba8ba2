/*
 * Fixes the Carlovers app's settings on top of the inherited general defaults. It reports itself
 * as a 5-star client with online reservation, community 0 and the Carlovers partner id, puts the
 * splash progress at the bottom and lets a system property replace the dispatcher list.
 */
package com.zalledor.config.general;

import android.view.Gravity;

import com.zalledor.core.config.DefaultGeneralConfig;
import com.zalledor.core.config.IProductsConfig;

import constants.PartnerClientConfig;

/**
 * Settings of the Carlovers app. The system property "carlovers.dispatcher" points the app at
 * another dispatcher than the inherited ones.
 */
public final class CarloversGeneralConfig extends DefaultGeneralConfig implements IProductsConfig {

	@Override
	public boolean is5StarClient() {
		return true;
	}

	@Override
	public int getCommunityID() {
		return 0;
	}

	@Override
	public String getMapsKey() {
		return "";
	}

	@Override
	public int getClientPartnerID() {
		return PartnerClientConfig.PARTNER_CLIENT_CARLOVERS;
	}

	@Override
	public String getApplicationName() {
		return "Carlovers";
	}

	@Override
	public boolean getHasOnlineReservation() {
		return true;
	}

	@Override
	public int getSplashProgressGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public String[] getDispatcherURL() {
		// The property is read on every call, so setting it later changes later answers.
		String dispatcher = System.getProperty("carlovers.dispatcher");
		// When the property is set, the answer is a one-element array holding just that URL; when
		// it is unset, the inherited list is returned.
		return dispatcher != null ? new String[] { dispatcher } : super.getDispatcherURL();
	}
}
