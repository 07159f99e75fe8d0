/*
 * Logs a student in with a student number and a device identifier. On state 0 it shows the
 * message, saves the returned token and the student number in AppConfigUtils, opens the course
 * list and finishes the login screen. Any other state only shows the message. getCourseList,
 * doSelect and the ExamController requests later read that stored token.
 */
package com.ralravio.www.guangxilijiangketang.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravio.www.guangxilijiangketang.activity.CourseListActivity;
import com.ralravio.www.guangxilijiangketang.entity.LoginResult;
import com.ralravio.www.guangxilijiangketang.nohttp.CallServer;
import com.ralravio.www.guangxilijiangketang.nohttp.HttpListener;
import com.ralravio.www.guangxilijiangketang.utils.ApiUtils;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class UserController {
    /**
     * stuno is final because the callback saves it after a successful login.
     */
    public static void login(final Activity activity, final String stuno, String mobileident){
        //Request
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getLogin(), RequestMethod.POST);
        request.add("stuno",stuno);
        request.add("mobileident",mobileident);
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String json = response.get();
                    LoginResult lr = JSON.parseObject(json,LoginResult.class);
                    if (lr.getState()==0) {
                        Toast.makeText(activity,lr.getReturnmsg(),Toast.LENGTH_SHORT).show();
                        // The token is stored before the course list opens, since the request made
                        // by getCourseList sends AppConfigUtils' token.
                        AppConfigUtils.getInstance().putToken(lr.getToken());
                        AppConfigUtils.getInstance().putString("stuno", stuno);
                        Intent it = new Intent(activity, CourseListActivity.class);
                        activity.startActivity(it);
                        // Finishing removes the login screen, so pressing back does not return to
                        // it.
                        activity.finish();
                    }else {
                        Toast.makeText(activity,lr.getReturnmsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，登陆失败", Toast.LENGTH_SHORT).show();
            }
        },false,true);
    }


}
