package com.zalledor.core;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent for each screen. IntentConfig holds the single instance the app uses.
 */
public interface IIntentConfig {

	/**
	 * Values for the _mode argument of getIntentMapView(Context, int).
	 */
	public final static int MAPMODE_SETLOCATION = 0;
	public final static int MAPMODE_ZOOMTOSINGLEOBJECT = 1;
	public final static int MAPMODE_SHOWMULTIPLEOBJECTS = 2;
	public Intent getIntentChatExisting(Context _context, long _chatId, int _providerId, int _itemId, String _title);

	public Intent getIntentChatNew(Context _context, int _itemId, int _providerId, String _title);

	public Intent getIntentEventDetail(Context context, String _eventId, int _provider);

	public Intent getIntentInbox(Context _context);

	public Intent getIntentLogin(Context _context);

	public Intent getIntentMapView(Context _context);
	
	public Intent getIntentMapView(Context _context, int _mode);

	public Intent getIntentPhotoAlbum(Context context, String _albumId, int _resId);

	/**
	 * This overload and the next differ only in the last parameter: boolean _isLogged here, int
	 * _type there.
	 */
	public Intent getIntentPhotoGallery(Context context, String _albumId, int _position, boolean _isLogged);

	public Intent getIntentPhotoGallery(Context context, String _albumId, int _position, int _type);

	public Intent getIntentPhotoGalleryOverlay(Context context, String _albumId, int _position, int _type);

	public Intent getIntentRegister(Context _context);

	/**
	 * Carries the single sign-on token and user data to the registration screen.
	 */
	public Intent getIntentRegisterSSO(Context _context, String _token, String _name, String _surname, String _email, boolean _hasRegisteredEmail, long _sessionType);

	public Intent getIntentSubscriberList(Context _context, String _Array,int _Type);

	public Intent getIntentTeamList(Context _context);

	public Intent getIntentUserDetail(Context _context, int _userId, String _image, int _size);

	public Intent getIntentUserList(Context _context);

	public Intent getIntentUserProfile(Context _context);
	
	public Intent getIntentUserWebView(Context context, String url);

	public Intent getIntentViewFlipper(Context context);

	public Intent getSoundPlayerIntent(Context _context);

}
