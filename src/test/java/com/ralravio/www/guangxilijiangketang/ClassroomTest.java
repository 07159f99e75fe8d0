package com.ralravio.www.guangxilijiangketang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravio.www.guangxilijiangketang.activity.CourseListActivity;
import com.ralravio.www.guangxilijiangketang.activity.LoginActivity;
import com.ralravio.www.guangxilijiangketang.controller.ExamController;
import com.ralravio.www.guangxilijiangketang.dialog.WaitDialog;
import com.ralravio.www.guangxilijiangketang.event.AppVersion;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;
import com.ralravio.www.guangxilijiangketang.utils.AppUpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URI;
import java.util.*;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, run in Robolectric against the classroom server stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    static final String BASE = System.getProperty("classroom.baseUrl");
    Process server;

    @Before
    public void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ClassroomServer.java",
                "" + URI.create(BASE).getPort()).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @After
    public void stopServer() throws Exception {
        // FileProvider caches its roots, which lie in each test's own data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (ExamController.isInClass) {
            ExamController.isInClass = false;
            Thread.sleep(2500); // the last exam check ends within this test
        }
        server.destroy();
        server.waitFor();
    }

    static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void awaitRequest() throws Exception {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing()));
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static LoginActivity login(String stuno) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_stuno)).setText(stuno);
        login.findViewById(R.id.btn_login).performClick();
        awaitRequest();
        return login;
    }

    @Test
    public void launcherOpensLoginAndInstallsNewerVersion() throws Exception {
        assertTrue(getApplication() instanceof ClassroomApplication);
        Intent launch = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        Activity login = buildActivity(LoginActivity.class, launch).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复签到问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = started(login);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void updateWithWrongSha1IsNotInstalled() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        AppVersion av = new AppVersion();
        av.setApkName("classroom.apk");
        av.setUrl(BASE + "/files/classroom.apk");
        av.setSha1("0");
        av.setVerCode(2);
        AppUpdateUtils.init(login, av, false, true);
        AppUpdateUtils.upDate();
        idleUntil(() -> toast() != null);
        assertEquals("安装包校验失败", toast());
        assertNull(started(login));
    }

    @Test
    public void knownStudentReachesCourseListWithToken() throws Exception {
        assertEquals(CourseListActivity.class.getName(), started(login("20170001")).getComponent().getClassName());
        assertEquals(36, AppConfigUtils.getInstance().getToken().length());
        assertEquals("20170001", AppConfigUtils.getInstance().getString("stuno", ""));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitDialog));
    }

    @Test
    public void unknownStudentStaysWithServerMessage() throws Exception {
        assertFalse(login("999").isFinishing());
        assertEquals("学号999不存在", toast());
    }
}
