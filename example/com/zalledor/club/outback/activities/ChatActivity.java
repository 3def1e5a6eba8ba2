package com.zalledor.club.outback.activities;

import com.zalledor.core.messaging.BaseChatActivity;

/**
 * One conversation. The base sets its own layout and reads the conversation from the intent.
 */
public class ChatActivity extends BaseChatActivity {
}
