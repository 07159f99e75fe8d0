/*
 * Reply to an exam check. It adds a type, a url and an unicastaddr string array to the base state
 * and message, and these stay 0 or null until set.
 */
package com.ralravio.www.guangxilijiangketang.entity;

public class ExamCheckStateResult extends BaseResult{
    private int type;
    private String url;
    private String[] unicastaddr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getUnicastaddr() {
        return unicastaddr;
    }

    public void setUnicastaddr(String[] unicastaddr) {
        this.unicastaddr = unicastaddr;
    }
}
