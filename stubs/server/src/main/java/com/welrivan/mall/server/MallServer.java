/*
 * Stands in for the mall's HTTP server, which can't be had: a small in-memory server on the JDK's
 * com.sun.net.httpserver that answers the app's encrypted dispatcher calls, serves uploads and the .htm pages.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The mall server stand-in. Every area registers its endpoints from its own class in the
 * constructor ({@code XxxEndpoints.register(this)}), with {@link #on(String, Endpoint)} for JSON
 * calls and {@link #page(String, Page)} for .htm pages. Each call runs while holding the lock of
 * {@link #store()}, so endpoints need no locking of their own.
 */
public class MallServer {

    /** The app's BaseApi.SignKey; the server can't import the app. */
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    public static final String DISPATCHER = "/mainDispatcher/dispatcher.htm";

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern KEY = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /** A JSON call: the returned object (JSONObject, Map, List or null) becomes "data". */
    public interface Endpoint {
        Object handle(Req r) throws Fail;
    }

    /** A .htm page: returns the body of a plain HTML page. */
    public interface Page {
        String html(Req r) throws Fail;
    }

    /** A refused call: answered as {"retCode":"0","msg":message}. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public MallServer() {
        UserEndpoints.register(this);
        ProductEndpoints.register(this);
        CartEndpoints.register(this);
        MiscEndpoints.register(this);
        OrderEndpoints.register(this);
        OrderFlowEndpoints.register(this);
        MoneyEndpoints.register(this);
        AddressEndpoints.register(this);
        DiscoverEndpoints.register(this);
        ContactEndpoints.register(this);
    }

    public void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    public void page(String path, Page p) {
        pages.put(path, p);
    }

    public Store store() {
        return store;
    }

    /** The SMS code last sent to this phone number (null when none is pending). */
    public String smsCode(String account) {
        synchronized (store) {
            return store.smsCodes.get(account);
        }
    }

    /** A registered, activated user, as a test's starting point. */
    public Store.User addUser(String account, String password) {
        synchronized (store) {
            Store.User u = UserEndpoints.newUser(store, account);
            u.password = password;
            u.active = true;
            return u;
        }
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.createContext("/sns/", new WeixinOAuth()::serve);
        http.start();
        this.port = http.getAddress().getPort();
    }

    public int getPort() {
        return port;
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The absolute URL of an uploaded file kept under this name. */
    public String fileUrl(String name) {
        return baseUrl() + "/upload/" + name;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public static void main(String[] args) throws IOException {
        MallServer server = new MallServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[mall-server] listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- protocol

    public static String decrypt(String v) throws Fail {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.getDecoder().decode(v.trim())), UTF8);
        } catch (Exception e) {
            throw new Fail("请求无法解密");
        }
    }

