package com.zalledor.club.outback.activities;

import com.zalledor.core.messaging.BaseInboxActivity;

/**
 * The inbox. The base sets its own layout and binds the message service.
 */
public class InboxActivity extends BaseInboxActivity {
}
