/*
 * Shows a dialog-style activity whose title and message come from intent extras, with an open
 * button and a close button. onCreate reads the three extras, fills the two text views and builds
 * m_intent for the class named by INTENT_CLASS_NAME. onClick either starts that intent and
 * finishes, or only finishes. m_intent is the only state the two methods share, so onCreate has to
 * run before any click.
 */
package com.zalledor.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalledor.core.R;

/**
 * Acts as the click listener for both buttons, so onClick tells them apart by comparing the
 * clicked view.
 */
public final class C2DMNotification extends Activity implements OnClickListener {
	/***********************
	 * Debugging
	 **********************/
	private static final String TAG = C2DMNotification.class.getSimpleName();

	/***********************
	 * Constants
	 **********************/
	public static final String INTENT_CLASS_NAME = "c2dm_class";
	public static final String INTENT_TXT_MSG = "c2dm_txt_msg";
	public static final String INTENT_TXT_TITLE = "c2dm_txt_title";
	/***********************
	 * General members
	 **********************/
	private View m_btn_open;
	private View m_btn_close;
	private TextView m_txt;
	private TextView m_txt_t;
	private String m_txt_title = "";
	private String m_txt_msg = "";
	private String m_absolutepathtoclass = "";

	/**
	 * Built once in onCreate; it has no component if the class name could not be loaded.
	 */
	private Intent m_intent;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_c2dm_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 1.0f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
		setTitle("");

		m_btn_open = findViewById(R.id.c2dm_btn_open);
		m_btn_open.setOnClickListener(this);
		m_btn_close = findViewById(R.id.c2dm_btn_close);
		m_btn_close.setOnClickListener(this);
		m_txt = (TextView) findViewById(R.id.c2dm_msg);
		m_txt_t = (TextView) findViewById(R.id.c2dm_title);
		Intent intent = getIntent();
		
		m_txt_msg = intent.getStringExtra(INTENT_TXT_MSG);
		// The extra or the view may be absent; the text is set only when both exist, otherwise the
		// layout's own text stays.
		if (m_txt_msg != null && m_txt != null) {
			m_txt.setText(m_txt_msg);
		}
		
		m_txt_title = intent.getStringExtra(INTENT_TXT_TITLE);
		if (m_txt_title != null && m_txt_t != null) {
			m_txt_t.setText(m_txt_title);
		}
		
		m_absolutepathtoclass = intent.getStringExtra(INTENT_CLASS_NAME);
		m_intent = new Intent();
		try {
			// If the named class cannot be loaded, the stack trace is printed and m_intent keeps
			// no component.
			m_intent.setClass(this, Class.forName(m_absolutepathtoclass));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/***********************
	 * Private Methods
	 **********************/
	private Intent getStartIntent() {
		return m_intent;
	}

	/***********************
	 * Event Handler
	 **********************/
	@Override
	public void onClick(View _v) {
		Log.v(TAG, "[onClick] " + _v);
		if (_v.equals(m_btn_open)) {
			// A null component means no target class was set, so the open button then behaves like
			// the close button.
			if (getStartIntent().getComponent() != null) {
				startActivity(getStartIntent());
			}
			finish();
		} else if (_v.equals(m_btn_close)) {
			finish();
		}
	}
}
