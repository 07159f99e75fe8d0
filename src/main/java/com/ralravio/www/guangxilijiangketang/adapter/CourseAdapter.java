/*
 * Feeds a list of Course objects to an Android list view, one row per course showing its name and
 * number. The adapter keeps the caller's list by reference, so the row count and the row positions
 * follow that list.
 */
package com.ralravio.www.guangxilijiangketang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralravio.www.guangxilijiangketang.R;
import com.ralravio.www.guangxilijiangketang.entity.Course;
import com.ralravio.www.guangxilijiangketang.utils.ViewHolder;

import java.util.ArrayList;

public class CourseAdapter extends BaseAdapter {
    private ArrayList<Course> courseArrayList;
    private Context context;

    public CourseAdapter(Context context, ArrayList<Course> courseArrayList) {
        this.courseArrayList = courseArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return courseArrayList.size();
    }

    @Override
    public Course getItem(int position) {
        return courseArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. CourseController therefore looks up the clicked Course by its
        // position, not by its id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Course cs = courseArrayList.get(position);

        // A recycled row is reused when the list passes one, and a new row is inflated only when
        // it is null. Passing parent with false gives the row its layout params without attaching
        // it twice.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_course, parent, false);
        }

        //为控件设置数据
        final TextView course_name = ViewHolder.get(convertView, R.id.txt_course_name);
        final TextView course_no = ViewHolder.get(convertView, R.id.txt_course_no);

        course_name.setText(cs.getName());
        course_no.setText(cs.getNo());

        return convertView;

    }

}
