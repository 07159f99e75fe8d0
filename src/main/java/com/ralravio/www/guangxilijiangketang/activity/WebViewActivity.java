/*
 * Loads one page in a WebView with JavaScript on. The address is static, so setUrl must run before
 * launch.
 */
package com.ralravio.www.guangxilijiangketang.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralravio.www.guangxilijiangketang.R;

/** Shows the web exam that ExamController set last. */
public class WebViewActivity extends AppCompatActivity {
    private static String url;

    public static void setUrl(String examUrl) {
        url = examUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView wv_exam = findViewById(R.id.wv_exam);
        wv_exam.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to a browser.
        wv_exam.setWebViewClient(new WebViewClient());
        wv_exam.loadUrl(url);
    }
}
