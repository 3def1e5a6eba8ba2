/*
 * Newsletter sign-up screen base. Subclasses assign the four input fields and the register button,
 * then call this onCreate, which refills the fields from private shared preferences and wires the
 * button. A click made while online starts SendNewsletterRegistration: its constructor saves the
 * entered values, its onPreExecute validates them and its background step sends them through
 * TourismApp. onDestroy saves whatever the fields hold, so entries are kept between visits whether
 * or not they were sent.
 */
package com.zalledor.tourism.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.connector.TourismApp;

public abstract class BaseNewsletterAc	extends BaseMenuAc
										implements View.OnClickListener {

	private static final String TAG = BaseNewsletterAc.class.getSimpleName();
	
	private static final String KEY_NAME = "newsletter.key.name";
	private static final String KEY_FAMNAME = "newsletter.key.famname";
	private static final String KEY_EMAIL = "newsletter.key.email";
	private static final String KEY_PHONE = "newsletter.key.phone";
	
	protected EditText m_edit_name = null;
	protected EditText m_edit_family = null;
	protected EditText m_edit_email = null;
	protected EditText m_edit_phone = null;
	
	protected Button m_btn_register = null;
	
	/**
	 * Preferences file named after the class's simple name. It is opened in onCreate and used by
	 * onDestroy and the task constructor.
	 */
	private SharedPreferences m_shared = null;
	/**
	 * Non-null only between edit() and commit(). Both writers check that it is null first and
	 * reset it after committing.
	 */
	private SharedPreferences.Editor m_edit = null;

    protected void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "[onCreate]");
    	
    	// Runs before super.onCreate, so only views the subclass has already assigned get
    	// refilled, and unset ones are skipped. A missing key yields empty text.
    	if(m_shared==null)
    		m_shared = getSharedPreferences( TAG, MODE_PRIVATE );
    	
    	if(m_edit_name!=null) {
    		m_edit_name.setText(m_shared.getString( KEY_NAME, ""));
    	}
    	if(m_edit_family!=null) {
    		m_edit_family.setText(m_shared.getString( KEY_FAMNAME, ""));
    	}
    	if(m_edit_email!=null) {
    		m_edit_email.setText(m_shared.getString( KEY_EMAIL, ""));
    	}
    	if(m_edit_phone!=null) {
    		m_edit_phone.setText(m_shared.getString( KEY_PHONE, ""));
    	}
    	if(m_btn_register!=null) {
    		m_btn_register.setOnClickListener(this);
    	}
    	super.onCreate(savedInstanceState);
    }
    
    @Override
	protected void onDestroy() {
		
    	// m_edit is released after each commit, here or when a registration task is created, so
    	// the current values are saved on every destroy.
    	if(m_edit==null) {
			m_edit = m_shared.edit();
			
			if ( m_edit_name != null ) {
				m_edit.putString( KEY_NAME, m_edit_name.getText().toString() );
			}
			if ( m_edit_family != null ) {
				m_edit.putString( KEY_FAMNAME, m_edit_family.getText().toString() );
			}
			if ( m_edit_email != null ) {
				m_edit.putString( KEY_EMAIL, m_edit_email.getText().toString() );
			}
			if ( m_edit_phone != null ) {
				m_edit.putString( KEY_PHONE, m_edit_phone.getText().toString() );
			}
			m_edit.commit();
			m_edit = null;
		}
		super.onDestroy();
	}

	@Override
    public void onClick( View _v ) {
    	Log.v(TAG, "onClick " + _v);
    	
    	if(_v==m_btn_register) {
    		// When offline, only a toast is shown; nothing is sent or saved here.
    		if(!BaseMainAc.getNetworkState(this)) {
    			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. " +
    					"Bitte übermitteln Sie Ihre Daten im Online-Modus.");
    		} else {
    			// All four edit fields are read here without null checks, so a subclass that shows
    			// a register button must assign every one of them.
    			SendNewsletterRegistration task = new SendNewsletterRegistration(
    					m_edit_name.getText().toString(), 
    					m_edit_family.getText().toString(),
    					m_edit_email.getText().toString(),
    					m_edit_phone.getText().toString(),
    					U.getSimpleProgress(this, "Einen kleinen Moment bitte"));
    			task.execute();
    		}
    		
    	} else {
    		
        // Clicks on other views go to the menu base class.
        super.onClick( _v ); 
    	}
    }
    
    /**
     * Sends one registration in the background. The caller creates the progress dialog, and it is
     * dismissed on post-execute or on cancel.
     */
    protected class SendNewsletterRegistration extends AsyncTask<ProgressDialog,Void,InteractionResponse> {
		private final ProgressDialog m_progress;
		private final String m_name;
		private final String m_famname;
		private final String m_email;
		private final String m_phone;
		
		public SendNewsletterRegistration( String _name, String _famname, 
				String _email, String _phone, 
				ProgressDialog _progress ) {
			m_name = _name;
			m_famname = _famname;
			m_email = _email;
			m_phone = _phone;
			m_progress = _progress;
			
			// Values are saved at construction, before validation, so input that is later rejected
			// is still remembered.
			if ( m_edit==null ) {
				m_edit = m_shared.edit();
				m_edit.putString( KEY_NAME, m_name);
				m_edit.putString( KEY_FAMNAME, m_famname);
				m_edit.putString( KEY_EMAIL, m_email );
				m_edit.putString( KEY_PHONE, m_phone );
				m_edit.commit();
				m_edit = null;
			}
		}

		protected void onPreExecute() {
			// Name and family name need at least two characters and the email field's current text
			// at least seven. For example, "Jo" passes, while "J" cancels the task with a toast.
			if ( m_name == null || m_name.length() <=1 ||
					m_famname == null || m_famname.length() <=1 ||
					m_email == null || m_edit_email.getText().length() <=6 ) {
				U.showLongToast(BaseNewsletterAc.this, 
				"Um den Vorgang abzuschließen müssen alle Felder ausgefüllt sein." );
				cancel( true );
			}
		}
		
		protected InteractionResponse doInBackground(ProgressDialog... arg0) {
			// The isCancelled check keeps a task cancelled in onPreExecute from calling the
			// server.
			return (isCancelled()) ? null
					: TourismApp.getInstance().newsletterRegister( m_name, m_famname, m_email, m_phone );
		}

		protected void onPostExecute( InteractionResponse _result ) {
			if (m_progress != null)
				try { m_progress.dismiss(); } catch (Exception e) { }
			if ( !this.isCancelled() ) {
				if ( _result != null ) {
					Log.i( TAG, "Result " + _result );
				}
				// A failed or null response shows nothing to the user; a non-null one is only
				// logged.
				if ( _result != null && _result.isSuccess() ) {
					U.showShortToast( BaseNewsletterAc.this, 
							"Ihre Nachricht wurde erfolgreich gesendet" );
				}
				super.onPostExecute( _result );
			}
		}

		protected void onCancelled() {
			if (m_progress != null)
				try { m_progress.dismiss(); } catch (Exception e) { }
			super.onCancelled();
		}
	}
}
