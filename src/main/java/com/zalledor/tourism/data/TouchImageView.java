/*
 * Image view for a photo gallery activity that turns touches into zoom, pan and page-scroll
 * gestures. onTouchEvent sends two-finger events to the scale detector and all others to the
 * gesture detector, and both call back into this class. The accumulated m_scaleFactor chooses the
 * behaviour: at exactly 1, horizontal drags go to the activity's scroll and fling handlers, and
 * above 1 they pan the image matrix. m_processNextEvents is set on each down and cleared when a
 * pinch ends, and it gates scrolling and flinging.
 */
package com.zalledor.tourism.data;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalledor.core.data.ImageViewTouchBase;
import com.zalledor.core.data.ScaleGestureDetector;
import com.zalledor.tourism.activities.BasePhotoGalleryActivity;

/**
* <code>TouchImageView</code> extends {@link ImageViewTouchBase} to
* add handling touch specific inputs like double tap to zoom.
* 
*
*/
public class TouchImageView extends ImageViewTouchBase
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener
{
    private static final String TAG = "TouchImageView";
    
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    
    /**
     * Product of all pinch steps; 1 means unzoomed. The scroll and fling paths test for exactly 1,
     * which holds again after onScaleEnd or onDoubleTap resets it.
     */
    private float m_scaleFactor = 1;
    private int m_position = -1;
    private float m_onScaleX = 0;
    private float m_onScaleY = 0;
    
    private boolean m_processNextEvents;
    /**
     * Sum of the truncated horizontal scroll steps since the last finger lift or fling, handed to
     * the activity on ACTION_UP.
     */
    private int m_totalScroll = 0;
    
    BasePhotoGalleryActivity m_caller;
    
    public TouchImageView(BasePhotoGalleryActivity _context)
    {
        super(_context);
        m_caller = _context;
        
        mGestureDetector = new GestureDetector(_context, this);
        mScaleGestureDetector = new ScaleGestureDetector(_context, this);

        mGestureDetector.setIsLongpressEnabled(true);
        
        // Integer division happens before conversion to float, so a width of 301 gives 150.0;
        // onScaleBegin replaces both values with the pinch focus.
        m_onScaleX = getWidth() / 2;
        m_onScaleY = getHeight() / 2;
    }
    
    public TouchImageView(BasePhotoGalleryActivity _context, int _position)
    {
        super(_context);
        m_position = _position;
        m_caller = _context;
        
        mGestureDetector = new GestureDetector(_context, this);
        mScaleGestureDetector = new ScaleGestureDetector(_context, this);

        mGestureDetector.setIsLongpressEnabled(true);
    }
    
    /**
     * Events with exactly two pointers go only to the scale detector, so a one-finger gesture that
     * gains a second finger stops reaching the gesture detector; three or more pointers go to the
     * gesture detector. Returns true in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent _event)
    {
        Log.i(TAG, "onTouchEvent, pos: " + m_position);
        // get point count
        int pointCount = _event.getPointerCount();
        Log.i(TAG, "onTouchEvent() points: " + pointCount);
        
        // zoom
        if (pointCount == 2)
        {
            boolean wasProcessed = mScaleGestureDetector.onTouchEvent(_event);
            if (wasProcessed)
            {
                Log.i(TAG, "processed");
            }
            else
            {
                Log.i(TAG, "not processed");
            }
        }
        else
        {
            // scroll
            if (m_scaleFactor == 1)
            {
                mGestureDetector.onTouchEvent(_event);
                
                // Checked after the gesture detector has handled the lift. If that lift produced a
                // fling, onFling has already reset m_totalScroll and the activity receives
                // scroll(0).
                if (_event.getAction() == MotionEvent.ACTION_UP)
                {
                    Log.i(TAG, "onUp");
                    
                    //trigger scroll
                    m_caller.scroll(m_totalScroll);
                    m_totalScroll = 0;
                }
            }
            else
            {
                mGestureDetector.onTouchEvent(_event);
            }
            
        }
        
        return true;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector _detector)
    {
        Log.v(TAG, "onScale");
        
        // get difference in scale factor
        float lastScaleFactor = _detector.getScaleFactor();
        Log.d(TAG, "additional scale: " + lastScaleFactor + " sum scale: " + m_scaleFactor);
        
        // stop shrinking below 0.7 and growing above 8
        if (m_scaleFactor < 0.7f && lastScaleFactor < 1)
            lastScaleFactor = 1;
        // These limits only block further steps in the same direction once they are passed, so
        // they can be overshot: 0.75 × 0.9 gives 0.675, and 7.9 × 1.2 gives 9.48.
        if (m_scaleFactor > 8.0f && lastScaleFactor > 1)
            lastScaleFactor = 1;
        
        // remember scale
        m_scaleFactor *= lastScaleFactor;
        
        // Below 1, the scale is applied without the focus point; at 1 or more, it is anchored on
        // the focus saved in onScaleBegin.
        if (m_scaleFactor < 1)
        {
            setScale(m_scaleFactor);
        }
        else
        {
            setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
        }
        
        return true;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector _detector)
    {
        Log.d(TAG, "onScaleBegin");
        m_onScaleX = _detector.getFocusX();
        m_onScaleY = _detector.getFocusY();
        return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector _detector)
    {
        Log.d(TAG, "onScaleEnd");
        Log.d(TAG, "scaleFactor: " + m_scaleFactor);
        // A pinch that ends below 1 snaps back to exactly 1, which re-enables page scrolling.
        // Clearing m_processNextEvents makes onScroll and onFling ignore further events until the
        // next onDown.
        if (m_scaleFactor < 1)
        {
            m_scaleFactor = 1;
            setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
        }
        
        m_processNextEvents = false;
    }
    
    // ////////////////////////////////////////////////////////////////////////
    // (TOUCH) GESTURES
    // ////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean onDoubleTap(MotionEvent _e)
    {
        // m_scaleFactor is 1 when setScale runs in either branch; in the unzoomed case the only
        // change is the scale type.
        Log.d(TAG, "onDoubleTap");
        
        // unzoomed: crop to fill the view, zoomed: reset the scale
        
        if (m_scaleFactor == 1)
        {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else
        {
            m_scaleFactor = 1;
        }
        
        setScale(m_scaleFactor);
        
        return true;
    }
    
    @Override
    public boolean onDoubleTapEvent(MotionEvent _e)
    {
        Log.d(TAG, "onDoubleTapEvent");
        return false;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent _e)
    {
        Log.d(TAG, "onSingleTapConfirmed");
        return false;
    }
    
    @Override
    public boolean onDown(MotionEvent _e)
    {
        Log.d(TAG, "onDown");
        
        // trigger process events
        m_processNextEvents = true;
        
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY)
    {
        Log.d(TAG, "onFling");
        
        // Only an unzoomed gesture that is still active reaches the activity; the running scroll
        // total is then discarded.
        if (m_processNextEvents && m_scaleFactor == 1)
        {
            m_caller.handleFling(_e1, _e2, _velocityX, _velocityY);
            m_totalScroll = 0;
        }
        
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent _e)
    {
        Log.v(TAG, "onLongPress");
        
    }
    
    @Override
    public boolean onScroll(MotionEvent _e1, MotionEvent _e2, float _distanceX, float _distanceY)
    {
        boolean returnValue = false;
        Log.v(TAG, "onScroll");
        
        if (!m_processNextEvents)
            returnValue = false;
        else
        {
            // Zoomed: the image matrix moves opposite to the scroll distance, so the picture
            // follows the finger, and the view switches to MATRIX scaling and redraws.
            if (m_scaleFactor > 1)
            {
                Matrix m = getImageMatrix();
                float[] values = new float[9];
                m.getValues(values);
                
                m.postTranslate(-_distanceX, -_distanceY);
                
                setImageMatrix(m);
                setScaleType(ImageView.ScaleType.MATRIX);
                invalidate();
                returnValue = true;
            }
            else
            {
                Matrix m = getImageMatrix();
                float[] values = new float[9];
                m.getValues(values);
                
                // Trace for _distanceX 12.7: -12.7 truncates to -12, so the activity gets
                // scroll(12) and m_totalScroll drops by 12. The per-step value and the total have
                // opposite signs.
                m_caller.scroll(-(int)-_distanceX);
                m_totalScroll += (int)-_distanceX;
                
                returnValue = true;
            }
        }
        return returnValue;
    }
    
    @Override
    public void onShowPress(MotionEvent _e)
    {
        Log.v(TAG, "onShowPress");
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent _e)
    {
        Log.v(TAG, "onSingleTapUp");
        return false;
    }
    
}
