package com.lanretia.thirdparty.tools;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.thirdparty.tools.util.UpdateUtil;

/**
 * EMM信息获取类
 */
public class EMMInfoUtil {
     /** 
     * @Description: 获取EMM登录用户 
     * @param context
     * @return String
     */
    public static String getUsername(Context context) {
	return EMMInternalUtil.getUsername(context);
    }

    /**
     * Device ID as EMMInternalUtil reports it, separate from the Android device identifiers.
     */
    public static String getEMMDeviceId(Context context) {
	return EMMInternalUtil.getDeviceID(context);
    }

    /** 
     * @Description: 用户是否登录 
     * @param context
     * @return boolean
     */
    public static boolean isLoginEMM(Context context) {
	return EMMInternalUtil.isLoginEMM(context);
    }

    /** 
     * @Description:EMM是否安装
     * @param context
     * @return boolean
     */
    public static boolean isInstallEMM(Context context) {
	// Checks the package name EMMInternalUtil reports for EMM, so it follows that value.
	return UpdateUtil.isInstalled(context, EMMInternalUtil.getEMMPackageName());
    }
}
