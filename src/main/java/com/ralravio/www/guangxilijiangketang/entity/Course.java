/*
 * One course with its name, no and randid. It is Serializable so it can travel as an Intent extra,
 * as InClassActivity reads it under "course".
 */
package com.ralravio.www.guangxilijiangketang.entity;

import java.io.Serializable;

public class Course implements Serializable {
    private String name;
    private String no;
    private String randid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getRandid() {
        return randid;
    }

    public void setRandid(String randid) {
        this.randid = randid;
    }
}
