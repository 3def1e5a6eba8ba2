/*
 * Plays a video. It reads the URL from the intent extra before BaseVideoActivity's onCreate runs,
 * and the base class obtains that URL through getVideoURL.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zalledor.core.activities.BaseVideoActivity;

public class VideoActivity extends BaseVideoActivity {
	public static final String INTENT_VIDEOURL = "com.zalledor.iSuccess.videourl";
	protected String videoURL = "";

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		final Intent callingIntent = getIntent();
		// When the extra is missing, getStringExtra returns null, which replaces the empty-string
		// default.
		videoURL = callingIntent.getStringExtra(INTENT_VIDEOURL);
		
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected String getVideoURL() {
		return videoURL;
	}
	
	
}
