/*
 * Stands in for the mall's HTTP server, which can't be had: registration with SMS codes, login,
 * passwords, phone binding, the profile, and the user's .htm pages.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UserEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(final MallServer s) {
        s.on("/user/register.json", UserEndpoints::register);
        s.on("/user/getVerCode.json", UserEndpoints::getVerCode);
        s.on("/user/checkVercode.json", UserEndpoints::checkVercode);
        s.on("/user/updateAccountSendVercode.json", UserEndpoints::updateAccountSendVercode);
        s.on("/user/checkPassword.json", UserEndpoints::checkPassword);
        s.on("/user/updatePassword.json", UserEndpoints::updatePassword);
        s.on("/user/login.json", UserEndpoints::login);
        s.on("/user/logout.json", UserEndpoints::logout);
        s.on("/user/updateUser.json", UserEndpoints::updateUser);
        s.on("/user/updateQuliaoCode.json", UserEndpoints::updateQuliaoCode);
        s.on("/user/updateHeadPortrait.json", UserEndpoints::updateHeadPortrait);

        s.page("/user/gotoAgreement.htm", r -> text("用户协议",
                "注册并使用本平台即表示您同意：发布的宝贝须为本人合法所有，描述真实；租用方按约定支付租金与押金，按期归还；"
                        + "双方因租赁产生的纠纷可申请平台协调处理。"));
        s.page("/user/gotoHelp.htm", r -> text("帮助中心",
                "发布宝贝：在“我的”中点击发布，填写名称、租金、押金与商圈后提交。租用宝贝：加入购物车后结算，支付成功即下单。"));
        s.page("/user/aboutus.htm", r -> text("关于我们",
                "本平台是一个闲置物品租赁商城，让身边的好物流转起来。"));
        s.page("/user/feedback.htm", r -> text("意见反馈",
                "如您在使用中遇到问题或有任何建议，欢迎通过客服会话告诉我们。"));
        s.page("/order/depositAgreement.htm", r -> text("押金协议",
                "租用宝贝时须支付押金，押金在宝贝完好归还并经出租方确认后退还；宝贝损坏或遗失的，按实际损失从押金中扣除。"));
    }

    /**
     * The ids of the users signed in now: login and the registration code add one, logout takes
     * it away. Calls are still told apart by their uid alone, as the app sends no session token.
     */
    public static Set<String> signedIn(Store store) {
        return store.area("signedIn", LinkedHashSet<String>::new);
    }

    /** A page body: a title and one paragraph. */
    static String text(String title, String paragraph) {
        return "<h1>" + MallServer.html(title) + "</h1><p>" + MallServer.html(paragraph) + "</p>";
    }

    /** The login data: every key present, strings never null. */
    public static JSONObject userJson(Store.User u) {
        JSONObject j = new JSONObject(true);
        j.put("id", u.id);
        j.put("account", u.account);
        j.put("nickname", u.nickname);
        j.put("huanxinId", u.huanxinId);
        j.put("huanxinPass", u.huanxinPass);
        j.put("money", u.money.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        j.put("headPortrait", u.headPortrait);
        j.put("tinyHeadPortrait", u.tinyHeadPortrait);
        j.put("sex", u.sex);
        j.put("sexStr", u.sex == 1 ? "男" : u.sex == 2 ? "女" : "");
        j.put("birthdayStr", u.birthdayStr);
        j.put("quliaoCode", u.quliaoCode);
        j.put("quliaoFlag", u.quliaoFlag);
        return j;
    }

    /** Makes a new 6-digit code for this phone number and "sends" it: the log is the SMS gateway. */
    static void sendCode(Req r, String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.store.smsCodes.put(account, code);
        System.out.println("[mall-server] SMS to " + account + ": 验证码 " + code);
    }

    /** A new, not yet activated user with the server's generated fields. */
    static Store.User newUser(Store store, String account) {
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.account = account;
        u.nickname = "用户" + account.substring(Math.max(0, account.length() - 4));
        u.huanxinId = "hx" + u.id;
        u.huanxinPass = Long.toHexString(RANDOM.nextLong());
        u.quliaoCode = String.valueOf(100000 + Long.parseLong(u.id));
        u.createTime = store.now();
        store.users.put(u.id, u);
        return u;
    }

    private static Object register(Req r) throws MallServer.Fail {
        String account = r.need("account", "手机号");
        String password = r.need("password", "密码");
        Store.User u = r.store.userByAccount(account);
        if (u != null && u.active) throw new MallServer.Fail("该手机号已注册");
        if (u == null) {
            u = newUser(r.store, account);
        }
        u.password = password;
        sendCode(r, account);
        return null;
    }

    private static Object getVerCode(Req r) throws MallServer.Fail {
        String account = r.need("account", "手机号");
        if (r.store.userByAccount(account) == null) throw new MallServer.Fail("该手机号未注册");
        sendCode(r, account);
        return null;
    }

    private static Object updateAccountSendVercode(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String account = r.need("newAccount", "手机号");
        Store.User other = r.store.userByAccount(account);
        if (other != null && other != me) throw new MallServer.Fail("该手机号已被注册");
        sendCode(r, account);
        return null;
    }

    /** type 1 registration (activates, answers the login data), 2 password reset, 3 phone binding. */
    private static Object checkVercode(Req r) throws MallServer.Fail {
        String account = r.need("account", "手机号");
        String code = r.need("vercode", "验证码");
        String type = r.str("type");
        String sent = r.store.smsCodes.get(account);
        if (sent == null || !sent.equals(code)) throw new MallServer.Fail("验证码错误");
        if (type.equals("3")) {
            Store.User me = r.user();
            Store.User other = r.store.userByAccount(account);
            if (other != null && other != me) throw new MallServer.Fail("该手机号已被注册");
            r.store.smsCodes.remove(account);
            me.account = account;
            return null;
        }
        Store.User u = r.store.userByAccount(account);
        if (u == null) throw new MallServer.Fail("该手机号未注册");
        r.store.smsCodes.remove(account);
        if (type.equals("1")) {
            u.active = true;
            signedIn(r.store).add(u.id);
            return userJson(u);
        }
        if (type.equals("2")) r.store.passwordResets.add(account);
        return null;
    }

    private static Object checkPassword(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        if (!me.password.equals(r.str("password"))) throw new MallServer.Fail("密码错误");
        return null;
    }

    /** Sets a new password (password, or pass) once the account's reset code was checked. */
    private static Object updatePassword(Req r) throws MallServer.Fail {
        String account = r.need("account", "手机号");
        String password = r.str("password").isEmpty() ? r.str("pass") : r.str("password");
        if (password.length() < 6) throw new MallServer.Fail("密码最少为6位");
        Store.User u = r.store.userByAccount(account);
        if (u == null) throw new MallServer.Fail("该手机号未注册");
        if (!r.store.passwordResets.remove(account)) throw new MallServer.Fail("请先验证手机验证码");
        u.password = password;
        return null;
    }

    private static Object login(Req r) throws MallServer.Fail {
        Store.User u = r.store.userByAccount(r.str("account").trim());
        if (u == null || !u.password.equals(r.str("password"))) throw new MallServer.Fail("账号或密码错误");
        if (!u.active) throw new MallServer.Fail("账号未激活，请先完成注册验证");
        signedIn(r.store).add(u.id);
        return userJson(u);
    }

    private static Object logout(Req r) throws MallServer.Fail {
        signedIn(r.store).remove(r.user().id);
        return null;
    }

    private static Object updateUser(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        if (r.has("sex")) {
            int sex = r.integer("sex", -1);
            if (sex < 0 || sex > 2) throw new MallServer.Fail("性别不正确");
            me.sex = sex;
        }
        if (r.has("birthdayStr")) me.birthdayStr = r.str("birthdayStr");
        if (r.has("nickname")) me.nickname = r.need("nickname", "昵称");
        return userJson(me);
    }

    private static Object updateQuliaoCode(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        String code = r.need("quliaoCode", "趣聊号");
        if (!"1".equals(me.quliaoFlag)) throw new MallServer.Fail("趣聊号只能修改一次");
        for (Store.User u : r.store.users.values()) {
            if (u != me && code.equals(u.quliaoCode)) throw new MallServer.Fail("该趣聊号已被使用");
        }
        me.quliaoCode = code;
        me.quliaoFlag = "0";
        return userJson(me);
    }

    private static Object updateHeadPortrait(Req r) throws MallServer.Fail {
        Store.User me = r.user();
        List<Upload> images = r.files("image");
        if (images.isEmpty()) throw new MallServer.Fail("请选择头像图片");
        String url = r.keepFile(images.get(0), "head");
        me.headPortrait = url;
        me.tinyHeadPortrait = url;
        JSONObject j = new JSONObject(true);
        j.put("headPortrait", url);
        j.put("tinyHeadPortrait", url);
        return j;
    }
}
