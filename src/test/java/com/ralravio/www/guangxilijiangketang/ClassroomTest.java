/*
 * End-to-end tests that drive the app's activities under Robolectric against a local classroom
 * server. The server runs as a separate process from ClassroomServer.java and is started before
 * and stopped after every test on the port of classroom.baseUrl. Helpers chain the screens as a
 * user would: login types a student number and waits for its request, courseList builds the screen
 * a successful login started, enterClass taps the first course and opens InClassActivity, and
 * issueExam makes the server publish an exam. idleUntil does the waiting, running the main looper
 * while background work finishes.
 */
package com.ralravio.www.guangxilijiangketang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravio.www.guangxilijiangketang.activity.*;
import com.ralravio.www.guangxilijiangketang.controller.ExamController;
import com.ralravio.www.guangxilijiangketang.dialog.WaitDialog;
import com.ralravio.www.guangxilijiangketang.entity.Course;
import com.ralravio.www.guangxilijiangketang.event.AppVersion;
import com.ralravio.www.guangxilijiangketang.service.CourseSignService;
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
import java.net.URL;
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
    /**
     * Must be set, with an explicit port, or startServer fails.
     */
    static final String BASE = System.getProperty("classroom.baseUrl");
    Process server;

    @Before
    public void startServer() throws Exception {
        // Runs the server source directly with the test JVM's own java launcher, passing only the
        // port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ClassroomServer.java",
                "" + URI.create(BASE).getPort()).start();
        // Blocks until the server prints its first line, which is taken as the sign that it is
        // ready for requests.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @After
    public void stopServer() throws Exception {
        // FileProvider caches its roots, which lie in each test's own data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Only a test that entered a class pays for the wait.
        if (ExamController.isInClass) {
            ExamController.isInClass = false;
            Thread.sleep(2500); // the last exam check ends within this test
        }
        server.destroy();
        // Waiting for the exit frees the port before the next test starts its server.
        server.waitFor();
    }

    /**
     * Polls up to 200 rounds, 50 ms apart plus idle time, so about 10 seconds. Each round runs
     * queued main-thread work so that callbacks posted from background threads are delivered, and
     * the assertion fails if done is still false.
     */
    static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void awaitRequest() throws Exception {
        // CallServer shows the dialog synchronously inside add, so right after a click this wait
        // cannot end early. A request sent without a loading dialog is not waited for.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing()));
    }

    static Intent started(Activity activity) {
        // Pops the next started intent, so each call uses one up; it returns null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        // Null until a toast has been shown in the current test.
        return ShadowToast.getTextOfLatestToast();
    }

    static LoginActivity login(String stuno) throws Exception {
        // setupActivity runs the whole creation, so the update check also starts here.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_stuno)).setText(stuno);
        login.findViewById(R.id.btn_login).performClick();
        awaitRequest();
        return login;
    }

    static ListView courseList() throws Exception {
        // Robolectric does not start activities by itself, so the intent that login started is fed
        // into a new CourseListActivity; student 20170001 must exist on the server.
        ListView list = buildActivity(CourseListActivity.class, started(login("20170001"))).setup().get().findViewById(R.id.lv_course);
        // Waits until the list receives its adapter.
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    static InClassActivity enterClass() throws Exception {
        ListView list = courseList();
        // Taps the first row, then waits for the course list to finish before building the screen
        // it started.
        list.performItemClick(null, 0, 0);
        idleUntil(((Activity) list.getContext())::isFinishing);
        return buildActivity(InClassActivity.class, started((Activity) list.getContext())).setup().get();
    }

    static void issueExam(InClassActivity inClass, String query) throws Exception {
        // Calls the server's teacher endpoint for course MA101 directly, then waits for the review
        // button to become visible.
        new URL(BASE + "/teacher/issue?courseno=MA101&" + query).openStream().close();
        idleUntil(() -> inClass.findViewById(R.id.btn_review).isShown());
    }

    @Test
    public void launcherOpensLoginAndInstallsNewerVersion() throws Exception {
        assertTrue(getApplication() instanceof ClassroomApplication);
        // Builds LoginActivity from the manifest's launcher intent.
        Intent launch = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        Activity login = buildActivity(LoginActivity.class, launch).setup().get();
        // The update dialog appears once the version information has arrived; its message is the
        // content of the offered version.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复签到问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = started(login);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content scheme shows the package went out through the FileProvider, not as a file
        // URI.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void updateNotNewerOrWithWrongSha1IsNotInstalled() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppVersion av = new AppVersion();
        av.setApkName("classroom.apk");
        av.setUrl(BASE + "/files/classroom.apk");
        // "0" can never equal a 40-digit hex digest, so the check must fail.
        av.setSha1("0");
        // With verCode 1, upDate must return early, so no dialog may appear.
        av.setVerCode(1);
        AppUpdateUtils.init(activity, av, true, true);
        AppUpdateUtils.upDate();
        assertNull(ShadowDialog.getLatestDialog());
        av.setVerCode(2);
        // showDialog false downloads at once, and checkSha1 true turns the mismatch into the
        // toast.
        AppUpdateUtils.init(activity, av, false, true);
        AppUpdateUtils.upDate();
        idleUntil(() -> toast() != null);
        assertEquals("安装包校验失败", toast());
        assertNull(started(activity));
    }

    @Test
    public void knownStudentReachesCourseListWithToken() throws Exception {
        assertEquals(CourseListActivity.class.getName(), started(login("20170001")).getComponent().getClassName());
        // The token from the server was saved in the settings store.
        assertEquals(36, AppConfigUtils.getInstance().getToken().length());
        // A login also saves the student number under stuno.
        assertEquals("20170001", AppConfigUtils.getInstance().getString("stuno", ""));
        // The login request ran with a loading dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitDialog));
    }

    @Test
    public void unknownStudentStaysWithServerMessage() throws Exception {
        // A refused login keeps the login screen open and shows the server's message as a toast.
        assertFalse(login("999").isFinishing());
        assertEquals("学号999不存在", toast());
    }

    @Test
    public void courseListShowsServerCourses() throws Exception {
        // Row 1 is the second course the server returns.
        View row = courseList().getAdapter().getView(1, null, null);
        assertEquals("大学物理", ((TextView) row.findViewById(R.id.txt_course_name)).getText().toString());
        assertEquals("PH102", ((TextView) row.findViewById(R.id.txt_course_no)).getText().toString());
    }

    @Test
    public void tappedCourseOpensClassAndRefusedOneStays() throws Exception {
        assertEquals("MA101", ((Course) enterClass().getIntent().getSerializableExtra("course")).getNo());
        ListView list = courseList();
        // With a bad token the server refuses entry, and the course list must stay open.
        AppConfigUtils.getInstance().putToken("expired");
        list.performItemClick(null, 0, 0);
        awaitRequest();
        assertFalse(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void classSignsInAndQueuesNextRunUntilRefused() throws Exception {
        enterClass();
        Intent sign = shadowOf(getApplication()).getNextStartedService();
        // The sign-in carries the randid of the first course.
        assertEquals("r7k2p9", sign.getStringExtra("randid"));
        // Runs one sign-in by hand; on success the service queues another start with the same
        // token.
        Robolectric.buildService(CourseSignService.class, sign).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(getApplication()).peekNextStartedService() != null);
        assertEquals(sign.getStringExtra("token"), shadowOf(getApplication()).getNextStartedService().getStringExtra("token"));
        // The server refuses randid "closed", so the service stops itself and starts no further
        // run.
        sign.putExtra("randid", "closed");
        CourseSignService refused = Robolectric.buildService(CourseSignService.class, sign).create().startCommand(0, 2).get();
        idleUntil(() -> shadowOf(refused).isStoppedBySelf());
        assertNull(shadowOf(getApplication()).peekNextStartedService());
    }

    @Test
    public void issuedPicturesOpenFromDialogAndLoadOrShowRetry() throws Exception {
        InClassActivity inClass = enterClass();
        // The server lacks one of the two pictures, so one page must show the image and the other
        // the retry view.
        issueExam(inClass, "pics=exam1.png,missing.png");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = buildActivity(PhotosActivity.class, started(inClass)).setup().get().findViewById(R.id.vp_photos);
        idleUntil(() -> pager.getChildCount() == 2 && pager.getChildAt(0).findViewById(R.id.full_image).isShown()
                && pager.getChildAt(1).findViewById(R.id.retry).isShown());
    }

    @Test
    public void issuedWebExamOpensFromReviewButton() throws Exception {
        InClassActivity inClass = enterClass();
        // type=1 selects the web exam, so review must open WebViewActivity with this url.
        issueExam(inClass, "type=1&url=" + BASE + "/files/exam1.png");
        inClass.findViewById(R.id.btn_review).performClick();
        WebView page = buildActivity(WebViewActivity.class, started(inClass)).setup().get().findViewById(R.id.wv_exam);
        assertEquals(BASE + "/files/exam1.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void questionReachesServer() throws Exception {
        InClassActivity inClass = enterClass();
        ((EditText) inClass.findViewById(R.id.edt_question)).setText("第三题怎么做？");
        inClass.findViewById(R.id.btn_question).performClick();
        // The server's reply counts the class's questions, and one question was sent.
        idleUntil(() -> "问题已提交，本课堂共1个问题".equals(toast()));
    }

    @Test
    public void answerSheetPhotosAreUploaded() throws Exception {
        InClassActivity inClass = enterClass();
        // Each round stands in for the camera: it writes one byte through the URI it was given,
        // then reports RESULT_OK so the path is recorded.
        for (int page = 0; page < 2; page++) {
            inClass.findViewById(R.id.btn_photo).performClick();
            Intent camera = shadowOf(inClass).getNextStartedActivityForResult().intent;
            try (OutputStream out = inClass.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(page);
            }
            shadowOf(inClass).receiveResult(camera, Activity.RESULT_OK, null);
        }
        inClass.findViewById(R.id.btn_upload).performClick();
        // A successful upload finishes the class screen, and the server reports two sheets.
        idleUntil(inClass::isFinishing);
        assertEquals("答题卡已提交，共2张", toast());
    }
}
