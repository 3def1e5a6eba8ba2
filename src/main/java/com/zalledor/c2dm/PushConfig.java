/*
 * Holds one process-wide IPushConfig; only the first init sticks, and cfg returns null before it.
 */
package com.zalledor.c2dm;

public class PushConfig {
	private static IPushConfig m_config = null;
	public static final void init(IPushConfig _cfg) {
		if (m_config != null)
			return;
		m_config = _cfg;
	}
	
	public static final IPushConfig cfg() {
		return m_config;
	}
}
