/*
 * Reads the current EMM login (username, device ID, token and server URL), each with its own query
 * of the one login row in the EMM client's content provider. Every getter returns "" rather than
 * null when nothing is found. isLoginEMM counts the user as logged in only when the token is not
 * empty.
 */
package com.lanretia.sandbox;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the EMM login from the EMM client app's content provider.
 */
public class EMMInternalUtil {

    private static final Uri LOGIN_URI = Uri.parse("content://com.lanretia.emm.sandbox/login");

    public static String getEMMPackageName() {
        return "com.lanretia.emm";
    }

    public static String getUsername(Context context) {
        return query(context, "username");
    }

    public static String getDeviceID(Context context) {
        return query(context, "deviceid");
    }

    public static String getToken(Context context) {
        return query(context, "token");
    }

    /**
     * The EMM server's base URL.
     */
    public static String getServer(Context context) {
        return query(context, "server");
    }

    public static boolean isLoginEMM(Context context) {
        // An empty or absent token, e.g. after the login row is deleted, reads as logged out.
        return !TextUtils.isEmpty(getToken(context));
    }

    /**
     * The column of the login row; "" where there is no provider, no row or no value.
     */
    private static String query(Context context, String column) {
        // No projection is given, so all columns come back; the cursor is null when no provider
        // answers the URI.
        Cursor cursor = context.getContentResolver().query(LOGIN_URI, null, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            // Only the first row is read; getColumnIndexOrThrow throws IllegalArgumentException if
            // the cursor lacks the column, and nothing here catches it.
            String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
            return value == null ? "" : value;
        } finally {
            // Closing in finally releases the cursor even when the column lookup throws.
            cursor.close();
        }
    }
}
