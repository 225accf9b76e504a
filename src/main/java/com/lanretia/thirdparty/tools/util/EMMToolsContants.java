/*
 * Holds the intent action strings used to open the EMM app.
 */
package com.lanretia.thirdparty.tools.util;

public class EMMToolsContants {

    public static final String ACTION_EMM_LOGIN = "com.jianq.leagsoft.emm.LOGIN_ACTION";
    public static final String ACTION_EMM_INSTALL_APP = "com.jianq.leagsoft.emm.thirdparty.UPDATE_ACTION";
}
