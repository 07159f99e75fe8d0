/*
 * Server reply that carries the course list on top of BaseResult's state and message; courselist
 * stays null until set.
 */
package com.ralravio.www.guangxilijiangketang.entity;

import java.util.ArrayList;

public class CourseListResult extends BaseResult{
    private ArrayList<Course> courselist;

    public ArrayList<Course> getCourselist() {
        return courselist;
    }

    public void setCourselist(ArrayList<Course> courselist) {
        this.courselist = courselist;
    }
}
