/*
 * Calls the course endpoints: a blocking sign check, loading the course list into a ListView, and
 * selecting a course. Tapping a row of the loaded list calls doSelect. When the server returns
 * state 0, doSelect opens the in-class screen with that Course and finishes the current activity.
 * The asynchronous calls go through the shared CallServer queue, and their callbacks use the
 * activity and views passed in.
 */
package com.ralravio.www.guangxilijiangketang.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralravio.www.guangxilijiangketang.activity.InClassActivity;
import com.ralravio.www.guangxilijiangketang.adapter.CourseAdapter;
import com.ralravio.www.guangxilijiangketang.entity.BaseResult;
import com.ralravio.www.guangxilijiangketang.entity.Course;
import com.ralravio.www.guangxilijiangketang.entity.CourseListResult;
import com.ralravio.www.guangxilijiangketang.entity.CourseSignResult;
import com.ralravio.www.guangxilijiangketang.nohttp.CallServer;
import com.ralravio.www.guangxilijiangketang.nohttp.HttpListener;
import com.ralravio.www.guangxilijiangketang.utils.ApiUtils;
import com.ralravio.www.guangxilijiangketang.utils.AppConfigUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

public class CourseController {
    /**
     * Runs synchronously, so it blocks the calling thread until the server answers. It returns the
     * next sign time only when the request succeeds and the JSON state is 0.
     */
    public static int getCourseSign(String token, String randid){
        int nextSignTime = -1;
        //Request
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getCourseSign(), RequestMethod.GET);
        request.add("token",token);
        request.add("randid",randid);
        Response<String> result =  NoHttp.startRequestSync(request);

       if (result.isSucceed()) {
           String json = result.get();
           CourseSignResult csr = JSON.parseObject(json, CourseSignResult.class);
           // Only state 0 counts as success. Any other state, or a failed request, leaves the
           // result at -1.
           if (csr.getState() == 0)
               nextSignTime = csr.getNextsigntime();
       }

        return nextSignTime;
    }

    /**
     * Loads the list asynchronously with the stored token. The adapter and the click handler are
     * attached only after a successful response, so on failure the ListView keeps whatever it had.
     */
    public static void getCourseList(final Activity activity, final ListView listView){
        //Request
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getCourseList(), RequestMethod.GET);
        request.add("token",AppConfigUtils.getInstance().getToken());
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String json = response.get();
                    CourseListResult clr = JSON.parseObject(json,CourseListResult.class);
                    final CourseAdapter ca = new CourseAdapter(activity,clr.getCourselist());
                    listView.setAdapter(ca);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // getItemAtPosition goes through CourseAdapter.getItem, so this is the
                            // Course shown at the tapped row.
                            Course cs = (Course)parent.getItemAtPosition(position);
                            doSelect(activity,cs);
                        }
                    });
                    ca.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，获取列表失败", Toast.LENGTH_SHORT).show();
            }
        },false,true);


    }

    /**
     * Tells the server which course the student chose, by course number and randid. Only on state
     * 0 does it open InClassActivity with the Course as an extra. putExtra with an object needs
     * Course to be Serializable or Parcelable.
     */
    public static void doSelect(final Activity activity, final Course course){
        //Request
        Request<String> request = NoHttp.createStringRequest(ApiUtils.getCourseSelect(), RequestMethod.POST);
        request.add("token",AppConfigUtils.getInstance().getString("token",""));
        request.add("courseno",course.getNo());
        request.add("randid",course.getRandid());
        CallServer.getRequestInstance().add(activity, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.isSucceed()){
                    String json = response.get();
                    BaseResult br = JSON.parseObject(json,BaseResult.class);
                    if (br.getState()==0) {
                        Intent it = new Intent(activity, InClassActivity.class);
                        it.putExtra("course", course);
                        activity.startActivity(it);
                        // Finishing removes this screen, so pressing back on the class screen does
                        // not return here.
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(activity, "网络异常，选择课程失败", Toast.LENGTH_SHORT).show();
            }
        },false,true);

    }



    private static ArrayList<Course> getCourseList(){
        ArrayList<Course> list = new ArrayList<Course>();
        for (int i=0;i<10;i++){
            Course c = new Course();
            c.setName("高等数学"+i);
            c.setNo(String.valueOf(i));
            list.add(c);
        }
        return list;
    }
}
