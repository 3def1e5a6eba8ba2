/*
 * Registration screen for sign-in through an external account, built on the base register
 * activity. onCreate copies the launching intent's extras into the inherited fields before running
 * the base onCreate, which then derives the date picker state from them. The register button is
 * handled here: input is checked with the SSO rule that allows an empty password, then the server
 * registration runs in a background task and its response code selects finish, retry or error.
 * Clicks on any other view go to the base class.
 */
package com.zalledor.core.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zalledor.core.R;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.utils.U;

public class BaseSSORegisterActivity extends BaseRegisterActivity implements View.OnClickListener {
	private static final String TAG = "BaseSSORegisterActivity";
	
    /**
     * Extra keys read in onCreate. Gender is read as a boolean and birthday as a long, which is
     * stored where the base class keeps a Date's millisecond time.
     */
    public final static String INTENT_DATA_USERNAME = "com.zalledor.USERNAME";
    public final static String INTENT_DATA_CREDENTIALS = "com.zalledor.credentials";
    public final static String INTENT_DATA_TOKEN = "com.zalledor.token";
    public final static String INTENT_DATA_EMAIL = "com.zalledor.email";
    public final static String INTENT_DATA_GENDER = "com.zalledor.gender";
    public final static String INTENT_DATA_BIRTHDAY = "com.zalledor.birthday";
    
    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     * Implementation Details
     *-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    private String m_fbCredentials = "";
    /**
     * These empty defaults last only until onCreate, which overwrites both fields with the intent
     * extras.
     */
    private String m_fbToken = "";

    
    
    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     * Life Cycle
     *-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    protected void onCreate( Bundle _savedInstanceState ) {
        Log.v(TAG, "onCreate called" );
        
        final Intent callingIntent = getIntent();
        
        m_username_et.setText(callingIntent.getStringExtra( INTENT_DATA_USERNAME ));
        m_email_et.setText(callingIntent.getStringExtra( INTENT_DATA_EMAIL ));
        
        m_fbCredentials = callingIntent.getStringExtra( INTENT_DATA_CREDENTIALS );
        m_fbToken = callingIntent.getStringExtra( INTENT_DATA_TOKEN );
        
        m_isMale = callingIntent.getBooleanExtra(INTENT_DATA_GENDER, false);
        // A missing birthday gives 0. The base onCreate treats 0 as unset and uses 1 January 1985,
        // so the picker opens at year 1985, month 0, day 1.
        m_birthday = callingIntent.getLongExtra(INTENT_DATA_BIRTHDAY, 0);
        
        // This syncs the gender controls with the flag from the intent. Each control is
        // null-checked because a layout may supply only the radio buttons or only the toggle
        // button.
        if(m_isMale){
        	if(m_gender_male != null) m_gender_male.setChecked(true);
        	if(m_gender_btn != null) m_gender_btn.setText("maennlich");
        }else{
        	if(m_gender_female != null) m_gender_female.setChecked(true);
        }
        
        // The base onCreate runs last because it reads m_birthday to fill year, month, day and the
        // date button. Calling it first would show the default date instead of the birthday from
        // the intent.
        super.onCreate( _savedInstanceState );
        
    }
    


    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    * Base class overloaded methods
    *---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    */    
    
    @Override
    public void onClick(View _v) {
    	Log.v(TAG, "onClick " + _v);

        if (_v == m_register_btn) {
            m_mUsername = m_username_et.getText().toString();
            m_mPassword = m_password_et.getText().toString();
            m_email = m_email_et.getText().toString();
            
            // Passing true lets a null or empty password through. A non-empty password must still
            // be 6 to 30 characters, so "abc" is rejected with the short-password toast.
            if (checkUserInput( m_mUsername, m_mPassword, m_email, true)) {
                // The call runs in the background, off the UI thread. Response 1 means
                // registered, and 2 means the username is taken.
                new AsyncTask<Void, Void, LoginData>() {
                    @Override
                    protected LoginData doInBackground(Void... _params) {
                        // Runs on the worker thread and reads the fields filled at click time and
                        // in onCreate.
                        return m_sg.ssoRegister(m_mUsername, m_fbCredentials, m_fbToken, m_email, 5, true, m_isMale, m_birthday) ;
                    }

                    @Override
                    protected void onPostExecute(final LoginData returnValue) {
                       switch (returnValue.m_response) {
                           case 1: {
                        	   	// The caller gets RESULT_OK. The broadcast is sent after finish()
                        	   	// so listeners learn the account is ready.
                        	   	setResult(RESULT_OK);
                        	   	finish();
       
                           	  	onPostLoginSuccessful();
                           	  	break;
                           }
                           case 2: {
                               final String msg = getResources().getString(R.string.sso_register_username_not_available);
                               U.showLongToast(BaseSSORegisterActivity.this, msg);
                       
                               // Puts the username returned in the response into the field, so the
                               // next register click sends that value.
                               m_username_et.setText(returnValue.m_username);
                               break;
                           }
                           case 6: {
                               U.showLongToast(BaseSSORegisterActivity.this, "IMPLEMENT: show pwd recovery hint");
                       
                               break;
                           }
                           default: {
                               Log.e(TAG, "couldnt handle response code from logindata ... so sso register definitly didnt work! responseCode: " + returnValue.m_response);
                       
                               final String msg = getResources().getString(R.string.sso_register_error);
                               U.showLongToast(BaseSSORegisterActivity.this, msg);
                       
                               break;
                           }
                       }
                    }
                }.execute();
            }
            
        } else {
        	// Gender and birthday clicks go to the base handler. The register button never reaches
        	// it, so the base AGB dialog and RegisterTask are not used here.
        	super.onClick(_v);
        }
    }
    
    
    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     * helpers
     *---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    
    
    private void onPostLoginSuccessful(){
    	Log.d(TAG, "onPostLoginSuccessful");
    	
    	// Sends the same data-loaded broadcast as the base RegisterTask. That helper is private to
    	// the inner task, so this class needs its own copy.
    	final Intent intent = new Intent(BaseDashboardActivity.INTENT_DATALOADED);
		sendBroadcast(intent);
    }
}
