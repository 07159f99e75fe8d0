/*
 * Builds server endpoint URLs by appending fixed paths to one base URL. The base is read once, at
 * class load, from the classroom.baseUrl system property, with a local-network default.
 */
package com.ralravio.www.guangxilijiangketang.utils;

public class ApiUtils {
    /**
     * The base has no trailing slash, so every path appended below begins with one.
     */
    private static final String baseUrl = System.getProperty("classroom.baseUrl", "http://192.168.3.1");

    public static String getAppUpdate() {
        return baseUrl + "/update.txt";
    }

    public static String getLogin() {
        return baseUrl + "/MAPI/Login";
    }

    public static String getCourseList() {
        return baseUrl + "/MAPI/Lists";
    }

    public static String getCourseSelect() {
        return baseUrl + "/MAPI/Doselect";
    }

    public static String getCourseSign() {
        return baseUrl + "/MAPI/Sign";
    }

    public static String getExamCheckState() {
        return baseUrl + "/MAPI/CheckState";
    }

    public static String getExamUploadPaper() {
        return baseUrl + "/MAPI/UploadPaper";
    }

    public static String GetQuestions() {
        return baseUrl + "/MAPI/Questions";
    }
}
