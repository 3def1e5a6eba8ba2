/*
 * Callback receiving one int player status code, such as MusicPlayerService.INT_STREAM_STOPPED.
 */
package com.zalledor.streamplayer;

public interface IPlayerInfo
{
	public abstract void onInfo(int _info);
}
