/*
 * Robolectric tests of the EMM tools' helpers, run against an in-memory login provider and a local
 * HTTP server. Each test gets a fresh EMMServer that accepts token-1 and is stopped afterwards.
 * login() registers the provider and writes one login row, and addActivity() installs fake EMM
 * client activities. check() runs an update check and records every callback as a string, so a
 * whole sequence is compared at once.
 */
package com.lanretia.thirdparty.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.emm.EMMServer;
import com.lanretia.emm.LoginProvider;
import com.lanretia.thirdparty.tools.entity.AppInfo;
import com.lanretia.thirdparty.tools.impl.UpdateResponseCallback;
import com.lanretia.thirdparty.tools.util.EMMToolsContants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class EMMToolsTest {

    /**
     * Must equal the URI that EMMInternalUtil queries, or the inserted row would not be seen.
     */
    private static final Uri LOGIN = Uri.parse("content://com.lanretia.emm.sandbox/login");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private EMMServer server;

    @Before
    public void start() throws Exception {
        // A new server on a free port for each test, so apps published in one test never show up
        // in another.
        server = new EMMServer("token-1");
    }

    @After
    public void stop() {
        // Releases the server's port after each test.
        server.stop();
    }

    @Test
    public void readsTheLoginUntilLogout() {
        // Before login() registers a provider, the test expects a logged-out answer.
        assertFalse(EMMInfoUtil.isLoginEMM(app));
        // The server URL is left empty because this test sends no request.
        login("token-1", "");
        assertEquals("alice", EMMInfoUtil.getUsername(app));
        assertEquals("device-1", EMMInfoUtil.getEMMDeviceId(app));
        assertTrue(EMMInfoUtil.isLoginEMM(app));

        // Deleting the row clears the login, so every field is expected to read back as "".
        app.getContentResolver().delete(LOGIN, null, null);
        assertEquals("", EMMInfoUtil.getUsername(app));
        assertEquals("", EMMInfoUtil.getEMMDeviceId(app));
        assertFalse(EMMInfoUtil.isLoginEMM(app));
    }

    @Test
    public void findsTheInstalledClient() {
        // Expected false until an activity of the com.lanretia.emm package exists in the shadow
        // PackageManager.
        assertFalse(EMMInfoUtil.isInstallEMM(app));
        addActivity("Main", Intent.ACTION_MAIN);
        assertTrue(EMMInfoUtil.isInstallEMM(app));
    }

    @Test
    public void jumpStartsTheLoginActionElseMain() {
        // With no EMM activities installed and activity checks off, the login action is expected
        // as-is, along with its package, the NEW_TASK flag that a start from an application
        // context needs, and the isAppUpdate extra.
        EMMToolsUtil.jumpToEMMApp(app);
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(EMMToolsContants.ACTION_EMM_LOGIN, started.getAction());
        assertEquals("com.lanretia.emm", started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(started.getBooleanExtra("isAppUpdate", false));

        addActivity("Main", Intent.ACTION_MAIN);
        // checkActivities(true) makes Robolectric reject starts that resolve to no activity, so
        // the login action fails and the test expects a fallback to the MAIN action.
        shadowApp.checkActivities(true);
        EMMToolsUtil.jumpToEMMApp(app);
        started = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.lanretia.emm", started.getPackage());
    }

    @Test
    public void jumpWithActionStartsItsActivityElseTheLauncher() {
        EMMToolsUtil.jumpToEMMApp(app, "com.lanretia.emm.SETTINGS");
        // No activity is installed, so nothing is expected to start.
        assertNull(shadowApp.getNextStartedActivity());

        ComponentName main = addActivity("Main", Intent.ACTION_MAIN);
        ComponentName settings = addActivity("Settings", "com.lanretia.emm.SETTINGS");
        EMMToolsUtil.jumpToEMMApp(app, "com.lanretia.emm.SETTINGS");
        assertEquals(settings, shadowApp.getNextStartedActivity().getComponent());
        // An action no activity handles is expected to fall back to the client's launcher
        // activity, Main.
        EMMToolsUtil.jumpToEMMApp(app, "com.lanretia.emm.NOTHING");
        assertEquals(main, shadowApp.getNextStartedActivity().getComponent());
    }

    @Test
    public void updateCheckReportsThePublishedApp() throws Exception {
        // Points the login at the local server, with the token the server accepts.
        login("token-1", server.url());
        // The server sends forceupdate as "t" or "f"; the test expects it to arrive as true or
        // false.
        server.publish(app.getPackageName(), "2.0", true, "New login");
        assertEquals(List.of("start true", "success 2.0 true New login"), check());
        // Publishing again replaces the entry, so the second check must see 2.1.
        server.publish(app.getPackageName(), "2.1", false, "Fixes");
        assertEquals(List.of("start true", "success 2.1 false Fixes"), check());
    }

    @Test
    public void updateCheckReportsTheServersRefusals() throws Exception {
        login("token-1", server.url());
        // Nothing is published yet, so the server answers 4004 with its own message, which is
        // expected word for word.
        assertEquals(List.of("start true", "failure 4004 No version of " + app.getPackageName() + " is published"),
                check());
        // Logging in again with token-2 replaces the row. The server still accepts only token-1
        // and answers 4001 with an empty msg, so the expected text is the one from ResponseStatus.
        login("token-2", server.url());
        server.publish(app.getPackageName(), "2.0", true, "New login");
        assertEquals(List.of("start true", "failure 4001 " + ResponseStatus.getMsg(4001)), check());
    }

    @Test
    public void updateCheckReportsRequestErrors() throws Exception {
        // With no login row the stored server URL is empty, and the test expects CONNECT_FAILED
        // while onStart still reports online.
        assertEquals(List.of("start true", "error " + ErrorCode.getMsg(ErrorCode.CONNECT_FAILED)), check());
        // The server has no handler under /missing, so it answers with an HTTP error status.
        login("token-1", server.url() + "/missing");
        assertEquals(List.of("start true", "error " + ErrorCode.getMsg(ErrorCode.HTTP_ERROR)), check());
        // Removing the active network should make onStart report false and the check fail with
        // NO_NETWORK.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(List.of("start false", "error " + ErrorCode.getMsg(ErrorCode.NO_NETWORK)), check());
    }

    private void login(String token, String url) {
        // Registers LoginProvider under the authority of LOGIN before inserting, so later queries
        // reach it.
        Robolectric.setupContentProvider(LoginProvider.class, "com.lanretia.emm.sandbox");
        ContentValues values = new ContentValues();
        values.put("username", "alice");
        values.put("deviceid", "device-1");
        values.put("token", token);
        values.put("server", url);
        app.getContentResolver().insert(LOGIN, values);
    }

    /** Installs an EMM client activity whose filter takes the action. */
    private ComponentName addActivity(String name, String action) {
        ComponentName component = new ComponentName("com.lanretia.emm", "com.lanretia.emm." + name);
        // Adding an activity also makes the com.lanretia.emm package count as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Both categories are added so the activity matches a DEFAULT-category start of the action
        // and also a launcher lookup.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private List<String> check() throws Exception {
        List<String> calls = new ArrayList<>();
        // The callbacks append to calls. The returned task's get waits up to 10 seconds for the
        // background work.
        EMMToolsUtil.checkThridPartyAppUpdate(app, new UpdateResponseCallback() {
            public void onStart(boolean online) {
                calls.add("start " + online);
            }

            public void onSuccess(AppInfo result) {
                calls.add("success " + result.getVersion() + " " + result.isForceupdate() + " " + result.getRemark());
            }

            public void onFailure(int status, String msg) {
                calls.add("failure " + status + " " + msg);
            }

            public void onError(String msg) {
                calls.add("error " + msg);
            }
        }).get(10, TimeUnit.SECONDS);
        // Idling the main looper runs the queued onPostExecute, so the final callback is recorded
        // before calls is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }
}
