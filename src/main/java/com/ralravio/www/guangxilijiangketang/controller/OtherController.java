/*
 * Checks for an app update by fetching a pipe-separated text record. It fills an AppVersion from
 * that record, passes it to AppUpdateUtils.init and then calls upDate. A successful response with
 * no pipe character is ignored.
 */
package com.ralravio.www.guangxilijiangketang.controller;

import android.app.Activity;
import android.widget.Toast;

import com.ralravio.www.guangxilijiangketang.event.AppVersion;
import com.ralravio.www.guangxilijiangketang.nohttp.CallServer;
import com.ralravio.www.guangxilijiangketang.nohttp.HttpListener;
import com.ralravio.www.guangxilijiangketang.utils.ApiUtils;
import com.ralravio.www.guangxilijiangketang.utils.AppUpdateUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class OtherController {
    public static void AppUpdate(final Activity activity){
        //Request Updateing
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getAppUpdate(), RequestMethod.GET);
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String result = response.get();
                    if(result.contains("|")) {
                        // The split is on a literal pipe, escaped because split takes a regex. The
                        // fields are read by position: 0 apk name, 1 SHA-1, 2 app name, 3 URL, 4
                        // content, 5 version code, 6 version name. Fewer than seven fields throw
                        // ArrayIndexOutOfBoundsException. A non-numeric field 5 throws
                        // NumberFormatException.
                        String[] strArray = result.split("\\|");
                        AppVersion av=new AppVersion();
                        av.setApkName(strArray[0]);
                        av.setSha1(strArray[1]);
                        av.setAppName(strArray[2]);
                        av.setUrl(strArray[3]);
                        av.setContent(strArray[4]);
                        av.setVerCode(Integer.valueOf(strArray[5]));
                        av.setVersionName(strArray[6]);
                        // AppUpdateUtils is given the parsed version through init before upDate is
                        // called.
                        AppUpdateUtils.init(activity, av, true, true);
                        AppUpdateUtils.upDate();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，检查更新失败", Toast.LENGTH_SHORT).show();
            }
        },false,false);
    }
}
