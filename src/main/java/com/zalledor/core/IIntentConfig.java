/*
 * Declares the factory methods that build an Intent for each screen from a Context and the ids
 * that screen needs. An implementation is handed to IntentConfig.init, and callers then reach it
 * through IntentConfig.get.
 */
package com.zalledor.core;

import android.content.Context;
import android.content.Intent;

public interface IIntentConfig {

	/**
	 * Mode values for the int overload of getIntentMapView, numbered consecutively from 0.
	 */
	public final static int MAPMODE_SETLOCATION = 0;
	public final static int MAPMODE_ZOOMTOSINGLEOBJECT = 1;
	public final static int MAPMODE_SHOWMULTIPLEOBJECTS = 2;
	/**
	 * Opens a conversation that already exists, by its long id; getIntentChatNew instead starts
	 * one from the other user's id and community id.
	 */
	public Intent getIntentChatExisting(Context _context, long _conversationID, int _senderID, int _senderCID, String _name);

	public Intent getIntentChatNew(Context _context, int _userID, int _communityID, String _username);

	public Intent getIntentEventDetail(Context context, String _eventId, int _provider);

	public Intent getIntentInbox(Context _context);

	public Intent getIntentLogin(Context _context);

	public Intent getIntentMapView(Context _context);
	
	public Intent getIntentMapView(Context _context, int _mode);

	public Intent getIntentPhotoAlbum(Context _context, String _albumID, int _providerID);

	/**
	 * This overload and the next differ only in the last parameter: boolean _infoOverlay here,
	 * int _position there.
	 */
	public Intent getIntentPhotoGallery(Context _context, String _albumID, int _providerID, boolean _infoOverlay);

	public Intent getIntentPhotoGallery(Context _context, String _albumID, int _providerID, int _position);

	/**
	 * Takes the same album, provider and position arguments as the int overload of
	 * getIntentPhotoGallery.
	 */
	public Intent getIntentPhotoGalleryOverlay(Context _context, String _albumID, int _providerID, int _position);

	public Intent getIntentRegister(Context _context);

	/**
	 * Takes single-sign-on profile data: the id and token as strings, gender as a boolean and
	 * birthday as a long.
	 */
	public Intent getIntentRegisterSSO(Context _context, String _fbID, String _fbToken, String _username, String _email, boolean _isMale, long _birthday);

	public Intent getIntentSubscriberList(Context _context, String _eventID,int _partnerID);

	public Intent getIntentTeamList(Context _context);

	public Intent getIntentUserDetail(Context _context, int _userID, String _sourceID, int _communityID);

	public Intent getIntentUserList(Context _context);

	public Intent getIntentUserProfile(Context _context);
	
	public Intent getIntentUserWebView(Context context, String url);

	public Intent getIntentViewFlipper(Context context);

	public Intent getSoundPlayerIntent(Context _context);

}
