/*
 * Shows the newsletter sign-up form. It inflates the form layout and keeps the soft keyboard
 * hidden on entry. It binds the name, family name, email and phone fields and the register button
 * into the fields inherited from BaseNewsletterAc. It sets a fixed header caption and then hands
 * control to the base class, which works with those fields.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseNewsletterAc;

public final class NewsletterAc extends BaseNewsletterAc {
	private final static String TAG = NewsletterAc.class.getSimpleName();
	
	/* ************************************************************************
	 * Methods
	 */
	/**
	 * handles onCreate for this {@link Activity} instance
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.v(TAG,"[onCreate]");

		setContentView(R.layout.a_newsletter);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //removes auto popup of keyboard for EditText

		m_logo 				= (ImageView) 	findViewById(R.id.header_logo);
		
		m_edit_name 		= (EditText) 	findViewById(R.id.newsletter_edit_name);
		m_edit_family 		= (EditText) 	findViewById(R.id.newsletter_edit_familtyname);
		m_edit_email 		= (EditText) 	findViewById(R.id.newsletter_edit_email);
		m_edit_phone 		= (EditText) 	findViewById(R.id.newsletter_edit_phone);
		m_btn_register 		= (Button) 		findViewById(R.id.newsletter_btn_register);
		

		TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		// The caption is a fixed literal, not a string resource, so it is not localized.
		headerTv.setText("NEWSLETTER");
		
		// super.onCreate is called only after all form fields and the button are bound.
		super.onCreate(savedInstanceState);
	}


}
