/*
 * Bean for one parsed update-check answer: the server's status code, its message, the app record
 * and the raw body text. msg starts as "", so getMsg gives null only after setMsg(null). app stays
 * null unless it is set.
 */
package com.lanretia.thirdparty.tools.entity;

/**
 * The EMM server's answer to an update check.
 */
public class UpdateResponse {

    private String rawData;
    private String msg = "";
    private int status;
    private AppInfo app;

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AppInfo getApp() {
        return app;
    }

    public void setApp(AppInfo app) {
        this.app = app;
    }
}
