/*
 * Serves ad images for numbered ad types from an in-memory cache and fetches them over HTTP on
 * background threads. When requestAd finds a cached entry, it returns that entry right away and
 * starts checkAndImpress to look for a newer one. On a cache miss it returns null and starts a
 * thread that builds a request URL with adURL and reads the ad markup. That thread pulls the click
 * and image URLs out with extractImage, downloads the bitmap, stores it in m_pool and hands it to
 * the receiver through adUpdate. The static ADS_ACTIVE flag, set from the configuration in the
 * constructor, gates every request, and m_pool is shared between the calling thread and the worker
 * threads.
 */
package com.zalledor.core.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalledor.core.connector.SG;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class AdsPool {

	/**
	 * Used for the error and debug logs, while the verbose logs use the literal "AdsPool".
	 */
	private static final String TAG = "AdsPool";

	/**
	 * Holds 19 slot numbers, matching DIFF_TYPES_CNT. A type passed to requestAd is sent unchanged
	 * as ads_reg_number and is also the m_pool key.
	 */
	public interface AdsRegNumber {

		final int DIFF_TYPES_CNT = 19;

		final int TYPE_SENTMESSAGE_FULL = 1;
		final int TYPE_SENTMESSAGE_HALF = 2;
		final int TYPE_MESSAGE_TEXT = 3;
		final int TYPE_MESSAGE_BANNER = 4;
		final int TYPE_LOGOUT_FULL = 5;
		final int TYPE_LOGOUT_HALF = 6;
		final int TYPE_CONTEXT_LIST = 7;
		final int TYPE_CONTEXT_MAP = 8;
		final int TYPE_CONTEXT_AR = 9;
		final int TYPE_INSTANTMSG_FULL = 10;
		final int TYPE_INSTANTMSG_HALF = 11;
		final int TYPE_BEFORE_SEARCHRES_FULL = 12;
		final int TYPE_BEFORE_SEARCHRES_HALF = 13;
		final int TYPE_STATUSUPDATE_CONF_FULL = 14;
		final int TYPE_STATUSUPDATE_CONF_HALF = 15;
		final int TYPE_PICTUREUPDATE_CONF_FULL = 16;
		final int TYPE_PICTUREUPDATE_CONF_HALF = 17;
		final int TYPE_INBOX = 18;
		final int TYPE_SEARCHINCONTACTS = 19;
	}

	/**
	 * The constructor accepts only GROUP_1 to GROUP_5, and the chosen value is sent as the dg
	 * parameter.
	 */
	public interface DeviceGroup {
		final int DEV_COUNT = 5;

		final int GROUP_1 = 1;
		final int GROUP_2 = 2;
		final int GROUP_3 = 3;
		final int GROUP_4 = 4;
		final int GROUP_5 = 5;
	}

	public interface AdsType {
		final int TYPE_FULLSCREEN = 1;
		final int TYPE_BANNER = 2;
		final int TYPE_INTERSTITIAL = 3;
	}
    
    
    /**
     * if for _type no image is in pool return null and update on adReceiver at
     * request time otherwise check for new Image and return cached and update on new URL
     */
    public final AdImage requestAd(final int _type, final AdReceiver _receiver) {
        // Stays null on the disabled path and on the cache-miss path, so on a miss the caller gets
        // null and the image arrives later through adUpdate.
        AdImageExtended tmpresult = null;
        Log.v("AdsPool","requestAd " + _type + "/" + _receiver);
        if (!ADS_ACTIVE) {
            Log.v("AdsPool","Ads disabled, return null");
            return tmpresult;
        } else if (m_pool.containsKey(_type)) { // can update ad and use
            // existing
            Log.v("AdsPool","can provide cached image.");
            // On a cache hit the current entry is returned at once. The receiver is called later
            // only if the background check finds a different image URL.
            tmpresult = m_pool.get(_type);
            checkAndImpress(tmpresult, _receiver);
        } else {
            Log.v("AdsPool","can not provide cached image.");
            // On a cache miss two requests run in sequence on a new thread: first the ad markup,
            // then the bitmap it points to.
            Thread tmp = new Thread() {

                public void run() {
                    DataInputStream dis = null;
                    HttpURLConnection hc = null;
                    int respcode = -1;
                    try {
                        String tmpurlstr = adURL(_type);
                        // the full URL carries the connect password, so only the base is logged
                        Log.d(TAG, "ad URL: " + m_config.getAdsURL());
                        URL phAdsURL = new URL(tmpurlstr);
                        hc = (HttpURLConnection) phAdsURL.openConnection();
                        hc.setRequestMethod("POST");
                        hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // getResponseCode sends the request. Any code other than 200 falls to
                        // default, so nothing is cached and the receiver is not called.
                        respcode = hc.getResponseCode();
                        switch (respcode) {
                            case HttpURLConnection.HTTP_OK:
                                dis = new DataInputStream(hc.getInputStream());
                                AdImageExtended newimage;
                                try {
                                    String data = extractHttpData(dis);
                                    newimage = extractImage(data);
                                    // extractImage builds the entry with type -1, so the type and
                                    // call URL are set here. checkAndImpress later requests
                                    // m_callURL again.
                                    newimage.m_callURL = tmpurlstr;
                                    newimage.m_type = _type;
                                } catch (StringIndexOutOfBoundsException fe) {
                                    Log.e(TAG,
                                            "Response did not contain ad image. (formatting error possible!)");
                                    return;
                                }
                                // Setting hc to null keeps finally from disconnecting the closed
                                // connection again if building the image URL throws.
                                hc.disconnect();
                                hc = null;
                                URL paAdsURL = new URL(newimage.m_adimageURL);
                                hc = (HttpURLConnection) paAdsURL.openConnection();
                                hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                switch (hc.getResponseCode()) {
                                    case HttpURLConnection.HTTP_OK:
                                        dis = new DataInputStream(hc.getInputStream());
                                        // BitmapFactory.decodeStream returns null for data it
                                        // cannot decode, and that value is stored as m_image.
                                        Bitmap image = BitmapFactory.decodeStream(dis);
                                        newimage.m_image = image;
                                        break;
                                    default:
                                        // A non-200 image response ends the thread without
                                        // caching; finally still closes the stream and connection.
                                        return;
                                }
                                hc.disconnect();
                                // The entry is stored before the callback, so a receiver that
                                // calls requestAd again for this type gets a cache hit.
                                m_pool.put(_type, newimage);
                                if (_receiver != null) {
                                    try {
                                        // The callback runs on this worker thread, not on the
                                        // thread that called requestAd.
                                        _receiver.adUpdate(newimage.m_type, newimage.m_image,
                                                newimage.m_clickURL);
                                    } catch (Exception je) {
                                        Log.e("adspool", je.getMessage());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (StringIndexOutOfBoundsException se) {
                        Log.e(TAG,
                                "Response did not contain ad image. (formatting error possible!)");
                    } catch (Exception ioe) {
                        Log.e(TAG, "Error gettings ad", ioe);
                    } finally {
                        Log.v("AdsPool", "Response code: " + respcode);
                        if (dis != null) {
                            try { dis.close(); } catch (IOException ce) { }
                        }
                        if (hc != null) hc.disconnect();
                    }
                }
            };

            tmp.start();
        }
        return tmpresult;
    }

    
    /**
     * Instances are returned to callers and passed field by field to AdReceiver.adUpdate.
     */
    public class AdImage {

		int m_type;
		public Bitmap m_image;
		public String m_clickURL;

		@Override
		public String toString() {
			return "AdImage [m_type=" + m_type + ", m_image=" + m_image
					+ ", m_clickURL=" + m_clickURL + "]";
		}
    }
    
    /**
     * Adds the request URL to repeat, the raw markup and the image URL. checkAndImpress compares
     * the image URL to decide whether anything changed.
     */
    private class AdImageExtended extends AdImage{
    	protected String m_callURL;
    	private String m_callContent;
    	private String m_adimageURL;
    	public AdImageExtended(int _type){
    		m_type = _type;
    	}
		@Override
		public String toString() {
			return "AdImageExtended [m_callURL=" + m_callURL
					+ ", m_callContent=" + m_callContent + ", m_adimageURL="
					+ m_adimageURL + "]";
		}
    }
    
    /**
     * Cache of ad images keyed by ad type.
     */
    private class AdImagePool extends Hashtable<Integer,AdImage>{

        private static final long serialVersionUID = 5205267173412859800L;

        /**
         * Boxes the int key. Hashtable's own containsKey is synchronized, so this overload needs
         * no lock of its own.
         */
        public boolean containsKey(int _adImageTypeKey){
            return super.containsKey(new Integer(_adImageTypeKey));
        }

        /**
         * The cast holds because every put in this class stores an AdImageExtended.
         */
        public synchronized AdImageExtended get(int _adImageTypeKey){
        	return (AdImageExtended)super.get(new Integer(_adImageTypeKey));
        }
        
        public synchronized void put(int _adImageTypeKey,AdImage _adImage){
            super.put(new Integer(_adImageTypeKey),_adImage);
        }

    }
    
    /**
     * With base B, id a, pass p, type 4, group 4 and partner 7, the result is
     * "B?connect_id=a&connect_pwd=p&ads_reg_number=4&dg=4&partnerClientID=7". Values are joined
     * without URL encoding, and concat throws NullPointerException if a getter returns null.
     */
    private final String adURL(int _adID){
        return m_config.getAdsURL().concat("?connect_id=").concat(m_config.getAdsConnectID())
            .concat("&connect_pwd=").concat(m_config.getAdsConnectPass()).concat("&ads_reg_number=").concat(String.valueOf(_adID))
            .concat("&dg=").concat(String.valueOf(m_deviceGroup))
            .concat("&partnerClientID=").concat(Integer.toString(SG.cfg().getClientPartnerID()));
    }

    /**
     * Reads one byte at a time and casts each byte to a char, so each byte becomes one char from 0
     * to 255 and multi-byte text is not decoded.
     */
    protected final String extractHttpData(DataInputStream _dis) throws IOException{
        String tmpres = "";
            int tmpi;
            while ((tmpi = _dis.read()) != -1) {
                tmpres += (char)tmpi;
            }
        return tmpres;
    }
    
    protected final AdImageExtended extractImage(String _extract){
        int tmpidx1 = _extract.indexOf("http://",0);
        int tmpidx2 = _extract.indexOf(" target=") - 1;
        String tmpclickurl = _extract.substring(tmpidx1,tmpidx2);
        tmpidx1 = _extract.indexOf("<img src='");
        tmpidx2 = _extract.indexOf("' alt='");
        String tmpimgurl = _extract.substring(tmpidx1,tmpidx2).substring(10);
        // -1 is a placeholder that both callers overwrite with the requested type.
        AdImageExtended tmp = new AdImageExtended(-1);
        tmp.m_callContent = _extract;
        tmp.m_clickURL = tmpclickurl;
        tmp.m_adimageURL = tmpimgurl;
        return tmp;
    }
    
    
    /**
     * Repeats the cached entry's request. It stops quietly if the returned image URL matches the
     * cached one, ignoring case; otherwise it downloads the new bitmap, replaces the cache entry
     * and notifies the receiver.
     */
    private final void checkAndImpress(final AdImageExtended _oldImage, final AdReceiver _receiver){
        Log.v("AdsPool","checkAndImpress");
        Thread tmp = new Thread(){
            public void run(){
                HttpURLConnection hc = null;
                DataInputStream dis = null;
                String tmpurlstr = "";
                try {
                    // The stored URL already carries the type, device group and credentials from
                    // the first request.
                    tmpurlstr = _oldImage.m_callURL;
                    URL phAdsURL = new URL(tmpurlstr);
                    hc = (HttpURLConnection) phAdsURL.openConnection();
                    hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    switch (hc.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        dis = new DataInputStream(hc.getInputStream());
                        AdImageExtended newimage;
                        try {
                            String data = extractHttpData(dis);
                            newimage = extractImage(data);
                            newimage.m_callURL = tmpurlstr;
                            newimage.m_type = _oldImage.m_type;
                        }catch (Exception ioe) {
                            return;
                        }
                        hc.disconnect();
                        hc = null;
                        // An unchanged image URL means no download and no callback, and _oldImage
                        // stays cached.
                        if(newimage.m_adimageURL.equalsIgnoreCase(_oldImage.m_adimageURL)){
                            return;
                        }
                        URL paAdsURL = new URL(newimage.m_adimageURL);
                        hc = (HttpURLConnection) paAdsURL.openConnection();
                        hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        switch (hc.getResponseCode()) {
                        case HttpURLConnection.HTTP_OK:
                            dis = new DataInputStream(hc.getInputStream());
                            Bitmap image;
                            try{
                                image = BitmapFactory.decodeStream(dis);
                                newimage.m_image = image;
                            }catch (Exception e){
                                return;
                            }   
                            hc.disconnect();
                            // Overwrites the old entry under the same type key.
                            m_pool.put(newimage.m_type, newimage);       
                            if(_receiver!=null){
                                try{
                                    _receiver.adUpdate(newimage.m_type, newimage.m_image, newimage.m_clickURL);
                                }catch(Exception e){
                                    
                                }
                            }
                            break;
                        default:
                            // Calling getResponseCode again returns the code already received and
                            // does not send a new request.
                            Log.w("AdsPool","Error: " + hc.getResponseCode());
                        }
                        break;
                    default:
                        break;
                    }
                } catch (Exception ioe) {
                    return;
                } finally {
                    if (dis != null) {
                        try { dis.close(); } catch (IOException ce) { }
                    }
                    if (hc != null) hc.disconnect();
                }
            }
        };
        tmp.start();
    }

    /**
     * Read by the caller's thread and written by worker threads; Hashtable synchronizes each
     * single call.
     */
    private final AdImagePool m_pool = new AdImagePool();
    
    /**
     * Group 4 is kept when the constructor gets a value outside 1 to 5.
     */
    protected int m_deviceGroup = DeviceGroup.GROUP_4;
    
    /**
     * adURL reads this configuration again on each call.
     */
    private final AdPoolConfiguration m_config;
    
    /**
     * Static, so all AdsPool instances share it, and the most recently constructed instance's
     * configuration decides.
     */
    private static boolean ADS_ACTIVE = false;

    // indicate ability to configure ads provider
    public interface AdPoolConfiguration 
    {

        /**
         * adURL calls the three string getters on every request, while checkAdsActive is read
         * once, in the constructor.
         */
        public abstract String getAdsURL();
        public abstract String getAdsConnectID();
        public abstract String getAdsConnectPass();
        public abstract boolean checkAdsActive();

    }

    public AdsPool(int _deviceGroup, AdPoolConfiguration _cfg ) {
        super();
        
        m_config = _cfg;
        
        // For example, a group of 7 fails this range check and m_deviceGroup stays GROUP_4.
        if (_deviceGroup >= DeviceGroup.GROUP_1 && _deviceGroup <= DeviceGroup.GROUP_5)
            m_deviceGroup = _deviceGroup;
        
        ADS_ACTIVE = _cfg.checkAdsActive();
        Log.i("AdsPool","Ad pool activate " + ADS_ACTIVE);
    }
}
