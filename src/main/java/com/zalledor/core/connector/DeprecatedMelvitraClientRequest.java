/*
 * Fetches friend lists, user lists and a simple contact list from the /search servlet, and sends
 * one-off requests to remove a contact, send an invite, set the location and confirm a gift. Each
 * list method builds its query with HTTPUtils and opens a connection through ConnectionUtility. It
 * then reads an int status from a DataInputStream and, for status 200, decodes items with
 * ListItemFactoryExtended until the announced count has been read. The ListItem methods return
 * null rather than an empty list whenever nothing was read, so callers must check for null. Every
 * member is static, and no state is shared between calls beyond the two constants.
 */
package com.zalledor.core.connector;

import android.net.Uri;
import android.util.Log;

import com.zalledor.core.data.SimplePersonListData;
import com.zalledor.core.exception.ForbiddenException;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;
import com.melvitra.shared.listitems.ListItem;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;

public final class DeprecatedMelvitraClientRequest {

    /**
     * Log tag taken from the simple class name, so every log line from this class carries the same
     * tag.
     */
    private static final String TAG = DeprecatedMelvitraClientRequest.class.getSimpleName();

    /**
     * Page size for the methods without paging parameters; they always ask for RELOADITEMS results
     * starting at lastidx 0.
     */
    private static final int RELOADITEMS = 100;

