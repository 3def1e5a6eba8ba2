/*
 * Builds the login form in code: a user name field, a password field, a login button and a
 * forgot-password button in one vertical column. These fill the base's fields before its onCreate
 * runs.
 */
package com.zalledor.club.outback.activities;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalledor.core.activities.BaseLoginActivity;

/**
 * Login. Its views are built in code before super.onCreate, which sets the buttons' listeners.
 */
public class LoginActivity extends BaseLoginActivity {

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// Set before the views, ahead of the base's onCreate.
		m_resources = getResources();

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		m_credentialsField = new EditText(this);
		m_credentialsField.setHint("User name");
		m_passwordField = new EditText(this);
		m_passwordField.setHint("Password");
		// The password variation masks the input; it only takes effect when combined with
		// TYPE_CLASS_TEXT.
		m_passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_loginBtn = new Button(this);
		m_loginBtn.setText("Login");
		m_forgotPwdBtn = new Button(this);
		m_forgotPwdBtn.setText("Forgot password");
		root.addView(m_credentialsField);
		root.addView(m_passwordField);
		root.addView(m_loginBtn);
		root.addView(m_forgotPwdBtn);

		setContentView(root);
		super.onCreate(_savedInstanceState);
	}
}
