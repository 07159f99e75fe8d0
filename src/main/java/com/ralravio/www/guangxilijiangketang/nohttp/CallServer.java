/*
 * Holds one shared request queue for the app. getRequestInstance creates it lazily under the class
 * lock, and add enqueues a request and passes successes and failures on to the caller's
 * HttpListener. When isLoading is true, a WaitDialog covers the request's lifetime and is
 * dismissed in onFinish, whether the request succeeded or failed.
 */
package com.ralravio.www.guangxilijiangketang.nohttp;

import android.content.Context;
import android.content.DialogInterface;

import com.ralravio.www.guangxilijiangketang.dialog.WaitDialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /** isLoading shows WaitDialog while the request runs; canCancel lets that dialog cancel it. */
    public <T> void add(Context context, int what, final Request<T> request, final HttpListener<T> callback,
                        boolean canCancel, boolean isLoading) {
        final WaitDialog waitDialog = isLoading ? new WaitDialog(context) : null;
        if (waitDialog != null) {
            waitDialog.setCancelable(canCancel);
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog is possible only when canCancel is true, and it marks
                    // the request canceled.
                    request.cancel();
                }
            });
            waitDialog.show();
        }
        // what goes through unchanged, so one HttpListener can tell several requests apart.
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onSucceed(int what, Response<T> response) {
                callback.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                callback.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                // waitDialog is null when isLoading was false.
                if (waitDialog != null)
                    waitDialog.dismiss();
            }
        });
    }
}
