package com.zalledor.streamplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zalledor.core.R;

import java.io.IOException;

/**
 * Service which handles audio playback. It is designed to allow simple method
 * calls for streaming of audio data. The service usually runs indefinetly unless
 * a call to stopSelf() is issued.
 * 
 * Binding returns a MusicPlayerImpl.
 * 
 */
public class MusicPlayerService extends Service
	implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
	MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnCompletionListener
{
	
			private static final String TAG = MusicPlayerService.class.getSimpleName();
	
	/**
	 * One id for notify and cancel, so at most one player notification exists and each update
	 * replaces it.
	 */
	private static final int SERVICE_ID = 66666666;
	
	public static final int INT_STREAM_STARTED = 0;
	public static final int INT_STREAM_STOPPED = 1;
	
	private MusicPlayerImpl			m_binder						= null;
	
	private NotificationManager m_notificationManager = null;
	
	//Audio
	private MediaPlayer m_mplayer = null;
	
	private boolean m_playing			 		= false;
	/**
	 * Set by every start and by pausing a playing player. Cleared by pausing an idle one. Resume
	 * restarts only when it is true.
	 */
	private boolean m_laststate_play			 		= false; //erinnerung um ein evtuelle wiederaufnahme zu starten
	private String m_streamURL		= "";
	/** the volume set last, given to each new player */
	private float m_volume = 1.0f;
	/**
	 * Requested URL. It is copied into m_streamURL on the next start.
	 */
	private String m_streamURL_NEW								= "";
	
	private final String			notification_title				= "Stream player";
	
	/** Receiver for the broadcasted pause-intent */
	private final MusicServiceIntentReceiver m_intentReceiver = new MusicServiceIntentReceiver();
	
	IPlayerInfo m_listener = null;
	
	@Override
	public IBinder	onBind (Intent _intent)
	{
		Log.v(TAG, "onBind");
		return (m_binder);
	}
	
	@Override
	public void	onCreate ()
	{
		Log.v(TAG, "onCreate");
		
		//Broadcaster
		IntentFilter i = new IntentFilter();
		i.addAction(MusicPlayerServiceIntentFilter.PAUSE_PLAYER);
		i.addAction(MusicPlayerServiceIntentFilter.RESUME_PLAYER);
		// Pause and resume broadcasts reach the service only through this receiver.
		registerReceiver(m_intentReceiver, i);
		
		m_binder = new MusicPlayerImpl();
		
		m_notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(Intent _i, int _startID)
	{
		Log.v(TAG, "onStart");
		super.onStart(_i, _startID);
	}
	
	@Override
	public void onDestroy()
	{
		Log.v(TAG, "onDestroy");
		m_notificationManager.cancel(SERVICE_ID);
		try
		{
			// m_mplayer is null before the first start and after a wipe; the empty catch covers
			// that case.
			m_mplayer.release();
		}
			catch(Exception e){}
	}
	
	private final void setNotificationInfo(String _info)
	{
		// Null or empty text removes the notification. Any other text posts an ongoing
		// notification that cannot be cleared.
		if (_info == null || _info.equalsIgnoreCase(""))
		{
			try
			{
				m_notificationManager.cancel(SERVICE_ID);
			}
			catch(Exception e){}
		}
		else
		{
			CharSequence chartext = (CharSequence)_info;
			
			final Notification	notification = new Notification(R.drawable.icon, chartext, System.currentTimeMillis());
			final PendingIntent	contentIntent = PendingIntent.getActivity(this, 0, new Intent("com.zalledor.radio.home"), Intent.FLAG_ACTIVITY_NEW_TASK);
			
			notification.setLatestEventInfo(this, notification_title, chartext,	contentIntent);
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			m_notificationManager.notify(SERVICE_ID, notification);
		}
	}
	
	private final boolean startStreamPlayback()
	{
		Log.v(TAG, "start playback "+m_streamURL);

		//neuer stream und stream läuft
		if (!m_streamURL_NEW.equalsIgnoreCase(m_streamURL))
		{
			if (m_playing)
			{
				try
				{
					pauseStreamPlayback();
				}
				catch(Exception e){}
			}
			this.m_streamURL = m_streamURL_NEW;
		}
		else //bereits laufend
		{
			if (m_playing)
				return true;
		}
			
		// The player is always replaced by a fresh instance, so the block below always runs.
		// Resuming therefore reconnects rather than continuing from the paused position. The old
		// player is wiped first.
		wipeStreamPlayer();
		m_mplayer = null;
			
		if (m_mplayer == null)
		{
			this.m_mplayer = new MediaPlayer();
			
			// Listeners are attached before prepare so error and completion events from this
			// instance reach the service.
			this.m_mplayer.setOnBufferingUpdateListener(this);
			this.m_mplayer.setOnErrorListener(this);
			this.m_mplayer.setOnInfoListener(this);
			this.m_mplayer.setOnPreparedListener(this);
			this.m_mplayer.setOnCompletionListener(this);
			
			this.m_mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.m_mplayer.setVolume(m_volume, m_volume);
			
			try
			{
				// Only an IOException aborts here. The other two exceptions are logged, and
				// prepare is still attempted; it then fails and ends the start.
				this.m_mplayer.setDataSource(m_streamURL);
			}
			catch (IllegalArgumentException e)
			{
				Log.w(TAG, "start setDataSource", e);
			}
			catch (IllegalStateException e)
			{
				Log.w(TAG, "start setDataSource", e);
			}
			catch (IOException e)
			{
				Log.w(TAG, "start setDataSource", e);
				return false;
			}
			
			try
			{
				// prepare() is synchronous and blocks the calling thread until the stream is
				// ready. After either exception, the listener hears STOPPED and the start ends.
				this.m_mplayer.prepare();
			}
			catch (IllegalStateException e)
			{
				Log.w(TAG, "start prepare", e);
				m_playing = false;
				notifyListener(INT_STREAM_STOPPED);
				return false;
			}
			catch (IOException e)
			{
				Log.w(TAG, "start prepare", e);
				m_playing = false;
				notifyListener(INT_STREAM_STOPPED);
				return false;
			}
		}
		
		if (!m_playing)
		{
			//starte nun
			setNotificationInfo("Music streaming...");
			
			this.m_mplayer.start();
			m_playing = true;
			m_laststate_play=true;
		}
		return true;
	}
	
	private final boolean resumeStreamPlayback()
	{
		// Restarts only if the last pause found the player playing. Returns true either way.
		if(m_laststate_play){
		Log.d(TAG, "Resuming playback, last state "+m_laststate_play);
		this.startStreamPlayback();}
		else{Log.d(TAG, "Not resuming playback, last state "+m_laststate_play);}
		return true;
	}
	
	private final boolean pauseStreamPlayback()
	{
		try
		{
			Log.v(TAG, "pause playback");
			
			if	(this.m_mplayer != null )
			{
				// Pausing an idle player clears m_laststate_play, so a later resume broadcast does
				// nothing.
				if(this.m_mplayer.isPlaying())
				{
					m_laststate_play=true;
					this.m_mplayer.pause();
					m_playing=false;
				}
				else
				{
					m_laststate_play=false;
				}
			
				//Notification freigeben
				setNotificationInfo(null);
			}
			
		}
		catch (IllegalStateException e)
		{
			Log.w(TAG, "pauseStreamPlayback", e);
			m_playing = false;
		}
		return (true);
	}
	
	public boolean isPlayerRunning()
	{
		// Syncs the flag with the player. Before the first start and after a wipe, the stored
		// flag is returned.
		if (m_mplayer != null)
			m_playing = m_mplayer.isPlaying();
		return this.m_playing;
	}
	
	/**
	 * Changes the volume to the specified value. Must be an integer in the
	 * range from 0 to 100.
	 * 
	 * @param _percent - 0-100 %
	 */
	public void setPlayerVolume(int _percent)
	{
		Log.v(TAG, "setPlayerVolume " + _percent);
		
		// value = exp(ln2 * p / 99) - 1, i.e. 2^(p/99) - 1. This gives p=0 → 0, p=50 → about
		// 0.419, p=99 → 1.0 and p=100 → about 1.007. Input is not clamped. The value is kept for
		// the players that later starts create.
		double minv = Math.log(1);
		double maxv = Math.log(2);
		double scale = (maxv-minv) / 99.0;
        double value = Math.exp(minv + scale*(_percent+0)) - 1;
        
        Log.v(TAG, "volume " + _percent + "% (" + value +")");
        
        m_volume = (float)value;
        if (m_mplayer != null)
        	m_mplayer.setVolume(m_volume, m_volume);
	}
	
	
	private final boolean wipeStreamPlayer()
	{
		Log.w(TAG, "wipeStreamPlayer");
		try
		{
			if (m_mplayer != null)
			{
				try
				{
					// stop() throws IllegalStateException in states where stopping is not allowed;
					// that is ignored so release still runs.
					m_mplayer.stop();
				}
				catch (IllegalStateException e) {/*Nichts machen*/}
				
				//Events java.lang.NullPointerException: Attempt to invoke interface method "void android.media.MediaPlayer$OnBufferingUpdateListener.onBufferingUpdate(android.media.MediaPlayer, int)" on a null object reference
				//Should not happen
				try
				{
					// Listeners are detached before release so no further callbacks reach the
					// service.
					m_mplayer.setOnBufferingUpdateListener(null);
					m_mplayer.setOnErrorListener(null);
					m_mplayer.setOnInfoListener(null);
					m_mplayer.setOnPreparedListener(null);
					m_mplayer.setOnCompletionListener(null);
				}
				catch(Exception e) {/* Nothing */}
				
				// m_playing is not changed here. Call pauseStream first so a later startStream
				// with the same URL does not return early.
				m_mplayer.release();
				m_mplayer = null;
			}
		}
		catch (Exception _e)
{
	Log.w(TAG, "wipeStreamPlayer", _e);
	return false;
}
return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	///                     INT E R F A C E   I M P L . 
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Interface implementation to connect an external named IPC channel to this service.
	 * 
	 *  It is returned by the "onBind" method of this service.
	 *
	 */
	public class MusicPlayerImpl extends Binder implements IMusicPlayerService
	{
		private static final String TAG				= "MusicPlayerImpl";
		
		@Override
		public final void setStreamURL(String _url)
		{
			Log.v(TAG, "----------- setStreamURL");
			// Null or empty input keeps the previous URL.
			if (_url == null || _url.equalsIgnoreCase(""))
				return;
			Log.i(TAG, "setStreamURL " + _url);
			m_streamURL_NEW = _url;
		}

		@Override
		public boolean startStream()
		{
			Log.v(TAG, "----------- startStream");
			return MusicPlayerService.this.startStreamPlayback();
		}
		
		@Override
		public boolean pauseStream()
		{
			Log.v(TAG, "----------- pauseStream");
			return MusicPlayerService.this.pauseStreamPlayback();
		}
		
		@Override
		public void setStreamVolume(int _percent)
		{
			Log.v(TAG, "----------- setStreamVolume");
			MusicPlayerService.this.setPlayerVolume(_percent);
		}
		
		@Override
		public final boolean isRunning()
		{
			Log.v(TAG, "----------- isRunning");
			return MusicPlayerService.this.isPlayerRunning();
		}
		
		@Override
		public boolean wipePlayer()
		{
			Log.v(TAG, "----------- wipePlayer");
			return MusicPlayerService.this.wipeStreamPlayer();
		}

		@Override
		public void setListener(IPlayerInfo _listener)
		{
			MusicPlayerService.this.m_listener = _listener;
		}
	}
	
	
	/**
	 * onCreate registers only PAUSE_PLAYER and RESUME_PLAYER, so the other actions are not
	 * received by this service.
	 */
	interface MusicPlayerServiceIntentFilter
	{
		/*start/pause/weiter Wiedergabe*/
		public static final String	START_PLAYER = "com.zalledor.streamplayer.start";
		public static final String	PAUSE_PLAYER = "com.zalledor.streamplayer.pause";
		public static final String	RESUME_PLAYER = "com.zalledor.streamplayer.resume";
		
		public static final String WIPE_PLAYER = "com.zalledor.streamplayer.wipe";
	}
	
	/**
	 * Intent which resumes playback of the service in case playback was paused before.
	 */
	public static final Intent resumePlaybackIntent()
	{
		// Action-only intent meant for sendBroadcast; the receiver registered in onCreate picks it
		// up.
		Intent intent = new Intent();
		intent.setAction(MusicPlayerService.MusicPlayerServiceIntentFilter.RESUME_PLAYER);
		return intent;
	}
	
	
	public static final Intent pausePlaybackIntent()
	{
		Intent intent = new Intent();
		intent.setAction(MusicPlayerService.MusicPlayerServiceIntentFilter.PAUSE_PLAYER);
		return intent;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	///                I N T E R N A L     R E C E I V E R
	///////////////////////////////////////////////////////////////////////////////
	
	class MusicServiceIntentReceiver extends BroadcastReceiver
	{
		private static final String CLASS						= "MusicServiceIntentReceiver";
		
		@Override
		public void onReceive(Context _c, Intent _i)
		{
			Log.i(CLASS, "onReceive " + _i);
			
			if (_i.getAction().equals(MusicPlayerServiceIntentFilter.RESUME_PLAYER))
			{
				// resuming prepares the stream synchronously, so it runs off the main thread
				new Thread() {
					public void run() {
						MusicPlayerService.this.resumeStreamPlayback();
					}
				}.start();
			}
			else if (_i.getAction().equals(MusicPlayerServiceIntentFilter.PAUSE_PLAYER))
			{
				MusicPlayerService.this.pauseStreamPlayback();
			}
			return;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////
	///                I N T E R N A L     M E D I A   P L A Y E R  E V E N T S
	///////////////////////////////////////////////////////////////////////////////

	@Override
	public void onBufferingUpdate(MediaPlayer _mp, int _percent)
	{
		Log.v(TAG, "OnBufferingUpdateListener");
	}
	
	@Override
	public boolean		onError(MediaPlayer _mp, int _what, int _extra)
	{
		Log.v(TAG, "OnErrorListener");
		// Only errors from the current player change state. Returning false makes MediaPlayer call
		// onCompletion too, so the listener then receives STOPPED.
		if (_mp == m_mplayer)
			m_playing = false;
		return false;
	}
	
	@Override
	public boolean		onInfo(MediaPlayer _mp, int _what, int _extra)
	{
		Log.v(TAG, "OnInfoListener");
		return false;
	}
	
	@Override
	public void			onPrepared(MediaPlayer _player)
	{
		Log.v(TAG, "OnPreparedListener");
		Log.i(TAG, "Stream ready for playback " + m_streamURL);
	}
	
	@Override
	public void			onCompletion(MediaPlayer _mp)
	{
		// A completion from an older player instance leaves m_playing alone, but the listener is
		// notified in every case.
		if (_mp == m_mplayer)
		{
			m_playing = false;
		}
		notifyListener(INT_STREAM_STOPPED);
	}
	
	
	/*
	 * private Methods
	 */
	
	/**
	 * Notifies the registered listener to a certain player callback.
	 */
	private final void notifyListener(int _info)
	{
		// Runs on whatever thread delivered the event. Without a listener, the notification is
		// dropped.
		if (m_listener != null)
			m_listener.onInfo(_info);
	}
}
