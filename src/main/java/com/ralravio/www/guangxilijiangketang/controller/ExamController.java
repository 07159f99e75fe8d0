/*
 * Handles exams during class: uploading answer photos, checking whether an exam has been released,
 * and posting student questions. getExamCheckStat calls itself again every two seconds while the
 * server reports state 0 and isInClass is true. A state-1 reply stops the polling. It stores the
 * exam URLs in PhotosActivity or WebViewActivity, shows the review button on InClassActivity and
 * asks the student whether to start. isInClass is static state read on every reply.
 */
package com.ralravio.www.guangxilijiangketang.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravio.www.guangxilijiangketang.activity.InClassActivity;
import com.ralravio.www.guangxilijiangketang.activity.PhotosActivity;
import com.ralravio.www.guangxilijiangketang.activity.WebViewActivity;
import com.ralravio.www.guangxilijiangketang.entity.BaseResult;
import com.ralravio.www.guangxilijiangketang.entity.ExamCheckStateResult;
import com.ralravio.www.guangxilijiangketang.nohttp.CallServer;
import com.ralravio.www.guangxilijiangketang.nohttp.HttpListener;
import com.ralravio.www.guangxilijiangketang.utils.ApiUtils;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;

public class ExamController {
    /**
     * When this is false, any check reply only shows its message, and polling ends.
     */
    public static boolean isInClass = false;
    /**
     * Each path in picUrls becomes one multipart file field, named in list order: file0, file1 and
     * so on. The token is sent along with the files.
     */
    public static void uploadPaper(final Activity activity, ArrayList<String> picUrls){

        Request<String> request = NoHttp.createStringRequest(ApiUtils.getExamUploadPaper(), RequestMethod.POST);
        // Connect and read limits of thirty seconds give large uploads more time.
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);
        request.add("token", AppConfigUtils.getInstance().getToken());
        int idx = 0;
        for(String path : picUrls) {
            File file = new File(path);
            BasicBinary binary = new FileBinary(file);
            request.add("file" + idx++, binary);
        }
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // There is no isSucceed check here. Whatever body arrives is parsed and its
                // message shown, and the activity is finished whatever the state.
                String json = response.get();
                BaseResult baseResult = JSON.parseObject(json,BaseResult.class);
                Toast.makeText(activity,baseResult.getReturnmsg(),Toast.LENGTH_SHORT).show();
                activity.finish();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，请重新上传答案", Toast.LENGTH_SHORT).show();
            }
        },false,true);



    }

    /**
     * Asks for the exam state once. Repeated checks come from the callback calling this method
     * again.
     */
    public static void getExamCheckStat(final Activity activity){
        //Request
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getExamCheckState(), RequestMethod.GET);
        request.add("token",AppConfigUtils.getInstance().getToken());

        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String json = response.get();
                    final ExamCheckStateResult examCheckStateResult = JSON.parseObject(json,ExamCheckStateResult.class);
                    if (examCheckStateResult.getState() == 1 && isInClass){
                        // Type 1 sends the single url to WebViewActivity. Every other type copies
                        // the unicastaddr array into the URL list of PhotosActivity.
                        if(examCheckStateResult.getType()!=1) {
                            String[] pics = examCheckStateResult.getUnicastaddr();
                            final ArrayList<String> imgsUrl = new ArrayList<String>();
                            for (String s : pics) {
                                imgsUrl.add(s);
                            }
                            PhotosActivity.setUrls(imgsUrl);
                        }else {
                            WebViewActivity.setUrl(examCheckStateResult.getUrl());
                        }
                        ((InClassActivity)activity).showReviewButton(examCheckStateResult.getType(),examCheckStateResult.getUrl());
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("检测到下发考题，是否现在开始？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("开始", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Type -1 still had its pictures stored above, but pressing Start
                                // opens nothing for it.
                                if(examCheckStateResult.getType() !=1 && examCheckStateResult.getType() !=-1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("index", 0);
                                    intent.setClass(activity, PhotosActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }else if(examCheckStateResult.getType()==1){
                                    Intent intent=new Intent(activity,WebViewActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog =builder.create();
                        alertDialog.show();

                    }else if(examCheckStateResult.getState() == 0 && isInClass){
                        // Waits two seconds on a plain thread, then sends the next check. The loop
                        // continues only while replies have state 0 and isInClass stays true.
                        Thread thread=new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    Log.i("sampleuser","检测考试状态:"+examCheckStateResult.getReturnmsg());
                                    getExamCheckStat(activity);
                                } catch (InterruptedException e) {
                                    // An interrupt during the wait skips the next request, which
                                    // ends the polling.
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }else {
                        // Reached for any other state, and for state 0 or 1 once isInClass is
                        // false. It shows the server message, and no further check is sent.
                        Toast.makeText(activity, examCheckStateResult.getReturnmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，考试状态检查失败", Toast.LENGTH_SHORT).show();
            }
        },false,false);


    }

    /**
     * Sends the free text under the parameter "questions". When a successful response arrives, it
     * shows the server's message.
     */
    public static void postQeustion(final Activity activity, String text){

        Request<String> request = NoHttp.createStringRequest(ApiUtils.GetQuestions(), RequestMethod.POST);

        request.add("token",AppConfigUtils.getInstance().getToken());
        request.add("questions",text);
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String json = response.get();
                    BaseResult result = JSON.parseObject(json,BaseResult.class);
                    Toast.makeText(activity, result.getReturnmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，提交问题失败", Toast.LENGTH_SHORT).show();
            }
        },false,false);



    }

}
