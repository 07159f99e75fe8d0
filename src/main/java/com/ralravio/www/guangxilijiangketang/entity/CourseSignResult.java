/*
 * Sign-in result that adds an integer next-sign-in time to the fields inherited from BaseResult.
 */
package com.ralravio.www.guangxilijiangketang.entity;

public class CourseSignResult extends BaseResult{
    private int nextsigntime;

    public int getNextsigntime() {
        return nextsigntime;
    }

    public void setNextsigntime(int nextsigntime) {
        this.nextsigntime = nextsigntime;
    }
}
