package com.zalledor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A gallery that shows its centre item full size and shrinks the items beside it, the further
 * from the centre the smaller.
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context _context) {
		super(_context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View _child, Transformation _t) {
		_t.clear();
		_t.setTransformationType(Transformation.TYPE_MATRIX);
		int center = getWidth() / 2;
		int childCenter = _child.getLeft() + _child.getWidth() / 2;
		float distance = center == 0 ? 0 : Math.min(1f, Math.abs(center - childCenter) / (float) center);
		float scale = 1f - 0.3f * distance;
		_t.getMatrix().setScale(scale, scale, _child.getWidth() / 2f, _child.getHeight() / 2f);
		return true;
	}
}
