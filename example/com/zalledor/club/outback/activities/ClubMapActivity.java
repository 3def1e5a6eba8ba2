package com.zalledor.club.outback.activities;

import com.zalledor.core.map.BaseMapActivity;

/**
 * The map. The base shows the items of SG's map cache and reads the maps key from the intent.
 */
public class ClubMapActivity extends BaseMapActivity {
}
