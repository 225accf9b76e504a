/*
 * Opens the EMM app from a host app and asks the EMM server whether the host app has a newer
 * version. The launch methods build intents aimed at the EMM package, trying a specific action
 * first and falling back to a main or launcher entry, and both overloads attach an "isAppUpdate"
 * extra set to true. The update check posts the host package name, login name, device type and
 * token, parses the JSON reply into an UpdateResponse, and passes the outcome to the caller's
 * UpdateResponseCallback as start, success, server failure or transport error. No state is kept
 * between calls.
 */
package com.lanretia.thirdparty.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.thirdparty.tools.entity.AppInfo;
import com.lanretia.thirdparty.tools.entity.UpdateResponse;
import com.lanretia.thirdparty.tools.impl.UpdateResponseCallback;
import com.lanretia.thirdparty.tools.util.EMMToolsContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * EMM工具类
 */
public class EMMToolsUtil {


    /**
     * @Description: 跳转到EMM首页
     */
    public static void jumpToEMMApp(Context context) {
        // The first attempt uses the login action, limited to the EMM package; if no activity
        // matches, startActivity throws and the catch block retries.
        try {
            Intent intent = new Intent(EMMToolsContants.ACTION_EMM_LOGIN);
            // NEW_TASK is needed because the given context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setPackage(EMMInternalUtil.getEMMPackageName());
            intent.putExtra("isAppUpdate", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                DebugLogger.log(Log.DEBUG, "jumpToEMMApp,action:" + EMMToolsContants.ACTION_EMM_LOGIN, e);
                // The fallback is an ACTION_MAIN intent limited to the EMM package; if it also
                // fails, the error is only printed and the caller sees nothing.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setPackage(EMMInternalUtil.getEMMPackageName());
                intent.putExtra("isAppUpdate", true);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * @param context
     * @param action
     * @Description: 按指定action跳转到EMM，找不到时打开EMM首页
     */
    public static void jumpToEMMApp(Context context, String action) {
        // Both a context for the EMM package and an explicit intent for the action must resolve
        // before the launch goes through that package context.
        Context packageContext = getPackageContext(context, EMMInternalUtil.getEMMPackageName());
        Intent intent = getAppOpenIntentByPackageName(context, EMMInternalUtil.getEMMPackageName(), action);
        if (packageContext != null && intent != null) {
            intent.putExtra("isAppUpdate", true);
            packageContext.startActivity(intent);

        } else {
            // The fallback resolves the EMM launcher activity instead; if the EMM app is not
            // installed this is also null and nothing is started.
            intent = getAppOpenIntentByPackageName(context, EMMInternalUtil.getEMMPackageName(), null);
            if (intent != null) {
                intent.putExtra("isAppUpdate", true);
                context.startActivity(intent);
            }
        }


    }


    /**
     * @param context
     * @param callBack
     * @return 请求任务
     * @Description: 检查第三方应用更新
     */
    public static AsyncTask<String, Integer, Boolean> checkThridPartyAppUpdate(final Context context, final UpdateResponseCallback callBack) {

        // The appcode is the caller's own package name, so the server checks the version of the
        // host app, not of EMM.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("appcode", context.getPackageName());
        dataMap.put("loginname", EMMInternalUtil.getUsername(context));
        dataMap.put("devicetype", "android_phone");
        dataMap.put("tokenid", EMMInternalUtil.getToken(context));

        String url = URLBuilder.buildURL(context) + "/emm-api/app/getApplicationVersion.json";

        return EMMHttpsUtil.post(context, url, dataMap, new ResponseCallback() {

            @Override
            public void onSuccess(String content) {

                Log.d("checkThridPartyAppUpdate", "content:" + content);
                UpdateResponse res = parseData(content);
                // Only status 2000 counts as success and passes the parsed app info on; every
                // other status goes to onFailure.
                if (res.getStatus() == 2000) {
                    if (callBack != null)
                        callBack.onSuccess(res.getApp());
                } else {
                    // An empty msg from the server is replaced by the text ResponseStatus gives
                    // for the same status code.
                    String msg = res.getMsg().equals("") ? ResponseStatus.getMsg(res.getStatus()) : res.getMsg();
                    if (callBack != null)
                        callBack.onFailure(res.getStatus(), msg);

                    DebugLogger.log(Log.DEBUG, EMMToolsUtil.class.getSimpleName() + " onFailure",
                            "checkThridPartyAppUpdate content:" + content);
                }
            }

            @Override
            public void onStart(int network) {
                // A network value of -1 is reported as offline; any other value counts as online.
                boolean online = true;
                if (network == -1) {
                    online = false;
                }

                if (callBack != null)
                    callBack.onStart(online);
            }

            @Override
            public void onFailure(Throwable error, int errorCode) {
                // Transport errors reach onError with the message ErrorCode maps for the code,
                // never onFailure.
                if (callBack != null) {
                    callBack.onError(ErrorCode.getMsg(errorCode));
                }
            }
        });
    }

    /**
     * Parsing is lenient: missing keys are skipped and JSON errors are logged, so the caller
     * always gets an UpdateResponse that at least holds the raw text.
     */
    private static UpdateResponse parseData(String json) {

        UpdateResponse result = new UpdateResponse();
        result.setRawData(json);
        try {
            JSONObject jObj = new JSONObject(json);
            if (jObj.has("msg")) {
                result.setMsg(jObj.getString("msg"));
            }
            if (jObj.has("status")) {
                result.setStatus(jObj.getInt("status"));
            }

            if (jObj.has("app")) {
                AppInfo app = new AppInfo();
                // A malformed app object is caught here, so the status and msg already read are
                // kept and the partly filled AppInfo is still attached.
                try {
                    JSONObject appJson = jObj.getJSONObject("app");
                    if (appJson.has("version"))
                        app.setVersion(appJson.getString("version"));
                    if (appJson.has("forceupdate")) {

                        // Only the exact string "t" means a forced update; any other value, for
                        // example "true" or "f", gives false.
                        if (appJson.getString("forceupdate").equals("t")) {
                            app.setForceupdate(true);
                        } else {
                            app.setForceupdate(false);
                        }
                    }
                    if (appJson.has("remark"))
                        app.setRemark(appJson.getString("remark"));
                } catch (Exception e) {
                    DebugLogger.log(EMMToolsUtil.class.getSimpleName(), "parseData app has a error", e);
                }

                result.setApp(app);
            }
        } catch (Exception e) {
            DebugLogger.log(EMMToolsUtil.class.getSimpleName(), "parseData has a error", e);
        }

        return result;
    }


    /**
     * Returns the caller's own context when pkgName is its own package, otherwise a context
     * created for that package, or null if the package is not found.
     */
    private static Context getPackageContext(Context context, String pkgName) {
        Context pkgContext = null;
        if (context.getPackageName().equals(pkgName)) {
            pkgContext = context;
        } else {
            // 创建第三方应用的上下文环境
            try {
                pkgContext = context.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }


    /**
     * 根据包名和action获取启动应用的Intent，找不到时返回null
     */
    private static Intent getAppOpenIntentByPackageName(Context context,
                                                        String pkgName, String action) {
        String mainAct = null;
        PackageManager pkgManager = context.getPackageManager();

        Intent intent = new Intent();

        // With no action, the intent matches launcher entry points; with an action, it matches any
        // activity that handles that action.
        if (action == null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent.setAction(action);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Activities from all apps are queried, and the first one from pkgName is kept; its class
        // name makes the returned intent explicit.
        List<ResolveInfo> list = pkgManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(pkgName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        intent.setComponent(new ComponentName(pkgName, mainAct));
        return intent;
    }
}
