/*
 * Shows a cancelable, untitled dialog with three ways in: the login and register buttons launch
 * activities supplied by IntentConfig, and the Facebook image starts a Facebook login. That
 * login's listener turns the returned access token into a user id and token. A background
 * LoginTaskSSO then calls SG's ssoLogin and, back on the UI thread, acts on the response code: it
 * shows an error toast, broadcasts a data-loaded intent on success, or opens SSO registration
 * filled in with the returned profile. Each button dismisses the dialog right after handing off
 * its work.
 */
package com.zalledor.core.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.activities.BaseDashboardActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.facebook.DialogError;
import com.zalledor.core.facebook.Facebook;
import com.zalledor.core.facebook.FacebookError;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.utils.U;

import java.net.URLDecoder;

public final class LoginRegisterDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = LoginRegisterDialog.class.getSimpleName();

    private Activity m_activity = null;
    private Context m_context = null;

    private final Button m_loginBtn;
    private final Button m_registerBtn;
    private ImageView m_fbBtn = null;

    /**
     * The activity and the context are kept separately: the context starts activities and shows
     * toasts and progress, while both are handed to FacebookHelper.
     */
    public LoginRegisterDialog(final Activity _activity, final Context _context) {
        super(_context);
        m_activity = _activity;
        m_context = _context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dia_demo_login);
        setCancelable(true);

        m_loginBtn = (Button) findViewById(R.id.dia_demo_btn_login);
        m_registerBtn = (Button) findViewById(R.id.dia_demo_btn_register);
        m_fbBtn = (ImageView) findViewById(R.id.dia_demo_btn_fb);

        m_loginBtn.setOnClickListener(this);
        m_registerBtn.setOnClickListener(this);
        m_fbBtn.setOnClickListener(this);
    }

    /**
     * Clicks are told apart by comparing the clicked view with the three stored views. A null
     * intent from IntentConfig only skips the launch, and the dialog is dismissed either way.
     */
    public void onClick(View _v) {
        if (_v == m_loginBtn) {
            final Intent ilogin = IntentConfig.get().getIntentLogin(m_context);
            if (ilogin != null) {
                m_context.startActivity(ilogin);
            }
            dismiss();

        } else if (_v == m_registerBtn) {
            final Intent iregister = IntentConfig.get().getIntentRegister(m_context);
            if (iregister != null) {
                m_context.startActivity(iregister);
            }
            dismiss();

        } else if (_v == m_fbBtn) {
            facebookLogin();
            dismiss();
        }
    }

    /**
     * A new FacebookHelper is built for each login, and its outcome arrives through
     * FacebookLoginListener.
     */
    private final void facebookLogin() {
        new FacebookHelper(m_context, m_activity).loginToFacebook(new FacebookLoginListener());
    }

    /**
     * Listener for Login through facebook
     * This loads and fetches userdata and logs into the system.
     */
    private final class FacebookLoginListener implements Facebook.DialogListener, FacebookHelper.IDLoaded {

        @Override
        public void onCancel() {
            Log.e(TAG, "fb login canceled");
        }

        @Override
        public void onComplete(Bundle _values) {
            Log.i(TAG, "login completed");
            String id = "";
            String token = "";
            boolean newTokenFormat = true;
            final String fbStr = URLDecoder.decode(_values.getString("access_token"));
            Log.d(TAG, "facebook token decoded");
            // A token containing a bar is read as the format that carries the user id. For a
            // decoded value of "a|b-c", the part after the bar is "b-c", which gives token "b" and
            // id "c". Any other value is used whole as the token, and the id is requested
            // separately.
            if (fbStr.contains("|")) {
                newTokenFormat = false;
                final String[] tmp = fbStr.split("\\|");
                token = tmp[1];

                final String[] tmp2 = token.split("-");
                id = tmp2[1];
                token = tmp2[0];
                Log.d(TAG, "userid: " + id);

            } else {
                token = fbStr;
            }

            // The progress dialog is shown before either branch so it can travel with the ids and
            // be dismissed by LoginTaskSSO once the server call ends.
            final ProgressDialog process = ProgressDialog.show(m_context,
                    m_context.getResources().getString(R.string.login_dialog_title), "", true, true);

            if (newTokenFormat) {
                // new token format: the user id has to be requested
                new FacebookHelper(m_context, m_activity).requestUserID(fbStr, process, this);
            } else {
                loaded(id, token, process);
            }
        }

        /**
         * Reached directly for the bar format, or as the IDLoaded callback from requestUserID. The
         * progress dialog is passed as the task's only parameter.
         */
        @Override
        public void loaded(String _id, String _token, ProgressDialog _progress) {
            Log.d(TAG, "loaded, can proceed with login");
            Log.v(TAG, "id " + _id);
            new LoginTaskSSO(_id, _token).execute(_progress);
        }

        @Override
        public void onError(DialogError _error) {
            Log.e(TAG, "login error: " + _error);
        }

        @Override
        public void onFacebookError(FacebookError _error) {
            Log.e(TAG, "login fb error: " + _error);
        }
    };

    /**
     * Runs the SSO login off the UI thread. It yields the LoginData from SG, or null when the id
     * or token is null or empty.
     */
    private final class LoginTaskSSO extends AsyncTask<ProgressDialog, Void, LoginData> {

        private final String TAG = LoginTaskSSO.class.getSimpleName();
        private final String m_id;
        private final String m_token;

        /**
         * Captured in doInBackground so that onCancelled and onPostExecute can dismiss it.
         */
        private ProgressDialog progress;

        public LoginTaskSSO(String _id, String _token) {
            m_id = _id;
            m_token = _token;
        }

        @Override
        protected LoginData doInBackground(ProgressDialog... params) {
            progress = params[0];
            LoginData result = null;

            // An empty id or token, such as the initial empty strings in onComplete, skips the
            // server call and returns null, which onPostExecute reports as invalid credentials.
            if ((m_id != null) && (!m_id.equalsIgnoreCase("")) && (m_token != null) && (!m_token.equalsIgnoreCase(""))) {
                Log.v(TAG, "Credentials check passed");
                result = SG.getInstance().ssoLogin(m_id, m_token, 5);
            } else {
                if (progress != null) {
                    progress.dismiss();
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
                U.showShortToast(m_context, "Credentials invalid");

            } else {
                Log.i(TAG, _result.toString());
                // The codes handled here are -1 for an unknown user, -2 for wrong credentials, 1
                // for success, and 5, which opens SSO registration filled in with the id, token
                // and returned profile fields.
                switch (_result.m_response) {
                case -1:
                    U.showShortToast(m_context, "Login failed, user not found.");
                    break;

                case -2:
                    U.showShortToast(m_context, "Login failed, credentials wrong.");
                    break;

                case 1:
                    // This dismiss closes the enclosing login dialog.
                    dismiss();
                    onPostLoginSuccessful();
                    break;

                case 5:
                    // start register activity with data.
                    final Intent i = IntentConfig.get().getIntentRegisterSSO(m_context, m_id, m_token,
                            _result.m_username, _result.email, _result.ismale, _result.birthday);
                    if (i != null) {
                        m_context.startActivity(i);
                    }
                    dismiss();
                    break;

                default:
                    super.onPostExecute(_result);
                    break;
                }
            }
        }

        /**
         * Reports the completed login by broadcasting BaseDashboardActivity.INTENT_DATALOADED
         * through the dialog's context.
         */
        private void onPostLoginSuccessful() {
            Log.d(LoginRegisterDialog.TAG, "onPostLoginSuccessful");
            final Intent i = new Intent(BaseDashboardActivity.INTENT_DATALOADED);
            m_context.sendBroadcast(i);
        }
    }

}
