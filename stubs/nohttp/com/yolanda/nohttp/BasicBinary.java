// Stand-in for the NoHttp library, which no registry here serves: a file part of a multipart request.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.InputStream;

public abstract class BasicBinary {

    public abstract String getFileName();

    public abstract InputStream getInputStream() throws IOException;
}
