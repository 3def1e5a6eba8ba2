/*
 * Shows a photo gallery. It only chooses the placeholder drawable shown while images load, taken
 * from the app's own R class, and otherwise relies entirely on BasePhotoGalleryActivity.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;

import com.zalriLin.success.carlovers.R;
import com.zalledor.general.activities.BasePhotoGalleryActivity;

public class PhotoGalleryAc extends BasePhotoGalleryActivity {
	private final static String TAG					= PhotoGalleryAc.class.getSimpleName();

	/**
	 * on create
	 */
	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		// The placeholder is set before super.onCreate.
		m_loadingImage = R.drawable.thumb;

		super.onCreate(_savedInstanceState);
	}
}
