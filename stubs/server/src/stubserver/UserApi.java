// Part of the stand-in for the app's backend, which cannot be had: accounts, sessions, SMS codes,
// profile, real-name check, blacklist, and the app-level endpoints (config, splash, share, events).
package stubserver;

import static stubserver.State.bool;
import static stubserver.State.m;
import static stubserver.State.money;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Model.*;

final class UserApi {
    private UserApi() {}

    static void register(Map<String, Api.H> r, State st) {
        r.put("user/acct/sendSmsCode", q -> {
            String mobile = q.s("mobile");
            checkMobile(mobile);
            String code = st.code(6, "0123456789");
            st.sms.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis() + 300_000L), "0"});
            st.lastSms.remove(mobile); // the newest last
            st.lastSms.put(mobile, code);
            // No SMS goes out here: the six-digit code is only printed to standard output, so
            // whoever tests the app reads it from the server log.
            System.out.println("SMS code for " + mobile + ": " + code);
            System.out.flush();
            return Api.ok();
        });
        r.put("user/acct/login", q -> login(st, q));
        r.put("user/acct/setLoginPassword", q -> {
            String mobile = q.s("mobile"), password = q.s("password");
            checkMobile(mobile);
            if (password.length() < 6 || password.length() > 20) throw new ApiError(400, "密码长度为6-20位");
            if (!smsOk(st, mobile, q.s("code"))) throw new ApiError(400, "验证码错误或已过期");
            User u = st.userByMobile(mobile);
            boolean fresh = u == null;
            if (fresh) u = st.newUser(mobile, "");
            u.password = password;
            return loginInfo(st, u, fresh, "Mobile");
        });
        r.put("user/acct/logout", q -> {
            q.me();
            st.sessions.remove(q.session);
            return Api.ok();
        });
        r.put("user/acct/deleteCheck", q -> {
            User u = q.me();
            return m("loginType", u.mobile.isEmpty() ? "Wechat" : "Mobile", "mobile", u.mobile, "ruleVOS", deleteRules(st, u));
        });
        r.put("user/acct/deleteAuth", q -> {
            User u = q.me();
            if (q.s("loginType").equals("Wechat") && !u.openId.isEmpty()) {
                if (!u.openId.equals(wechatOpenId(q.s("token")))) throw new ApiError(400, "请使用绑定的微信验证身份");
            } else {
                if (!q.s("loginType").equals("Mobile") || u.mobile.isEmpty()) throw new ApiError(400, "请使用手机号验证身份");
                if (q.has("mobile") && !q.s("mobile").equals(u.mobile)) throw new ApiError(400, "手机号与当前账号不一致");
                if (!smsOk(st, u.mobile, q.s("token"))) throw new ApiError(400, "验证码错误或已过期");
            }
            u.deleteAuthUntil = System.currentTimeMillis() + 600_000L;
            return Api.ok();
        });
        r.put("user/acct/deleteConfirm", q -> {
            User u = q.me();
            if (u.deleteAuthUntil < System.currentTimeMillis()) throw new ApiError(400, "请先完成身份验证");
            for (Map<String, Object> rule : deleteRules(st, u))
                if (!"True".equals(rule.get("isMatch"))) throw new ApiError(400, "账号暂不满足注销条件：" + rule.get("title"));
            st.users.remove(u.userId);
            st.endSessions(u.userId);
            st.coupons.values().removeIf(c -> c.userId == u.userId);
            st.topics.values().removeIf(t -> t.userId == u.userId);
            return Api.ok();
        });
        r.put("user/home/myInfo", q -> {
            User u = q.me();
            Map<String, Object> info = profile(st, u);
            info.put("wealthInfoVO", m("coins", money(u.balance), "beans", String.valueOf(u.beans)));
            info.put("bagInfoVO", m("goodsNum", String.valueOf(State.total(u.goods)), "blindBoxNum", String.valueOf(State.total(u.boxes))));
            info.put("orderNumInfoVO", m("wpNum", MallApi.countOrders(st, u, "WaitPay"), "swNum", MallApi.countOrders(st, u, "SendWait"),
                    "sdNum", MallApi.countOrders(st, u, "Sended"), "tsNum", MallApi.countOrders(st, u, "TransactionSuccess")));
            info.put("bannerList", ads(st, "mineBanners"));
            return info;
        });
        r.put("user/info/updateNickname", q -> {
            User u = q.me();
            String name = q.s("nickname");
            if (name.isEmpty() || name.codePointCount(0, name.length()) > 10) throw new ApiError(400, "昵称为1-10个字");
            u.nickname = name;
            return Api.ok();
        });
        r.put("user/info/updateHeadPic", q -> {
            User u = q.me();
            if (!q.has("headPic")) throw new ApiError(400, "请选择头像");
            u.headPic = q.s("headPic");
            return Api.ok();
        });
        r.put("user/info/authCertify", q -> {
            User u = q.me();
            if (u.authed) throw new ApiError(400, "您已完成实名认证");
            String name = q.s("realName"), id = q.s("idCard").toUpperCase();
            if (name.length() < 2 || name.length() > 20) throw new ApiError(400, "请输入真实姓名");
            if (!idCardOk(id)) throw new ApiError(400, "身份证号码格式不正确");
            for (User o : st.users.values())
                if (o != u && o.authed && o.idNumber.equals(id)) throw new ApiError(400, "该身份证已被其他账号认证");
            u.certifyId = "sc" + st.hex32();
            u.certName = name;
            u.certIdCard = id;
            return m("certifyId", u.certifyId, "isSuccess", true, "messageTip", "");
        });
        r.put("user/info/authResult", q -> {
            User u = q.me();
            if (u.authed) return Api.ok();
            if (u.certifyId.isEmpty()) throw new ApiError(400, "未查询到认证记录，请重新认证");
            u.authed = true;
            u.realName = u.certName;
            u.idNumber = u.certIdCard;
            u.certifyId = "";
            return Api.ok();
        });
        r.put("user/info/black", q -> {
            User u = q.me();
            long target = q.l("targetUserId", 0);
            if (target == u.userId) throw new ApiError(400, "不能拉黑自己");
            if (!st.users.containsKey(target)) throw new ApiError(404, "用户不存在");
            u.blocked.add(target);
            return Api.ok();
        });
        r.put("user/info/blacklist", q -> {
            User u = q.me();
            List<User> list = new ArrayList<>();
            for (Long id : u.blocked) if (st.users.containsKey(id)) list.add(st.users.get(id));
            java.util.Collections.reverse(list);
            return State.offsetPage(list, q.offset(), 20, b -> m("userId", b.userId, "nickname", b.nickname, "headPic", st.url(b.headPic)));
        });
        r.put("user/info/removeBlacklist", q -> {
            User u = q.me();
            if (!u.blocked.remove(q.l("targetUserId", 0))) throw new ApiError(404, "该用户不在黑名单中");
            return Api.ok();
        });

        r.put("user/app/config", q -> m("orderTips", st.c("orderTips"), "boxTipsUrl", st.url(st.c("boxTipsUrl"))));
        r.put("user/app/findNews", q -> m("startAdsVersion", st.c("startAdsVersion"), "startAds", ads(st, "startAds"),
                "version", st.cfg.getAsJsonObject("version")));
        r.put("user/app/start", q -> { st.events.merge("AppStart", 1, Integer::sum); return Api.ok(); });
        r.put("user/app/oaid", q -> m("certString", st.c("oaidCert")));
        r.put("user/app/online", q -> {
            User u = q.me();
            String id = st.hex32();
            st.online.put(id, u.userId);
            return m("onlineId", id);
        });
        r.put("user/app/alive", q -> {
            User u = q.me();
            if (q.has("onlineId")) st.online.put(q.s("onlineId"), u.userId);
            int notices = 0, praises = 0;
            for (Notice n : u.notices) if (n.noticeId > u.noticeReadId) notices++;
            for (Praise p : u.praises) if (p.id > u.praiseReadId) praises++;
            return m("noticeNum", notices, "praiseNum", praises, "serviceNum", 0);
        });
        r.put("user/app/getServiceUrl", q -> m("serviceUrl", st.url(st.c("serviceUrl"))));
        r.put("user/app/share", q -> share(st, q));
        r.put("user/app/feedback", q -> {
            User u = q.me();
            String type = q.s("type");
            if (!List.of("Complaints", "Suggest", "Problem").contains(type)) throw new ApiError(400, "请选择反馈类型");
            if (q.s("content").isEmpty()) throw new ApiError(400, "请填写反馈内容");
            st.feedback.add(0, m("logId", st.id(), "userId", u.userId, "type", type, "content", q.s("content"), "timeStr",
                    State.time(System.currentTimeMillis()), "concat", q.s("concat"), "concatInfo", q.s("concatInfo"), "pics", q.s("pics")));
            return Api.ok();
        });
        r.put("user/app/feedbackList", q -> {
            User u = q.me();
            long lastId = q.l("lastId", Long.MAX_VALUE);
            List<Object> out = new ArrayList<>();
            boolean more = false;
            for (Map<String, Object> f : st.feedback) {
                if (!f.get("userId").equals(u.userId) || (Long) f.get("logId") >= lastId) continue;
                if (out.size() == 20) { more = true; break; }
                Map<String, Object> copy = new java.util.LinkedHashMap<>(f);
                copy.remove("userId");
                List<String> pics = new ArrayList<>();
                for (String p : String.valueOf(f.get("pics")).split(",")) if (!p.isBlank()) pics.add(st.url(p.trim()));
                copy.put("pics", String.join(",", pics));
                out.add(copy);
            }
            return State.page(out, more);
        });
        r.put("user/app/logEvent", q -> { st.events.merge(q.s("eventCode"), 1, Integer::sum); return Api.ok(); });
        r.put("user/app/payEvent", q -> {
            st.events.merge("Pay:" + q.s("type"), 1, Integer::sum);
            // The reqId ties the steps of one purchase together.
            st.events.merge("Pay:" + q.s("reqId") + ":" + q.s("type"), 1, Integer::sum);
            return Api.ok();
        });
    }

    static void checkMobile(String mobile) throws ApiError {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号");
    }

    /** An SMS code is good once, for five minutes. */
    static boolean smsOk(State st, String mobile, String code) {
        String[] e = st.sms.get(mobile);
        if (e == null || code.isEmpty() || !e[0].equals(code) || e[2].equals("1") || Long.parseLong(e[1]) < System.currentTimeMillis()) return false;
        e[2] = "1";
        return true;
    }

    private static Object login(State st, Req q) throws ApiError {
        String type = q.s("loginType"), verify = q.s("mobileVerify"), mobile = q.s("mobile");
        if (type.equals("Wechat")) {
            String openId = wechatOpenId(q.s("code"));
            User u = null;
            for (User o : st.users.values()) if (o.openId.equals(openId)) u = o;
            boolean fresh = u == null;
            if (fresh) u = st.newUser("", openId);
            return loginInfo(st, u, fresh, "Wechat");
        }
        if (!type.equals("Mobile")) throw new ApiError(501, "不支持的登录方式");
        switch (verify) {
            case "Code": {
                checkMobile(mobile);
                if (!smsOk(st, mobile, q.s("code"))) throw new ApiError(501, "验证码错误或已过期");
                User u = st.userByMobile(mobile);
                boolean fresh = u == null;
                if (fresh) u = st.newUser(mobile, "");
                return loginInfo(st, u, fresh, "Mobile");
            }
            case "Password": {
                User u = st.userByMobile(mobile);
                if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password"))) throw new ApiError(501, "手机号或密码错误");
                return loginInfo(st, u, false, "Mobile");
            }
            case "Fast":
                throw new ApiError(501, "本机号码一键登录不可用，请使用验证码登录");
            default:
                throw new ApiError(501, "不支持的验证方式");
        }
    }

    /**
     * WeChat's exchange of an auth code for the user's openId is outside; here the code stands for the
     * WeChat user it was given to, so the same code always names the same user.
     */
    static String wechatOpenId(String code) throws ApiError {
        if (code.isEmpty()) throw new ApiError(501, "微信授权失败，请重试");
        // Real WeChat auth codes are single-use and new for each authorization, and WeChat maps
        // them to the same openId for the same user and app. Here the openId is derived from the
        // code itself, so each fresh code yields a different openId and therefore a new account.
        return "o" + Integer.toHexString(code.hashCode()) + Integer.toHexString(code.length());
    }

    static Map<String, Object> profile(State st, User u) {
        return m("userId", String.valueOf(u.userId), "userNo", u.userNo, "nickname", u.nickname, "headPic", st.url(u.headPic),
                "serviceUrl", st.url(st.c("serviceUrl")), "mobile", u.mobile, "isAuth", bool(u.authed), "realName", u.realName,
                "idNumber", maskId(u.idNumber));
    }

    static Map<String, Object> loginInfo(State st, User u, boolean fresh, String loginType) {
        Map<String, Object> p = profile(st, u);
        p.put("userId", u.userId);
        p.put("openId", u.openId);
        p.put("sessionId", st.startSession(u));
        p.put("newUser", fresh);
        p.put("sex", u.sex);
        p.put("accessToken", st.hex32());
        p.put("birthDate", "");
        p.put("loginType", loginType);
        p.put("clientType", "A");
        return p;
    }

    static String maskId(String id) {
        return id.length() < 8 ? id : id.substring(0, 3) + "*".repeat(id.length() - 7) + id.substring(id.length() - 4);
    }

    /** Mainland ID card: 17 digits and an ISO 7064 MOD 11-2 check character. */
    static boolean idCardOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    static List<Map<String, Object>> deleteRules(State st, User u) {
        boolean openOrders = false;
        for (GoodsOrder o : st.goodsOrders.values())
            if (o.userId == u.userId && !o.deleted && List.of("WaitPay", "SendWait", "Sended").contains(o.status)) openOrders = true;
        return List.of(
                m("title", "无进行中的订单", "desc", "账号内没有待付款、待发货或待收货的订单", "isMatch", bool(!openOrders)),
                m("title", "账户余额已清零", "desc", "账户余额为0（当前余额 " + money(u.balance) + "）", "isMatch", bool(u.balance == 0)),
                m("title", "仓库已清空", "desc", "仓库内没有未处理的商品和盲盒", "isMatch", bool(u.goods.isEmpty() && u.boxes.isEmpty())));
    }

    /** Ad lists from the seed config, with their pictures made absolute. */
    static List<Object> ads(State st, String key) {
        List<Object> out = new ArrayList<>();
        if (st.cfg.has(key)) for (com.google.gson.JsonElement e : st.cfg.getAsJsonArray(key)) out.add(ad(st, e.getAsJsonObject()));
        return out;
    }

    static Map<String, Object> ad(State st, com.google.gson.JsonObject o) {
        java.util.function.Function<String, String> s = k -> o.has(k) ? o.get(k).getAsString() : "";
        String touchType = s.apply("touchType"), touchValue = s.apply("touchValue");
        if (touchType.equals("Url")) touchValue = st.url(touchValue);
        return m("adCode", s.apply("adCode"), "adTitle", s.apply("adTitle"), "resType", s.apply("resType"), "resUrl", st.url(s.apply("resUrl")),
                "touchType", touchType, "touchValue", touchValue, "playSeconds", o.has("playSeconds") ? o.get("playSeconds").getAsInt() : 0,
                "width", o.has("width") ? o.get("width").getAsInt() : 0, "height", o.has("height") ? o.get("height").getAsInt() : 0);
    }

    /** The id a share is about, wherever the caller put it. */
    private static String anyId(Req q, Map<String, ?> in) {
        for (String k : new String[] {"sayId", "boxId", "goodsId", "levelIcon"}) if (in.containsKey(q.s(k))) return q.s(k);
        return "";
    }

    private static Object share(State st, Req q) throws ApiError {
        String type = q.s("type");
        String title, content, pic, price = "", id;
        switch (type) {
            case "SayDetail": {
                Map<String, Topic> byId = new java.util.HashMap<>();
                for (Topic t : st.topics.values()) byId.put(String.valueOf(t.id), t);
                id = anyId(q, byId);
                Topic t = byId.get(id);
                if (t == null) throw new ApiError(404, "动态不存在");
                title = t.title;
                content = t.content.length() > 40 ? t.content.substring(0, 40) + "…" : t.content;
                pic = t.pics.isEmpty() ? "" : st.url(t.pics.get(0));
                break;
            }
            case "BoxDetail": {
                id = anyId(q, st.boxes);
                Box b = st.boxes.get(id);
                if (b == null) throw new ApiError(404, "盲盒不存在");
                title = b.boxName;
                content = "我在芒糖发现了「" + b.boxName + "」，一起来开盒吧！";
                pic = st.url(b.boxPic);
                price = b.price;
                break;
            }
            case "BoxGoods":
            case "OpenBoxResult": {
                id = anyId(q, st.goods);
                Goods g = st.goods.get(id);
                if (g == null) throw new ApiError(404, "商品不存在");
                title = type.equals("OpenBoxResult") ? "我在芒糖开出了「" + g.goodsName + "」" : g.goodsName;
                content = g.goodsName;
                pic = st.url(g.pic);
                price = g.price;
                break;
            }
            default:
                throw new ApiError(400, "不支持的分享类型");
        }
        String level = q.s("levelIcon").startsWith("http") || q.s("levelIcon").startsWith("img/") ? st.url(q.s("levelIcon")) : "";
        if (level.isEmpty() && st.goods.containsKey(id) && BoxApi.levelOf(st, id) > 0) level = st.url(st.level(BoxApi.levelOf(st, id)).icon);
        Map<String, Object> o = m("shareMode", type.equals("OpenBoxResult") ? "Poster" : "Fixed", "shareType", type, "shareWay", "Other",
                "url", st.baseUrl + "h5/share.html?type=" + type + "&id=" + id, "title", title, "content", content, "pic", pic);
        o.put("ext", m("qrPic", st.url(st.c("shareQrPic")), "titlePic", st.url(st.c("shareTitlePic")), "levelIcon", level, "price", price));
        return o;
    }
}
