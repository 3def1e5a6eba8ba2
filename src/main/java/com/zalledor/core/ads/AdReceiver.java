package com.zalledor.core.ads;

import android.graphics.Bitmap;

/**
 * Callback that receives an ad's type, image and click URL together in a single update.
 */
public interface AdReceiver {
	/** Informs the receiver that the Ad was updated
	 * @param _type	the Ad type
	 * @param _image	the Bitmap of the Ad Image
	 * @param _url	the click URL of the Ad
	 */
	public void adUpdate(final int _type, final Bitmap _image, final String _url);
}
