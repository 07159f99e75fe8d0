// Stand-in for the NoHttp library, which no registry here serves.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
