/*
 * Holds the single IIntentConfig for the process: init rejects null and keeps only the first value
 * given, and get throws until init has run.
 */
package com.zalledor.core;

/**
 * Entry for all Intent configuration.
 */
public class IntentConfig {

	private static IIntentConfig m_config = null;
	
	public final static void init(IIntentConfig _config){
		if (_config==null){
			throw new NullPointerException("ICommunityLibConfig is null");
		}
		
		if (m_config==null) {
			m_config = _config;
		}
	}
	
	public final static IIntentConfig get(){
		if (m_config==null) {
			throw new NullPointerException("Config still not initialized");
		}
		
		return m_config;
	}
}
