package com.zalledor.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.utils.U;

import java.util.Calendar;
import java.util.Date;

/**
 * Registration screen with username, email, password, birthday and gender. Subclasses must assign
 * m_birthday_btn, m_register_btn and the three EditTexts before calling super.onCreate, because
 * these are used without null checks. The gender views may stay null.
 */
public class BaseRegisterActivity extends Activity implements View.OnClickListener {


    /**
     * simple tag for id during log output
     */
    private static final String CLASSNAME = BaseRegisterActivity.class.getSimpleName();

    /**
     * Id of the dialog asking the user to accept the terms and conditions (AGB)
     */
    private static final int DIALOG_AGB = 0;

    /**
     * Id of the dialog that can be used to set user birthdate
     */
    private static final int DIALOG_DATE = 1;

    /**
     * Id of the dialog notifying the user that his password is too short
     * and that he should try to have it recovered
     */
    private static final int DIALOG_PWD_RECOVERY_HINT = 2;

    /**
     * Id of the dialog with a text input used for password recovery
     */
    private static final int DIALOG_PWD_RECOVERY = 3;
    
    /**
     * minimum age in years for user to make sense at app
     * @see U#isOlderEnough(int minAge, Date birthday)
     */
    private static final int MINAGE = 14;
    
    /**
     * reference on activities resources
     */
    private Resources m_resources = null;

    protected SG m_sg = null;


    /**
     * minimum length for a given identifier string (e.g. username)
     */
    private static final int MIN_IDENTIFIER_LENGTH = 3;


    /**
     * min length for a password
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * maximum password length
     */
    private static final int MAX_PASSWORD_LENGTH = 30;

    /**
     * maximum username length
     */
    private static final int MAX_USERNAME_LENGTH = 30;

    /**
     * maximum email length
     */
    private static final int MAX_EMAIL_LENGTH = 80;
    
    
    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     * Gui-xml related stuff...
     *-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    
    /**
     * Button for registering user...
     */
    protected Button m_register_btn;
    protected EditText m_birthday_et = null;
    protected Button m_gender_btn = null;
    protected RadioButton m_gender_male, m_gender_female;
    
    protected EditText m_username_et;
    protected EditText m_email_et;
    protected EditText m_password_et;
    protected EditText m_birthday_btn;
    
    protected String m_mUsername = null;
    protected String m_mPassword = null;
    protected String m_email = null;
    protected boolean m_isMale = false;

    protected long m_birthday = 0;
    
    /**
     * holds user birthdate <code>Date</code>
     */
    private Date m_userBirthdayDate;
    
    /**
     * holds the year the the user wants to set as his birthyear
     */
    private int m_year;

    /**
     * holds the month the the user wants to set as his birthmonth
     */
    private int m_month;

    /**
     * holds the day the the user wants to set as his birthday
     */
    private int m_day;
    
