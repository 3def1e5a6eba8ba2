/*
 * Shows a web page inside its own activity. onCreate sets up the WebView, with JavaScript on and a
 * client that keeps link taps in the same view, then starts a background task. That task asks the
 * subclass for the address through getURL. Back on the main thread it either loads the page and
 * tracks its progress, or shows an error toast and closes the activity.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalledor.core.R;
import com.zalledor.core.utils.U;

/**
 * Activity which opens a webview in a new activity.
 *
 */
public abstract class BaseWebviewActivity extends Activity
{
    private WebView m_webView;
    private ProgressBar m_loadingProgressBar;
    /**
     * Stays null until LoadURL finishes. It then holds whatever getURL returned.
     */
    protected String m_url;

    /**
     * Sets up the webview and starts retrieving the url
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_webview);
        this.m_webView = (WebView)findViewById(R.id.webview_webview);
        this.m_loadingProgressBar = (ProgressBar)findViewById(R.id.web_progressbar);
        this.m_webView.getSettings().setJavaScriptEnabled(true);
        // Set before any page is loaded, so every link tap goes through shouldOverrideUrlLoading.
        this.m_webView.setWebViewClient(new InsideWebViewClient());

        (new LoadURL()).execute();
    }

    /**
     * Implement method to provide an external link depending on the individual function
     * @return the url to load, or null if none is available
     */
    protected abstract String getURL();

    /**
     * Keeps navigation to other links inside the webview
     *
     */
    private class InsideWebViewClient extends WebViewClient {

        public InsideWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView _view, String _url)
        {
            // Loading the link here and returning true marks the navigation as handled, so the
            // page opens in this WebView rather than in another app.
            _view.loadUrl(_url);
            return true;
        }
    }

    /**
     * Background task retrieving the url
     *
     */
    private final class LoadURL extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread, so getURL implementations must not touch views.
            return getURL();
        }

        @Override
        protected void onPostExecute(String result) {
            m_url = result;

            if (m_url != null){
                m_webView.loadUrl(m_url);
                // Attached only when there is a URL. It updates the bar on each progress step and
                // hides it once progress reaches 100.
                m_webView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView _view, int _newProgress)
                    {
                        super.onProgressChanged(_view, _newProgress);
                        m_loadingProgressBar.setProgress(_newProgress);
                        if (_newProgress == 100)
                        {
                            m_loadingProgressBar.setVisibility(View.GONE);
                        } else
                        {
                            m_loadingProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                U.showLongToast(BaseWebviewActivity.this, getResources().getString(R.string.err_webview_couldnt_open_url));
                // With no URL there is nothing to show, so the activity closes right after the
                // toast.
                BaseWebviewActivity.this.finish();
            }
        }

    }
}
