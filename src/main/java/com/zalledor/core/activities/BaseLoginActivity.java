/*
 * Provides a base login screen that subclasses extend by supplying the credential and password
 * fields, both buttons and m_resources, while this class attaches the click handling. A login
 * click shows a progress dialog and runs LoginTask. LoginTask reads the fields on the UI thread,
 * then calls m_sg.loginUser or m_sg.ssoLogin in the background depending on the configured
 * community ID. It maps the returned response code to a toast or, on 1, to finish() followed by
 * onPostLoginSuccessful(). The forgot-password button opens a managed dialog whose OK button sends
 * the typed email to m_sg.resetPassword in a separate background task. When the screen stops,
 * m_sg.loginDemoUser() is called unless the application status equals 60.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.utils.U;

public class BaseLoginActivity extends Activity implements View.OnClickListener {

	private static final String CLASSNAME = "BaseLoginActivity";

    /**
     * Stays null until onCreate fetches the instance, so neither task may run before onCreate.
     */
    protected SG m_sg = null;
	public static final int LOGIN_RESULT = 10;
	
	/* Dialog IDs */
	private static final int DIALOG_FORGOT_PASSWORD = 101;
	
	/* Views of the Layout */
	protected EditText m_credentialsField;
	protected EditText m_passwordField = null;
    protected Button m_loginBtn;
    protected Button m_forgotPwdBtn = null;

    /* Helper */
    protected Resources m_resources = null;
    		
	/**
	 * Subclasses must assign m_loginBtn and m_forgotPwdBtn before calling super.onCreate, because
	 * listeners are attached to both here without a null check.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(CLASSNAME, "onCreate called");
		super.onCreate(_savedInstanceState);
		
		//get the instance of the SGData
		m_sg = SG.getInstance();
		
	    /* Set the listener to all required buttons */
	    m_loginBtn.setOnClickListener(this);
	    m_forgotPwdBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Any status other than 60 triggers loginDemoUser on every stop of this activity.
		if(SG.getApplicationStatus() != 60){
			//Login the Demo user again
			m_sg.loginDemoUser();
		}
	}
	
	/**
	 * OnClick Method handling events for all required buttons
	 * 
	 * @param _v view variable of the calling button
	 */
	@Override
	public void onClick(View _v) {
	    //Handle login correct login event.
		if (_v == m_loginBtn) {
			Log.d(CLASSNAME, "Implement login clicked");
			// m_resources must already be set by the subclass here. The dialog is passed as the
			// execute parameter so LoginTask can dismiss it on empty input, cancellation or
			// completion.
			ProgressDialog progress = U.getSimpleProgress(this, m_resources.getString(R.string.gen_login));
			new LoginTask().execute(progress);
		} else if (_v == m_forgotPwdBtn) {
			// showDialog routes to onCreateDialog with this id; Android builds the dialog once and
			// reuses it on later calls.
			showDialog(DIALOG_FORGOT_PASSWORD);
		} else {
			Log.v(CLASSNAME, "onClick " + _v);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int _id) {
		Dialog dialog = null;
        // Only DIALOG_FORGOT_PASSWORD builds a dialog; any other id returns null.
        switch(_id) {
        case DIALOG_FORGOT_PASSWORD:
        	//Dialog for getting the email for reseting the password
	        LayoutInflater factory = LayoutInflater.from(this);
	        final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
	        final EditText searchTextView = (EditText)textEntryView.findViewById(R.id.alert_input);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(textEntryView);
	        builder.setTitle(R.string.login_pwd_popup_title);
	        builder.setMessage(R.string.login_pwd_popup_text);
	        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                // The email is read when OK is pressed, on the UI thread, and captured as
	                // final so the background task can use it.
	                final String requestPwdEmail = searchTextView.getText().toString();
	                new AsyncTask<Void, Void, Integer>() {
	                @Override
	                protected Integer doInBackground(Void... _params) {
	                	return m_sg.resetPassword(requestPwdEmail);
	                }
	                @Override
	                protected void onPostExecute(Integer _result) {
	                int result = 0;
					result = _result;
					// The sign of the result picks the message: for example 1 gives the success
					// text, 0 the bad-result text, and -1 the internal server error text.
					if(result > 0) {
						U.showLongToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.login_pwd_result_ok));
					} else if(result == 0) {
						U.showLongToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.login_pwd_result_bad));						
					} else {
						U.showLongToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.err_internal_server_error));											
					}
	                }
	                }.execute();
	            }
	        });
	        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        });
            dialog = builder.create();
        	break;
		}
        return dialog;
	}

	/**
	 * Called by the Thread onPostExecute after successful login. Override this method to redirect.
	 * Default implementation sends broadcast to refresh all activities. 
	 */
	public void onPostLoginSuccessful() {
		Log.d(CLASSNAME, "onPostLoginSuccessful()");
		
		//Notify all activity that the dataset has been loaded.
		Intent i  = new Intent(BaseDashboardActivity.INTENT_DATALOADED);
		sendBroadcast(i);
	}
	
	class LoginTask extends AsyncTask<ProgressDialog, Void, LoginData> {
		
		private String user;
		private String pass;
		private ProgressDialog progress;
		/**
		 * Prepare list of validated credentials.
		 */
		@Override
		protected void onPreExecute() {
			user = m_credentialsField.getText().toString();
			pass = m_passwordField.getText().toString();			
		}
		
		@Override
		protected LoginData doInBackground(ProgressDialog... _params) {
			progress = _params[0];
			LoginData result = null;
			// Empty or missing credentials skip the network call and return null, which
			// onPostExecute reports as the generic problem toast.
			if( user == null || user.equalsIgnoreCase("") ||
				pass == null || pass.equalsIgnoreCase("")) {
				
				if (progress != null) {
					progress.dismiss();
				}
			} else {
				Log.v(CLASSNAME, "Credentials check passed");
				//passed
				switch(SG.cfg().getCommunityID()){
				// Community ID 0 uses the plain login; any other value is passed to ssoLogin.
				case 0:
					result = m_sg.loginUser(user, pass);
					break;
				default: 
					result = m_sg.ssoLogin(user, pass, SG.cfg().getCommunityID());
					break;
				}
			}
			return result;			
		}
		@Override
		protected void onCancelled() {
			if (progress != null) {
				progress.dismiss();
			}
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(LoginData _result) {
			if (progress != null) {
				progress.dismiss();
			}
			if (_result == null) {
				U.showShortToast(BaseLoginActivity.this, "A Problem occured.");
			} else {
				Log.i(CLASSNAME, _result.toString());
				// -1 means no server found, -2 and -3 share the bad-password message, 1 is
				// success, and every other code shows the internal server error text.
				switch (_result.m_response) {
					case -1:
						U.showShortToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.login_response_noserverfound));
						break;
					case -3:
					case -2:
						U.showShortToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.login_response_badpassword));
						break;
					case 1:
						// On success the login screen is finished first and the hook runs
						// afterwards, so an override that redirects starts from an activity that
						// is already finishing.
						finish();
                        onPostLoginSuccessful();
						break;
					default:
						U.showShortToast(BaseLoginActivity.this, 
								m_resources.getString(R.string.err_internal_server_error));						
				}
			}				
		}
		
	}
}
