/*
 * A list screen that shows a banner ad only when findViewById finds the ad_banner view during
 * onCreate. An image is requested on every resume and may also arrive later through adUpdate.
 * Tapping the banner opens the stored click URL in a browser.
 */
package com.zalledor.core.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.ads.AdReceiver;
import com.zalledor.core.ads.AdsPool;
import com.zalledor.core.connector.SG;
import com.zalledor.core.utils.U;

public class BaseBannerAdActivity extends ListActivity implements AdReceiver {

	private static final String TAG = "BaseBannerAdActivity";

	/** bool, yes if ad activity */
	private boolean			m_isAdvertising		= false;
	/** ad image icon view if ad activity */
	private ImageView		m_adBanner			= null;
	/** on click -- link of add clicked */
	private String			m_adUrl				= null;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {

		Log.v(TAG, "onCreate");

		super.onCreate(_savedInstanceState);
		// Advertising
		m_adBanner = (ImageView) findViewById(R.id.ad_banner);
		// Without the banner view the activity never shows ads, and both activateBanner and
		// adUpdate do nothing.
		if (m_adBanner == null) {
			m_isAdvertising = false;
		} else {
			m_isAdvertising = true;
			// Stays hidden until an image has been set, so an empty banner slot is never shown.
			m_adBanner.setVisibility(View.GONE);

			m_adBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _v) {
					Log.d(TAG, "onCLick");
					if (m_adUrl != null) {
						Intent openBrowser = U.openLinkInBrowser(m_adUrl);
						startActivity(openBrowser);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activateBanner();
	}

	private void activateBanner() {
		if (m_isAdvertising) {
			// 2 = banner ad type
			AdsPool.AdImage adImg = SG.getInstance().requestAd(2, this);

			if (adImg != null) {
				// show banner now ;)
				m_adBanner.setImageBitmap(adImg.m_image);
				m_adUrl = adImg.m_clickURL;
				m_adBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void adUpdate(int _type, final Bitmap _image, final String _url) {
		// Posts the view changes to the UI thread, because views may only be touched there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (m_isAdvertising) {
					m_adBanner.setImageBitmap(_image);
					m_adUrl = _url;
					m_adBanner.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
