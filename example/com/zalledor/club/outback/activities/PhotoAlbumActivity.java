package com.zalledor.club.outback.activities;

import com.zalledor.core.activities.BasePhotoActivity;

/**
 * The photos of one album. The base sets its own layout and reads the album from the intent.
 */
public class PhotoAlbumActivity extends BasePhotoActivity {
}
