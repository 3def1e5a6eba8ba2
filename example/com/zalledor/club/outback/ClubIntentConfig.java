/*
 * Turns each screen request from the shared library into an explicit Intent for one of this app's
 * activities, with the extras that activity reads. Every getter builds a new Intent and returns it
 * without starting it. Chat intents get their extras from BaseChatActivity helpers, and list
 * intents come from ClubListActivity.intent. The three gallery intents share galleryIntent for the
 * album and provider extras. No state is kept; the only outside inputs are the maps key from
 * SG.cfg() and the "outback.stream" system property.
 */
package com.zalledor.club.outback;

import android.content.Context;
import android.content.Intent;

import com.zalledor.club.outback.activities.ChatActivity;
import com.zalledor.club.outback.activities.ClubListActivity;
import com.zalledor.club.outback.activities.ClubMapActivity;
import com.zalledor.club.outback.activities.EventDetailActivity;
import com.zalledor.club.outback.activities.InboxActivity;
import com.zalledor.club.outback.activities.LoginActivity;
import com.zalledor.club.outback.activities.PhotoAlbumActivity;
import com.zalledor.club.outback.activities.ProfileActivity;
import com.zalledor.club.outback.activities.RegisterActivity;
import com.zalledor.club.outback.activities.SSORegisterActivity;
import com.zalledor.club.outback.activities.SoundActivity;
import com.zalledor.club.outback.activities.UserDetailActivity;
import com.zalledor.club.outback.activities.UserListActivity;
import com.zalledor.club.outback.activities.UserListsActivity;
import com.zalledor.club.outback.activities.WebViewActivity;
import com.zalledor.core.IIntentConfig;
import com.zalledor.core.activities.BasePhotoGalleryActivity;
import com.zalledor.core.activities.BasePhotoGalleryOverlayActivity;
import com.zalledor.core.activities.BaseSSORegisterActivity;
import com.zalledor.core.activities.BaseViewFlipperUserListActivity;
import com.zalledor.core.connector.SG;
import com.zalledor.core.map.BaseMapActivity;
import com.zalledor.core.messaging.BaseChatActivity;

/**
 * The screens of the example club app.
 */
public class ClubIntentConfig implements IIntentConfig {

	/**
	 * The conversation id, sender ids and name go in under the keys
	 * BaseChatActivity.intentExistingConversation chooses, so ChatActivity reads them through its
	 * base.
	 */
	public Intent getIntentChatExisting(Context _context, long _conversationID, int _senderID, int _senderCID, String _name) {
		return BaseChatActivity.intentExistingConversation(new Intent(_context, ChatActivity.class), _conversationID, _senderID, _senderCID, _name);
	}

	/**
	 * Starts a conversation with a user of a given community;
	 * BaseChatActivity.intentNewConversation adds the extras to the ChatActivity intent.
	 */
	public Intent getIntentChatNew(Context _context, int _userID, int _communityID, String _username) {
		return BaseChatActivity.intentNewConversation(new Intent(_context, ChatActivity.class), _userID, _communityID, _username);
	}

	/**
	 * The event id is a String and the provider an int; EventDetailActivity.loadDetailData reads
	 * both, and uses -1 as the provider when that extra is missing.
	 */
	public Intent getIntentEventDetail(Context _context, String _eventID, int _provider) {
		Intent i = new Intent(_context, EventDetailActivity.class);
		i.putExtra(EventDetailActivity.EXTRA_EVENT_ID, _eventID);
		i.putExtra(EventDetailActivity.EXTRA_PROVIDER, _provider);
		return i;
	}

	public Intent getIntentInbox(Context _context) {
		return new Intent(_context, InboxActivity.class);
	}

	public Intent getIntentLogin(Context _context) {
		return new Intent(_context, LoginActivity.class);
	}

	/**
	 * The map takes its items from SG's map cache.
	 */
	public Intent getIntentMapView(Context _context) {
		// The key is read from SG.cfg() each time the intent is built, not cached here.
		Intent i = new Intent(_context, ClubMapActivity.class);
		i.putExtra(BaseMapActivity.INTENT_KEY_MAP_KEY, SG.cfg().getMapsReleaseKey());
		return i;
	}

	/**
	 * The map has no modes; same as getIntentMapView(Context).
	 */
	public Intent getIntentMapView(Context _context, int _mode) {
		return getIntentMapView(_context);
	}

	/**
	 * The album id and provider go under PhotoAlbumActivity's own ALBUMID and PROVIDERID keys, not
	 * under the gallery keys that galleryIntent uses.
	 */
	public Intent getIntentPhotoAlbum(Context _context, String _albumID, int _providerID) {
		Intent i = new Intent(_context, PhotoAlbumActivity.class);
		i.putExtra(PhotoAlbumActivity.ALBUMID, _albumID);
		i.putExtra(PhotoAlbumActivity.PROVIDERID, _providerID);
		return i;
	}

