package com.zalledor.core.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is an activity class displaying a confirmation message for a user interaction or just an advertisement.
 * 
 */
public class ConfirmationActivity extends Activity implements View.OnClickListener {
	
    private final static String CLASS = "ConfirmationActivity";

    public static final String IMAGE_TAG = "show_ad";

    //Show the advertisement image for three seconds
    private static final int SHOW_DURATION = 3000;
    
    RelativeLayout m_container = null;
    Button m_confirmationBtn = null;
    ImageView m_adImage = null;
    
    Timer m_timer = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_confirmation);
        
        m_container = (RelativeLayout)findViewById(R.id.conf_container);
        m_confirmationBtn = (Button)findViewById(R.id.conf_btn);
        m_confirmationBtn.setOnClickListener(this);
        
        m_adImage = (ImageView)findViewById(R.id.conf_image);
        SG.getInstance().downloadImage(getIntent().getStringExtra(IMAGE_TAG), m_adImage, 0);
        
        m_timer = new Timer();
        // The TimerTask runs on the Timer's own thread, not the UI thread. It closes the activity
        // after SHOW_DURATION (3000 ms) unless the button is pressed first.
        m_timer.schedule(new TimerTask(){
            public void run() {
                Log.i(CLASS, "Async finishActivity triggering.");
                finishActivity();
            }
        }, SHOW_DURATION);
    }
    
    /**
     * Quick method to close the current activity
     */
    private final void finishActivity(){
        Log.v(CLASS, "finishActivity");
        finish();
    }
    
    public void onClick(View _view){
        if (_view == m_confirmationBtn){
            //Cancel the timer so the activity is not finished a second time
            m_timer.cancel();
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        m_timer.cancel();
        super.onDestroy();
    }

}
