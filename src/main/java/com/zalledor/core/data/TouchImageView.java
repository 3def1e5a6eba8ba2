/*
 * Turns touch input on a gallery photo into zoom, pan and page scrolling. onTouchEvent sends
 * two-pointer events to a ScaleGestureDetector and all others to a GestureDetector, and both
 * report back to this view's callbacks. When unzoomed, horizontal scroll distances go to the
 * BasePhotoGalleryActivity through scroll and are summed in m_totalScroll, which is passed to
 * scroll again on finger up and then cleared; flings go to handleFling instead. When zoomed,
 * scrolls pan the image matrix. m_processNextEvents is set in onDown and cleared in onScaleEnd, so
 * scroll and fling callbacks after a pinch are dropped until the next finger down.
 */
package com.zalledor.core.data;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.zalledor.core.activities.BasePhotoGalleryActivity;

public class TouchImageView extends ImageViewTouchBase implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "TouchImageView";

    /**
     * Accumulated pinch zoom; exactly 1 means unzoomed and selects gallery behaviour in
     * onTouchEvent and onFling.
     */
    private float m_scaleFactor = 1f;
    private int m_position = -1;
    BasePhotoGalleryActivity m_caller;
    /**
     * Focus of the current pinch, used as the pivot for setScale whenever the factor is at least
     * 1.
     */
    private float m_onScaleX = 0;
    private float m_onScaleY = 0;

    /**
     * Holds the negated sum of the values passed to scroll since the last finger up, fling or
     * cancel.
     */
    private int m_totalScroll = 0;

    /**
     * Scale type in use before a double tap switched to center crop.
     */
    private ImageView.ScaleType m_savedScaleType = null;

    private boolean m_processNextEvents;

    public TouchImageView(BasePhotoGalleryActivity _activity, int _position) {
        super(_activity);

        m_position = _position;

        m_caller = _activity;

        mGestureDetector = new GestureDetector(_activity, this);
        mScaleGestureDetector = new ScaleGestureDetector(_activity, this);

        mGestureDetector.setIsLongpressEnabled(true);
    }

    public TouchImageView(BasePhotoGalleryActivity _activity) {
        super(_activity);
        m_caller = _activity;
        mGestureDetector = new GestureDetector(_activity, this);
        mScaleGestureDetector = new ScaleGestureDetector(_activity, this);
        mGestureDetector.setIsLongpressEnabled(true);
        m_onScaleX = this.getWidth() / 2;
        m_onScaleY = this.getHeight() / 2;
    }

    /**
     * Declared final, so each constructor must assign both detectors.
     */
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;

    @Override
    public boolean onTouchEvent(final MotionEvent _event) {
        Log.i(TAG, "onTouchEvent, pos: " + m_position);
        int points = _event.getPointerCount();

        Log.i(TAG, "onTouchEvent() points: " + points);

        // Two fingers reach only the scale detector, so tap and scroll callbacks don't fire during
        // a pinch.
        if (points == 2) {
            boolean processed = mScaleGestureDetector.onTouchEvent(_event);

            if (processed) {
                Log.i(TAG, "processed");
            } else {
                Log.i(TAG, "not processed");
            }
        } else if (m_scaleFactor == 1) {
            mGestureDetector.onTouchEvent(_event);

            // During ACTION_UP, onFling runs inside the detector call above, so a fling has
            // already zeroed m_totalScroll before this hand-over.
            if (_event.getAction() == MotionEvent.ACTION_UP
                    || _event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.i(TAG, "onUp");

                // Example: scrolls with distanceX 10 and 5 called scroll(10) and scroll(5) and
                // left the total at -15, so this call is scroll(-15).
                m_caller.scroll(m_totalScroll);
                m_totalScroll = 0;
            }
        } else {
            mGestureDetector.onTouchEvent(_event);
        }

        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    public boolean onScale(ScaleGestureDetector _detector) {
        Log.v(TAG, "onScale");

        float scale = _detector.getScaleFactor();

        Log.d(TAG, "additional scale: " + scale + " sum scale: " + m_scaleFactor);

        // Both bounds test the factor before this step, so one step can pass them: 7.9 times 1.2
        // gives 9.48, after which only shrinking is allowed.
        if (m_scaleFactor < 0.7f && scale < 1.0f) {
            // minimum
            scale = 1.0f;
        }

        if (m_scaleFactor > 8.0f && scale > 1.0f) {
            // maximum
            scale = 1.0f;
        }

        m_scaleFactor *= scale;

        // Below 1 the view scales without a pivot; from 1 upwards it zooms around the pinch focus.
        if (m_scaleFactor < 1) {
            setScale(m_scaleFactor);
        } else {
            setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
        }

        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector _detector) {
        Log.d(TAG, "onScaleBegin");

        m_onScaleX = _detector.getFocusX();
        m_onScaleY = _detector.getFocusY();

        return true;
    }

    public void onScaleEnd(ScaleGestureDetector _detector) {
        Log.d(TAG, "onScaleEnd");
        Log.d(TAG, "scaleFactor: " + m_scaleFactor);

        // Example: a pinch ending at 0.8 snaps back to 1 around the last focus, while one ending
        // at 2.5 keeps its zoom.
        if (m_scaleFactor < 1) {
            m_scaleFactor = 1f;
            setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
        }

        m_processNextEvents = false; // Ignore scroll/fling events until the next down event
    }

    public boolean onDoubleTap(MotionEvent _e) {
        Log.d(TAG, "onDoubleTap");

        // At scale 1 this switches to CENTER_CROP. When zoomed or cropped it resets the factor to
        // 1 and the saved scale type. setScale(1) runs in both cases.
        if (m_scaleFactor == 1 && getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            m_savedScaleType = getScaleType();
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            m_scaleFactor = 1f;
            if (getScaleType() == ImageView.ScaleType.CENTER_CROP && m_savedScaleType != null) {
                setScaleType(m_savedScaleType);
            }
        }

        setScale(m_scaleFactor);

        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent _e) {
        Log.d(TAG, "onDoubleTapEvent");

        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent _e) {
        Log.d(TAG, "onSingleTapConfirmed");

        return false;
    }

    public boolean onDown(MotionEvent _e) {
        Log.d(TAG, "onDown");

        m_processNextEvents = true; // Start tracking events

        return false;
    }

    public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
        Log.d(TAG, "onFling");

        if (m_processNextEvents) {
            // A fling is handed to the gallery only when unzoomed; a zoomed fling is ignored.
            if (m_scaleFactor == 1) {
                m_caller.handleFling(_e1, _e2, _velocityX, _velocityY);

                m_totalScroll = 0;
            }
        }

        return false;
    }

    public void onLongPress(MotionEvent _e) {
        Log.v(TAG, "onLongPress");
    }

    public boolean onScroll(MotionEvent _e1, MotionEvent _e2, float _distanceX, float _distanceY) {
        Log.v(TAG, "onScroll");

        if (!m_processNextEvents) {
            // events after a scale gesture are ignored
            return false;
        } else if (m_scaleFactor > 1) {
            // zoomed in: pan the image itself

            Matrix m = getImageMatrix();

            float matrixValues[] = new float[9];
            m.getValues(matrixValues);
            float transX = -_distanceX;
            float transY = -_distanceY;

            // Scroll distances are the old position minus the new one, so negating them moves the
            // image with the finger.
            m.postTranslate(transX, transY);
            setImageMatrix(m);
            // With the MATRIX scale type, ImageView draws with the matrix just set instead of
            // computing one from the scale type.
            setScaleType(ImageView.ScaleType.MATRIX);
            invalidate();
        } else {
            // not zoomed: scroll the gallery
            Matrix m = getImageMatrix();

            float matrixValues[] = new float[9];
            m.getValues(matrixValues);

            float transX = -_distanceX;

            // Example: distanceX 12.7 gives transX -12.7, so this calls scroll(12) and the total
            // drops by 12, because the int cast truncates towards zero.
            m_caller.scroll(-(int) transX);

            m_totalScroll += (int) transX;
        }

        return true;
    }

    public void onShowPress(MotionEvent _e) {
        Log.v(TAG, "onShowPress");
    }

    public boolean onSingleTapUp(MotionEvent _e) {
        Log.v(TAG, "onSingleTapUp");

        return false;
    }
}
