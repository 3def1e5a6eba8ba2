/*
 * Keeps lists of ListItem in one static, process-wide map keyed by an integer type code from
 * CacheTypes, and stamps each entry with the time it was stored. get returns a list only while its
 * age is within that type's timeout from getTimeoutInMS, and it removes stale entries; set stores
 * a fresh timestamped entry. An OutOfMemoryError in either path clears the whole cache and makes
 * the caller see a miss. The map is a Hashtable, so single calls are synchronized, but a get
 * followed by a set is not atomic.
 */
package com.zalledor.core.connector;

import android.util.Log;

import com.melvitra.shared.listitems.ListItem;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Cache {

    private static final String TAG = "Cache"; // Logtag

    /**
     * Hashtable rejects null keys and values, so set with a null type throws NullPointerException;
     * a null list is still stored inside its wrapper.
     */
    private static Map<Integer, CacheListItem> cache =
        new Hashtable<Integer, CacheListItem> (); //Zwischenspeicher aufbauen

    static class CacheListItem {
        private long m_cachetime = System.currentTimeMillis(); //erstellt bei
        private List<ListItem> m_list = null;

        public CacheListItem(List<ListItem> _list) {
            // The timestamp is taken when the entry is built, so each set restarts the entry's
            // age.
            m_cachetime = System.currentTimeMillis();
            m_list = _list;
        }

        public final long getTime() { //time im cache
            return m_cachetime;
        }

        public final List<ListItem> getList() {//listen aus cache
            return m_list;
        }
    }

    /**
     * @return List<ListItem> valid cachecontent or null if no/expired cache
     */
    public static List<ListItem> get(int _type) {//abfragen, ob cacheeintrag noch gültig
        List<ListItem> list = null;
        try {
            Log.v(TAG, "get " + _type);
            CacheListItem tmp = cache
                .get(new Integer(_type));
            if(tmp != null) {
                // The comparison is strictly greater: a member list stored at time t is still
                // returned at t + 120000 ms and removed at t + 120001 ms, after which get stays
                // null until set is called again.
                if((System.currentTimeMillis() - tmp.getTime()) > getTimeoutInMS(_type)) { //Timeout überschritten
                    Log.v(TAG, (getTimeoutInMS(_type) / 1000) +
                               " sec passed, refreshing  type " + _type);
                    cache.remove(Integer.valueOf(_type));
                } else {
                    Log.d(TAG, "Returning cache results " + _type);
                    // A stored null list is returned as null, which looks the same as a miss.
                    list = tmp.getList();
                }
            }
        } catch(OutOfMemoryError _e) {
            Log.e(TAG, "Cache troubles", _e);
            // Clearing everything frees the cached lists, and list stays null so the caller
            // refetches.
            purge();
        }
        return list;
    }

    /**
     * @param _list  the content to be set
     * @return List<ListItem>  either the given list or null if
     * it could not be cached due to OutOfMemFailure
     * a null would simulate the CACHE-MISS then
     */
    public static List<ListItem> set(Integer _type, List<ListItem> _list) {//Cacheupdate
        try {
            Log.v(TAG, "set " + _type + "/" + _list);
            cache.put(_type, new CacheListItem(_list));
        } catch(OutOfMemoryError _e) {
            Log.e(TAG, "Cache troubles", _e);
            purge();
            _list = null;
        }
        return _list;
    }

    public static void purge() { //alles leeren
        cache.clear();
    }

    public static void purge(int _type) {
        cache.remove(Integer.valueOf(_type));
    }

    interface CacheTypes {
        int CACHE_EVENTLIST = 1;
        int CACHE_MEMBER_LIST = 2;
        int CACHE_CONTACT_LIST = 3;
        int CACHE_FAN_LIST = 4;
        int CACHE_PHOTOALBUM_LIST = 5;
        int CACHE_PHOTOALBUMIMAGE_LIST = 6;
        int CACHE_TEAMMEMBER_LIST = 7;
        int CACHE_CLUBFLOOR_LIST = 8;
        int CACHE_VIDEO_LIST = 9;
        int CACHE_WALLURL_LIST = 10;
        int CACHE_IMAGEBAR_LIST = 11;
        int CACHE_TENT_LIST = 12;
        int CACHE_NEWS_LIST = 13;
        int CACHE_FLIRT_LIST = 14;
    }

    interface PermanentCache {
        public static final String USERNAME = "com.zalledor.username";
        public static final String PASSWORD = "com.zalledor.password";
        public static final String COMMUNITYID = "com.zalledor.communityid";
        public static final String LOCATION_TYPE = "com.zalledor.locationtype";
        public static final int LOCATION_TYPE_VALUE_GPS = 1;
        public static final int LOCATION_TYPE_VALUE_MANUAL = 0;
    }

    private static final long getTimeoutInMS(int _type) {
    
        // Types 12 and 13 and any unknown code fall through to this 15 second default. The longest
        // case, 240 minutes, gives 14400 s, or 14400000 ms, which the int multiplication by 1000
        // holds without overflow.
        int timeoutinseconds = 15;
        switch(_type) {
            case CacheTypes.CACHE_MEMBER_LIST:
            case CacheTypes.CACHE_CONTACT_LIST:
            case CacheTypes.CACHE_FAN_LIST:
            case CacheTypes.CACHE_FLIRT_LIST:
                timeoutinseconds = 2 * 60;
                break;
            case CacheTypes.CACHE_PHOTOALBUM_LIST:
            case CacheTypes.CACHE_PHOTOALBUMIMAGE_LIST:
            case CacheTypes.CACHE_CLUBFLOOR_LIST:
            case CacheTypes.CACHE_VIDEO_LIST:
            case CacheTypes.CACHE_WALLURL_LIST:
                timeoutinseconds = 240 * 60;
                break;
            case CacheTypes.CACHE_EVENTLIST:
            case CacheTypes.CACHE_TEAMMEMBER_LIST:
            case CacheTypes.CACHE_IMAGEBAR_LIST:
                timeoutinseconds = 30 * 60;
                break;
            case CacheTypes.CACHE_TENT_LIST:
            case CacheTypes.CACHE_NEWS_LIST:
            default:
                break;
        }
        return (timeoutinseconds * 1000);
    }
}
