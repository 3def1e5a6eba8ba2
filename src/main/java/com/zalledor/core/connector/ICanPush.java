/*
 * Declares push registration with a sender id, token lookup per Context, and the sender id itself.
 */
package com.zalledor.core.connector;

import android.content.Context;

public interface ICanPush {

    public abstract void registerPush(Context context, String senderID);

    public abstract String getPushToken(Context context);

    /**
     * @return The push sender id
     */
    public abstract String getPushSenderID();

}
