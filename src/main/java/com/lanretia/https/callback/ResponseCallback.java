/*
 * Receives one request's progress: onStart once on the calling thread, then onSuccess or onFailure
 * on the main thread.
 */
package com.lanretia.https.callback;

/**
 * Callbacks of an EMMHttpsUtil request.
 */
public interface ResponseCallback {

    /**
     * @param network the active network's type, or -1 where none is connected
     */
    void onStart(int network);

    void onSuccess(String content);

    /**
     * @param errorCode one of ErrorCode's codes
     */
    void onFailure(Throwable error, int errorCode);
}
