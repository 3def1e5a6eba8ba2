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

/**
 * Community operations. Most methods take no user id and use the one that getUserID returns.
 */
public interface ICommunityLib {

    public abstract LoginData ssoConnect(String username, String userpwd, String token, String deviceID, int protocolVersion);

    public abstract String queryDispatcherURL();

    public abstract boolean ssoPrepare();

    public abstract LoginData ssoLogin(String username, String userpwd, int protocolVersion);

    /**
     * The long overload adds a device id and separate consent flags. Both overloads take birthdate
     * as a long.
     */
    public abstract LoginData ssoRegister(String username, String userpwd, String token, String deviceID, String email, boolean userdata, long birthdate,
            int protocolVersion, boolean profile, boolean privacy, boolean tos, boolean premium, boolean location, boolean ads, boolean terms);

    public abstract LoginData ssoRegister(String username, String userpwd, String email, String token, int protocolVersion, boolean terms,
            boolean privacy, long birthdate);


    public abstract boolean sendUserContactRequest(int userID);

    public abstract int logoutUser(boolean releaseTransients);


    public abstract boolean removeUserFromContacts(int userID);

    public abstract int registerUser(String username, String password, String email, long birthdate, boolean isPremium);

    public abstract LoginData loginUser(String username, String password);

    public abstract LoginData loginDemoUser();

    /**
     * This overload shares its name with the LoginData variant but takes a community id and
     * returns an int.
     */
    public abstract int ssoConnect(int communityID, String userName, String userpwd);

    public abstract boolean checkAdsActive();

    // ----- userlist -------
    public abstract List<ListItem> getUserFanList();

    public abstract List<ListItem> getUserMembersWithoutCommunity();

    /**
     * startingIndex is the first entry to load; pagingSize is the number of entries in the page.
     */
    public abstract List<ListItem> getUserMembersWithoutCommunity(int startingIndex, int pagingSize);

    public abstract List<ListItem> getFriendList();

    /**
     * Paged variant of getFriendList, with the same meaning for startingIndex and pagingSize.
     */
    public abstract List<ListItem> getFriendList(int startingIndex, int pagingSize);

    public abstract List<ListItem> getImageBarList();


    // ----- internaldata ------
    public abstract boolean setCurrentLocation(int latitudeE6, int longitudeE6);

    /**
     * Returns an int code rather than a boolean; confirm is passed through as given.
     */
    public abstract int sendGift(int senderID, int recipientID, int giftItemID, int giftVectorItemID, int filterID, boolean confirm);

    public abstract void markLebkuchenherzRead(int userID, int senderID);

    public abstract UserProfileDetailItemExtended getUserProfile();

    /**
     * @return List of VideoList
     */
    public abstract List<ListItem> getVideoList();

    /**
     * cacheSize and hitsPerPage control how many entries are held and fetched per page.
     */
    public abstract List<ListItem> getVideoList(int cacheSize, String videoID, int hitsPerPage);

    public abstract List<ListItem> getGiftList();

    public abstract List<ListItem> getPhotoAlbumList();

    public abstract List<ListItem> getPhotoAlbumList(int cacheSize, int hitsPerPage);

    public abstract List<ListItem> getEventList();

    public abstract List<ListItem> getEventList(int cacheSize, int hitsPerPage);

    public abstract EventDetailItemExtended getEventDetail(String eventID, int cacheSize);

    public abstract List<ListItem> getPhotoList(String albumID, int cacheSize);

    public abstract List<ListItem> getWallURLList();

    public abstract boolean unattendEvent(String eventID, int userID);

    public abstract int likeEvent(String eventID, int userID);

    public abstract boolean rateTeamMember(String eventID, int userID, int rating);

    public abstract boolean attendEvent(String eventID, int userID);

    public abstract int shareEvent(String eventID, int userID, String status);

    public abstract List<ListItem> getEventSpecialList(String listtype, int userid);

    public abstract List<ListItem> getTeamMemberList();

    public abstract UserDetailItemExtended getUserDetail(String userID, int cacheSize);

    public abstract CheckinResponse checkIn();

    public abstract List<ListItem> getContentAttendees(String contentID, int cacheSize);

    public abstract List<ListItem> getClubFloorList();

    public abstract void overrideUserData(int userID, String userName);

    public abstract boolean setUserProfileImage(Bitmap profileImage);

    public abstract boolean setProfile(String profile);

    public abstract boolean setUserStatus(int status);

    public abstract boolean setUserStatusText(String statusText);

    public abstract boolean sendUserFlirt(int senderId, int receiverId, String message, boolean remove, String uuid);

    public abstract int resetPassword(String mail, int userId);

    public abstract boolean sendCommunityUserMelvitraInvite(int senderId, int commUserId, String mailAddress);

    public abstract DashboardDetailItemExtended getDashboardDetail();

    public abstract VenueInfoDetailItemExtended getVenueInfoDetailItem();

    /**
     * Returns the lighter SimplePersonListData entries instead of ListItem objects.
     */
    public List<SimplePersonListData> getFriendListSimple();

    public abstract UserDetailItemExtended getLoggedInUserDetail();

    public abstract Bitmap getSplashImage();

    public abstract int getUserID();

    public abstract String getUserName();

}
