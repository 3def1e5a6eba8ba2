/*
 * Gives the base the URL from EXTRA_URL, or null when the intent lacks it.
 */
package com.zalledor.club.outback.activities;

import com.zalledor.core.activities.BaseWebviewActivity;

/**
 * Opens the URL given in EXTRA_URL.
 */
public class WebViewActivity extends BaseWebviewActivity {

	public static final String EXTRA_URL = "com.zalledor.club.outback.url";

	@Override
	protected String getURL() {
		return getIntent().getStringExtra(EXTRA_URL);
	}
}
