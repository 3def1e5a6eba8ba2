/*
 * Declares one callback that passes a new push token with its Context.
 */
package com.zalledor.core.connector;

import android.content.Context;

public interface IPushToServer {

    public void updatePushRegistration(Context context, String token);

}
