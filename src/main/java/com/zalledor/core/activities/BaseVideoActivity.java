/*
 * Plays a video from a URL supplied by the subclass, with a media controller and a progress dialog
 * that stays up until the player is prepared. Finishing playback closes the activity, onDestroy
 * and the back key stop playback, and a change of orientation hides the controller.
 */
package com.zalledor.core.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalledor.core.R;

/**
 * This Activity plays videos.
 * 
 * 
 */
public abstract class BaseVideoActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String  TAG   = BaseVideoActivity.class.getSimpleName();
    /**
     * Progress dialog shown from onCreate; onPrepared dismisses it, and onDestroy dismisses it if
     * it is still showing.
     */
    private ProgressDialog       dialog;

    protected MediaController    m_mediaController;
    protected VideoView          m_videoView;
    /**
     * Starts at 0, so the first configuration change that reports a nonzero orientation hides the
     * controller.
     */
    int                          lastOrientation      = 0;

    protected abstract String getVideoURL();

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");

        setContentView(R.layout.a_videoview);

        dialog = ProgressDialog.show(this, "", "Lade Video", true);

        m_videoView = (VideoView) findViewById(R.id.videoView);

        m_videoView.setOnCompletionListener(this);
        m_videoView.setOnPreparedListener(this);

        m_mediaController = new MediaController(this) {
            // override code as necessary
        };

        m_videoView.setMediaController(m_mediaController);

        String videoURL = getVideoURL();
        // With a null or empty URL no video is set, onPrepared is never called, and the progress
        // dialog stays up until the activity is destroyed.
        if (videoURL != null && !videoURL.equals("")) {
            Uri video = Uri.parse(videoURL);
            m_videoView.setVideoURI(video);
            m_videoView.start();
        }

        super.onCreate(_savedInstanceState);
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reaching the end of the video closes the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "[onDestroy]");

        m_videoView.stopPlayback();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Playback stops before the default back handling runs, which then closes the
            // activity.
            m_videoView.stopPlayback();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            m_mediaController.hide();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        // Hides the loading dialog once the player is ready to play.
        dialog.dismiss();
    }
}
