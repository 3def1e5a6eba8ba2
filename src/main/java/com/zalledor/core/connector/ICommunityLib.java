/*
 * Declares what a community backend offers: login, registration and single sign-on, contact and
 * user lists, profile, events, media, gifts, location and check-in. List getters return
 * List<ListItem>, detail getters return typed detail items, and actions return a boolean or an
 * int. The user-list getters take no user id, while the static methods of
 * DeprecatedMelvitraClientRequest that request the same lists require one.
 */
package com.zalledor.core.connector;

import android.graphics.Bitmap;

import com.zalledor.core.connector.response.CheckinResponse;
import com.zalledor.core.data.LoginData;
import com.zalledor.core.data.SimplePersonListData;
import com.zalledor.core.detailitems.DashboardDetailItemExtended;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.detailitems.UserProfileDetailItemExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public interface ICommunityLib {

    /**
     * SSO connect with both credential pairs that returns LoginData; the ssoConnect(int, String,
     * String) overload takes one credential pair and returns an int instead.
     */
    public abstract LoginData ssoConnect(String _mogreeusername, String _mogreepassword, String _communityusername, String _communitypassword, int _communityid);

    public abstract String queryDispatcherURL();

    public abstract boolean ssoPrepare();

    /**
     * Login for an SSO account given a username, a password and a community id.
     */
    public abstract LoginData ssoLogin(String _usr, String _pwd, int _cid);

    /**
     * The long overload adds the SSO password, a region, a gender preference and six consent flags.
     * Both overloads take the birthday as a long.
     */
    public abstract LoginData ssoRegister(String _muser, String _mpass, String _cuser, String _cpass, String _email, boolean _ismale, long _bdaylong,
            int _region, boolean _wishmale, boolean _mailingtp, boolean _contractterms, boolean _gameowntrole, boolean _quota, boolean _mailingfb, boolean _dataterms);

    public abstract LoginData ssoRegister(String _mogreeusername, String _communityusername, String _communitypassword, String _email, int _communityid, boolean _importdata,
            boolean _isMale, long _birthday);


    public abstract boolean sendUserContactRequest(int userID);

    public abstract int logoutUser(boolean _isforced);


    public abstract boolean removeUserFromContacts(int userID);

    public abstract int registerUser(String _preferedusername, String _password, String _email, long _birthday, boolean _isMale);

    /**
     * Plain username and password login; loginDemoUser needs no credentials at all.
     */
    public abstract LoginData loginUser(String username, String password);

    public abstract LoginData loginDemoUser();

    public abstract int ssoConnect(int communityID, String userName, String userpwd);

    public abstract boolean checkAdsActive();

    // ----- userlist -------
    public abstract List<ListItem> getUserFanList();

    public abstract List<ListItem> getUserMembersWithoutCommunity();

    /**
     * Paged overload; its startingIndex and pagingSize match the two paging parameters that the
     * static paged methods of DeprecatedMelvitraClientRequest take after the user id.
     */
    public abstract List<ListItem> getUserMembersWithoutCommunity(int startingIndex, int pagingSize);

    public abstract List<ListItem> getFriendList();

    /**
     * Paged friend list; the overload without arguments takes no range.
     */
    public abstract List<ListItem> getFriendList(int startingIndex, int pagingSize);

    public abstract List<ListItem> getImageBarList();


    // ----- internaldata ------
    public abstract boolean setCurrentLocation(int latitudeE6, int longitudeE6);

    /**
     * Returns an int code rather than a boolean: -1 if the request fails, otherwise the status the
     * server sent. _overrideAmount is sent as 1 or 0.
     */
    public abstract int sendGift(int _userID, int _recID, int _reccommID, int _type, int _amount, boolean _overrideAmount);

    /**
     * Returns nothing, so a caller cannot tell whether the confirmation reached the server.
     */
    public abstract void markLebkuchenherzRead(int userID, int senderID);

    public abstract UserProfileDetailItemExtended getUserProfile();

    /**
     * @return List of VideoList
     */
    public abstract List<ListItem> getVideoList();

    /**
     * Lists the videos of one item: _itemsourcetype is its source type, _itemID its id and
     * _providerID its provider.
     */
    public abstract List<ListItem> getVideoList(int _itemsourcetype, String _itemID, int _providerID);

    public abstract List<ListItem> getGiftList();

    public abstract List<ListItem> getPhotoAlbumList();

    /**
     * _indexStart and _num select one page; the overload without them takes no range.
     */
    public abstract List<ListItem> getPhotoAlbumList(int _indexStart, int _num);

    public abstract List<ListItem> getEventList();

    public abstract List<ListItem> getEventList(int _indexStart, int _num);

    public abstract EventDetailItemExtended getEventDetail(String _eventID, int _partnerID);

    public abstract List<ListItem> getPhotoList(String _albumID, int _providerID);

    public abstract List<ListItem> getWallURLList();

    /**
     * Attending and unattending report a boolean, while likeEvent and shareEvent return an int.
     */
    public abstract boolean unattendEvent(String _id, int _provider);

    public abstract int likeEvent(String _id, int _provider);

    public abstract boolean rateTeamMember(String _id, int _cid, int _value);

    public abstract boolean attendEvent(String _id, int _provider);

    public abstract int shareEvent(String _id, int _provider, String _msg);

    public abstract List<ListItem> getEventSpecialList(String _eventID, int _providerID);

    public abstract List<ListItem> getTeamMemberList();

    public abstract UserDetailItemExtended getUserDetail(String _userID, int _communityID);

    public abstract CheckinResponse checkIn();

    public abstract List<ListItem> getContentAttendees(String _id, int _providerID);

    public abstract List<ListItem> getClubFloorList();

    public abstract void overrideUserData(int userID, String userName);

    public abstract boolean setUserProfileImage(Bitmap profileImage);

    public abstract boolean setProfile(String _params);

    public abstract boolean setUserStatus(int status);

    public abstract boolean setUserStatusText(String statusText);

    /**
     * Unlike sendGift, the gift type and the amount are passed as Strings.
     */
    public abstract boolean sendUserFlirt(int _id, int _cid, String _gifttype, boolean _overrideAmount, String _amount);

    public abstract int resetPassword(String _email, int _partnerclientID);

    public abstract boolean sendCommunityUserMelvitraInvite(int _userid, int _communityID, String _username);

    public abstract DashboardDetailItemExtended getDashboardDetail();

    public abstract VenueInfoDetailItemExtended getVenueInfoDetailItem();

    /**
     * Declared without abstract, which changes nothing because an interface method without a body
     * is implicitly abstract.
     */
    public List<SimplePersonListData> getFriendListSimple();

    public abstract UserDetailItemExtended getLoggedInUserDetail();

    public abstract Bitmap getSplashImage();

    /**
     * These getters take no argument, so the id and the name come from the implementation's own
     * state.
     */
    public abstract int getUserID();

    public abstract String getUserName();

}
