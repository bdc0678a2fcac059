/*
 * Stands in for WeChat's OAuth host (PayApi.WxHostName), which can't be reached: the two calls the
 * app makes with a WeChat sign-in code, served under /sns/ on the mall server stand-in's HTTP server.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GET /sns/oauth2/access_token?code=… gives an access token and the openid of the user the code
 * stands for (the sign-in stand-in's code names that user, who keeps the name as nickname); GET
 * /sns/userinfo?access_token=…&openid=… answers that openid's user info. Errors are WeChat's
 * {errcode, errmsg}.
 */
class WeixinOAuth {

    /** Each access token given out, to the openid it is for. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** The nickname of each openid signed in. */
    private final Map<String, String> nicknames = new HashMap<String, String>();

    synchronized void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = MallServer.parseForm(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String code = q.get("code");
        String openid = q.get("openid");
        JSONObject j = new JSONObject(true);
        // appid and secret are neither asked for nor checked here, unlike WeChat, which requires
        // both with the code.
        if (path.equals("/sns/oauth2/access_token") && code != null && !code.isEmpty()
                && "authorization_code".equals(q.get("grant_type"))) {
            openid = "o" + UUID.nameUUIDFromBytes(code.getBytes(MallServer.UTF8)).toString().replace("-", "");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, openid);
            nicknames.put(openid, code);
            j.put("access_token", token);
            j.put("openid", openid);
        } else if (path.equals("/sns/userinfo") && openid != null && openid.equals(tokens.get(q.get("access_token")))) {
            j.put("openid", openid);
            j.put("nickname", nicknames.get(openid));
        } else {
            j.put("errcode", 40001);
            j.put("errmsg", "invalid code or access_token");
        }
        try {
            MallServer.send(ex, 200, "application/json; charset=UTF-8", j.toJSONString().getBytes(MallServer.UTF8));
        } finally {
            ex.close();
        }
    }
}
