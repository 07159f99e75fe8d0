/*
 * Keeps an activity, the offered AppVersion and two switches in static fields, so init must come
 * before upDate, and a later init replaces them for every caller. upDate stops quietly unless
 * verCode is above the installed versionCode, then either downloads at once or asks first.
 * download copies the URL into the activity's files folder on a new thread, hashing the bytes as
 * they pass. It then returns to the UI thread to either show an error toast or start the package
 * installer through the app's FileProvider.
 */
package com.ralravio.www.guangxilijiangketang.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralravio.www.guangxilijiangketang.event.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

/** Offers a newer version, downloads it into the app's files and hands it to the installer. */
public class AppUpdateUtils {
    private static Activity activity;
    private static AppVersion appVersion;
    private static boolean isShowDialog;
    private static boolean isCheckSha1;

    /** showDialog asks before downloading; checkSha1 refuses a package with another sha1. */
    public static void init(Activity act, AppVersion av, boolean showDialog, boolean checkSha1) {
        activity = act;
        appVersion = av;
        isShowDialog = showDialog;
        isCheckSha1 = checkSha1;
    }

    public static void upDate() {
        try {
            // Equal codes count as not newer. For example, an offered 5 against an installed 5
            // returns, while 6 against 5 goes on.
            if (appVersion.getVerCode() <= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode)
                return;
        } catch (Exception e) {
            return;
        }
        if (!isShowDialog) {
            download();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(appVersion.getAppName() + " " + appVersion.getVersionName())
                .setMessage(appVersion.getContent())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = new File(activity.getFilesDir(), appVersion.getApkName());
                String error = null;
                try {
                    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                    // The network read runs on this worker thread, never on the UI thread.
                    InputStream in = new URL(appVersion.getUrl()).openStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        // The hash covers exactly the bytes written, so the check describes the
                        // saved file.
                        sha1.update(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // The digest becomes lowercase hex padded to 40 digits, so leading zero bytes
                    // keep their zeros; the expected value may use either case.
                    if (isCheckSha1 && !String.format("%040x", new BigInteger(1, sha1.digest())).equalsIgnoreCase(appVersion.getSha1()))
                        error = "安装包校验失败";
                } catch (Exception e) {
                    // Any exception, a malformed URL or a failed file write among them, is
                    // reported with this network message.
                    error = "网络异常，下载更新失败";
                }
                // Copied into a final local so the UI-thread Runnable can read it.
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk),
                                "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content URI, and NEW_TASK
                        // starts it in its own task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
