/*
 * Holds one process-wide ITourismIntentConfig in a static field. init rejects null with a
 * NullPointerException, keeps the first config it receives and ignores later ones. get throws a
 * NullPointerException until init has succeeded once.
 */
package com.zalledor.tourism.config;

import android.util.Log;

public final class TourismIntentConfig  {
	private static final String TAG = TourismIntentConfig.class.getSimpleName();
	private static ITourismIntentConfig m_config;
	
	public static final void init(ITourismIntentConfig _config) {
		if(_config==null) {
			throw new NullPointerException("ITourismIntentConfig is null");
		}
		if(m_config==null) {
			m_config=_config;
		}
	}
	
	public static final ITourismIntentConfig get() {
		if(m_config==null) {
			throw new NullPointerException("ITourismIntentConfig still not initialized");
		}
		return m_config;
	}
	
	protected void finalize() throws Throwable {
		Log.i(TAG, "[finalize]");
		super.finalize();
	}
}
