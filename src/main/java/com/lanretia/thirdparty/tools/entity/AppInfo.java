/*
 * Plain bean for an app's version record from the EMM server: the version string, whether the
 * update is mandatory, and a release note. Fields stay null or false until a setter fills them,
 * and nothing here validates them.
 */
package com.lanretia.thirdparty.tools.entity;

/**
 * The host app's newest version on the EMM server.
 */
public class AppInfo {

    private String version;
    private boolean forceupdate;
    private String remark;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(boolean forceupdate) {
        this.forceupdate = forceupdate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
