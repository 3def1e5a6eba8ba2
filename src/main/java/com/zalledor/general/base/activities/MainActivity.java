/*
 * Sets up the app's welcome screen. It inflates the welcome layout and shows the splash image. It
 * then initializes the shared GeneralApp with the car-lovers config and the screen size, registers
 * the C2DM push handler and installs the hotel intent config. Next it binds every inherited view
 * field, and only then calls super.onCreate, so the base class starts with both the singletons and
 * the fields populated. Once the base class's UAID registration task reports back, localization is
 * initialized from the shared preferences before the base class handles the result.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.zalledor.config.general.CarloversGeneralConfig;
import com.zalledor.core.R;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.general.activities.BaseMainAc;
import com.zalledor.general.base.C2DMReceiver;
import com.zalledor.general.base.CoreHotelIntentConfig;
import com.zalledor.general.base.LocalizationHelper;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;

public class MainActivity extends BaseMainAc {
	private final static String TAG = MainActivity.class.getSimpleName();

	@Override
	public void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG,"[onCreate]");

		/* debug */
		final Intent startintent = getIntent();
		// Logs the launch intent's action and categories, which tells a launcher start apart from
		// one coming from a notification or link.
		Log.i(TAG,"getAction "+startintent.getAction());
		Log.i(TAG,"getCategories "+startintent.getCategories());
		/* debug */

		setContentView(R.layout.a_welcome);

		/* show up Splash */
		m_splashScreen = (ImageView)findViewById(R.id.welcome_splash);
		Log.d(TAG,"Splash shown now");
		// The splash is made visible before the setup below runs.
		m_splashScreen.setVisibility(View.VISIBLE);
		/* show up Splash */

		final Display display = getWindowManager().getDefaultDisplay();
		// GeneralApp is initialized with the default display's size in pixels. This must happen
		// before the push handler, the intent config or any GeneralApp.cfg() lookup uses the
		// singleton.
		GeneralApp.init(new CarloversGeneralConfig(), this, display.getWidth(), display.getHeight());
		GeneralApp.initPushHandler(new C2DMessaging(), new C2DMReceiver());
		// GeneralIntentConfig is installed here. Other screens, such as SubListAc, call
		// GeneralIntentConfig.get() to build their navigation intents.
		GeneralIntentConfig.init(new CoreHotelIntentConfig());

		m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		m_arrowLeft = (ImageView)findViewById(R.id.welcome_arrowLeft);
		m_arrowRight = (ImageView)findViewById(R.id.welcome_arrowRight);
		m_gallery = (NoFlingGallery)findViewById(R.id.welcome_gallery);
		m_welcomeTextContainer = (RelativeLayout)findViewById(R.id.welcome_container_text);
		m_open = (ImageView)findViewById(R.id.welcome_open);
		m_close = (ImageView)findViewById(R.id.welcome_close);
		m_galleryTitle = (TextView)findViewById(R.id.welcome_title);
		m_gallerySubTitle = (TextView)findViewById(R.id.welcome_subtitle);
		m_galleryText = (TextView)findViewById(R.id.welcome_text);

		m_welcomeTextContainer = (RelativeLayout)findViewById(R.id.welcome_container_text);

		// super.onCreate comes last, after setContentView and every field assignment above.
		super.onCreate(_savedInstanceState);
	}

	/**
	 * handle onResume for this {@link Activity} instance
	 */
	@Override
	protected void onResume() {
		Log.v(TAG,"[onResume]");
		super.onResume();
	}

	/**
	 * handle onDestroy for this {@link Activity} instance
	 */
	@Override
	protected void onDestroy() {
		Log.v(TAG,"[onDestroy]");
		super.onDestroy();
	}

	/**
	 * Hook run by the base class once its UAID registration task ends. dispatcherOK is passed
	 * through to the base class unchanged.
	 */
	@Override
	protected void doAfterRegisterUaidTask(final boolean dispatcherOK) {
		// The preferences file "com.zalledor.hotel.sharedprefs" is opened twice in private mode:
		// once for an editor and once for reading. Both go to LocalizationHelper together with
		// this activity.
		final LocalizationHelper locHelper = new LocalizationHelper(this.getSharedPreferences("com.zalledor.hotel.sharedprefs", MODE_PRIVATE).edit(),this.getSharedPreferences("com.zalledor.hotel.sharedprefs", MODE_PRIVATE),this);
		locHelper.initLocalizationFromMain(this);

		super.doAfterRegisterUaidTask(dispatcherOK);
	}

}
