/*
 * Loads images from URLs into ImageViews through three tiers: an in-memory LRU map of bitmaps, a
 * directory of files named by each URL's hash code, and a network download that also writes that
 * file. displayImage checks memory first. On a miss it either pushes a PhotoToLoad onto a LIFO
 * stack and starts a Loader AsyncTask while fewer than eight run, or, when another view already
 * owns the URL in m_urlsBeingProcessed, parks the view in m_waitingViews. A Loader resolves the
 * bitmap off the UI thread via getBitmap (disk, then download). When it finishes it caches the
 * bitmap, draws it into its view and into every waiting view whose tag still matches, clears both
 * maps for the URL and pops the next queued request. prefetch warms the disk cache and serves only
 * waiting views, while loadSynchron fills it on the calling thread.
 */
package com.zalledor.core.cache;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * stores web images local - allows asynch loading & displaying
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Hard cache capacity
     */
    private static final int HARD_CACHE_CAPACITY = 80;

    /**
     * max number of downloading tasks that may be in pool
     */
    private static final int MAX_DOWNLOADING_TASKS = 8;

    /**
     * Preference key for the epoch-millisecond time of the last disk cache wipe, read and written
     * by maybeRefreshSD.
     */
    private static final String SP_LAST_DATE = "last_date";

    /**
     * Preference key for a boolean set when a wipe ran while external storage was not mounted, so
     * a later maybeRefreshSD wipes again once it is mounted.
     */
    private static final String SP_CLEANING_PENDING = "cleaning_pending";

    /**
     * days until sd image cache is refreshed/cleaned
     */
    private static final int DAYS_UNTIL_SD_CLEAN = 15;

    /**
     * max sd memory used for caching (Mb)
     */
    private static final long MAX_SD_CACHE_MB = 200; // megs

    /**
     * used to store external/internal storage path
     */
    private File m_cacheDir;

    /**
     * used to control number of loaded images
     */
    private final HashMap<String, Bitmap> m_hardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f,
            true) {
        // The map is built with accessOrder true, so get and put move an entry to the tail and the
        // head is the least recently used entry. Returning true after an insertion evicts that
        // head, so with capacity 80 the 81st distinct URL drops the entry untouched the longest.
        // The initial table size is half the capacity.
        @Override
        protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> _eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                return true;
            }
            return false;
        }
    };

    /**
     * to identify if image is already being loaded
     */
    public final HashMap<String, ImageView> m_urlsBeingProcessed = new HashMap<String, ImageView>();

    /**
     * to identify if image is already being loaded, waiting line 
     */
    public final HashMap<String, WaitingViews> m_waitingViews = new HashMap<String, WaitingViews>();

    /**
     * Holds requests not yet handed to a Loader; queuePhoto pushes onto it and each finishing
     * Loader pops the next one.
     */
    private final PhotosQueue m_photosQueue = new PhotosQueue();

    /**
     * create a reflection effect
     */
    private boolean m_createReflection = false;

    /**
     * used to reload the bitmap
     */
    private int m_getBitmapRetry = 0;

    // used to retry decodeFile call
    private int m_decodeRetry = 0;

    // used to track started async tasks
    private int m_runningTasks = 0;

    // default image used
    private int m_defaultLoadingImageId;

    /**
     * _autoMirror turns on reflection for newly downloaded images; files already on disk are
     * decoded as stored. The placeholder starts as R.drawable.thumb, but the resource-taking
     * displayImage overloads overwrite m_defaultLoadingImageId, and the value they set stays for
     * later calls of the two-argument overload.
     */
    public ImageLoader(final Context _context, final boolean _autoMirror) {
        m_createReflection = _autoMirror;
        m_defaultLoadingImageId = R.drawable.thumb;
        // Must run before any load, because getBitmap, decodeFile, setThumbnail and clearCache all
        // resolve files against m_cacheDir.
        initPhoneCache(_context);
    }

    /**
     * look for external/internal storage. If both available use external one.
     */
    private void initPhoneCache(final Context _context) {

        // External storage wins when mounted, using the storage root plus /Android/data/<package
        // name>/cache/; otherwise the app's internal cache directory is used.
        String state = Environment.getExternalStorageState();
        String path;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "SD mounted");
            path = Environment.getExternalStorageDirectory() + "/Android/data/" + _context.getPackageName() + "/cache/";
            m_cacheDir = new File(path);
            Log.d(TAG, "SD/intern memory cache path:" + path);
        } else {
            m_cacheDir = _context.getCacheDir();
            Log.d(TAG, "SD not mounted. Intern memory used");
            Log.d(TAG, "Intern memory path:" + m_cacheDir.getAbsolutePath());
        }

        // mkdirs also creates missing parents. Its result is not checked; a missing directory
        // makes the FileOutputStream in downloadBitmap throw, which is caught there and yields
        // null.
        if (!m_cacheDir.exists()) {
            m_cacheDir.mkdirs();
        }

        // The size is computed only to be logged. Bytes are divided by 1024, e.g. 2,097,152 bytes
        // logs 2048 KB, and the error value -1 logs as 0 after integer division.
        if (!m_createReflection) { // no reflection -> computeCacheSize directly
            long size = getCacheSize() / 1024;
            Log.d(TAG, "SD/intern memory cache size (KB): " + size);
        }
    }

    /**
     * @return total size of the cached files in bytes, -1 on error
     */
    private long getCacheSize() {

        // Sums the lengths of the directory's direct entries without recursing. listFiles returns
        // null when the directory cannot be listed, and the resulting NullPointerException lands
        // in the generic catch, so that case also yields -1.
        long size = 0;
        try {
            File[] files = m_cacheDir.listFiles();
            for (File f : files) {
                size += f.length();
            }
        } catch (SecurityException _ex) {
            Log.e(TAG, "Security exception. Files cannot be deleted/accessed");
            _ex.printStackTrace();
            size = -1;
        } catch (Exception _ex) {
            Log.e(TAG, "Security exception. Files cannot be deleted/accessed");
            _ex.printStackTrace();
            size = -1;
        }

        return size;
    }

    /**
     * Minimal overload with no placeholder choice and no scale type. It has three outcomes: a
     * memory hit draws at once, an idle URL is queued and the placeholder shown, and a URL already
     * loading for a different view parks this view in the waiting list. If this same view already
     * owns the URL, nothing is done.
     */
    public void displayImage(final String _url, final ImageView _imageView) {

        Log.d(TAG, "[displayImage] (url)" + _url + "(imageview)" + _imageView + "(resID)" + "--" + "(scaletype)" + "--" + "(thumb)"
                + "--");

        // A null or empty URL returns before the tag is set, so the view keeps its previous tag
        // and image.
        if ((_url == null) || (_url.length() == 0)) {
            Log.w(TAG, "Error, can't load null URL");
            return;
        }

        // The tag is how a Loader finishing later tells whether this view still wants this URL, so
        // it must be set before any queuing.
        _imageView.setTag(_url);

        // look in hard cache first
        if (m_hardBitmapCache.containsKey(_url)) {
            Bitmap bitmap = m_hardBitmapCache.get(_url);

            if (bitmap != null) {
                _imageView.setImageBitmap(bitmap);

            } else {
                // A null value is only removed here; this call then draws nothing and queues
                // nothing.
                m_hardBitmapCache.remove(_url);
            }
        } else if (!m_urlsBeingProcessed.containsKey(_url)) {
            queuePhoto(_url, _imageView);
            // The placeholder comes from the shared m_defaultLoadingImageId, which the other
            // overloads may have changed.
            _imageView.setImageResource(m_defaultLoadingImageId);
        } else if (_imageView != m_urlsBeingProcessed.get(_url)) {
            // The owning view is stored in m_urlsBeingProcessed, so a second view asking for the
            // same URL rides on the running load instead of starting another. A null scale type
            // leaves this view's scale type unchanged when the bitmap arrives.
            TempImageView temp = new TempImageView(_imageView, null);

            if (m_waitingViews.containsKey(_url)) {
                WaitingViews waitView = m_waitingViews.get(_url);
                waitView.m_waitingViews.add(temp);
            } else {
                m_waitingViews.put(_url, new WaitingViews(temp));
            }
        }

    }

    /**
     * Same three-way flow as the two-argument overload. _resID also becomes the shared
     * placeholder, and _scaleType is the one applied once the real bitmap is shown.
     */
    public void displayImage(final String _url, final ImageView _imageView, final int _resID, ScaleType _scaleType) {

        Log.d(TAG, "[displayImage] (url)" + _url + "(imageview)" + _imageView + "(resID)" + _resID + "(scaletype)" + _scaleType
                + "(thumb)--");

        // With no URL, the fallback resource is shown centered inside and nothing is queued; a
        // _resID of 0 leaves the view untouched.
        if ((_url == null) || (_url.length() == 0)) { // no url -> do not try to get image
            Log.w(TAG, "Error, can't load null URL");
            if (_resID != 0) {
                _imageView.setScaleType(ScaleType.CENTER_INSIDE);
                _imageView.setImageResource(_resID);
            }
            return;
        }

        // A null scale type is replaced by the view's current one so the view keeps its look after
        // loading. This is read before the CENTER_INSIDE placeholder setting below changes it.
        if (_scaleType == null) {
            _scaleType = _imageView.getScaleType();
        }
        _imageView.setTag(_url);
        m_defaultLoadingImageId = _resID;

        // look in hard cache first
        if (m_hardBitmapCache.containsKey(_url)) {
            Bitmap bitmap = m_hardBitmapCache.get(_url);

            if (bitmap != null) {
                _imageView.setImageBitmap(bitmap);
                _imageView.setScaleType(_scaleType);
            } else {
                m_hardBitmapCache.remove(_url);
            }
        } else if (!m_urlsBeingProcessed.containsKey(_url)) {

            // The placeholder is centered inside while loading; the requested scale type travels
            // in the PhotoToLoad and is applied by Loader.onPostExecute.
            _imageView.setImageResource(m_defaultLoadingImageId);
            _imageView.setScaleType(ScaleType.CENTER_INSIDE);
            queuePhoto(_url, _imageView, _scaleType);
        } else if (_imageView != m_urlsBeingProcessed.get(_url)) {
            TempImageView temp = new TempImageView(_imageView, _scaleType);

            if (m_waitingViews.containsKey(_url)) {
                WaitingViews waitView = m_waitingViews.get(_url);
                waitView.m_waitingViews.add(temp);
            } else {
                m_waitingViews.put(_url, new WaitingViews(temp));
            }
        }

    }

    /**
     * Adds a thumbnail shown while the full image loads. Unlike the four-argument overload, a null
     * _scaleType stays null and is only logged, so no scale type is applied when the image loads.
     */
    public void displayImage(final String _thumbnail, final String _url, final ImageView _imageView, final int _resID,
            final ScaleType _scaleType) {

        Log.d(TAG, "[displayImage] (url)" + _url + "(imageview)" + _imageView + "(resID)" + _resID + "(scaletype)" + _scaleType
                + "(thumb)" + _thumbnail);

        if ((_url == null) || (_url.length() == 0)) { // no url -> do not try to get image
            Log.w(TAG, "Error, can't load null URL");
            if (_resID != 0) {
                // Unlike the four-argument overload, the fallback keeps the view's current scale
                // type.
                _imageView.setImageResource(_resID);
            }
            return;
        }

        if (_scaleType == null) {
            Log.w(TAG, "Scale type null");
        }
        _imageView.setTag(_url);
        m_defaultLoadingImageId = _resID;

        // look in hard cache first
        if (m_hardBitmapCache.containsKey(_url)) {
            Bitmap bitmap = m_hardBitmapCache.get(_url);

            if (bitmap != null) {
                _imageView.setImageBitmap(bitmap);

                if (_scaleType != null) {
                    _imageView.setScaleType(_scaleType);
                }
            } else {
                m_hardBitmapCache.remove(_url);
            }
        } else if (!m_urlsBeingProcessed.containsKey(_url)) {

            // A _resID of 0 or below means no placeholder is set, and the view keeps whatever it
            // showed.
            if (m_defaultLoadingImageId > 0) {
                _imageView.setImageResource(m_defaultLoadingImageId);
            }
            if (_scaleType != null) {
                _imageView.setScaleType(_scaleType);
            } else {
                // With no requested scale type, the placeholder is centered without scaling.
                _imageView.setScaleType(ScaleType.CENTER);
            }
            queuePhoto(_url, _imageView, _scaleType);

            // The thumbnail comes only from memory or disk, never from the network; if found, it
            // replaces the placeholder and gets the requested scale type. On a memory miss
            // setThumbnail calls _thumbnail.hashCode(), so _thumbnail must be non-null then.
            if (setThumbnail(_thumbnail, _imageView) && (_scaleType != null)) {
                _imageView.setScaleType(_scaleType);
            }
        } else if (_imageView != m_urlsBeingProcessed.get(_url)) {
            TempImageView temp = new TempImageView(_imageView, _scaleType);

            if (m_waitingViews.containsKey(_url)) {
                WaitingViews waitView = m_waitingViews.get(_url);
                waitView.m_waitingViews.add(temp);
            } else {
                m_waitingViews.put(_url, new WaitingViews(temp));
            }
        }

    }

    /**
     * Warms the cache for a URL that has no target view; nothing happens if the URL is in memory
     * or already loading. PrefetchLoader never puts its bitmap into the memory cache. Its lasting
     * result is the file in m_cacheDir, which a later display of the URL reads through a Loader.
     */
    public void prefetch(final String _url) {

        Log.d(TAG, "prefetch() url: " + _url);
        // look in hard cache first
        if (!m_hardBitmapCache.containsKey(_url)) {
            Log.d(TAG, "prefetch() cache does not contain url");
            if (!m_urlsBeingProcessed.containsKey(_url)) {
                // A null value marks a running prefetch. Views displayed for this URL meanwhile are
                // added as waiting views.
                m_urlsBeingProcessed.put(_url, null); // flag - prefetch running in background
                PrefetchLoader pl = new PrefetchLoader();
                pl.execute(new String[] { _url });
            }
        }
    }

    /**
     * Returns true only when a bitmap was drawn. Memory is checked first, then the disk file named
     * by the thumbnail's hash code, and a disk hit is also put into memory. A memory entry holding
     * null is removed and reported as false without looking at the disk.
     */
    private boolean setThumbnail(final String _thumbnail, final ImageView _imageView) {

        boolean result = true;

        // look in hard cache first
        if (m_hardBitmapCache.containsKey(_thumbnail)) {
            Log.d(TAG, "cache contains thumbnail url");

            Bitmap bitmap = m_hardBitmapCache.get(_thumbnail);

            if (bitmap != null) {
                Log.d(TAG, "Thumbnail bitmap found in cache");
                Log.d(TAG, " cache size: " + m_hardBitmapCache.size());
                _imageView.setImageBitmap(bitmap);
                return result;
            }
            m_hardBitmapCache.remove(_thumbnail);
            Log.d(TAG, "Thumbnail reference has been Garbage Collected");

        } else { // look on sdcard

            // Uses the same naming as getBitmap, so a thumbnail URL that was once downloaded as a
            // full image finds its file here.
            String filename = String.valueOf(_thumbnail.hashCode());
            File file = new File(m_cacheDir, filename);

            Bitmap bitmap = decodeFile(file);
            if (bitmap != null) {
                m_hardBitmapCache.put(_thumbnail, bitmap);
                Log.d(TAG, "bitmap added to cache");
                Log.d(TAG, "cache size: " + m_hardBitmapCache.size());
                _imageView.setImageBitmap(bitmap);
                return result;
            }
        }

        result = false;
        return result;
    }

    /**
     * Drops older stacked requests for this view first, so a recycled view loads only its newest
     * URL. When eight Loaders already run, the request stays on the stack and is not entered in
     * m_urlsBeingProcessed until a finishing Loader pops it. m_runningTasks is raised by
     * onPreExecute, which AsyncTask runs inside execute on the calling thread, so the next check
     * sees the new count.
     */
    private void queuePhoto(final String _url, final ImageView _imageView) {

        m_photosQueue.Clean(_imageView);

        PhotoToLoad p = new PhotoToLoad(_url, _imageView);

        synchronized (m_photosQueue.photosToLoad) {
            m_photosQueue.photosToLoad.push(p);
            m_photosQueue.photosToLoad.notifyAll();
        }

        // start a task if the pool limit is not reached
        if (m_runningTasks < MAX_DOWNLOADING_TASKS) {
            m_urlsBeingProcessed.put(_url, _imageView);
            new Loader().execute(m_photosQueue.photosToLoad.pop());
        }
    }

    // overloaded function to allow to set several scales for image loaded from url
    // this could be merged with the function above
    private void queuePhoto(final String _url, final ImageView _imageView, final ScaleType _scaleType) {

        // Same as the two-argument version, except that the PhotoToLoad carries the scale type for
        // Loader to apply.
        m_photosQueue.Clean(_imageView);

        PhotoToLoad p = new PhotoToLoad(_url, _imageView, _scaleType);

        synchronized (m_photosQueue.photosToLoad) {
            m_photosQueue.photosToLoad.push(p);
            m_photosQueue.photosToLoad.notifyAll();
        }

        // start a task if the pool limit is not reached
        if (m_runningTasks < MAX_DOWNLOADING_TASKS) {
            m_urlsBeingProcessed.put(_url, _imageView);
            new Loader().execute(m_photosQueue.photosToLoad.pop());
        }
    }

    // for synchron caching from main activity thread (for instance images needed on next screen)
    public final void loadSynchron(final String _url) {
        // Runs the disk lookup and, on a miss, the download on the calling thread, blocking it.
        // The bitmap is discarded, so only the disk file remains and the memory cache is not
        // touched.
        getBitmap(_url);
    }

    // stores photo queue in 'to be loaded' stack
    private class PhotosQueue {

        /**
         * Each Stack call is synchronized on its own, since Stack extends Vector; the explicit
         * locks on it group a push with its notifyAll, or a check with its removal.
         */
        private final Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        // removes all elements from stack with the same ImageView
        public void Clean(final ImageView image) {

            // size() is read outside the lock, while each check-and-remove runs under it. j
            // advances only when nothing was removed, because a removal shifts the next entry into
            // slot j. Example: entries [A, B, A] for view A leave [B] after three checks.
            for (int j = 0; j < photosToLoad.size();) {
                synchronized (photosToLoad) {
                    if (photosToLoad.get(j).m_imageView == image) {
                        photosToLoad.remove(j);
                    } else {
                        ++j;
                    }
                }
            }
        }
    }

    /**
     * Holds one pending load: the URL, the view that asked for it, and the scale type to apply.
     * The two-argument constructor leaves m_scaleType null, which means the view's scale type is
     * kept.
     */
    private class PhotoToLoad {

        public String m_url;
        public ImageView m_imageView;
        public ScaleType m_scaleType;

        public PhotoToLoad(final String _url, final ImageView _imageView) {
            m_url = _url;
            m_imageView = _imageView;
        }

        public PhotoToLoad(final String _url, final ImageView _imageView, final ScaleType _scaleType) {
            m_url = _url;
            m_imageView = _imageView;
            m_scaleType = _scaleType;
        }
    }

    /**
     * Holds the views that asked for a URL while another view's load was in flight, keyed in
     * m_waitingViews by URL. The whole entry is dropped when that load finishes.
     */
    private class WaitingViews {
        List<TempImageView> m_waitingViews = new ArrayList<ImageLoader.TempImageView>();

        public WaitingViews(final TempImageView _temp) {
            m_waitingViews.add(_temp);
        }

        /**
         * contains compares with equals, which TempImageView does not override, so only the very
         * same wrapper object is skipped. displayImage adds to the list directly rather than
         * through this method.
         */
        public void addView(final TempImageView _imageView) {
            if (!m_waitingViews.contains(_imageView)) {
                m_waitingViews.add(_imageView);
            }
        }
    }

    // loads image using AsyncTask 
    private class Loader extends AsyncTask<PhotoToLoad, Void, ImageView> {

        /**
         * These fields are set in doInBackground and read in onPostExecute. AsyncTask runs the two
         * in that order, the first on a worker thread and the second on the UI thread.
         */
        private String m_url;
        private Bitmap m_bitmap;
        private ScaleType m_scaleType;

        @Override
        protected void onPreExecute() {

            // The count is raised here rather than in doInBackground because onPreExecute runs
            // synchronously inside execute, so the caller's next pool check already sees it.
            m_runningTasks++;
            super.onPreExecute();
        };

        @Override
        protected ImageView doInBackground(final PhotoToLoad... _params) {

            // Only the first PhotoToLoad is used; queuePhoto and onPostExecute each pass exactly
            // one.
            m_url = _params[0].m_url;
            m_scaleType = _params[0].m_scaleType;
            Bitmap bmp = getBitmap(m_url);

            // m_bitmap is kept even when the view has moved on, so onPostExecute still caches it
            // and serves waiting views; only the returned view is null then.
            if (bmp != null) {
                m_bitmap = bmp;
                Object tag = _params[0].m_imageView.getTag();

                // image wasn't moved to another ImageView
                if ((tag != null) && ((String) tag).equals(m_url)) {
                    m_bitmap = bmp;
                    return _params[0].m_imageView;
                }
            }

            return null;
        };

        @Override
        protected void onCancelled() {
            super.onCancelled();
        };

        @Override
        protected void onPostExecute(final ImageView _imageView) {

            if (m_bitmap != null) {
                synchronized (m_hardBitmapCache) {
                    m_hardBitmapCache.put(m_url, m_bitmap);
                }
            }

            if ((_imageView != null) && (m_bitmap != null)) {

                _imageView.setImageBitmap(m_bitmap);

                if (m_scaleType != null) {
                    _imageView.setScaleType(m_scaleType);
                }

                // The view's drawable is the BitmapDrawable that setImageBitmap just created, so
                // the cast holds. Anti-aliasing is turned on only when reflection is enabled.
                if (m_createReflection) {
                    BitmapDrawable drawable = (BitmapDrawable) _imageView.getDrawable();
                    drawable.setAntiAlias(true);
                }
            }

            // set image also to all waiting imageviews for current url
            if ((m_bitmap != null) && m_waitingViews.containsKey(m_url)) {
                WaitingViews waitingViews = m_waitingViews.get(m_url);
                List<TempImageView> views = waitingViews.m_waitingViews;
                for (TempImageView etem : views) {
                    // A waiting view whose tag has since changed to another URL is skipped,
                    // matching the check in doInBackground.
                    if (!m_url.equals(etem.m_imageView.getTag())) {
                        continue;
                    }
                    etem.m_imageView.setImageBitmap(m_bitmap);
                    if (etem.m_scaleType != null) {
                        etem.m_imageView.setScaleType(etem.m_scaleType);
                    }
                }
            }

            // Both maps are cleared even when the bitmap is null. A failed URL can then be queued
            // again by the next display call, while views that were waiting on it keep their
            // placeholder.
            m_urlsBeingProcessed.remove(m_url);
            m_waitingViews.remove(m_url);
            m_runningTasks--;

            // continue with next task in pool
            if ((m_runningTasks < MAX_DOWNLOADING_TASKS) && (m_photosQueue.photosToLoad.size() != 0)) {
                new Loader().execute(m_photosQueue.photosToLoad.pop());
            }

            return;
        };
    }

    /**
     * Wraps the network stream given to BitmapFactory.decodeStream so that skip stops early only
     * at the end of the stream.
     */
    private static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        /**
         * When the underlying skip reports 0 bytes, one byte is read to force progress, and a read
         * of -1 ends the loop. Example: with n = 10, the underlying stream skips 6, then 0, so a
         * read consumes 1, then it skips the last 3, and 10 is returned.
         */
        @Override
        public long skip(final long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    /**
     * Works like Loader but has no target view and no pool accounting. It does not touch
     * m_runningTasks, does not pop the queue and does not write the memory cache. Its result
     * reaches only views parked in m_waitingViews whose tag still matches.
     */
    private class PrefetchLoader extends AsyncTask<String, Void, Bitmap> {

        private String m_url;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        };

        @Override
        protected Bitmap doInBackground(final String... _params) {

            m_url = _params[0];
            Bitmap bmp = getBitmap(m_url);
            return bmp;
        };

        /**
         * The maps are cleared even on failure, so the next display call can queue the URL.
         */
        @Override
        protected void onPostExecute(final Bitmap _bitmap) {

            // set image also to all waiting imageviews for current url
            if ((_bitmap != null) && m_waitingViews.containsKey(m_url)) {
                WaitingViews waitingViews = m_waitingViews.get(m_url);
                List<TempImageView> views = waitingViews.m_waitingViews;
                for (TempImageView etem : views) {
                    if (!m_url.equals(etem.m_imageView.getTag())) {
                        continue;
                    }
                    etem.m_imageView.setImageBitmap(_bitmap);
                    if (etem.m_scaleType != null) {
                        etem.m_imageView.setScaleType(etem.m_scaleType);
                    }
                }
            }

            m_urlsBeingProcessed.remove(m_url);
            m_waitingViews.remove(m_url);

            return;
        };
    }

    /**
     * Pairs a waiting view with the scale type to apply when its bitmap arrives; null leaves the
     * view's scale type as it is.
     */
    private class TempImageView {
        ImageView m_imageView;
        ScaleType m_scaleType;

        public TempImageView(final ImageView _imageView, final ScaleType _scaleType) {
            m_imageView = _imageView;
            m_scaleType = _scaleType;
        }
    }

    /**
     * The cache file name is the decimal string of the URL's hashCode, which may be negative, e.g.
     * "-1234567". An existing file that fails to decode is not deleted; the download writes over
     * it. Returns null when both the file and the download fail.
     */
    public Bitmap getBitmap(final String _url) {

        Bitmap bitmap;

        String filename = String.valueOf(_url.hashCode());
        File file = new File(m_cacheDir, filename);

        if (file.exists()) {
            bitmap = decodeFile(file);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // not cached on storage -> download it
        bitmap = downloadBitmap(_url, file);

        return bitmap;
    }

    /**
     * Wraps an ImageView in a WeakReference, which on its own does not keep the view from being
     * garbage collected.
     */
    private class WeakImageView extends WeakReference<ImageView> {

        public WeakImageView(final ImageView _img) {
            super(_img);
        }
    }

    /**
     * When m_createReflection is set, the bitmap written to disk and returned is the reflected
     * one, so later disk hits already carry the reflection. On OutOfMemoryError the memory cache
     * is emptied, garbage collection is requested and getBitmap is retried. There are at most two
     * retries in a row, counted in m_getBitmapRetry, which only a successful download resets. Any
     * other failure returns null.
     */
    private final Bitmap downloadBitmap(final String _url, final File _file) {

        Bitmap bitmap;
        InputStream is = null;
        FileOutputStream fos = null;

        if ((_url == null) || (_url.length() == 0)) {
            Log.w(TAG, "[downloadBitmap] empty URL");
            return null;
        }

        try {
            is = new URL(_url).openStream();

            FlushedInputStream fis = new FlushedInputStream(is);
            bitmap = BitmapFactory.decodeStream(fis);

            // decodeStream returns null when the bytes are not a decodable image, and nothing is
            // written to disk then.
            if (bitmap == null) {
                is.close();
                return null;
            }

            is.close();

            if (m_createReflection) {
                bitmap = createReflectedImages(bitmap);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            fos = new FileOutputStream(_file);
            fos.write(baos.toByteArray());

            fos.close();
            Log.d(TAG, "[downloadBitmap] img stored on SD (size " + baos.toByteArray().length + " bytes)" + " dim " + bitmap.getWidth()
                    + "x" + bitmap.getHeight());

            m_getBitmapRetry = 0;
            return bitmap;

        } catch (OutOfMemoryError _ex) {
            Log.e(TAG, "getBitmap() OutOfMemoryError");

            m_hardBitmapCache.clear();
            System.gc();

            if (m_getBitmapRetry < 2) {
                m_getBitmapRetry++;
                // The retry goes through getBitmap, which checks the disk first, so a file already
                // written before the error is decoded instead of downloaded again.
                bitmap = getBitmap(_url);
                return bitmap;
            } else {
                return null;
            }
        } catch (FileNotFoundException _ex) {
            Log.e(TAG, "getBitmap() FileNotFoundException " + (_url == null ? "null url" : _url));
            return null;
        } catch (MalformedURLException _ex) {
            Log.e(TAG, "[downloadBitmap] malformed URL [" + (_url == null ? "NULL" : _url) + "]");
            return null;
        } catch (Exception _ex) {
            Log.e(TAG, "[downloadBitmap]", _ex);
        } finally {
            // Runs on every exit, so the network stream and the file are released even when an
            // exception skips the explicit close calls.
            closeQuietly(is);
            closeQuietly(fos);
        }
        return null;
    }

    /**
     * Decodes a cached file at full size. Returns null when the file is missing, holds no
     * decodable image, or memory stays short after retries. On OutOfMemoryError the memory cache
     * is cleared and the method recurses, up to two retries counted in m_decodeRetry; any decode
     * that completes without an error resets the counter.
     */
    private Bitmap decodeFile(final File _file) {

        FileInputStream in = null;
        try {
            in = new FileInputStream(_file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            m_decodeRetry = 0;
            return bitmap;

        } catch (FileNotFoundException _ex) {
            Log.e(TAG, "decodeFile() FileNotFoundException");

        } catch (OutOfMemoryError _ex) {

            Log.e(TAG, "[decodeFile] OutOfMemoryError" + " cachesize " + m_hardBitmapCache.size() + " clearing...");

            m_hardBitmapCache.clear();
            System.gc();

            if (m_decodeRetry < 2) {
                Log.d(TAG, "retry decode " + m_decodeRetry + " size of file " + _file.length());
                m_decodeRetry++;
                return decodeFile(_file);
            }

        } catch (Exception _ex) {
            _ex.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return null;
    }

    /**
     * A null argument is a no-op, and an IOException is logged rather than thrown, so this can sit
     * in finally blocks without hiding the error that got there first.
     */
    private static void closeQuietly(final Closeable _closeable) {
        if (_closeable == null) {
            return;
        }
        try {
            _closeable.close();
        } catch (IOException _ex) {
            Log.w(TAG, "close failed", _ex);
        }
    }

    /**
     * Empties the memory cache and deletes each direct entry of m_cacheDir. The results of delete
     * are ignored, and a null listing is absorbed by the generic catch.
     */
    public void clearCache() {

        m_hardBitmapCache.clear();

        try {
            File[] files = m_cacheDir.listFiles();
            for (File f : files) {
                f.delete();
            }
        } catch (SecurityException _ex) {
            Log.e(TAG, "Security exception. Files cannot be deleted/accessed");
            _ex.printStackTrace();
        } catch (Exception _ex) {
            Log.e(TAG, "Security exception. Files cannot be deleted/accessed");
            _ex.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Any exception is logged and ends the copy, and
     * neither stream is closed here.
     */
    private void copyStream(final InputStream _inputStream, final OutputStream _outputStream) {

        final int BUFFER_SIZE = 1024;
        try {
            byte[] bytes = new byte[BUFFER_SIZE];
            for (;;) {
                int count = _inputStream.read(bytes, 0, BUFFER_SIZE);
                if (count == -1) {
                    break;
                }
                _outputStream.write(bytes, 0, count);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    /**
     * Builds an image one third taller than the original. The bottom third, flipped by the
     * preScale(1, -1) matrix, is drawn below a 4-pixel strip painted with a default Paint.
     * Example: a 300x300 input gives a 300x100 reflection of rows 200 to 299 and a 300x400 output.
     * The strip covers y 300 to 304 and the reflection starts at y 304, so its last 4 rows fall
     * outside the bitmap.
     */
    private Bitmap createReflectedImages(final Bitmap _originalBitmap) {

        final int reflectionGap = 4;
        int width = _originalBitmap.getWidth();
        int height = _originalBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        Bitmap reflectionImage = Bitmap.createBitmap(_originalBitmap, 0, (height * 2) / 3, width, height / 3, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + height / 3, Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(_originalBitmap, 0, 0, null);
        Paint defaultPaint = new Paint();
        canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        Paint paint = new Paint();
        // The gradient runs from the original's bottom edge to 4 pixels past the output's bottom,
        // blending between the two given colours. With DST_IN, the rectangle keeps the pixels
        // already drawn and scales their alpha by the gradient's alpha, which fades the
        // reflection.
        LinearGradient shader = new LinearGradient(0, _originalBitmap.getHeight(), 0, bitmapWithReflection.getHeight()
                + reflectionGap, 0x70ffffff, 0x00ffffff, TileMode.CLAMP);
        paint.setShader(shader);

        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));

        // Draw the linear shader. 
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

        System.gc();
        return bitmapWithReflection;
    }

    // checks sp & clears image cache on SDCARD if needed/scheduled
    private void maybeRefreshSD() {

        // Reads the last wipe time and the pending flag through SG.getInstance(). On the first run
        // there is no stored time, so the current time is written and the 15-day period starts
        // then.
        Editor editor = SG.getInstance().getSharedEditor();
        Long lastDate = SG.getInstance().getShared().getLong(SP_LAST_DATE, 0);
        if (lastDate == 0) {
            lastDate = System.currentTimeMillis();
            editor.putLong(SP_LAST_DATE, lastDate);
        }

        // The period is 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in an int
        // before it is added to the long. When the period is over or a wipe is pending, the cache
        // is wiped and the time reset. The pending flag is set when external storage is not
        // mounted.
        boolean cleaningPending = SG.getInstance().getShared().getBoolean(SP_CLEANING_PENDING, false);
        // if more than DAYS_UNTIL_SD_CLEAN days from last sd cache refresh
        if ((System.currentTimeMillis() >= (lastDate + DAYS_UNTIL_SD_CLEAN * 24 * 60 * 60 * 1000)) || cleaningPending) {
            clearCache();
            editor.putLong(SP_LAST_DATE, System.currentTimeMillis());
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                editor.putBoolean(SP_CLEANING_PENDING, true);
            } else {
                editor.putBoolean(SP_CLEANING_PENDING, false);
            }
        }
        // cleaningPending holds the value read on entry, so a flag set above in this same call
        // does not trigger this block. When the flag was already set on entry and storage is
        // mounted, the cache is cleared twice.
        if (cleaningPending && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearCache();
            editor.putBoolean(SP_CLEANING_PENDING, false);
        }

    }

    // not in use
    // decodes bitmap using image width
    // most suitable for showing item images on main screen
    private Bitmap scaleBitmap(final File _file) {

        // Decodes a downsampled copy. A bounds-only pass reads the dimensions, then the sample
        // size doubles while both halved sides stay at or above 512. Example: 3000x2000 halves
        // once to 1500x1000, and the next halving gives 500, which is below 512, so inSampleSize
        // is 2. On OutOfMemoryError it falls back to decodeFile, which decodes at full size.
        Bitmap bitmap = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(_file), null, o);

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 512;
            int widthTmp = o.outWidth, heightTmp = o.outHeight;
            int scale = 1;
            while (true) {
                if ((widthTmp / 2 < REQUIRED_SIZE) || (heightTmp / 2 < REQUIRED_SIZE)) {
                    break;
                }
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            bitmap = BitmapFactory.decodeStream(new FileInputStream(_file), null, o2);

        } catch (FileNotFoundException _ex) {
            Log.e(TAG, "scaleBitmap() FileNotFoundException");

        } catch (OutOfMemoryError _ex) {
            Log.e(TAG, "scaleBitmap() OutOfMemoryError");
            m_hardBitmapCache.clear();
            System.gc();
            Log.d(TAG, "cache clear");
            Log.d(TAG, "cache size: " + m_hardBitmapCache.size());
            if (m_decodeRetry < 2) {
                m_decodeRetry++;
                bitmap = decodeFile(_file);
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }

        return bitmap;

    }

    /**
     * @return ImageView if it's waiting to download otherwise null
    */
    private ImageView getViewIfDownloading(final String _url) {
        // Returns null both when the URL is not loading and when a prefetch is running, because
        // prefetch stores null as the value.
        if (m_urlsBeingProcessed.containsKey(_url)) {
            return m_urlsBeingProcessed.get(_url);
        }
        return null;
    }
}
