/*
 * Shows one gallery image and turns touches into either zooming and panning of the image or
 * horizontal paging reported to the owning gallery activity. onTouchEvent sends two-finger events
 * to the scale detector and all others to the gesture detector, and both call back into this
 * class. The cumulative zoom in m_scaleFactor decides the mode: at exactly 1 drags and flings go
 * to the activity, and above 1 drags move the image matrix.
 */
package com.zalledor.hotel.data;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalledor.core.data.ImageViewTouchBase;
import com.zalledor.core.data.ScaleGestureDetector;
import com.zalledor.hotel.activities.BasePhotoGalleryActivity;

public class TouchImageView extends ImageViewTouchBase implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

	private static final String TAG = "TouchImageView";

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Cumulative zoom, the product of every accepted pinch step; exactly 1 means unzoomed and
	 * selects paging instead of panning.
	 */
	private float m_scaleFactor = 1.f;
	/**
	 * Set by onDown and cleared by onScaleEnd; onScroll and onFling act only while it is set, so
	 * fingers left down after a pinch do not page.
	 */
	private boolean m_processNextEvents;
	/**
	 * Only used in log output; stays -1 with the one-argument constructor.
	 */
	private int m_position = -1;
	private float m_onScaleX = 0, m_onScaleY = 0;
	/**
	 * Pixels of horizontal drag at unit scale, handed back to the caller when the finger lifts, the
	 * touch is cancelled or a pinch starts.
	 */
	private int m_totalScroll = 0;
	BasePhotoGalleryActivity m_caller;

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
		m_onScaleX = getWidth() / 2;
		m_onScaleY = getHeight() / 2;

	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		Log.i(TAG, "onTouchEvent, pos: " + m_position);
		int points = _event.getPointerCount();
		Log.i(TAG, "onTouchEvent() points: " + points);
		// Before pinching, any drag not yet handed back goes to the activity, so a swipe cut short
		// by a second finger is settled first.
		if (points == 2) {
			if (m_totalScroll != 0) {
				m_caller.scroll(m_totalScroll);
				m_totalScroll = 0;
			}

			boolean processed = mScaleGestureDetector.onTouchEvent(_event);
			if (processed) {
				Log.i(TAG, "processed");
			} else {
				Log.i(TAG, "not processed");
			}

		} else {
			// Only at unit zoom does lifting or cancelling hand the drag total back; when zoomed,
			// drags moved the image instead.
			if (m_scaleFactor == 1.f) {
				mGestureDetector.onTouchEvent(_event);
				if (_event.getAction() == MotionEvent.ACTION_UP
						|| _event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.i(TAG, "onUp");
					m_caller.scroll(m_totalScroll);
					m_totalScroll = 0;
				}
			} else {
				mGestureDetector.onTouchEvent(_event);
			}
		}

		return true;
	}

	public boolean onScale(ScaleGestureDetector _detector) {
		Log.v(TAG, "onScale");
		float scale = _detector.getScaleFactor();
		Log.d(TAG, "additional scale: " + scale + " sum scale: " + m_scaleFactor);
		// Steps that would go further below 0.7 or above 8 are replaced by 1. Example: at 0.65 a
		// step of 0.9 is dropped, leaving 0.65; at 2 a step of 1.5 gives 3. The check comes before
		// multiplying, so one step can land past either bound.
		if (m_scaleFactor < .7f && scale < 1.f) {
			scale = 1.f;
		}
		if (m_scaleFactor > 8 && scale > 1.f) {
			scale = 1.f;
		}
		m_scaleFactor = m_scaleFactor * scale;
		if (m_scaleFactor < 1.f) {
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
		// A pinch ending below unit zoom snaps back to exactly 1, which restores paging mode.
		if (m_scaleFactor < 1.f) {
			m_scaleFactor = 1.f;
			setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
		}
		m_processNextEvents = false;
	}

	public boolean onDoubleTap(MotionEvent _e) {
		Log.d(TAG, "onDoubleTap");
		if (m_scaleFactor == 1.f) {
			setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			m_scaleFactor = 1.f;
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
		m_processNextEvents = true;
		return false;
	}

	public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocityX, float _velocityY) {
		Log.d(TAG, "onFling");
		// Clearing the total here means the lift that follows hands back zero.
		if (m_processNextEvents && m_scaleFactor == 1.f) {
			m_caller.handleFling(_e1, _e2, _velocityX, _velocityY);
			m_totalScroll = 0;
		}
		return false;
	}

	public void onLongPress(MotionEvent _e) {
		Log.v(TAG, "onLongPress");

	}

	public boolean onScroll(MotionEvent _e1, MotionEvent _e2, float _distanceX, float _distanceY) {
		Log.v(TAG, "onScroll");

		if (!m_processNextEvents) return false;

		if (m_scaleFactor > 1.f) {
			Matrix m = getImageMatrix();
			float[] mv = new float[9];
			m.getValues(mv);

			// Scroll distances are previous position minus current, so negating them makes the
			// image follow the finger; MATRIX scale type makes the drawing use the translated
			// matrix.
			_distanceX = -_distanceX;
			_distanceY = -_distanceY;

			m.postTranslate(_distanceX, _distanceY);
			setImageMatrix(m);
			setScaleType(ImageView.ScaleType.MATRIX);
			invalidate();
		} else {
			Matrix m = getImageMatrix();
			float[] mv = new float[9];
			m.getValues(mv);

			// Trace: a finger moving 10 px right gives distanceX -10, the activity gets
			// scroll(-10) now, and m_totalScroll grows by 10 for the hand-back on lift.
			_distanceX = -_distanceX;
			m_caller.scroll(- (int) _distanceX);
			m_totalScroll += (int) _distanceX;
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
