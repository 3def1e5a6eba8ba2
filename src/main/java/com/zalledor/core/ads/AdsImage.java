/*
 * Holds one ad bitmap with its id and optional text, and counts how often it was fetched for
 * display and for clicks. getImage and getImageToClick each raise their own counter only when a
 * bitmap is present. reset clears both counters.
 */
package com.zalledor.core.ads;

import android.graphics.Bitmap;

public class AdsImage {
		private Bitmap adsImage = null;
		private int shownTimes = 0;
		private int clickTimes = 0;
		private int imageId = 0;
		private String imageText = "";
		
		public AdsImage(final Bitmap adsimage, final int imageid) {
			adsImage = adsimage;
			imageId = imageid;
		}
		
		public Bitmap getImage() {
			if(adsImage != null)
				shownTimes++;
			return adsImage;
		}
		
		public Bitmap getImageToClick() {
			if(adsImage != null)
				clickTimes++;
			return adsImage;
		}

		public int getShownTimes() {
			return shownTimes;
		}
		
		public int getClickTimes() {
			return clickTimes;
		}
		
		public int getId() {
			return imageId;
		}

		public final String getImageText() {
			return imageText;
		}

		public final void setImageText(final String imageText) {
			this.imageText = imageText;
		}
		
		public void reset() {
			shownTimes = 0;
			clickTimes = 0;
		}
		
		/**
		 * Unlike getImageToClick, this counts a click even when no bitmap is set.
		 */
		public void increaseClickCount() {
			clickTimes++;
		}
		
		public String getLinkUrl() {
			return null;
		}
	}
