/*
 * Maps status codes from the EMM server's answers to messages; only 4001 and 4004 have their own
 * texts.
 */
package com.lanretia.config.constant;

/**
 * Texts of the EMM server's statuses.
 */
public class ResponseStatus {

    public static String getMsg(int status) {
        switch (status) {
            case 4001:
                return "The EMM login has expired, please log in to EMM again";
            case 4004:
                return "The application is not registered on the EMM server";
            default:
                // e.g. 2000 gives "Unknown status 2000".
                return "Unknown status " + status;
        }
    }
}
