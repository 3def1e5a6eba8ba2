/*
 * Shows the reservation tab. The four contact buttons (call, callback, email, online) are wired to
 * this activity as their click listener. The online button is hidden when the config has no online
 * reservation. onClick handles the online button itself, ignores this tab's own menu button and
 * passes every other view to BaseReservationAc. Back sends the task to the background.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.utils.U;
import com.zalledor.general.activities.BaseMainAc;
import com.zalledor.general.activities.BaseReservationAc;
import com.zalledor.general.connector.GeneralApp;

public class ReservationAc extends BaseReservationAc {
	private final static String TAG = ReservationAc.class.getSimpleName();
	
	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		
		setContentView(R.layout.a_reservation);
		m_logo 			= (ImageView) findViewById(R.id.header_logo);
		
		m_hotel 		= (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant 	= (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer 		= (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation 	= (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more 			= (LinearLayout) findViewById(R.id.welcome_lin_menu5);

		m_call 			= (Button) findViewById(R.id.reservation_call);
		m_callback 		= (Button) findViewById(R.id.reservation_callback);
		m_email 		= (Button) findViewById(R.id.reservation_email);
		m_online 		= (Button) findViewById(R.id.reservation_online);

		// This activity listens to all four buttons, so every tap goes through onClick below.
		m_call.setOnClickListener(this);
		m_callback.setOnClickListener(this);
		m_email.setOnClickListener(this);
		m_online.setOnClickListener(this);
		
		TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		headerTv.setText(getResources().getString(R.string.main_tab4_caps));
		
		// Without online reservation the button is removed from the layout (GONE), not just
		// hidden, so it can never be clicked.
		if (!GeneralApp.cfg().getHasOnlineReservation())
			m_online.setVisibility(View.GONE);

		
		super.onCreate(_savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// Back moves the task to the background instead of finishing, in the same way as the More
		// screen.
		moveTaskToBack(true);
	}
	
	@Override
	public void onClick(final View _v) {
		// The online button needs a network connection; when offline, a German toast explains that
		// this feature only works online, and the method stops.
		if (_v == m_online){
			if (!BaseMainAc.getNetworkState(this)){
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				return;
			}
			
			// The browser only opens when the venue info exists and its booking URL is non-null
			// and non-empty. In every other case the tap does nothing.
			if(m_venueInfo != null && m_venueInfo.getBookingURL() != null && m_venueInfo.getBookingURL().length()>0){
				U.startBrowser(this, m_venueInfo.getBookingURL());
			}
		}
		else if (_v == m_reservation) {
			// m_reservation is this screen's own menu button, so the tap is only logged and the
			// screen is not reopened.
			Log.v(TAG,"Avoiding duplicate click");
		} else
			super.onClick(_v);
	}

}
