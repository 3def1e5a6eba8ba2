package com.zalledor.streamplayer;

/**
 * Control interface for the stream player, implemented by the MusicPlayerImpl binder that
 * MusicPlayerService.onBind returns. setStreamURL only records the URL; startStream applies it. In
 * the shown implementation, a null or empty URL is ignored and the previous one stays in effect.
 */
public interface IMusicPlayerService
{
	/**
	 * Sets the stream URL for the music player. Must be set before method startStream() is called.
	 * 
	 * @param _url - default stream source
	 */
	public abstract void setStreamURL(String _url);
	
	/**
	 * Method to start playback of the stream. A valid stream URL must first be set
	 * 
	 * @return true, startup successful, false otherwise
	 */
	public abstract boolean startStream();
	
	/**
	 * Immediately stops playback of the stream.
	 * 
	 * @return true, stopping successful, false otherwise
	 */
	public abstract boolean pauseStream();
	
	/**
	 * The only valid values are in the range of 0 to 100 with 100 meaning full volume
	 * and 0 no volume at all.
	 *  
	 * @param _percent - 0-100 %
	 */
	public abstract void setStreamVolume(int _percent);
	
	/**
	 * 
	 * @return {@code true}, service running and stream playing; {@code false} otherwise -
	 *  don't use this method to determine if the service was started.
	 */
	public abstract boolean isRunning();
	
	/**
	 * Identifies a corrupt or partly broken player and wipes it to its default
	 * settings. Before calling this, you should call pauseStream() to stop any
	 * playing sound.
	 * 
	 * @return {@code true} successfully reset the player, {@code false} otherwise
	 */
	public abstract boolean wipePlayer();
	
	/**
	 * Allows other clients to get informed of player info callbacks, i.e. error
	 * messages or stream end callback
	 * 
	 * Set this listener to {@code null} to remove the listener again.
	 * 
	 * @param _listener - the listener, {@code null} or other
	 */
	public abstract void setListener(IPlayerInfo _listener);
}