	/**
	 * Floor albums; the flag is the gallery's info overlay.
	 */
	public Intent getIntentPhotoGallery(Context _context, String _albumID, int _providerID, boolean _infoOverlay) {
		// Only the overlay flag is added here; no SHOWPHOTO_NR is put, so the start photo is
		// whatever the gallery does without that extra.
		Intent i = galleryIntent(_context, BasePhotoGalleryActivity.class, _albumID, _providerID);
		i.putExtra(BasePhotoGalleryActivity.USE_INFO_OVERLAY, _infoOverlay);
		return i;
	}

	/**
	 * The position goes under SHOWPHOTO_NR; MoreActivity's gallery entry passes 0.
	 */
	public Intent getIntentPhotoGallery(Context _context, String _albumID, int _providerID, int _position) {
		Intent i = galleryIntent(_context, BasePhotoGalleryActivity.class, _albumID, _providerID);
		i.putExtra(BasePhotoGalleryActivity.SHOWPHOTO_NR, _position);
		return i;
	}

	/**
	 * The overlay gallery gets its extras under BasePhotoGalleryActivity's keys, the same as the
	 * plain gallery intents.
	 */
	public Intent getIntentPhotoGalleryOverlay(Context _context, String _albumID, int _providerID, int _position) {
		Intent i = galleryIntent(_context, BasePhotoGalleryOverlayActivity.class, _albumID, _providerID);
		i.putExtra(BasePhotoGalleryActivity.SHOWPHOTO_NR, _position);
		return i;
	}

	public Intent getIntentRegister(Context _context) {
		return new Intent(_context, RegisterActivity.class);
	}

	/**
	 * The SSO id and token go in as the credentials and token extras, the gender as a boolean
	 * where true means male, and the birthday as a long.
	 */
	public Intent getIntentRegisterSSO(Context _context, String _fbID, String _fbToken, String _username, String _email, boolean _isMale, long _birthday) {
		Intent i = new Intent(_context, SSORegisterActivity.class);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_CREDENTIALS, _fbID);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_TOKEN, _fbToken);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_USERNAME, _username);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_EMAIL, _email);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_GENDER, _isMale);
		i.putExtra(BaseSSORegisterActivity.INTENT_DATA_BIRTHDAY, _birthday);
		return i;
	}

	/**
	 * Gives the ATTENDEES list; the event id and partner id go under the two keys
	 * ClubListActivity.loadContent reads for that list, where the provider falls back to -1 when
	 * missing.
	 */
	public Intent getIntentSubscriberList(Context _context, String _eventID, int _partnerID) {
		Intent i = ClubListActivity.intent(_context, ClubListActivity.ATTENDEES);
		i.putExtra(ClubListActivity.EXTRA_ID, _eventID);
		i.putExtra(ClubListActivity.EXTRA_PROVIDER, _partnerID);
		return i;
	}

	public Intent getIntentTeamList(Context _context) {
		// The team list takes no further extras.
		return ClubListActivity.intent(_context, ClubListActivity.TEAM);
	}

	/**
	 * The source id is not needed; the detail is asked for by user and community id.
	 */
	public Intent getIntentUserDetail(Context _context, int _userID, String _sourceID, int _communityID) {
		Intent i = new Intent(_context, UserDetailActivity.class);
		i.putExtra(UserDetailActivity.EXTRA_USER_ID, _userID);
		i.putExtra(UserDetailActivity.EXTRA_COMMUNITY_ID, _communityID);
		return i;
	}

	public Intent getIntentUserList(Context _context) {
		return new Intent(_context, UserListActivity.class);
	}

	public Intent getIntentUserProfile(Context _context) {
		return new Intent(_context, ProfileActivity.class);
	}

	public Intent getIntentUserWebView(Context _context, String _url) {
		// The URL is passed on unchanged.
		Intent i = new Intent(_context, WebViewActivity.class);
		i.putExtra(WebViewActivity.EXTRA_URL, _url);
		return i;
	}

	/**
	 * Opens the user lists at the friends.
	 */
	public Intent getIntentViewFlipper(Context _context) {
		// MainActivity also builds its Users tab from this intent.
		Intent i = new Intent(_context, UserListsActivity.class);
		i.putExtra(BaseViewFlipperUserListActivity.INTENT_REQUEST_LIST, BaseViewFlipperUserListActivity.INTENT_FRIENDSLIST);
		return i;
	}

	/**
	 * The stream URL comes from the system property "outback.stream".
	 */
	public Intent getSoundPlayerIntent(Context _context) {
		Intent i = new Intent(_context, SoundActivity.class);
		// System.getProperty returns null when the property is unset, so the extra is then null.
		i.putExtra(SoundActivity.EXTRA_STREAM_URL, System.getProperty("outback.stream"));
		return i;
	}

	/**
	 * Shared by the three gallery getters: puts the album id and provider under
	 * BasePhotoGalleryActivity's keys for whichever gallery class is given.
	 */
	private static Intent galleryIntent(Context _context, Class<?> _class, String _albumID, int _providerID) {
		Intent i = new Intent(_context, _class);
		i.putExtra(BasePhotoGalleryActivity.ALBUMID, _albumID);
		i.putExtra(BasePhotoGalleryActivity.PROVIDERID, _providerID);
		return i;
	}
}
