/*
 * A Gallery that answers every fling with true and never calls the superclass, so Gallery's own
 * fling handling never runs.
 */
package com.zalledor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NoFlingGallery extends Gallery {
	public NoFlingGallery(Context _context) {
        super(_context);
    }

    public NoFlingGallery(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
}
