/*
 * Shows the course list screen and hands its list view to CourseController.getCourseList.
 * setContentView must come first, or findViewById returns null.
 */
package com.ralravio.www.guangxilijiangketang.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralravio.www.guangxilijiangketang.R;
import com.ralravio.www.guangxilijiangketang.controller.CourseController;

public class CourseListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        CourseController.getCourseList(this, findViewById(R.id.lv_course));
    }
}
