/*
 * Newsletter sign-up screen built on the menu activity: it refills name, family name, e-mail and
 * phone from private preferences and sends them through GeneralApp when the register button is
 * clicked. Clicks on other views go on to the menu navigation. A registration runs as an AsyncTask
 * that first saves the entered values, then validates them on the UI thread, calls the server in
 * the background and reports the outcome by toast. The m_edit field is shared by the task and
 * onDestroy, and decides whether the form is saved again when the activity ends.
 */
package com.zalledor.general.activities;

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
import com.zalledor.general.connector.GeneralApp;

public abstract class BaseNewsletterAc extends BaseMenuAc implements View.OnClickListener {
    private static final String TAG = BaseNewsletterAc.class.getSimpleName();

    /**
     * Preference keys for the four form values, kept in a private preferences file named after
     * this class.
     */
    private static final String KEY_NAME   = "newsletter.key.name";
    private static final String KEY_FAMNAME= "newsletter.key.famname";
    private static final String KEY_EMAIL  = "newsletter.key.email";
    private static final String KEY_PHONE  = "newsletter.key.phone";

    protected EditText m_edit_name     = null;
    protected EditText m_edit_family   = null;
    protected EditText m_edit_email    = null;
    protected EditText m_edit_phone    = null;
    protected Button   m_btn_register  = null;

    private SharedPreferences         m_shared = null;
    private SharedPreferences.Editor  m_edit   = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        
        // Preferences are opened before the form is filled; a subclass must assign the EditText
        // fields before calling super.onCreate, since fields still null are skipped.
        if (m_shared == null) m_shared = getSharedPreferences(TAG, MODE_PRIVATE);
        
        if (m_edit_name != null) { 
            
            m_edit_name.setText(m_shared.getString(KEY_NAME, ""));
        }
        
        if (m_edit_family != null) { 
            
            m_edit_family.setText(m_shared.getString(KEY_FAMNAME, ""));
        }

        if (m_edit_email != null) { 
            
            m_edit_email.setText(m_shared.getString(KEY_EMAIL, ""));
        }
        
        if (m_edit_phone != null) { 
            
            m_edit_phone.setText(m_shared.getString(KEY_PHONE, ""));
        }

        // The button gets its listener before super.onCreate, and the base class then wires the
        // menu views to the same onClick.
        if (m_btn_register != null) m_btn_register.setOnClickListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // m_edit also serves as a once-only marker. If the registration task's constructor already
        // saved and set it, and validation did not clear it again, nothing is written here. The stored values are then those sent with
        // the registration, not later edits.
        if (m_edit == null) { 
            m_edit = m_shared.edit();

            if (m_edit_name != null) m_edit.putString(KEY_NAME, m_edit_name.getText().toString());
            if (m_edit_family != null) m_edit.putString(KEY_FAMNAME, m_edit_family.getText().toString());
            if (m_edit_email != null) m_edit.putString(KEY_EMAIL, m_edit_email.getText().toString());
            if (m_edit_phone != null) m_edit.putString(KEY_PHONE, m_edit_phone.getText().toString());
            m_edit.commit();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View _v) {
        Log.v(TAG, "onClick "+_v);

        if (_v==m_btn_register) {

            // Without a network connection nothing is sent or saved; the user only sees a toast.
            if (BaseMainAc.getNetworkState(this)==false) {
                U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Bitte übermitteln Sie Ihre Daten im Online-Modus.");

            } else {
                // All four fields are read here, so this path expects every EditText to be
                // assigned; the progress dialog is handed to the task, which dismisses it when the
                // task finishes or is cancelled.
                new SendNewsletterRegistration(m_edit_name.getText().toString(), m_edit_family.getText().toString(), m_edit_email.getText().toString(), 
                        m_edit_phone.getText().toString(), U.getSimpleProgress(this, "Einen kleinen Moment bitte")).execute();

            }

        } else {
            super.onClick(_v);
        }
    }

    protected class SendNewsletterRegistration 
    extends AsyncTask<ProgressDialog, Void, InteractionResponse> 
    {

        private final String m_name;
        private final String m_famname;
        private final String m_email ;
        private final String m_phone ;
        private final ProgressDialog m_progress; 

        public SendNewsletterRegistration(final String _name, final String _famname, final String _email, final String _phone, final ProgressDialog _progress) {
            m_name = _name;
            m_famname = _famname;
            m_email = _email;
            m_phone = _phone;
            m_progress = _progress;
            
            // Values are committed to preferences before validation runs in onPreExecute, so input
            // that is later rejected is stored at this point too.
            if (m_edit == null) { 
                m_edit = m_shared.edit();

                m_edit.putString(KEY_NAME, m_name);
                m_edit.putString(KEY_FAMNAME, m_famname);
                m_edit.putString(KEY_EMAIL, m_email);
                m_edit.putString(KEY_PHONE, m_phone);
                m_edit.commit();
            }
        }

        @Override
        protected void onPreExecute() {
            if (m_name == null || m_name.length()<=1 || m_famname == null || m_famname.length()<=1 || m_email==null || m_edit_email.getText().length()<=6) {
                U.showLongToast(BaseNewsletterAc.this, "Um den Vorgang abzuschließen müssen alle Felder ausgefüllt sein.");
                // Clearing m_edit lets onDestroy, or the next task's constructor, write the
                // preferences again.
                m_edit = null;
                cancel(true);
            }
        }

        @Override
        protected InteractionResponse doInBackground(final ProgressDialog... params) {
            // A task cancelled in onPreExecute returns null here without contacting the server.
            return (isCancelled()) ? null: GeneralApp.getInstance().newsletterRegister(m_name, m_famname, m_email, m_phone);
        }


        @Override
        protected void onPostExecute(final InteractionResponse _result) {
            // Any exception from dismiss is swallowed, so a dialog whose window is already gone
            // does not break the callback.
            if (m_progress != null) {
                try { m_progress.dismiss(); } catch (Exception e) {}
            }

            if (!isCancelled()) {
                if (_result != null) Log.i(TAG, "Result "+_result);

                // Success and a null or unsuccessful result each show a message.
                if (_result != null && _result.isSuccess()) {
                    U.showShortToast(BaseNewsletterAc.this, "Ihre Nachricht wurde erfolgreich gesendet");
                } else {
                    U.showLongToast(BaseNewsletterAc.this,
                            "Ihre Nachricht konnte nicht gesendet werden. Bitte versuchen Sie es sp\u00e4ter erneut.");
                }

                super.onPostExecute(_result);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task does not reach onPostExecute, so the progress dialog is closed here
            // instead.
            if (m_progress != null) {
                try { m_progress.dismiss(); } catch (Exception e) {}
            }

            super.onCancelled();
        }
    }
}
