/*
 * Newsletter sign-up screen base that keeps the name, family name, email and phone entries in
 * shared preferences between visits and submits them in the background. onCreate fills the
 * subclass-assigned fields from the stored values. A register click checks connectivity and starts
 * SendNewsletterRegistration, and any other click goes to the menu navigation inherited from
 * BaseMenuAc. The task stores the submitted values, validates them, calls the hotel backend off
 * the UI thread and reports the outcome with a toast. Both the task and onDestroy write only while
 * m_edit is null.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.connector.HotelApp;

/**
 * Base class for newsletter registration activities
 * 
 */
public abstract class BaseNewsletterAc extends BaseMenuAc implements View.OnClickListener {

    private static final String TAG = BaseNewsletterAc.class.getSimpleName();

    /**
     * Keys in a preferences file named after this class's simple name, which are read in onCreate
     * and written on submit and on destroy.
     */
    private static final String KEY_NAME = "newsletter.key.name";
    private static final String KEY_FAMNAME = "newsletter.key.famname";
    private static final String KEY_EMAIL = "newsletter.key.email";
    private static final String KEY_PHONE = "newsletter.key.phone";

    protected EditText m_edit_name = null;
    protected EditText m_edit_family = null;
    protected EditText m_edit_email = null;
    protected EditText m_edit_phone = null;
    protected Button m_btn_register = null;

    private SharedPreferences m_shared = null;
    private SharedPreferences.Editor m_edit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        // Opened before the fields are filled because onDestroy and the submit task both write
        // through it; mode 0 keeps the file private to the app.
        if (m_shared == null) {
            m_shared = getSharedPreferences(TAG, 0);
        }
        // This runs before super.onCreate, so a subclass must assign the fields and the register
        // button first. Missing ones are skipped, and a field with nothing stored gets an empty
        // string.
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
        if (m_btn_register != null) {
            m_btn_register.setOnClickListener(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The editor is cleared after every save, so the current field values are saved here.
        if (m_edit == null) {
            // Stores whatever the fields hold at teardown, including edits that were never
            // submitted.
            m_edit = m_shared.edit();
            if (m_edit_name != null) {
                m_edit.putString(KEY_NAME, m_edit_name.getText().toString());
            }
            if (m_edit_family != null) {
                m_edit.putString(KEY_FAMNAME, m_edit_family.getText().toString());
            }
            if (m_edit_email != null) {
                m_edit.putString(KEY_EMAIL, m_edit_email.getText().toString());
            }
            if (m_edit_phone != null) {
                m_edit.putString(KEY_PHONE, m_edit_phone.getText().toString());
            }
            m_edit.commit();
        }
        super.onDestroy();
    }

    public void onClick(View _v) {
        Log.v(TAG, "onClick " + _v);
        if (_v == m_btn_register) {
            // Offline taps only show a toast; nothing is saved or sent.
            if (!BaseMainAc.getNetworkState(this)) {
                U.showLongToast(this,
                        "Sie haben derzeit keine Internetverbindung. Bitte \u00fcbermitteln Sie Ihre Daten im Online-Modus.");
            } else {
                // All four edit fields are read directly here, so a subclass that assigns the
                // button must also assign each field. The task's constructor saves these values at
                // once, before any validation.
                new SendNewsletterRegistration(m_edit_name.getText().toString(), m_edit_family.getText().toString(),
                        m_edit_email.getText().toString(), m_edit_phone.getText().toString(),
                        U.getSimpleProgress(this, "Einen kleinen Moment bitte")).execute();
            }
        } else {
            // Every other view, such as the navigation entries, is handled by BaseMenuAc.
            super.onClick(_v);
        }
    }

    /**
     * Only doInBackground runs off the UI thread; the constructor and the other callbacks run on
     * it. execute() is called without arguments, so the ProgressDialog parameter type carries no
     * input.
     */
    protected class SendNewsletterRegistration extends AsyncTask<ProgressDialog, Void, InteractionResponse> {
        private final String m_name;
        private final String m_famname;
        private final String m_email;
        private final String m_phone;
        private final ProgressDialog m_progress;

        public SendNewsletterRegistration(String _name, String _famname, String _email, String _phone,
                ProgressDialog _progress) {
            m_name = _name;
            m_famname = _famname;
            m_email = _email;
            m_phone = _phone;
            m_progress = _progress;
            // Saves the submitted values; the editor is cleared afterwards so later submits and
            // onDestroy save again.
            if (m_edit == null) {
                m_edit = m_shared.edit();
                m_edit.putString(KEY_NAME, m_name);
                m_edit.putString(KEY_FAMNAME, m_famname);
                m_edit.putString(KEY_EMAIL, m_email);
                m_edit.putString(KEY_PHONE, m_phone);
                m_edit.commit();
                m_edit = null;
            }
        }

        @Override
        protected void onPreExecute() {
            if ((m_name == null) || (m_name.length() <= 1) || (m_famname == null) || (m_famname.length() <= 1)
                    || (m_email == null) || (m_edit_email.length() <= 6)) {
                U.showLongToast(BaseNewsletterAc.this,
                        "Um den Vorgang abzuschlie\u00dfen m\u00fcssen alle Felder ausgef\u00fcllt sein.");
                cancel(true);
            }
        }

        @Override
        protected InteractionResponse doInBackground(ProgressDialog... params) {
            // Returns null without contacting the backend when validation has already cancelled
            // the task.
            return isCancelled() ? null : HotelApp.getInstance().newsletterRegister(m_name, m_famname, m_email, m_phone);
        }

        @Override
        protected void onPostExecute(InteractionResponse result) {
            // Exceptions from dismiss are swallowed so the result toast below is still shown.
            if (m_progress != null) {
                try {
                    m_progress.dismiss();
                } catch (Exception e) {
                }
            }
            if (!isCancelled()) {
                if (result != null) {
                    Log.i(TAG, "Result " + result);
                }
                // Success and a null or failed response each show a message.
                if (result != null && result.isSuccess()) {
                    U.showShortToast(BaseNewsletterAc.this, "Ihre Nachricht wurde erfolgreich gesendet");
                } else {
                    U.showLongToast(BaseNewsletterAc.this,
                            "Ihre Nachricht konnte nicht gesendet werden. Bitte versuchen Sie es sp\u00e4ter erneut.");
                }
                super.onPostExecute(result);
            }
        }

        protected void onCancelled() {
            // Closes the progress dialog when validation cancelled the task, since onPostExecute
            // is not called in that case.
            if (m_progress != null) {
                try {
                    m_progress.dismiss();
                } catch (Exception e) {
                }
            }
            super.onCancelled();
        }
    }

}
