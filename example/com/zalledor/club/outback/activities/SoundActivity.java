/*
 * Plays a music stream through MusicPlayerService. onCreate builds start, pause and resume
 * buttons, a volume label and a 0 to 100 seek bar, then binds the service with BIND_AUTO_CREATE.
 * onServiceConnected keeps the binder as m_player and passes it the URL from the launch intent.
 * Start runs on a background task and only while bound. Pause and resume are broadcasts, so they
 * go out even before binding completes. Volume moves always update the label but reach the service
 * only while m_player is set.
 */
package com.zalledor.club.outback.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalledor.streamplayer.IMusicPlayerService;
import com.zalledor.streamplayer.MusicPlayerService;

/**
 * The music stream. It binds MusicPlayerService and hands it the stream URL from
 * EXTRA_STREAM_URL; start and volume go through the binder, pause and resume through the
 * service's broadcasts. The volume bar has the framework's id "progress".
 */
public class SoundActivity extends Activity implements ServiceConnection, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public static final String EXTRA_STREAM_URL = "com.zalledor.club.outback.streamurl";

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; the click and volume
	 * handlers test it before use.
	 */
	private IMusicPlayerService m_player = null;
	private Button m_startBtn;
	private Button m_pauseBtn;
	private Button m_resumeBtn;
	private TextView m_volumeText;

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		m_startBtn = button("Start");
		m_pauseBtn = button("Pause");
		m_resumeBtn = button("Resume");
		root.addView(m_startBtn);
		root.addView(m_pauseBtn);
		root.addView(m_resumeBtn);
		m_volumeText = new TextView(this);
		root.addView(m_volumeText);
		final SeekBar volume = new SeekBar(this);
		volume.setId(android.R.id.progress);
		// Progress maps straight to percent: position 40 shows "Volume 40%" and calls
		// setStreamVolume(40).
		volume.setMax(100);
		volume.setOnSeekBarChangeListener(this);
		root.addView(volume);
		setContentView(root);

		bindService(new Intent(this, MusicPlayerService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(this);
		super.onDestroy();
	}

	public void onServiceConnected(final ComponentName _name, final IBinder _service) {
		m_player = (IMusicPlayerService) _service;
		// getStringExtra gives null when the intent lacks EXTRA_STREAM_URL, and that null is
		// passed on as is.
		m_player.setStreamURL(getIntent().getStringExtra(EXTRA_STREAM_URL));
	}

	public void onServiceDisconnected(final ComponentName _name) {
		m_player = null;
	}

	public void onClick(final View _v) {
		if (_v == m_startBtn) {
			if (m_player != null) {
				// A new task is created for each click.
				new StartTask().execute();
			}
		} else if (_v == m_pauseBtn) {
			// Sent whether or not the service is bound.
			sendBroadcast(MusicPlayerService.pausePlaybackIntent());
		} else if (_v == m_resumeBtn) {
			sendBroadcast(MusicPlayerService.resumePlaybackIntent());
		}
	}

	public void onProgressChanged(final SeekBar _bar, final int _progress, final boolean _fromUser) {
		m_volumeText.setText("Volume " + _progress + "%");
		if (m_player != null) {
			m_player.setStreamVolume(_progress);
		}
	}

	public void onStartTrackingTouch(final SeekBar _bar) {
	}

	public void onStopTrackingTouch(final SeekBar _bar) {
	}

	private Button button(final String _text) {
		final Button btn = new Button(this);
		btn.setText(_text);
		// All three buttons share this activity as listener; onClick tells them apart by identity.
		btn.setOnClickListener(this);
		return btn;
	}

	/**
	 * startStream prepares the stream synchronously, so it runs off the UI thread.
	 */
	private class StartTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... _params) {
			return m_player.startStream();
		}
	}
}