    /**
     * Get the friend list of a user
     * 
     * @param _userID
     * @return Return null in Case of some API connection error
     */
    public static final List<ListItem> getFriendList(int _userID, int _startingIndex, int _pagingSize) {
        // creating query for the /search command
        StringBuffer req = new StringBuffer();
        // The paging values go into the query as given: for _startingIndex 20 and _pagingSize 10
        // it carries lastidx=20 and numresult=10, while newsearch stays 1 and sortby is 2 on every
        // page.
        req.append(HTTPUtils.addRequest(400));
        req.append(HTTPUtils.addParam("userid", _userID));
        req.append(HTTPUtils.addParam("newsearch", 1));
        req.append(HTTPUtils.addParam("lastidx", _startingIndex));
        req.append(HTTPUtils.addParam("numresult", _pagingSize));
        req.append(HTTPUtils.addParam("sortby", 2));

        // result list
        List<ListItem> listData = null;

        // for getting the server response
        HttpURLConnection hc = null;
        // Both handles start as null so they are defined in the finally block even when the
        // connection or the stream was never opened.
        DataInputStream dis = null;

        try {
            hc = ConnectionUtility.getServletConnection("/search", req.toString());

            // A missing connection or any HTTP code other than 200 ends the call with null before
            // any of the body is read.
            if (hc == null || hc.getResponseCode() != 200) {
                Log.w(TAG, "Error loading <getFriendsList>");
                return listData;
            }
            dis = new DataInputStream(hc.getInputStream());

            // Body layout: an int status, then for status 200 an ignored int, an int item count
            // and that many encoded items; the reads must keep this order or every later field is
            // misread.
            int status = dis.readInt();
            Log.d(TAG, "getFriends response " + status);
            // Only status 200 is handled; any other status falls through the switch and the method
            // returns null.
            switch (status) {
                case (200): {
                    // Reading complete response
                    dis.readInt(); // dummy value
                    int nrOFlistitems = dis.readInt();
                    // A positive count is the only case that creates a list, so zero and negative
                    // counts both leave the result null rather than an empty list.
                    if (nrOFlistitems > 0) {
                        Log.v(TAG, "Number of UserListItem to read " + nrOFlistitems);
                        listData = new Vector<ListItem>();
                        ListItem li;
                        int ii = 0;
                        while (ii < nrOFlistitems) {
                            // Items are decoded one after another from the same stream with the
                            // configured protocol version; if decoding throws, the catch below
                            // drops any items already read and returns null.
                            li = ListItemFactoryExtended.readInstance(dis, SG.cfg().getProtocolVersion());
                            listData.add(li);
                            ii++;
                        }
                    } else if (nrOFlistitems == 0) {
                        Log.i(TAG, "0 results from getFriends");
                    } else {
                        Log.e(TAG, "Number below zero WTF!");
                    }
                    hc.disconnect();
                }
                    break;
            }

        } catch (Exception e) {
            Log.w(TAG, "getFriends", e);
            // Any exception, including one from reading the response code or the stream, yields
            // null; the finally block still runs before the return takes effect.
            return null;
        } finally {
            // Runs on every exit path, including the early returns, to release the stream and the
            // connection.
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        // Either null or a Vector holding exactly the announced number of items.
        return listData;
    }

    /**
     * Get the friend list of a user
     * 
     * @param _userID
     * @return Return null in Case of some API connection error
     */
    public static final List<ListItem> getFriendList(int _userID) {
        // creating query for the /search command
        StringBuffer req = new StringBuffer();
        // Same request and parsing as the paged overload, fixed to the first page: lastidx 0 and
        // numresult RELOADITEMS, that is 100, with the same null rules for the result.
        req.append(HTTPUtils.addRequest(400));
        req.append(HTTPUtils.addParam("userid", _userID));
        req.append(HTTPUtils.addParam("newsearch", 1));
        req.append(HTTPUtils.addParam("lastidx", 0));
        req.append(HTTPUtils.addParam("numresult", RELOADITEMS));
        req.append(HTTPUtils.addParam("sortby", 2));

        // result list
        List<ListItem> listData = null;

        // for getting the server response
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {
            hc = ConnectionUtility.getServletConnection("/search", req.toString());

            if (hc == null || hc.getResponseCode() != 200) {
                Log.w(TAG, "Error loading <getFriendsList>");
                return listData;
            }
            dis = new DataInputStream(hc.getInputStream());

            int status = dis.readInt();
            Log.d(TAG, "getFriends response " + status);
            switch (status) {
                case (200): {
                    // Reading complete response
                    dis.readInt(); // dummy value
                    int nrOFlistitems = dis.readInt();
                    if (nrOFlistitems > 0) {
                        Log.v(TAG, "Number of UserListItem to read " + nrOFlistitems);
                        listData = new Vector<ListItem>();
                        ListItem li;
                        int ii = 0;
                        while (ii < nrOFlistitems) {
                            li = ListItemFactoryExtended.readInstance(dis, SG.cfg().getProtocolVersion());
                            listData.add(li);
                            ii++;
                        }
                    } else if (nrOFlistitems == 0) {
                        Log.i(TAG, "0 results from getFriends");
                    } else {
                        Log.e(TAG, "Number below zero WTF!");
                    }
                    hc.disconnect();
                }
                    break;
            }

        } catch (Exception e) {
            Log.w(TAG, "getFriends", e);
            return null;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return listData;
    }

    /**
     * Only the request code (418) goes into the buffer here; the shared helper appends the user id
     * and the first-page parameters.
     */
    public static final List<ListItem> getImageBar(int _userID) {
        // creating query for the /search command
        StringBuffer req;
        req = new StringBuffer();
        req.append(HTTPUtils.addRequest(418));
        return requestUserList(_userID, "/search", req);
    }

    /**
     * Differs from getImageBar only in request code 417; the result follows the same null rules.
     */
    public static final List<ListItem> getUserFanList(int _userID) {
        // creating query for the /search command
        StringBuffer req;
        req = new StringBuffer();
        req.append(HTTPUtils.addRequest(417));
        return requestUserList(_userID, "/search", req);
    }

    /**
     * Request code 403 for the first RELOADITEMS entries, without paging.
     */
    public static final List<ListItem> getUserMembersWithoutCommunity(int _userID) {
        // creating query for the /search command
        StringBuffer req;
        req = new StringBuffer();
        req.append(HTTPUtils.addRequest(403));
        return requestUserList(_userID, "/search", req);
    }

    /**
     * Paged variant of the same request; the helper sends newsearch 1 only when _startingIndex is
     * 0.
     */
    public static final List<ListItem> getUserMembersWithoutCommunity(int _userID, int _startingIndex, int _pagingSize) {
        // creating query for the /search command
        StringBuffer req;
        req = new StringBuffer();
        req.append(HTTPUtils.addRequest(403));
        return requestUserList(_userID, "/search", req, _startingIndex, _pagingSize);
    }

    /**
     * 
     * This method is utilized by the getImageBar, getUserFanList and getUserMembersWithoutCommunity method
     * There is no paging feature here.
     * 
     * @param _userID
     */
    private static List<ListItem> requestUserList(int _userID, String servlet, StringBuffer req) {
        // Appends to the caller's buffer, which already holds the request code, so the buffer is
        // changed in place and the request code ends up first.
        req.append(HTTPUtils.addParam("userid", _userID));
        req.append(HTTPUtils.addParam("newsearch", 1));
        req.append(HTTPUtils.addParam("lastidx", 0));
        req.append(HTTPUtils.addParam("numresult", RELOADITEMS));

        // Sorts with sortby 1, whereas getFriendList sends 2.
        req.append(HTTPUtils.addParam("sortby", 1));

        // result list
        List<ListItem> listData = null;

        // for getting the server response
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {

            hc = ConnectionUtility.getServletConnection(servlet, req.toString());

            // Returns null when no connection was obtained; otherwise the body is read directly,
            // and an exception while reading turns into null in the catch.
            if (hc == null) {
                return listData;
            }
            dis = new DataInputStream(hc.getInputStream());

            int status = dis.readInt();
            switch (status) {
                case (200): {
                    Log.d(TAG, "requestUserList" + status);
                    // Reading complete response
                    dis.readInt(); // dummy value
                    // Parsing matches getFriendList: status, ignored int, count, then the items;
                    // only a positive count produces a list.
                    int nrOFlistitems = dis.readInt();
                    if (nrOFlistitems > 0) {
                        Log.v(TAG, "requestUserList items count " + nrOFlistitems);
                        listData = new Vector<ListItem>();
                        ListItem li;
                        int ii = 0;
                        while (ii < nrOFlistitems) {
                            li = ListItemFactoryExtended.readInstance(dis, SG.cfg().getProtocolVersion());
                            listData.add(li);
                            ii++;
                        }
                    } else if (nrOFlistitems == 0) {
                        Log.i(TAG, "0 results from requestUserList");
                    } else {
                        Log.e(TAG, "Number below zero WTF!");
                    }
                    hc.disconnect();
                }
                    break;
            }

        } catch (Exception e) {
            Log.w(TAG, "getOverviewPeopleList", e);
            return null;
        } finally {

            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return listData;
    }

    /**
     * This method is utilized by the paged getUserMembersWithoutCommunity method
     * 
     * Loads one page starting at _startingIndex with _pagingSize entries.
     * 
     * @param _userID
     */
    private static List<ListItem> requestUserList(int _userID, String _servlet, StringBuffer _req, int _startingIndex,
            int _pagingSize) {
        _req.append(HTTPUtils.addParam("userid", _userID));
        // Starting at index 0 marks a new search with newsearch 1; any other index, for example
        // 40, sends newsearch 0 together with lastidx 40.
        if (_startingIndex == 0) {
            _req.append(HTTPUtils.addParam("newsearch", 1));
        } else {
            _req.append(HTTPUtils.addParam("newsearch", 0));
        }
        _req.append(HTTPUtils.addParam("lastidx", _startingIndex));
        _req.append(HTTPUtils.addParam("numresult", _pagingSize));

        // Sends newfilter 0 with empty search text and location and no sortby parameter, unlike
        // the unpaged helper.
        _req.append(HTTPUtils.addParam("newfilter", 0));
        _req.append(HTTPUtils.addParam("searchtext", ""));
        _req.append(HTTPUtils.addParam("searchlocation", ""));

        // result list
        List<ListItem> listData = null;

        // for getting the server response
        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {

            hc = ConnectionUtility.getServletConnection(_servlet, _req.toString());

            if (hc == null) {
                return listData;
            }
            dis = new DataInputStream(hc.getInputStream());

            int status = dis.readInt();
            switch (status) {
                case (200): {
                    Log.d(TAG, "requestUserList" + status);
                    // Reading complete response
                    dis.readInt(); // dummy value
                    // Same count handling as the unpaged helper: null unless the count is
                    // positive.
                    int nrOFlistitems = dis.readInt();
                    if (nrOFlistitems > 0) {
                        Log.v(TAG, "requestUserList items count " + nrOFlistitems);
                        listData = new Vector<ListItem>();
                        ListItem li;
                        int ii = 0;
                        while (ii < nrOFlistitems) {
                            li = ListItemFactoryExtended.readInstance(dis, SG.cfg().getProtocolVersion());
                            listData.add(li);
                            ii++;
                        }
                    } else if (nrOFlistitems == 0) {
                        Log.i(TAG, "0 results from requestUserList");
                    } else {
                        Log.e(TAG, "Number below zero WTF!");
                    }
                    hc.disconnect();
                }
                    break;
            }

        } catch (Exception e) {
            Log.w(TAG, "requestUserList()", e);
            return null;
        } finally {

            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return listData;
    }

    /**
     * Get a simple version of the friendlist
     */
    public static Vector<SimplePersonListData> getSimpleContactlist(int _userID, boolean _isGroupMsg, String _startchars) {

        StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(412));
        req.append(HTTPUtils.addParam("userid", _userID));
        // includecommfriends is the inverse of the flag: a group message sends 0, any other
        // message sends 1.
        req.append(HTTPUtils.addParam("includecommfriends", _isGroupMsg ? 0 : 1));
        req.append(HTTPUtils.addParam("startchars", _startchars));

        Vector<SimplePersonListData> result = null;

        // for getting the server response
        HttpURLConnection hc = null;
        DataInputStream dis = null;
        try {
            hc = ConnectionUtility.getServletConnection("/search", req.toString());

            dis = new DataInputStream(hc.getInputStream());

            // This response has no ignored int: the status is followed directly by the count.
            int status = dis.readInt();
            switch (status) {
                case (200): {
                    int count = dis.readInt();
                    // A negative count returns null, while a count of 0 yields an empty Vector,
                    // unlike the ListItem methods, which return null for zero results.
                    if (count < 0) {
                        return null;
                    }
                    result = new Vector<SimplePersonListData>();
                    for (int i = 0; i < count; i++) {
                        SimplePersonListData tmp = SimplePersonListData.getInstanceFromStream(dis);
                        result.add(tmp);
                    }
                }
                    break;
                // A 403 status is only logged and result stays null; any other unhandled status
                // also returns null.
                case 403: {
                    Log.w(TAG, "Forbidden response");
                }
                    break;
            }
            return result;
        } catch (Exception e) {
            // Any exception while connecting or reading returns null.
            return null;
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
    }

    public static boolean removeUserFromContacts(int _userID) {

        Log.v(TAG, "removeUserFromContacts");

        // Builds the query by hand from SG.getInstance().getUserID() and the friend id; success
        // means the servlet replied with code 200.
        String req = "request=removefriend&id=" + SG.getInstance().getUserID() + "&friendid=" + _userID;

        return (ConnectionUtility.readResponseCode("/removefriend", req) == 200);
    }

    public static final boolean sendInviteOneCFriend(int recipientId, String recipientName, int recipientCommunityId) {
        Log.v(TAG, "sendInviteOneCFriend");
        // recipientName goes through Uri.encode so that spaces or an ampersand in a name cannot
        // split the query into extra parameters; the numeric ids need no encoding.
        String req = "request=inviteonefriend&senderid=" + SG.getInstance().getUserID() + "&recipientid=" + recipientId
                + "&recipientName=" + Uri.encode(recipientName) + "&recipientcommunityid=" + recipientCommunityId;

        return (ConnectionUtility.readResponseCode("/communityinvitation", req) == 200);
    }


    /**
     * Set the current Location of the User
     * 
     * @param _latitude
     * @param _longitude
     * @return
     */
    public static boolean setCurrentLocation(int _latitude, int _longitude) {

        Log.v(TAG, "setCurrentLocation " + _latitude + "/" + _longitude);
        // Inputs are in millionths of a degree: 48137154 / 1E06 gives 48.137154, which is then
        // cast to float and so keeps only about seven significant digits before formatting.
        String longitude = String.valueOf((float) (_longitude / 1E06));
        String latitude = String.valueOf((float) (_latitude / 1E06));
        String requestparam = "request=newloc&userid=" + SG.getInstance().getUserID()
                + HTTPUtils.addParamEn("longitude", longitude) + HTTPUtils.addParamEn("latitude", latitude)
                + "&altitude=0&zoom=0";
        // Stays 0 if ForbiddenException is thrown, which makes the method return false.
        int returncode = 0;
        try {
            returncode = ConnectionUtility.readIntResponse("/curpos", requestparam);
        } catch (ForbiddenException e) {
            Log.w(TAG, e.getMessage());
        }

        // Only a negative code is logged as an error, while the return value requires exactly 200.
        if (returncode < 0) {
            Log.e(TAG, "Error updating the location!");
        } else {
            Log.v(TAG, "CurrentPosition Updated to server");
        }
        return (returncode == 200);

    }

    public static final void markLebkuchenherzRead(int _userID, int _senderID) {
        StringBuffer req;
        req = new StringBuffer();
        // Uses the string request name confirmgift rather than a numeric code and goes to the
        // /gift servlet.
        req.append(HTTPUtils.addRequest("confirmgift"));
        req.append(HTTPUtils.addParam("userid", _userID));
        req.append(HTTPUtils.addParam("senderid", _senderID));

        HttpURLConnection hc = null;
        DataInputStream dis = null;

        try {

            hc = ConnectionUtility.getServletConnection("/gift", req.toString());

            if (hc == null || hc.getResponseCode() != 200) {
                Log.e(TAG, "markLebkuchenherzRead");
            }
            dis = new DataInputStream(hc.getInputStream());

            // The first int of the body is the status; 200 is logged as success and any other
            // value as failure, and the caller gets no result in either case.
            int status = dis.readInt();
            Log.d(TAG, "markLebkuchenherzRead " + status);
            switch (status) {
                case (200): {
                    Log.i(TAG, "markLebkuchenherzRead success");
                }
                    break;
                default: {
                    Log.e(TAG, "markLebkuchenherzRead failed " + status);
                }
                    break;
            }
            hc.disconnect();
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers receive no signal that the
            // confirmation failed.
            Log.w(TAG, "markLebkuchenherzRead", e);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
    }
}
