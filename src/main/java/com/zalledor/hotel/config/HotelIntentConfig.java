/*
 * Holds one process-wide IHotelIntentConfig. init rejects null and keeps only the first non-null
 * value, so later calls are ignored. get throws NullPointerException until init has run.
 */
package com.zalledor.hotel.config;

import android.util.Log;

public final class HotelIntentConfig {
	
	private static final String TAG = HotelIntentConfig.class.getSimpleName();

	private static IHotelIntentConfig m_config = null;
	
	public static final void init(final IHotelIntentConfig _config) {
		if (_config == null)
			throw new NullPointerException(
					"IHotelIntentConfig is null");
		if (m_config == null) {
			m_config = _config;
		}
	}

	public static final IHotelIntentConfig get() {
		if (m_config == null)
			throw new NullPointerException(
					"IHotelIntentConfig still not initialized");
		return m_config;

	}

	@Override
	protected void finalize() throws Throwable {

		Log.i(TAG, "[finalize]");

		super.finalize();
	}

}
