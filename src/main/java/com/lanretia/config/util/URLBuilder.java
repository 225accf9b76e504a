/*
 * Returns the server base URL stored in the EMM login, which is "" when no login is found.
 */
package com.lanretia.config.util;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;

public class URLBuilder {

    /**
     * The EMM server's base URL, as the EMM client reports it.
     */
    public static String buildURL(Context context) {
        return EMMInternalUtil.getServer(context);
    }
}
