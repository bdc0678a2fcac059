/*
 * Builds a POST multipart/form-data body by hand for Volley: text fields from getParams come
 * first, then one part for each file under each key, in insertion order, and a closing boundary
 * ends the body. The constructors differ only in how files are grouped under keys. Every file is
 * read fully into memory at the point Volley asks for the body, and the reply is decoded as UTF-8
 * and passed to the listener.
 */
package com.welrivan.mall.httpUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求（POST multipart/form-data）：表单字段加上按 key 命名的文件部分。
 */
public class MultipartRequest extends Request<String> {

    /**
     * The server splits parts on this fixed delimiter, so it must not appear inside any field
     * value or file content.
     */
    private static final String BOUNDARY = "----WelrivanMallBoundary7MA4YWxkTrZu0gW";
    private final Response.Listener<String> mListener;
    /**
     * Insertion order fixes the order of the file parts; if key1 equals key2, the second list
     * replaces the first.
     */
    private final Map<String, List<File>> mFiles = new LinkedHashMap<String, List<File>>();
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String key, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        List<File> files = new ArrayList<File>();
        // A null file still records the key, but with an empty list, so no part is written for it.
        if (file != null) {
            files.add(file);
        }
        mFiles.put(key, files);
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String key, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        // The list is stored as given; a null list is skipped when the body is built.
        mFiles.put(key, files);
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String key1, List<File> files1, String key2, List<File> files2, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mParams = params;
        mFiles.put(key1, files1);
        mFiles.put(key2, files2);
    }

    @Override
    public String getBodyContentType() {
        // The boundary declared in this header has to match the delimiter written in getBody, or
        // the server cannot find the parts.
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Fields are read through getParams, so a subclass override is honoured; null means
            // the body has no text fields.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(bos, "--" + BOUNDARY + "\r\n");
                    // A field part is delimiter, header, blank line, value, CRLF; for example,
                    // name "uid" with value "7" writes the disposition line, an empty line, then
                    // "7\r\n".
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    write(bos, entry.getValue() + "\r\n");
                }
            }
            for (Map.Entry<String, List<File>> entry : mFiles.entrySet()) {
                // A null file list adds nothing, whereas an empty list also adds nothing but keeps
                // its key.
                if (entry.getValue() == null) {
                    continue;
                }
                for (File file : entry.getValue()) {
                    write(bos, "--" + BOUNDARY + "\r\n");
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n");
                    write(bos, "Content-Type: application/octet-stream\r\n\r\n");
                    // The file is copied in 8 KB chunks, and the finally block closes the stream
                    // even when a read throws.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            bos.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // A CRLF ends the file bytes before the next delimiter begins.
                    write(bos, "\r\n");
                }
            }
            // The trailing "--" marks the final delimiter, telling the server that no more parts
            // follow.
            write(bos, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a missing or unreadable file is reported
            // as one, with the I/O message attached.
            throw new AuthFailureError("cannot read upload: " + e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    private static void write(ByteArrayOutputStream bos, String s) throws UnsupportedEncodingException {
        // Field names, values and file names are sent as UTF-8, so non-ASCII text passes through
        // unchanged.
        byte[] b = s.getBytes("UTF-8");
        bos.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This fallback to the platform charset runs only if UTF-8 were unsupported.
            parsed = new String(response.data);
        }
        // Cache headers from the reply decide whether and how long Volley may cache it.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
