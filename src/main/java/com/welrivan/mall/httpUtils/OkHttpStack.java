/*
 * Connects Volley through OkHttp: HurlStack still runs each request over HttpURLConnection, and
 * only the opening of the connection is handed to OkUrlFactory.
 */
package com.welrivan.mall.httpUtils;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley 的 HTTP 栈，连接由 OkHttp 打开。
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory okUrlFactory;

    public OkHttpStack() {
        // Without a client argument, each stack gets its own new OkHttpClient with default
        // settings.
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        this.okUrlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return okUrlFactory.open(url);
    }
}
