/*
 * Fields common to every server reply, a numeric state and a message; the result classes extend it
 * with their payload.
 */
package com.ralravio.www.guangxilijiangketang.entity;

public class BaseResult {
    private int state;
    private String returnmsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReturnmsg() {
        return returnmsg;
    }

    public void setReturnmsg(String returnmsg) {
        this.returnmsg = returnmsg;
    }
}
