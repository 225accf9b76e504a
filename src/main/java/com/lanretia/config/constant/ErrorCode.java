/*
 * Numeric codes for why a request failed, each with a readable text; EMMHttpsUtil passes one of
 * them to onFailure.
 */
package com.lanretia.config.constant;

/**
 * Codes of failed requests.
 */
public class ErrorCode {

    public static final int NO_NETWORK = 1001;
    public static final int CONNECT_FAILED = 1002;
    public static final int HTTP_ERROR = 1003;

    /**
     * Any code other than the three constants, e.g. 0 or 4001, gets the generic text.
     */
    public static String getMsg(int code) {
        switch (code) {
            case NO_NETWORK:
                return "No network is connected";
            case CONNECT_FAILED:
                return "Could not connect to the EMM server";
            case HTTP_ERROR:
                return "The EMM server answered with an HTTP error";
            default:
                return "The request failed";
        }
    }
}
