package com.zalledor.core.data;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image through the image matrix: the image is first fitted into the
 * view, then scaled about a point.
 */
public class ImageViewTouchBase extends ImageView {

	public ImageViewTouchBase(Context _context) {
		super(_context);
	}

	/**
	 * Scales about the view's centre.
	 */
	protected void setScale(float _scale) {
		setScale(_scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Scales the fitted image by _scale about (_centerX, _centerY). At scale 1 a view that is not
	 * in matrix mode keeps its own scale type.
	 */
	protected void setScale(float _scale, float _centerX, float _centerY) {
		Drawable drawable = getDrawable();
		if (drawable == null || (_scale == 1f && getScaleType() != ScaleType.MATRIX)) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		matrix.postScale(_scale, _scale, _centerX, _centerY);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}
}
