package com.zalledor.general.data;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalledor.core.data.ImageViewTouchBase;
import android.view.ScaleGestureDetector;
import com.zalledor.general.activities.BasePhotoGalleryActivity;

/**
 * This class adds all touch & scaling events to the image. Used in
 * {@link BasePhotoGalleryActivity}.
 * 
 */
public class TouchImageView extends ImageViewTouchBase implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		ScaleGestureDetector.OnScaleGestureListener {
	private static final String TAG = "TouchImageView";

	/**
	 * GestureDetector to capture all touch events.
	 */
	private final GestureDetector mGestureDetector;
	/**
	 * Fed only with events that carry exactly two pointers; see onTouchEvent.
	 */
	private final ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Current scale factor.
	 */
	private float m_scaleFactor = 1f;

	/**
	 * Position in layout where this touch image view is embedded at.
	 */
	private int m_position = -1;

	/**
	 * Caller activity
	 */
	BasePhotoGalleryActivity m_caller;

	/**
	 * Flag to decide whether to process the next events.
	 */
	private boolean m_processNextEvents;

	/**
	 * Coords where scaling has started.
	 */
	private float m_onScaleX = 0, m_onScaleY = 0;

	/**
	 * Summed up horizontal scrolling of this view instance.
	 */
	private int m_totalScroll = 0;

	/**
	 * Scale type in use before a double tap switched to center crop.
	 */
	private ImageView.ScaleType m_savedScaleType = null;

