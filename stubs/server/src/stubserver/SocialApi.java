// Part of the stand-in for the app's backend, which cannot be had: the topic square (publishing,
// review states, likes, reports), notices and likes received, daily sign-in with lucky bags, and
// invitations with their lucky draw and share rewards.
package stubserver;

import static stubserver.State.bool;
import static stubserver.State.m;
import static stubserver.State.money;
import static stubserver.State.time;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.Model.*;

/**
 * Handlers are registered by endpoint path and call q.me() where a session is required. Square
 * lists show Succ topics by existing authors the viewer has not blocked, and visibleTopic also
 * lets authors open their own topics in any status. A like adds to Topic.likers and puts a Praise
 * in the author's praises; the shown count is baseLikes plus likers. Reports set a topic to Fail
 * once its reporters reach reportHideThreshold, default 3. Sign-in raises the streak after a
 * sign-in yesterday and restarts it at 1 after day 7; with signInBeans [5,10], day 3 reads index
 * min(3,2)-1 = 1, so 10 beans.
 */
final class SocialApi {
    private SocialApi() {}

    static void register(Map<String, Api.H> r, State st) {
        r.put("user/square/list", q -> {
            List<Topic> list = new ArrayList<>();
            for (Topic t : st.topics.values())
                if (t.status.equals("Succ") && st.users.containsKey(t.userId) && (q.user == null || !q.user.blocked.contains(t.userId))) list.add(t);
            list.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            return State.offsetPage(list, q.offset(), MallApi.PAGE, t -> topicInfo(st, t, q.user));
        });
        r.put("user/square/listMy", q -> {
            User u = q.me();
            String status = q.s("status").isEmpty() ? "Succ" : q.s("status");
            List<Topic> list = new ArrayList<>();
            for (Topic t : st.topics.values()) if (t.userId == u.userId && t.status.equals(status)) list.add(t);
            list.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
            return State.offsetPage(list, q.offset(), MallApi.PAGE, t -> topicInfo(st, t, u));
        });
        r.put("user/square/detail", q -> {
            Topic t = visibleTopic(st, q.l("id", 0), q.user);
            t.browse++;
            return topicDetail(st, t, q.user);
        });
        r.put("user/square/opt", q -> {
            User u = q.me();
            switch (q.s("optType")) {
                case "Add": {
                    String title = q.s("title"), content = q.s("content");
                    List<String> pics = q.list("pics");
                    if (title.isEmpty() && content.isEmpty()) throw new ApiError(400, "请填写标题或内容");
                    if (title.length() > 30) throw new ApiError(400, "标题最多30个字");
                    if (content.length() > 1000) throw new ApiError(400, "内容最多1000个字");
                    if (pics.isEmpty()) throw new ApiError(400, "请至少上传一张图片");
                    if (pics.size() > 9) throw new ApiError(400, "最多上传9张图片");
                    Topic t = new Topic();
                    for (String b : q.list("boxs")) { BoxApi.box(st, b); t.boxs.add(Long.parseLong(b)); }
                    for (String g : q.list("goods")) { MallApi.goods(st, g); t.goods.add(Long.parseLong(g)); }
                    t.id = st.id();
                    t.userId = u.userId;
                    t.title = title;
                    t.content = content;
                    t.pics.addAll(pics);
                    t.status = "Wait";
                    t.createdAt = System.currentTimeMillis();
                    st.topics.put(t.id, t);
                    return Api.ok();
                }
                case "Delete": {
                    List<String> ids = q.list("ids");
                    if (ids.isEmpty()) throw new ApiError(400, "请选择要删除的动态");
                    for (String id : ids) {
                        Topic t = st.topics.get(Long.parseLong(id));
                        if (t == null || t.userId != u.userId) throw new ApiError(404, "动态不存在");
                    }
                    for (String id : ids) st.topics.remove(Long.parseLong(id));
                    for (User x : st.users.values()) x.praises.removeIf(p -> ids.contains(String.valueOf(p.sayId)));
                    return Api.ok();
                }
                default:
                    throw new ApiError(400, "无权进行该操作");
            }
        });
        r.put("user/square/thumbsUp", q -> {
            User u = q.me();
            Topic t = visibleTopic(st, q.l("id", 0), u);
            User author = st.users.get(t.userId);
            if (q.flag("type")) {
                if (t.userId == u.userId) throw new ApiError(400, "不能给自己的动态点赞");
                if (!t.status.equals("Succ")) throw new ApiError(400, "动态审核中，暂不能点赞");
                if (t.likers.add(u.userId) && author != null) {
                    Praise p = new Praise();
                    p.id = st.id();
                    p.userId = u.userId;
                    p.sayId = t.id;
                    p.time = System.currentTimeMillis();
                    author.praises.add(0, p);
                }
            } else if (t.likers.remove(u.userId) && author != null) {
                author.praises.removeIf(p -> p.userId == u.userId && p.sayId == t.id);
            }
            return topicDetail(st, t, u);
        });
        r.put("user/square/report", q -> {
            User u = q.me();
            Topic t = visibleTopic(st, q.l("sayId", 0), u);
            if (t.userId == u.userId) throw new ApiError(400, "不能举报自己的动态");
            if (!t.reporters.add(u.userId)) throw new ApiError(400, "您已举报过该动态，我们会尽快处理");
            st.reports.add(m("sayId", t.id, "userId", u.userId, "time", time(System.currentTimeMillis())));
            if (t.reporters.size() >= st.ci("reportHideThreshold", 3)) t.status = "Fail";
            return Api.ok();
        });

        r.put("user/msg/noticeList", q -> {
            User u = q.me();
            long lastId = q.l("lastId", Long.MAX_VALUE);
            if (lastId == Long.MAX_VALUE && !u.notices.isEmpty()) u.noticeReadId = Math.max(u.noticeReadId, u.notices.get(0).noticeId);
            List<Object> out = new ArrayList<>();
            boolean more = false;
            for (Notice n : u.notices) {
                if (n.noticeId >= lastId) continue;
                if (out.size() == 20) { more = true; break; }
                String value = n.touchType.equals("Url") ? st.url(n.touchValue) : n.touchValue;
                out.add(m("noticeId", n.noticeId, "title", n.title, "content", n.content, "timeStr", time(n.time), "touchType", n.touchType,
                        "touchValue", value, "pic", st.url(n.pic)));
            }
            return State.page(out, more);
        });
        r.put("user/msg/praiseList", q -> {
            User u = q.me();
            if (q.offset() == 0 && !u.praises.isEmpty()) u.praiseReadId = Math.max(u.praiseReadId, u.praises.get(0).id);
            List<Praise> list = new ArrayList<>();
            for (Praise p : u.praises) if (st.users.containsKey(p.userId) && st.topics.containsKey(p.sayId)) list.add(p);
            return State.offsetPage(list, q.offset(), 20, p -> {
                User from = st.users.get(p.userId);
                return m("userId", from.userId, "nickname", from.nickname, "headPic", st.url(from.headPic), "createTime", time(p.time),
                        "sayId", p.sayId, "sayFirstPic", firstPic(st, st.topics.get(p.sayId)));
            });
        });

        r.put("user/signIn/info", q -> {
            User u = q.me();
            String today = State.today();
            boolean signedToday = u.lastSignDate.equals(today);
            int streak = signedToday || u.lastSignDate.equals(LocalDate.now(State.ZONE).minusDays(1).toString()) ? u.streak : 0;
            long toMidnight = java.time.Duration.between(LocalDateTime.now(State.ZONE), LocalDate.now(State.ZONE).plusDays(1).atStartOfDay()).getSeconds();
            List<Object> awards = new ArrayList<>();
            Prize top = null;
            for (Prize p : st.seed.blessPool) {
                awards.add(signAward(st, p));
                if (top == null || State.cents(p.worth) > State.cents(top.worth)) top = p;
            }
            return m("blessBagNum", u.bags, "signInNum", streak, "fortunePic", signedToday ? st.url(u.fortunePic) : "",
                    "blessStatus", bool(u.bags == 0 && signedToday), "countDown", u.bags == 0 && signedToday ? toMidnight : 0L,
                    "awardVO", top == null ? m() : signAward(st, top), "awardList", awards,
                    "clickStatus", u.bags > 0 ? "HaveTimes" : signedToday ? "NotTimes" : "NotStart");
        });
        r.put("user/signIn/draw", q -> {
            User u = q.me();
            String today = State.today();
            if (u.lastSignDate.equals(today)) throw new ApiError(400, "今天已经签到过了，明天再来吧");
            boolean consecutive = u.lastSignDate.equals(LocalDate.now(State.ZONE).minusDays(1).toString());
            u.streak = consecutive && u.streak < 7 ? u.streak + 1 : 1;
            u.lastSignDate = today;
            var dayBeans = st.cfg.getAsJsonArray("signInBeans");
            int beans = dayBeans == null || dayBeans.size() == 0 ? 5 : dayBeans.get(Math.min(u.streak, dayBeans.size()) - 1).getAsInt();
            st.addBeans(u, beans, "每日签到（第" + u.streak + "天）");
            boolean bag = false;
            var days = st.cfg.getAsJsonArray("signInBagDays");
            if (days != null) for (var d : days) if (d.getAsInt() == u.streak && u.bags < st.ci("maxBlessBags", 3)) { u.bags++; bag = true; }
            var pics = st.cfg.getAsJsonArray("fortunePics");
            u.fortunePic = pics == null || pics.size() == 0 ? "" : pics.get(st.random.nextInt(pics.size())).getAsString();
            return m("param", "获得 " + beans + " 芒豆" + (bag ? "，福袋 +1" : ""), "fortunePic", st.url(u.fortunePic));
        });
        r.put("user/signIn/blessDraw", q -> {
            User u = q.me();
            if (u.bags <= 0) throw new ApiError(400, "暂无可开启的福袋，连续签到可获得福袋");
            if (st.seed.blessPool.isEmpty()) throw new ApiError(400, "福袋活动未开始");
            u.bags--;
            Award a = grant(st, u, st.drawPrize(st.seed.blessPool), "福袋奖励");
            u.blessRecords.add(0, a);
            return award(st, a, u.bags > 0);
        });
        r.put("user/signIn/blessRecord", q -> {
            User u = q.me();
            return State.offsetPage(u.blessRecords, q.offset(), 20, a -> award(st, a, false));
        });

        r.put("user/invite/home", q -> {
            User u = q.me();
            List<String> heads = new ArrayList<>();
            for (int i = u.invitees.size() - 1; i >= 0 && heads.size() < 5; i--) {
                User f = st.users.get(u.invitees.get(i));
                if (f != null) heads.add(st.url(f.headPic));
            }
            List<String> pics = new ArrayList<>();
            if (st.cfg.has("inviteGoodsPics")) for (var e : st.cfg.getAsJsonArray("inviteGoodsPics")) pics.add(st.url(e.getAsString()));
            boolean allShared = u.shareRewarded.containsAll(List.of("Friends", "Moment", "Face"));
            return m("boxName", st.c("inviteBoxName"), "goodsName", st.c("inviteGoodsName"), "goodsPics", pics, "inviteUsers", heads,
                    "inviteCnt", u.invitees.size(), "inviteCode", u.inviteCode, "luckyTimes", u.luckyTimes, "shareBgPic", st.url(st.c("inviteShareBgPic")),
                    "shareQrcode", st.url(st.c("shareQrPic")), "showShareTips", bool(!allShared), "showSubmit", bool(u.invitedBy == null));
        });
        r.put("user/invite/submit", q -> {
            User u = q.me();
            String code = q.s("inviteCode");
            if (code.isEmpty()) throw new ApiError(400, "请输入邀请码");
            if (u.invitedBy != null) throw new ApiError(400, "您已填写过邀请码");
            User inviter = st.userByInviteCode(code);
            if (inviter == null) throw new ApiError(400, "邀请码不存在，请核对后重试");
            if (inviter == u) throw new ApiError(400, "不能填写自己的邀请码");
            if (inviter.invitedBy != null && inviter.invitedBy == u.userId) throw new ApiError(400, "不能填写被您邀请的好友的邀请码");
            u.invitedBy = inviter.userId;
            inviter.invitees.add(u.userId);
            int times = st.ci("inviteLuckyTimes", 1);
            inviter.luckyTimes += times;
            st.notice(inviter, "邀请成功", "好友「" + u.nickname + "」接受了您的邀请，您获得 " + times + " 次抽奖机会。", "Native", "Invite", st.url(u.headPic));
            return Api.ok();
        });
        r.put("user/invite/luckyDraw", q -> {
            User u = q.me();
            if (u.luckyTimes <= 0) throw new ApiError(400, "暂无抽奖次数，快去邀请好友吧");
            if (st.seed.invitePool.isEmpty()) throw new ApiError(400, "抽奖活动未开始");
            u.luckyTimes--;
            Award a = grant(st, u, st.drawPrize(st.seed.invitePool), "邀请抽奖");
            u.luckyRecords.add(0, a);
            return award(st, a, u.luckyTimes > 0);
        });
        r.put("user/invite/luckyDrawList", q -> {
            // The client's cursor is the last awardId of the page it holds, so the next page is
            // the records below that id.
            User u = q.me();
            long lastId = q.l("lastId", Long.MAX_VALUE);
            List<Object> out = new ArrayList<>();
            boolean more = false;
            for (Award a : u.luckyRecords) {
                if (a.awardId >= lastId) continue;
                if (out.size() == 20) { more = true; break; }
                out.add(award(st, a, false));
            }
            return State.page(out, more);
        });
        r.put("user/invite/share", q -> {
            User u = q.me();
            String type = q.s("shareType");
            if (!List.of("Friends", "Moment", "Face").contains(type)) throw new ApiError(400, "不支持的分享方式");
            var rewards = st.cfg.getAsJsonObject("shareRewards");
            if (u.shareRewarded.contains(type) || rewards == null || !rewards.has(type)) return m("rewarded", "False", "discountAmount", "", "couponName", "");
            Coupon c = st.giveCoupon(u, rewards.get(type).getAsLong());
            if (c == null) return m("rewarded", "False", "discountAmount", "", "couponName", "");
            u.shareRewarded.add(type);
            CouponCfg cfg = st.couponCfgs.get(c.cfgId);
            return m("rewarded", "True", "discountAmount", money(State.cents(cfg.discount)), "couponName", cfg.name);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Topic visibleTopic(State st, long id, User u) throws ApiError {
        Topic t = st.topics.get(id);
        if (t == null || !st.users.containsKey(t.userId) || (!t.status.equals("Succ") && (u == null || u.userId != t.userId)))
            throw new ApiError(404, "动态不存在或已删除");
        return t;
    }

    /** The client reads the width/height ratio from the first query value of the picture. */
    static String firstPic(State st, Topic t) {
        String p = t.pics.isEmpty() ? st.c("topicEmptyPic") : t.pics.get(0);
        if (!p.contains("?")) p += "?r=1.00";
        return st.url(p);
    }

    private static Map<String, Object> topicInfo(State st, Topic t, User viewer) {
        User a = st.users.get(t.userId);
        return m("id", t.id, "userId", t.userId, "title", t.title, "nickname", a.nickname, "headPic", st.url(a.headPic),
                "thumbsUp", String.valueOf(t.baseLikes + t.likers.size()), "firstPic", firstPic(st, t), "createTime", time(t.createdAt),
                "status", t.status, "tagVO", m("icon", st.url(t.tagIcon), "desc", t.tagDesc),
                "isThumbs", bool(viewer != null && t.likers.contains(viewer.userId)));
    }

    private static Map<String, Object> topicDetail(State st, Topic t, User viewer) {
        User a = st.users.get(t.userId);
        List<String> pics = new ArrayList<>();
        for (String p : t.pics) pics.add(st.url(p));
        List<Object> articles = new ArrayList<>();
        for (Long id : t.boxs) {
            Box b = st.boxes.get(String.valueOf(id));
            if (b != null) articles.add(m("id", id, "name", b.boxName, "pic", st.url(b.boxPic), "price", b.price, "type", "BlindBox"));
        }
        for (Long id : t.goods) {
            Goods g = st.goods.get(String.valueOf(id));
            if (g != null) articles.add(m("id", id, "name", g.goodsName, "pic", st.url(g.pic), "price", money(State.minPrice(g)), "type", "Goods"));
        }
        return m("userId", t.userId, "nickname", a.nickname, "headPic", st.url(a.headPic), "id", t.id, "title", t.title, "content", t.content,
                "pics", pics, "browse", String.valueOf(t.browse), "thumbsUp", String.valueOf(t.baseLikes + t.likers.size()),
                "articleList", articles, "createTime", time(t.createdAt), "isThumbs", bool(viewer != null && t.likers.contains(viewer.userId)));
    }

    private static Map<String, Object> signAward(State st, Prize p) {
        return m("goodsName", p.name, "levelIcon", st.url(p.levelIcon), "goodsPic", st.url(p.pic), "price", p.worth);
    }

    /** Gives a drawn prize: beans to the bean ledger, or a goods item to the warehouse. */
    private static Award grant(State st, User u, Prize p, String why) {
        if (p.beans > 0) st.addBeans(u, p.beans, why + "：" + p.name);
        if (!p.goodsId.isEmpty() && st.goods.containsKey(p.goodsId)) st.addGoods(u, p.goodsId, 1);
        Award a = new Award();
        a.awardId = st.id();
        a.prize = p;
        a.time = System.currentTimeMillis();
        return a;
    }

    private static Map<String, Object> award(State st, Award a, boolean more) {
        Prize p = a.prize;
        return m("awardPic", st.url(p.pic), "awardName", p.name, "awardWorth", p.worth, "awardLevelIcon", st.url(p.levelIcon),
                "levelIcon", st.url(p.levelIcon), "awardId", a.awardId, "awardTime", time(a.time), "dateStr", time(a.time).substring(0, 10),
                "beanNum", String.valueOf(p.beans), "nextTime", bool(more), "awardSymbol", p.symbol,
                "awardValue", p.beans > 0 ? String.valueOf(p.beans) : p.worth, "hasMore", bool(more));
    }
}
