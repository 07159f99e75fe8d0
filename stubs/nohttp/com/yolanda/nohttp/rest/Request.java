// Stand-in for the NoHttp library, which no registry here serves: a string request over
// HttpURLConnection. GET sends the fields in the query, POST form-encoded, or as multipart/form-data
// once a file is added. Any failure, an HTTP error status among them, ends up in the Response.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, BasicBinary> files = new LinkedHashMap<>();
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        fields.put(key, value);
    }

    public void add(String key, BasicBinary binary) {
        files.put(key, binary);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @SuppressWarnings("unchecked")
    public Response<T> execute() {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet())
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            boolean get = method == RequestMethod.GET;
            HttpURLConnection connection = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (!get) {
                String boundary = UUID.randomUUID().toString();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", files.isEmpty()
                        ? "application/x-www-form-urlencoded" : "multipart/form-data; boundary=" + boundary);
                OutputStream out = connection.getOutputStream();
                if (files.isEmpty()) {
                    write(out, form.toString());
                } else {
                    for (Map.Entry<String, String> field : fields.entrySet())
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                                + "\"\r\n\r\n" + field.getValue() + "\r\n");
                    for (Map.Entry<String, BasicBinary> file : files.entrySet()) {
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getValue().getFileName() + "\"\r\n\r\n");
                        try (InputStream in = file.getValue().getInputStream()) {
                            in.transferTo(out);
                        }
                        write(out, "\r\n");
                    }
                    write(out, "--" + boundary + "--\r\n");
                }
                out.close();
            }
            try (InputStream in = connection.getInputStream()) {
                return new Response<T>((T) new String(in.readAllBytes(), StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            return new Response<T>(null, e);
        }
    }

    private static void write(OutputStream out, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
