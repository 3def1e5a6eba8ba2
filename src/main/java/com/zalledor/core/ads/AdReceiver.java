package com.zalledor.core.ads;

import android.graphics.Bitmap;

/**
 * Callback that receives an ad's id, image and text together in a single update.
 */
public interface AdReceiver {
	/** Informs the receiver that the Ad was updated
	 * @param id	the Ad ID
	 * @param b	the Bitmap of the Ad Image
	 * @param tx	a Text for the Ad Image
	 */
	public void adUpdate(final int id, final Bitmap b, final String tx);
}
