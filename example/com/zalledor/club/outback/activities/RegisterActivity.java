/*
 * Builds the registration form in code: a vertical layout holding user-name, e-mail and masked
 * password fields, a birthday field, a gender button preset to "weiblich" and a register button.
 * Each view goes into a protected field of BaseRegisterActivity, so everything must be assigned
 * and shown before the base's onCreate runs.
 */
package com.zalledor.club.outback.activities;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalledor.core.activities.BaseRegisterActivity;

/**
 * Registration. Its views are built in code before super.onCreate, which sets their listeners.
 */
public class RegisterActivity extends BaseRegisterActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		m_username_et = new EditText(this);
		m_username_et.setHint("User name");
		m_email_et = new EditText(this);
		m_email_et.setHint("E-mail");
		m_password_et = new EditText(this);
		m_password_et.setHint("Password");
		m_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The birthday field opens the base's date picker.
		m_birthday_btn = new EditText(this);
		// Not focusable, so a tap cannot give it focus or bring up the keyboard, and typing into
		// it is not possible.
		m_birthday_btn.setFocusable(false);
		m_gender_btn = new Button(this);
		m_gender_btn.setText("weiblich");
		m_register_btn = new Button(this);
		m_register_btn.setText("Register");
		root.addView(m_username_et);
		root.addView(m_email_et);
		root.addView(m_password_et);
		root.addView(m_birthday_btn);
		root.addView(m_gender_btn);
		root.addView(m_register_btn);

		// The layout is shown first and super.onCreate comes last, once every field is set.
		setContentView(root);
		super.onCreate(_savedInstanceState);
	}
}