    private static SecretKey key() throws Exception {
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(SIGN_KEY.getBytes(UTF8)));
    }

    /**
     * Splits an unencoded query: a piece without "=" or whose key is not a plain identifier
     * belongs to the previous value (JSON values may hold '&' and '='), and so does every piece
     * while the previous value is JSON whose brackets are still open; each pair splits at its
     * first '='.
     */
    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        String last = null;
        for (String piece : q.split("&", -1)) {
            int eq = piece.indexOf('=');
            String k = eq > 0 ? piece.substring(0, eq) : null;
            if (k != null && KEY.matcher(k).matches() && (last == null || !openJson(m.get(last)))) {
                m.put(k, piece.substring(eq + 1));
                last = k;
            } else if (last != null) {
                m.put(last, m.get(last) + "&" + piece);
            }
        }
        return m;
    }

    /** Whether the text starts a JSON array or object that is not closed yet. */
    private static boolean openJson(String v) {
        if (!v.startsWith("[") && !v.startsWith("{")) return false;
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
        }
        return depth > 0;
    }

    /** URL-encoded k=v pairs (form bodies, GET queries). */
    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(urlDecode(k), urlDecode(v));
        }
        return m;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses a multipart/form-data body into text fields and file parts. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                               Map<String, List<Upload>> files) {
        String s = new String(body, LATIN1);
        String delim = "--" + boundary;
        int at = s.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (s.startsWith("--", start)) break;
            if (s.startsWith("\r\n", start)) start += 2;
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (headEnd < 0) break;
            int dataStart = headEnd + 4;
            int next = s.indexOf("\r\n" + delim, dataStart);
            if (next < 0) break;
            String name = null, filename = null;
            for (String h : s.substring(start, headEnd).split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition:")) {
                    name = headerParam(h, "name");
                    filename = headerParam(h, "filename");
                }
            }
            byte[] data = new byte[next - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (name != null) {
                if (filename != null) {
                    List<Upload> list = files.get(name);
                    if (list == null) {
                        list = new ArrayList<Upload>();
                        files.put(name, list);
                    }
                    list.add(new Upload(name, new String(filename.getBytes(LATIN1), UTF8), data));
                } else {
                    fields.put(name, new String(data, UTF8));
                }
            }
            at = next + 2;
        }
    }

    private static String headerParam(String header, String param) {
        java.util.regex.Matcher m = Pattern.compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(DISPATCHER)) {
                dispatch(ex);
            } else if (path.startsWith("/upload/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/upload/".length()));
            } else if (path.endsWith(".htm")) {
                Req r = new Req(this, path, parseForm(ex.getRequestURI().getRawQuery()),
                        new HashMap<String, List<Upload>>());
                servePage(ex, r);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(UTF8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("retCode", "-1");
            reply.put("msg", "服务器错误: " + t);
            send(ex, 500, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, List<Upload>> files = new HashMap<String, List<Upload>>();
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                String boundary = type.substring(type.toLowerCase().indexOf("boundary=") + 9).trim();
                if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
                parseMultipart(body, boundary, form, files);
            } else {
                form.putAll(parseForm(new String(body, UTF8)));
            }
        }
        String v = form.get("v");
        String plain;
        try {
            if (v == null || v.isEmpty()) throw new Fail("缺少参数 v");
            plain = decrypt(v);
        } catch (Fail f) {
            sendJson(ex, fail("0", f.getMessage()));
            return;
        }
        plain = plain.trim();
        int q = plain.indexOf('?');
        String path = (q < 0 ? plain : plain.substring(0, q)).trim();
        String query = q < 0 ? "" : plain.substring(q + 1);
        while (query.startsWith("?")) query = query.substring(1);
        if (!path.startsWith("/")) path = "/" + path;
        Req r = new Req(this, path, parseQuery(query), files);
        if (path.endsWith(".htm")) {
            servePage(ex, r);
            return;
        }
        Endpoint e = endpoints.get(path);
        if (e == null) {
            System.out.println("[mall-server] unknown path " + path);
            sendJson(ex, fail("-1", "未知接口: " + path));
            return;
        }
        Object data;
        try {
            synchronized (store) {
                data = e.handle(r);
            }
        } catch (Fail f) {
            sendJson(ex, fail("0", f.getMessage()));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("retCode", "1");
        reply.put("msg", r.msg);
        reply.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        if (r.lastPage != null) {
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("lastPage", r.lastPage);
            reply.put("page", page);
        }
        sendJson(ex, reply);
    }

    private void servePage(HttpExchange ex, Req r) throws IOException {
        Page p = pages.get(r.path);
        String title;
        String body;
        int status = 200;
        if (p == null) {
            status = 404;
            body = "<h1>页面不存在</h1><p>" + html(r.path) + "</p>";
        } else {
            try {
                synchronized (store) {
                    body = p.html(r);
                }
            } catch (Fail f) {
                status = 404;
                body = "<h1>" + html(f.getMessage()) + "</h1><p>" + html(r.path) + "</p>";
            }
        }
        title = r.path;
        String doc = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + html(title)
                + "</title></head><body>" + body + "</body></html>";
        send(ex, status, "text/html; charset=UTF-8", doc.getBytes(UTF8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Upload u;
        synchronized (store) {
            u = store.files.get(name);
        }
        if (u == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no such file: " + name).getBytes(UTF8));
        } else {
            send(ex, 200, Upload.contentType(name), u.bytes);
        }
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("retCode", code);
        reply.put("msg", msg == null ? "" : msg);
        return reply;
    }

    private static void sendJson(HttpExchange ex, Object reply) throws IOException {
        String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes(UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Escapes text for an HTML page. */
    public static String html(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
