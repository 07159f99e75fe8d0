/*
 * Receives the success or failure response of a typed request, along with the integer what code
 * identifying that request.
 */
package com.ralravio.www.guangxilijiangketang.nohttp;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
