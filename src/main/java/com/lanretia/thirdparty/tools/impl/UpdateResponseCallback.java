package com.lanretia.thirdparty.tools.impl;

import com.lanretia.thirdparty.tools.entity.AppInfo;

/**
 * Update-check callbacks. onFailure handles server statuses other than 2000, and onError handles
 * request failures.
 */
public interface UpdateResponseCallback {
	
	/** 
	 * @Description: 开始
	 * @param online 网络是否可用：true：有网络,false：无网络
	 */
    void onStart(boolean online);
	
	/** 
	 * @Description: 成功
	 * @param result
	 */
    void onSuccess(AppInfo result);
    
	
	/** 
	 * @Description: 服务端返回失败状态的回调函数
	 * @param status 返回状态码
	 * @param msg
	 */
    void onFailure(int status, String msg);
    
    /** 
     * @Description: 执行失败回调
     * @param msg
     */
    void onError(String msg);
    

}