	/**
	 * Default constructor
	 * 
	 * @param _activity
	 *            The photo gallery activity
	 */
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
	 * Additional constructor with parameter position set.
	 * 
	 * @param _activity
	 *            The activity
	 * @param _position
	 *            The position as identifier for this image view
	 */
	public TouchImageView(BasePhotoGalleryActivity _activity, int _position) {
		super(_activity);
		m_position = _position;
		m_caller = _activity;
		mGestureDetector = new GestureDetector(_activity, this);
		mScaleGestureDetector = new ScaleGestureDetector(_activity, this);

		mGestureDetector.setIsLongpressEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		// Exactly two pointers go only to the scale detector, and any other count goes only to the
		// gesture detector. It always returns true so this view keeps receiving the rest of the
		// gesture.
		Log.i(TAG, "onTouchEvent, pos: " + m_position);
		int points = _event.getPointerCount();

		Log.i(TAG, "onTouchEvent() points: " + points);

		if (points == 2) {
			boolean processed = mScaleGestureDetector.onTouchEvent(_event);
			if (processed) {
				Log.i(TAG, "processed");
			} else {
				Log.i(TAG, "not processed");
			}
		} else {
			// first forward this event to scrolling events of pager
			if (m_scaleFactor == 1f) {
				// On ACTION_UP the gesture detector may call onFling first, which resets
				// m_totalScroll, so the report below then passes 0.
				mGestureDetector.onTouchEvent(_event);

				// check if touch up or cancel was made
				if (_event.getAction() == MotionEvent.ACTION_UP
						|| _event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.i(TAG, "onUp");
					// inform activity to scroll to next image
					m_caller.scroll(m_totalScroll);
					m_totalScroll = 0;
				}

			} else {
				// When zoomed, lifting the finger reports nothing to the caller; panning is done
				// in onScroll.
				mGestureDetector.onTouchEvent(_event);
			}
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalledor.core.data.ScaleGestureDetector.OnScaleGestureListener
	 * #onScale(com.zalledor.core.data.ScaleGestureDetector)
	 */
	@Override
	public boolean onScale(ScaleGestureDetector _detector) {
		Log.v(TAG, "onScale");

		// Multiplied into the running total below, so it is taken as the change since the previous
		// scale event.
		float scale = _detector.getScaleFactor();

		Log.d(TAG, "additional scale: " + scale + " sum scale: " + m_scaleFactor);

		// TODO think about reasonable minimum and maximum scale sizes.
		// stop shrinking below the minimum scale
		if (m_scaleFactor < 0.7f && scale < 1f) {
			// The limit is checked before multiplying, so one step can overshoot: at 0.75 a factor
			// of 0.9 gives 0.675, after which only growing is accepted.
			scale = 1f;
		}

		if (m_scaleFactor > 8f && scale > 1f) {
			// Likewise 7.9 times 1.2 gives 9.48 once; above 8 only shrinking is accepted.
			scale = 1f;
		}

		m_scaleFactor *= scale;

		// Below 1 the image is scaled without the pinch focus; at 1 or above it zooms around the
		// point stored in onScaleBegin.
		if (m_scaleFactor < 1.0f) {
			// force to centered image
			setScale(m_scaleFactor);
		} else {
			setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalledor.core.data.ScaleGestureDetector.OnScaleGestureListener
	 * #onScaleBegin(com.zalledor.core.data.ScaleGestureDetector)
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector _detector) {
		// The focus is captured once per pinch, so finger movement during the pinch does not shift
		// the zoom centre.
		Log.d(TAG, "onScaleBegin");

		// store scale focus coords
		m_onScaleX = _detector.getFocusX();
		m_onScaleY = _detector.getFocusY();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalledor.core.data.ScaleGestureDetector.OnScaleGestureListener
	 * #onScaleEnd(com.zalledor.core.data.ScaleGestureDetector)
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector _detector) {
		// Clearing m_processNextEvents makes onScroll and onFling ignore remaining finger movement
		// until the next onDown.
		Log.d(TAG, "onScaleEnd");
		Log.d(TAG, "scaleFactor: " + m_scaleFactor);

		if (m_scaleFactor < 1.0f) {
			// A pinch never ends below the original size; shrinking is only shown while pinching.
			m_scaleFactor = 1.0f;
			setScale(m_scaleFactor, m_onScaleX, m_onScaleY);
		}

		// disable processing of next event as it is too close to last event
		m_processNextEvents = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android
	 * .view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent _e) {
		Log.d(TAG, "onDoubleTap");

		// if not scaled, then set to center crop, else restore original image
		if (m_scaleFactor == 1.0f && getScaleType() != ImageView.ScaleType.CENTER_CROP) {
			// At original size a double tap switches to CENTER_CROP; otherwise it resets the
			// factor and the saved scale type. setScale(1) follows in both cases.
			m_savedScaleType = getScaleType();
			setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			m_scaleFactor = 1.0f;
			if (getScaleType() == ImageView.ScaleType.CENTER_CROP && m_savedScaleType != null) {
				setScaleType(m_savedScaleType);
			}
		}

		setScale(m_scaleFactor);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android
	 * .view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent _e) {
		Log.d(TAG, "onDoubleTapEvent");
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed
	 * (android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent _e) {
		Log.d(TAG, "onSingleTapConfirmed");
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onDown(MotionEvent _e) {
		Log.d(TAG, "onDown");

		// enable next event processing
		m_processNextEvents = true;
		// Each new touch re-enables the scroll and fling handling that onScaleEnd turned off.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocityX,
			float _velocityY) {
		Log.d(TAG, "onFling");
		// we have finished scrolling, so scroll the view by the amount of fling
		if (m_processNextEvents) {
			// only process horizontal fling if scale factor is original
			if (m_scaleFactor == 1f) {
				// Only at the original scale is a fling handed to the caller; resetting
				// m_totalScroll makes the ACTION_UP report in onTouchEvent pass 0.
				m_caller.handleFling(_e1, _e2, _velocityX, _velocityY);
				m_totalScroll = 0;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android.view
	 * .MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent _e) {
		Log.v(TAG, "onLongPress");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent _e1, MotionEvent _e2, float _distanceX,
			float _distanceY) {
		Log.v(TAG, "onScroll");

		boolean result = true;

		if (m_processNextEvents) {

			// Above the original scale a drag pans the image; at or below it only the horizontal
			// part goes to the caller and vertical movement is dropped.
			if (m_scaleFactor > 1f) {
				// compute the matrix of the image view
				Matrix m = this.getImageMatrix();
				float[] values = new float[9];
				m.getValues(values);

				// determine the translation effect
				float dx = -_distanceX;
				float dy = -_distanceY;

				// move matrix of image view
				m.postTranslate(dx, dy);
				// The translated matrix only takes effect with ScaleType.MATRIX.
				setImageMatrix(m);
				setScaleType(ImageView.ScaleType.MATRIX);
				this.invalidate();
			} else {
				// compute the matrix of the image view
				Matrix m = this.getImageMatrix();
				float[] values = new float[9];
				m.getValues(values);

				// determine the translation effect
				float dx = -_distanceX;

				// inform activity to scroll accordingly
				m_caller.scroll(-(int) dx);
				// With a 10 px drag to the right, distanceX is -10 and dx 10: the caller got
				// scroll(-10) and the total grows by 10. The int casts drop fractions, so moves
				// under 1 px count as 0.
				m_totalScroll += (int) dx;
			}
		} else {
			// Events after a pinch and before the next onDown are reported as not consumed.
			result = false;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android.view
	 * .MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent _e) {
		Log.v(TAG, "onShowPress");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
	 * .MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent _e) {
		Log.v(TAG, "onSingleTapUp");
		return false;
	}

}
