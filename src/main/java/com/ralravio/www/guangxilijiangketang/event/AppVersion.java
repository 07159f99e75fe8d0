/*
 * AppUpdateUtils reads every field. verCode is compared with the installed versionCode, and
 * appName with versionName forms the dialog title. content is the dialog message, url the download
 * source and apkName the file name in the files folder. sha1 is the expected digest in hex,
 * compared without regard to case.
 */
package com.ralravio.www.guangxilijiangketang.event;

/** The version that update.txt offers. */
public class AppVersion {
    private String apkName;
    private String sha1;
    private String appName;
    private String url;
    private String content;
    private int verCode;
    private String versionName;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
