// Stand-in for the NoHttp library, which no registry here serves: runs requests in the background
// and reports on the main thread; a cancelled request reports only onFinish.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Response<T> response = request.execute();
            main.post(() -> {
                if (!request.isCanceled() && response.isSucceed())
                    listener.onSucceed(what, response);
                else if (!request.isCanceled())
                    listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
    }
}