    /**
     * inner class implementing OnDateSetListener, in typical needed by datepicker dialog.
     * Needed for updating date button and user birthyear, birthday and birthmonth
     */
    private final DatePickerDialog.OnDateSetListener m_dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The picked date is kept only if U.isOlderEnough accepts it for MINAGE. Otherwise
        // m_birthday and the shown fields keep their previous values, and a toast names the
        // minimum age.
        public void onDateSet(DatePicker _view, int _year, int _monthOfYear, int _dayOfMonth) {
        	// The deprecated Date constructor counts years from 1900, and its month is 0-based
        	// like the picker's. For example, picking 12 May 1990 gives new Date(90, 4, 12).
        	final int dateYear = _year-1900;
        	
        	m_userBirthdayDate = new Date(dateYear, _monthOfYear, _dayOfMonth);
        	
        	if(U.isOlderEnough(MINAGE, m_userBirthdayDate)){
        		// This is milliseconds since the epoch at local midnight of the chosen day. It is
        		// the value sent to SG#registerUser.
        		m_birthday = m_userBirthdayDate.getTime();
                
                m_year = _year;
                m_month = _monthOfYear;
                m_day = _dayOfMonth;

                updateDateButton();
	        }else{
	        	U.showLongToast(BaseRegisterActivity.this, String.format(getResources().getString(R.string.sso_register_birthday_not_old_enough), MINAGE));
	        }
        }
    };
    
    
    /**
     * m_birthday == 0 means that no birthday was preset. A subclass can set m_birthday before
     * calling this method, as BaseSSORegisterActivity does from its intent.
     */
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);

        Log.v(CLASSNAME, "onCreate called");
        
        m_resources = getResources();
        m_sg = SG.getInstance();
        
        if(m_gender_btn != null) m_gender_btn.setOnClickListener(this);
        if(m_gender_male != null) m_gender_male.setOnClickListener(this);
        if(m_gender_female != null) m_gender_female.setOnClickListener(this);
        
        m_birthday_btn.setOnClickListener(this);

        m_register_btn.setOnClickListener(this);
        
        final Calendar c = Calendar.getInstance();
        
        if(m_birthday == 0){
        	// The default birthday is 1 January 1985. Date(85, 0, 1) is the same day in the Date
        	// constructor's 1900-based, 0-based-month form.
        	c.set(1985, Calendar.JANUARY, 1);
        	
        	m_userBirthdayDate = new Date(85,0,1);
        	m_birthday = m_userBirthdayDate.getTime();
        }else{
        	m_userBirthdayDate = new Date(m_birthday);
        	c.setTime(m_userBirthdayDate);
        }
        
        // The month stays 0-based here, as in Calendar.MONTH. DatePickerDialog expects this, and
        // updateDateButton adds 1 for display.
        m_year = c.get(Calendar.YEAR);
        m_month = c.get(Calendar.MONTH);
        m_day = c.get(Calendar.DAY_OF_MONTH);

        updateDateButton();
    }
    
    
    /**
     * general click handling ... could be directly handled with onclick() method out
     * of the UI.XML where the associated View-Object was defined but it makes it clearer for the
     * developer to do that here ...
     */
    public void onClick(View _v) {
        Log.v(CLASSNAME, "onClick called");
        
        // The input is copied into fields because RegisterTask reads them later on its worker
        // thread. Registration starts only from the AGB dialog's positive button, after the input
        // checks and the age check pass.
        if (_v == m_register_btn) {
            Log.d(CLASSNAME, "onClick m_register_btn called");
            
            m_mUsername = m_username_et.getText().toString();
            m_mPassword = m_password_et.getText().toString();
            m_email = m_email_et.getText().toString();
            
            if (checkUserInput( m_mUsername, m_mPassword, m_email, false)) {

                if (U.isOlderEnough( MINAGE, m_userBirthdayDate )) {
                    Log.d(CLASSNAME, "not older enough");
                    
                    showDialog(DIALOG_AGB);
                } else
                    Log.d(CLASSNAME, "not older enough");
            }
        } else if (_v == m_gender_btn) {
        	// The single gender button toggles m_isMale and its label. The radio buttons below set
        	// the value directly.
        	if(m_isMale){
        		m_isMale = false;
        		m_gender_btn.setText("weiblich");
        	}else{
        		m_isMale = true;
        		m_gender_btn.setText("maennlich");
        	}
        } else if (_v == m_birthday_btn) {
            Log.d(CLASSNAME, "onClick m_birthday_btn called");
            
            showDialog( DIALOG_DATE );
        }else if(_v == m_gender_male){
        	m_isMale = true;
        }else if(_v == m_gender_female){
        	m_isMale = false;
        }else{
        	Log.d(CLASSNAME, "onClick i could not match ...");
        }
    }

    /**
     * if User clicks on register this asynctask displays a progress dialog and calls the SG#registerUser() method;
     */
    class RegisterTask extends AsyncTask<Void, Void, Integer> {

        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        	this.progress = U.getSimpleProgress( BaseRegisterActivity.this, m_resources.getString( R.string.gen_register ) );

            super.onPreExecute();
        }

        private LoginData loginData = null;

        @Override
        protected Integer doInBackground(Void... params) {

            // first we'll register...
        	Log.d(CLASSNAME, "{RegisterTask} doInBackground() birthday: " + Long.toString(m_birthday));
            
            int result = m_sg.registerUser(m_mUsername, m_mPassword, m_email, m_birthday, m_isMale);

            // Login is attempted only after a successful registration. Otherwise loginData stays
            // null and onPostExecute takes the registration-error branch.
            if (result >= 0) {
                // registration succeeded, so we can directly sign in
                loginData = m_sg.loginUser(m_mUsername, m_mPassword);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            if (this.progress != null) this.progress.dismiss();
            super.onCancelled();
        }
        
        
        @Override
        protected void onPostExecute(Integer _result) {
            if (this.progress != null) this.progress.dismiss();

            //check the response code of the corresponding request
            if (_result >= 0) {
                if (loginData != null) {
                    // Only 1 counts as logged in. -1 and -2 show a toast. Any other response code
                    // gives the user no feedback.
                    switch (loginData.m_response) {
                    case -1: {
                        U.showShortToast( BaseRegisterActivity.this, m_resources.getString( R.string.login_response_noserverfound ) );
                        break;
                    }
                    case -2: {

                        U.showShortToast( BaseRegisterActivity.this, m_resources.getString( R.string.login_response_badpassword ) );
                        break;
                    }

                    case 1: {
                        U.showShortToast( BaseRegisterActivity.this, m_resources.getString( R.string.register_logged_in ) );
                        // finish() only schedules closing the activity, so the broadcast below is
                        // still sent.
                        finish();
                        onPostLoginSuccessful();
                        break;
                    }
                    }
                } else {
                    Log.e(CLASSNAME, "loginData is null - problem ... user not logged in");

                    U.showLongToast( BaseRegisterActivity.this, m_resources.getString( R.string.err_internal_server_error) );
                }

            } else {
                //if it is already existing
                if (_result == -1) {
                	U.showShortToast(BaseRegisterActivity.this, m_resources.getString( R.string.LOGIN_MASK_ALERT_EXISTING_USER));
                } else if (_result == -2) {
                    showDialog(DIALOG_PWD_RECOVERY_HINT);
                }else if(_result == -3){
                	Log.w(CLASSNAME, "AGB flag wasn't sent ... so we couldnt register!");
                } else {
                    Log.e(CLASSNAME, "Register not possible - ResponseCode: " + _result);
                    
                    U.showLongToast(BaseRegisterActivity.this,
                            m_resources.getString( R.string.err_internal_server_error ));
                }

            }
        }
        
        private void onPostLoginSuccessful(){
        	Log.d(CLASSNAME, "onPostLoginSuccessful");
        	
        	final Intent intent = new Intent(BaseDashboardActivity.INTENT_DATALOADED);
			sendBroadcast(intent);
        }
    }

    /**
     * called when one of the activity's dialogs gets called
     *
     * @param id identifies the call and is one of the activity's constants like DIALOG_AGB, DIALOG_DATE,
     *           DIALOG_PWD_RECOVERY_HINT or DIALOG_PWD_RECOVERY
     * @return dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity#showDialog calls this only the first time each id is shown and reuses the
        // dialog afterwards. An unknown id returns null.
        AlertDialog dialog = null;
        switch (id) {

        case DIALOG_AGB: {
            final AlertDialog.Builder builder = new AlertDialog.Builder( this );

            builder.setTitle("AGB");

            final SpannableString s = new SpannableString("Du musst den Allgemeinen Geschäftsbedingungen zustimmen.");

            // Only web URLs inside the message become clickable. The terms page itself opens from
            // the neutral button.
            Linkify.addLinks(s, Linkify.WEB_URLS);


            builder.setMessage(s);

            builder.setPositiveButton( "Ich stimme zu", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    // An AsyncTask can execute only once, so every acceptance needs a fresh
                    // RegisterTask.
                    new RegisterTask().execute();
                }
            });

            builder.setNeutralButton( "AGB ansehen", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    final Intent openBrowser = U.openLinkInBrowser("http://www.terms-host.example/agb/club_terms.html");
                    startActivity(openBrowser);
                }
            });
            
            builder.setNegativeButton( "Abbrechen", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel. Do nothing. */
                }
            });

            dialog = builder.create();

            break;
        }

        case DIALOG_DATE: {
            // Because the dialog is created once and reused, it opens with the date held in
            // m_year, m_month and m_day the first time it is shown.
            dialog = new DatePickerDialog(this, m_dateSetListener, m_year, m_month, m_day);

            break;
        }
        
        case DIALOG_PWD_RECOVERY_HINT: {

            final AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setMessage(R.string.login_pwdthin_popup_text)
            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    showDialog(DIALOG_PWD_RECOVERY);
                    
                }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            dialog = builder.create();

            break;
        }
        
        case DIALOG_PWD_RECOVERY: {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);

            final EditText input = ((EditText) textEntryView.findViewById(R.id.alert_input));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.login_pwd_popup_title)
            .setMessage(R.string.login_pwd_popup_text)
            .setView(textEntryView).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        input.getText().toString();

                        U.showLongToast(BaseRegisterActivity.this, m_resources.getString( R.string.login_pwd_result_bad));
                    }
            }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        /* User clicked Cancel. Do nothing. */
                    }
            });
            dialog = builder.create();

            break;
        }
        
        
        default:break;
        }

        return dialog;
    }

    /**
     * changes the text on the date button to show the change of the birth date
     */
    private void updateDateButton() {
    	// Shows day-month-year with no zero padding and a trailing space. For example, 1 January
    	// 1985 shows as "1-1-1985 ".
    	m_birthday_btn.setText(new StringBuilder()
        // Month is 0 based so add 1
            .append(m_day).append("-").append(
            m_month + 1).append("-").append(m_year).append(" ")
        );
    }

    /**
     * checks if the entered credentials match the required data
     * * correct username
     * * correct password
     * * correct email ... if format conform
     *
     * @param _username
     * @param _password
     * @param _email
     * @param _isSSO if true an empty password is accepted
     * @return boolean if the input is valid
     */
    public boolean checkUserInput( String _username, String _password, String _email, boolean _isSSO) {

        boolean result = false;

        // The check is strictly greater, so a 3-character identifier is rejected as too short.
        if( _username != null && _username.length() > MIN_IDENTIFIER_LENGTH ) {
        	
        	if(_username.length() > MAX_USERNAME_LENGTH) {
        		
            	U.showLongToast(this, m_resources.getString( R.string.login_invalid_longusername ));
            } else if(!U.checkUsernameConformity( _username )) {
            	
            	U.showLongToast(this, m_resources.getString( R.string.login_invalid_username ));
            } else if( _email != null && _email.length()  > MIN_IDENTIFIER_LENGTH ) {
            	
            	if(_email.length() > MAX_EMAIL_LENGTH) {
            		
            		U.showLongToast(this, m_resources.getString( R.string.login_invalid_longemail ));
            	} else if(!U.checkEmailConformity( _email )) {
                	
                	U.showLongToast(this, m_resources.getString( R.string.login_invalid_email ));
                } else if( _password != null && _password.length() >= MIN_PASSWORD_LENGTH ) {

                	if(_password.length() > MAX_PASSWORD_LENGTH) {
                		
                		U.showLongToast(this, m_resources.getString( R.string.login_invalid_longpassword ));
                	} else {
                		result = true;
                	}
                } else if (_isSSO && (_password == null || _password.equals(""))) {
                	result = true;
                }else {
                	U.showLongToast(this, m_resources.getString( R.string.login_invalid_shortpassword ));
                }
            } else {
            	U.showLongToast(this, m_resources.getString( R.string.login_invalid_shortemail));
            }
        } else {
        	U.showLongToast(this, m_resources.getString( R.string.login_invalid_shortusername ));
        }

        return result;
    }
    


    /*---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     * Key Event Handling
     *---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public boolean onKeyDown(int _keyCode, KeyEvent _event) {
        
        // When neither a user nor the demo user is logged in, back first logs in the demo user.
        // The key is then passed on to the default handling.
        if( _keyCode == KeyEvent.KEYCODE_BACK ) {
            if( !SG.getInstance().isUserLoggedIn() && !SG.getInstance().isDemoLoggedIn())
                SG.getInstance().loginDemoUser();
        }
        
        return super.onKeyDown( _keyCode, _event );
    }
    


}
