/*
 * Greeting card screen. It inflates its layout, shows the progress view at once, and binds the
 * grid, logo and menu views into inherited fields. It sets the subheader caption, then runs the
 * base onCreate. The card list comes from the getGreetingCardData override, which returns the list
 * held by the GeneralApp singleton.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseGreetingCardAc;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

/**
 * Activity to create a greeting card.
 * 
 *
 */
public final class GreetingCardAc extends BaseGreetingCardAc {
	@SuppressWarnings("unused")
	private static final String TAG = GreetingCardAc.class.getSimpleName();
	
	
	/**
	 * Creates the view.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		setContentView(R.layout.a_greetingcard);
		
		// Init components
		m_progressView = (LinearLayout) findViewById(com.zalriLin.success.carlovers.R.id.general_progressbar);
		// The progress view's id comes from a different package's R class than the other views; it
		// is made visible before super.onCreate runs.
		m_progressView.setVisibility(View.VISIBLE);
		m_gridview = (GridView) findViewById(R.id.greetingcard_grid);
		
		m_logo = (ImageView) findViewById(R.id.header_logo);
		
		m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		
		final TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		headerTv.setText(R.string.more_greetingcards_caps);
		
		// Parent processing
		super.onCreate(savedInstanceState);		
	}
	
	
	@Override
	protected List<ListItem> getGreetingCardData() {
		// Returns the application's shared list with no filtering here.
		return GeneralApp.getInstance().getGreetingCardList();
	}
	
}
