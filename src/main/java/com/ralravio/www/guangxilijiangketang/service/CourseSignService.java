/*
 * Signs in to a course in the background using the token and randid extras of each intent, then
 * schedules itself again. A sign value other than -1 is treated as a delay in seconds: the worker
 * thread sleeps that long and restarts the service with the same intent. A -1 result stops the
 * service. Any exception also stops it, after a toast is shown on the main thread.
 */
package com.ralravio.www.guangxilijiangketang.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ralravio.www.guangxilijiangketang.controller.CourseController;

public class CourseSignService extends IntentService {
    public static final String ACTION = "com.ralravio.www.guangxilijiangketang.service.CourseSignService";
    private String randid, token;

    public CourseSignService() {
        super("CourseSignService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The fields are overwritten on each intent, and IntentService handles intents one at a
        // time on its worker thread.
        token = intent.getStringExtra("token");
        randid = intent.getStringExtra("randid");
        try {
            int sign = CourseController.getCourseSign(token, randid);
            if (sign != -1) {
                Log.i("courselog", "签到成功，下次执行时间" + sign);
                // Converts seconds to milliseconds, so a sign value of 30 gives a 30000 ms wait.
                long ems = sign * 1000;
                // Wait until the next sign-in time, then queue another run
                try {
                    Thread.sleep(ems);
                    // Re-sending the same intent carries the token and randid forward to the next
                    // run.
                    startService(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("courselog", "签到失败" + sign);
                stopSelf();
            }
        } catch (Exception e) {
            // The toast is posted to the main looper because this code runs on the IntentService
            // worker thread.
            Handler mHandler = new Handler(getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "服务器异常，签到失败！", Toast.LENGTH_SHORT).show();
                }
            });
            stopSelf();
        }
    }
}
