// Part of the stand-in for the app's backend, which cannot be had: blind boxes (weighted prize
// pools, orders, opening, demo draws, the runway of recent wins), the wallet (balance, recharge
// orders, ledger) and coupons.
package stubserver;

import static stubserver.State.bool;
import static stubserver.State.cents;
import static stubserver.State.dmoney;
import static stubserver.State.m;
import static stubserver.State.money;
import static stubserver.State.time;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Model.*;

/**
 * Registers the blind-box, wallet and coupon endpoints into the route table, each as a lambda that
 * turns a request into the reply's data map, working directly on the shared State and its User
 * objects. A purchase goes through order, which prices the boxes with st.boxPrice, applies an
 * optional coupon, takes balance and completes the order at once when nothing is left to pay;
 * checkOrder then only reads the stored order. Open takes one box from the user's stock, draws a
 * pool item, credits the goods and puts a runway entry at the front. Recharges are stored in
 * st.recharges and polled in the same way. The static helpers build the maps for box info, coupon
 * views and pay types.
 */
final class BoxApi {
    private BoxApi() {}

    /**
     * A later put of the same path into r replaces the earlier handler, because r is a plain map.
     */
    static void register(Map<String, Api.H> r, State st) {
        // New-user boxes are left out of both lists. A hot box appears in both lists, each time
        // from its own boxInfo call. activityInfo is null when the config has no homeActivity.
        r.put("mall/blindbox/home", q -> {
            List<Object> list = new ArrayList<>(), hot = new ArrayList<>();
            for (Box b : st.boxes.values()) {
                if (b.greenHand) continue;
                list.add(boxInfo(st, b, q.user));
                if (b.hot) hot.add(boxInfo(st, b, q.user));
            }
            return m("playUrl", st.url(st.c("playUrl")), "ruleUrl", st.url(st.c("ruleUrl")), "boxList", list, "hotBoxList", hot,
                    "activityInfo", st.cfg.has("homeActivity") ? UserApi.ad(st, st.cfg.getAsJsonObject("homeActivity")) : null,
                    "displaySignIn", st.c("displaySignIn"), "buyTips", st.c("buyTips"));
        });
        r.put("mall/blindbox/stat", q -> {
            User u = q.user;
            long ttl = 0;
            int claimable = 0;
            // Claim keys have the form "actId:cfgId". When logged out, every config in the
            // activity counts as claimable.
            for (long cfgId : st.seed.couponActivity.cfgIds)
                if (u == null || !u.claimed.contains(st.seed.couponActivity.actId + ":" + cfgId)) claimable++;
            if (u != null) for (Coupon c : st.couponsOf(u)) {
                // This is integer division, so 1500 ms left gives 1 and 900 ms gives 0. The left >
                // 0 test then skips the second coupon, and couponTtl stays 0 when no live coupon
                // has a whole second left.
                long left = (c.expiresAt - System.currentTimeMillis()) / 1000;
                if (State.live(c) && left > 0 && (ttl == 0 || left < ttl)) ttl = left;
            }
            // A logged-out caller gets the fixed strings "0" and "0.00", and greenHand receives a
            // null user, which returns its blank map.
            return m("beans", u == null ? "0" : String.valueOf(u.beans), "blindBoxNum", u == null ? "0" : String.valueOf(State.total(u.boxes)),
                    "coins", u == null ? "0.00" : money(u.balance), "goodsNum", u == null ? "0" : String.valueOf(State.total(u.goods)),
                    "couponTtl", ttl, "couponNum", claimable, "serviceUrl", st.url(st.c("serviceUrl")), "greenHandBoxVO", greenHand(st, u));
        });
        r.put("mall/blindbox/runway", q -> {
            // lastTid is the newest tid the caller already holds. With the default 0, every entry
            // qualifies, up to the cap.
            int lastTid = q.i("lastTid", 0);
            List<Object> out = new ArrayList<>();
            for (Runway w : st.runway) {
                // Because open inserts entries at index 0, the list runs newest first, so the loop
                // stops at the first entry the caller already has. For example, tids [9, 7, 4]
                // with lastTid 7 give only 9. At most 20 entries are returned.
                if (w.tid <= lastTid || out.size() == 20) break;
                Goods g = st.goods.get(w.goodsId);
                Box b = st.boxes.get(w.boxId);
                // Entries whose goods or box no longer exist are skipped and do not count toward
                // the 20.
                if (g == null || b == null) continue;
                Level l = st.level(w.level);
                out.add(m("nickname", w.nickname, "goodsName", g.goodsName, "goodsPic", st.url(g.pic), "boxName", b.boxName,
                        "headPic", st.url(w.headPic), "levelType", l.levelType, "levelPic", st.url(l.icon), "tid", w.tid));
            }
            return State.page(out, false);
        });
        r.put("mall/blindbox/info", q -> {
            Box b = box(st, q.s("boxId"));
            st.viewLog(q.user, "BlindBox", b.boxId);
            List<Object> probs = new ArrayList<>(), goods = new ArrayList<>();
            // levelWeights is a TreeMap, so the levels are listed in ascending level number. For
            // example, weights {1:5, 2:15} out of a total of 20 give 25.00 and 75.00.
            for (Map.Entry<Integer, Integer> e : levelWeights(b).entrySet()) {
                Level l = st.level(e.getKey());
                String pct = percent(e.getValue(), totalWeight(b));
                probs.add(m("icon", st.url(l.icon), "dtlIcon", st.url(l.dtlIcon), "probability", l.name + " " + pct + "%",
                        "probabilityVal", pct, "color", l.color, "level", l.level));
            }
            // When the pool is empty, min stays at Long.MAX_VALUE; the reply therefore reports 0
            // in that case, and max also stays 0.
            long min = Long.MAX_VALUE, max = 0;
            for (PoolItem p : b.pool) {
                Goods g = st.goods.get(p.goodsId);
                goods.add(MallApi.item(st, g));
                min = Math.min(min, State.minPrice(g));
                max = Math.max(max, State.minPrice(g));
            }
            return m("boxInfo", boxInfo(st, b, q.user), "probabilityList", probs, "goodsVOList", goods, "ruleUrl", st.url(st.c("ruleUrl")),
                    "serviceUrl", st.url(st.c("serviceUrl")), "timeLimitPrice", b.greenHand ? b.timeLimitPrice : "",
                    "minPrice", money(b.pool.isEmpty() ? 0 : min), "maxPrice", money(max), "showMore", bool(b.pool.size() > 4), "moreTips", st.c("moreTips"));
        });
        // With a boxId, the pool's goods are returned in pool order, repeats included. Without
        // one, the pools of all boxes are merged, and list.contains keeps only the first
        // occurrence of each goods item.
        r.put("mall/blindbox/goodsList", q -> {
            List<Goods> list = new ArrayList<>();
            if (q.has("boxId")) for (PoolItem p : box(st, q.s("boxId")).pool) list.add(st.goods.get(p.goodsId));
            else for (Box b : st.boxes.values()) for (PoolItem p : b.pool) if (!list.contains(st.goods.get(p.goodsId))) list.add(st.goods.get(p.goodsId));
            return State.offsetPage(list, q.offset(), MallApi.PAGE, g -> MallApi.item(st, g));
        });
        r.put("mall/blindbox/more", q -> {
            List<Object> list = new ArrayList<>();
            for (Box b : st.boxes.values()) if (!b.greenHand) list.add(boxInfo(st, b, q.user));
            return State.page(list, false);
        });
        r.put("mall/blindbox/buyingInfo", q -> {
            User u = q.me();
            Box b = box(st, q.s("boxId"));
            // Quantities of 0 or below become 1 here, whereas order rejects them. checkGreen can
            // still throw, so this endpoint also fails for a new-user box whose offer is closed.
            int qty = Math.max(1, q.i("quantity", 1));
            boolean green = checkGreen(st, b, u, qty);
            long amount = st.boxPrice(b, u) * qty;
            return m("balance", money(u.balance), "freight", 0.0, "totalAmount", dmoney(amount), "boxInfo", boxInfo(st, b, u),
                    "typeList", payTypes(st), "couponNum", usableCoupons(st, u, "BlindBox", amount), "buyGreenHandBox", bool(green),
                    "maxBuyNum", green ? 1 : b.maxBuyNum, "buyTips", st.c("buyTips"));
        });
        r.put("mall/blindbox/getCouponNum", q -> {
            User u = q.me();
            Box b = box(st, q.s("boxId"));
            return m("couponNum", usableCoupons(st, u, "BlindBox", st.boxPrice(b, u) * Math.max(1, q.i("quantity", 1))));
        });
        r.put("mall/blindbox/order", q -> {
            User u = q.me();
            Box b = box(st, q.s("boxId"));
            // The quantity is not clamped here: values below 1 or above maxBuyNum are rejected.
            // For new-user boxes, checkGreen then narrows the limit to exactly 1.
            int qty = q.i("quantity", 1);
            String payType = q.s("payType");
            if (qty < 1 || qty > b.maxBuyNum) throw new ApiError(400, "每次可购买1-" + b.maxBuyNum + "个");
            boolean green = checkGreen(st, b, u, qty);
            State.checkPayType(payType, true);
            long amount = st.boxPrice(b, u) * qty;
            // A couponId of 0 (the default) is passed on when the request names no coupon.
            Coupon coupon = st.checkoutCoupon(u, q.l("couponId", 0), "BlindBox", amount);
            long discount = coupon == null ? 0 : State.discount(coupon, st.couponCfgs.get(coupon.cfgId), amount);
            long due = amount - discount;
            // Paying by "Balance" needs the whole amount due. A partial balance payment is
            // possible only through the useBalance flag with another pay type.
            if (payType.equals("Balance") && u.balance < due) throw new ApiError(400, "余额不足，请选择其他支付方式");
            BoxOrder o = new BoxOrder();
            o.bizId = String.valueOf(st.id());
            o.userId = u.userId;
            o.boxId = b.boxId;
            o.quantity = qty;
            o.price = st.boxPrice(b, u);
            o.total = amount;
            o.green = green;
            o.createdAt = System.currentTimeMillis();
            // The coupon is bound to this order id at once, before any payment is made.
            if (coupon != null) { o.couponId = coupon.couponId; o.couponAmount = discount; coupon.usedBy = o.bizId; }
            // The coins taken from the balance are the whole amount due for Balance (the check
            // above guarantees enough), or min(balance, due) with useBalance. For example, due
            // 3000 and balance 1200 give coins 1200 and pay 1800.
            long coins = payType.equals("Balance") || q.flag("useBalance") ? Math.min(u.balance, due) : 0;
            if (coins > 0) {
                u.balance -= coins;
                st.walletLog(u, "购买盲盒 " + b.boxName + " x" + qty, coins, false);
            }
            o.coins = coins;
            o.pay = due - coins;
            // An order that is fully covered by the balance is recorded as Balance, whatever
            // payType was asked for.
            o.payType = o.pay == 0 ? "Balance" : payType;
            st.boxOrders.put(o.bizId, o);
            // Only orders with nothing left to pay are completed here. Any other order stays
            // unpaid in boxOrders, and checkOrder only reads its flag.
            if (o.pay == 0) st.boxPaid(o);
            // content carries the payment payload only while the order is unpaid; boxId is filled
            // in only once the order is paid.
            return m("bizId", o.bizId, "content", o.paid ? "" : st.payContent(o.bizId, o.payType, o.pay, b.boxName), "hasPaid", bool(o.paid),
                    "boxId", o.paid ? Integer.valueOf(b.boxId) : null, "orderTime", time(o.paid ? o.paidAt : o.createdAt), "payType", State.payText(o.payType));
        });
        r.put("mall/blindbox/checkOrder", q -> {
            User u = q.me();
            BoxOrder o = st.boxOrders.get(q.s("bizId"));
            // An order that belongs to another user is answered as not found, the same as a
            // missing one.
            if (o == null || o.userId != u.userId) throw new ApiError(404, "订单不存在");
            if (o.closed) throw new ApiError(400, "订单已关闭");
            // An open, unpaid order answers with an empty data map.
            if (!o.paid) return Api.ok();
            return m("boxId", Integer.valueOf(o.boxId), "bizId", o.bizId, "orderTime", time(o.paidAt), "payType", State.payText(o.payType));
        });
        r.put("mall/blindbox/baseInfo", q -> {
            Box b = box(st, q.s("boxId"));
            return m("blindBoxNum", q.user == null ? 0 : q.user.boxes.getOrDefault(b.boxId, 0), "goodsId", "", "goodsName", "", "goodsPic", "",
                    "levelIcon", "", "boxPic", st.url(b.boxPic), "goodsPrice", money(st.boxPrice(b, q.user)), "isGreenHandBox", bool(b.greenHand));
        });
        r.put("mall/blindbox/open", q -> {
            User u = q.me();
            Box b = box(st, q.s("boxId"));
            // State.take fails when the user holds none of this box; in that case nothing is
            // drawn.
            if (!State.take(u.boxes, b.boxId, 1)) throw new ApiError(400, "您没有可开启的「" + b.boxName + "」");
            PoolItem p = st.draw(b);
            Goods g = st.goods.get(p.goodsId);
            st.addGoods(u, g.goodsId, 1);
            // green is true only when a new-user box is opened while some remain unopened. Opening
            // the last one sets greenOpened, which greenHand later reports as BuyOpen.
            boolean green = b.greenHand && u.greenUnopened > 0;
            if (green && --u.greenUnopened == 0) u.greenOpened = true;
            Runway w = new Runway();
            // The id from st.id() is narrowed to int to serve as the tid, which the runway cursor
            // compares against lastTid.
            w.tid = (int) st.id();
            w.nickname = u.nickname;
            w.headPic = u.headPic;
            w.boxId = b.boxId;
            w.goodsId = g.goodsId;
            w.level = p.level;
            // The newest entry goes to the front, and the list is trimmed to 200 by dropping
            // entries from the end.
            st.runway.add(0, w);
            while (st.runway.size() > 200) st.runway.remove(st.runway.size() - 1);
            return opened(st, b, g, p.level, u.boxes.getOrDefault(b.boxId, 0), green);
        });
        r.put("mall/blindbox/demo", q -> {
            Box b = box(st, q.s("boxId"));
            // The draw takes no box, credits no goods and adds no runway entry. The count shown is
            // what the user currently holds, and isGreenHandBox is always false.
            PoolItem p = st.draw(b);
            return opened(st, b, st.goods.get(p.goodsId), p.level, q.user == null ? 0 : q.user.boxes.getOrDefault(b.boxId, 0), false);
        });

        r.put("user/wallet/home", q -> {
            User u = q.me();
            List<Object> tpls = new ArrayList<>();
            for (WalletTpl t : st.seed.walletTemplates) tpls.add(m("money", t.money, "tplId", t.tplId));
            // The free recharge range comes from the config, defaulting to 1 and 5000.
            return m("anyMin", st.ci("rechargeAnyMin", 1), "anyMax", st.ci("rechargeAnyMax", 5000), "balance", money(u.balance),
                    "tplList", tpls, "typeList", payTypes(st));
        });
        r.put("user/wallet/order", q -> {
            User u = q.me();
            String payType = q.s("payType");
            State.checkPayType(payType, false);
            long amount = 0;
            if (q.has("tplId")) {
                // Every template with a matching tplId sets the amount. When none matches, amount
                // stays 0 and is rejected below; a template whose money converts to 0 is rejected
                // the same way.
                for (WalletTpl t : st.seed.walletTemplates) if (t.tplId == q.i("tplId", -1)) amount = cents(t.money);
                if (amount == 0) throw new ApiError(400, "充值档位不存在");
            } else {
                // A free amount is given in whole yuan and must lie within [min, max] inclusive.
                // For example, 50 yuan becomes 5000 through yuan * 100L.
                int yuan = q.i("money", 0), min = st.ci("rechargeAnyMin", 1), max = st.ci("rechargeAnyMax", 5000);
                if (yuan < min || yuan > max) throw new ApiError(400, "充值金额需在" + min + "-" + max + "元之间");
                amount = yuan * 100L;
            }
            Recharge rc = new Recharge();
            rc.bizId = String.valueOf(st.id());
            rc.userId = u.userId;
            rc.amount = amount;
            rc.payType = payType;
            rc.createdAt = System.currentTimeMillis();
            // The recharge is only stored here; nothing on this path credits the balance.
            st.recharges.put(rc.bizId, rc);
            return m("bizId", rc.bizId, "content", st.payContent(rc.bizId, payType, amount, "余额充值"), "hasPaid", "False",
                    "orderTime", time(rc.createdAt), "payType", State.payText(payType));
        });
        r.put("user/wallet/checkOrder", q -> {
            User u = q.me();
            Recharge rc = st.recharges.get(q.s("bizId"));
            if (rc == null || rc.userId != u.userId) throw new ApiError(404, "充值订单不存在");
            if (!rc.paid) return Api.ok();
            return m("balance", money(u.balance), "bizId", rc.bizId, "orderTime", time(rc.paidAt), "payType", State.payText(rc.payType));
        });
        // With no lastId, the cursor starts at Long.MAX_VALUE.
        r.put("user/wallet/logList", q -> MallApi.cursorLogs(q.me().walletLogs, q.l("lastId", Long.MAX_VALUE), true));

        r.put("mall/coupon/actInfo", q -> {
            CouponActivity act = st.seed.couponActivity;
            List<Object> items = new ArrayList<>();
            for (long cfgId : act.cfgIds) {
                CouponCfg cfg = st.couponCfgs.get(cfgId);
                Coupon mine = null;
                // The inner loop keeps the user's first coupon of this config, because mine is set
                // only while it is still null.
                if (q.user != null && q.user.claimed.contains(act.actId + ":" + cfgId))
                    for (Coupon c : st.couponsOf(q.user)) if (c.cfgId == cfgId && mine == null) mine = c;
                Map<String, Object> x = mine != null ? coupon(st, mine) : coupon(st, cfg, null);
                x.put("received", bool(mine != null));
                // An unclaimed item is shown from its config, with couponId replaced by the cfgId
                // and its validity given as a number of days after claiming.
                if (mine == null) { x.put("couponId", cfgId); x.put("validPeriod", "领取后" + cfg.validDays + "天内有效"); }
                items.add(x);
            }
            return m("actId", act.actId, "actPic", st.url(act.actPic), "itemList", items);
        });
        r.put("mall/coupon/receive", q -> {
            User u = q.me();
            CouponActivity act = st.seed.couponActivity;
            long cfgId = q.l("couponCfgId", 0);
            if (q.l("actId", 0) != act.actId || !act.cfgIds.contains(cfgId)) throw new ApiError(400, "活动已结束");
            // Set.add returns false for a key already present, so each config of the activity can
            // be claimed only once per user.
            if (!u.claimed.add(act.actId + ":" + cfgId)) throw new ApiError(400, "您已领取过该优惠券");
            st.giveCoupon(u, cfgId);
            return Api.ok();
        });
        r.put("mall/coupon/selectList", q -> {
            User u = q.me();
            String group = q.s("groupType");
            int qty = Math.max(1, q.i("quantity", 1));
            long amount;
            // The amount being checked is the box price or the goods' lowest price, multiplied by
            // the quantity (clamped to at least 1).
            if (group.equals("BlindBox")) amount = st.boxPrice(box(st, q.s("objectId")), u) * qty;
            else if (group.equals("Goods")) amount = State.minPrice(MallApi.goods(st, q.s("objectId"))) * qty;
            else throw new ApiError(400, "不支持的券类型");
            List<Object> usable = new ArrayList<>(), unusable = new ArrayList<>();
            for (Coupon c : st.couponsOf(u)) {
                // Coupons that are not live appear in neither list.
                if (!State.live(c)) continue;
                Map<String, Object> x = coupon(st, c);
                if (st.applies(c, group, amount)) usable.add(x);
                else {
                    CouponCfg cfg = st.couponCfgs.get(c.cfgId);
                    x.put("isUsable", false);
                    // A coupon for another group says which group it is limited to. Otherwise the
                    // text gives the shortfall, cents(cfg.need) - amount.
                    x.put("statusText", !cfg.groupType.equals(group) ? "仅限" + groupText(cfg.groupType) + "使用" : "还差" + money(cents(cfg.need) - amount) + "元可用");
                    unusable.add(x);
                }
            }
            return m("unUsableList", unusable, "usableList", usable);
        });
        r.put("mall/coupon/usableList", q -> {
            List<Coupon> list = new ArrayList<>();
            // usableList and unUsableList split the user's coupons by State.live alone, and both
            // are paged by offset.
            for (Coupon c : st.couponsOf(q.me())) if (State.live(c)) list.add(c);
            return State.offsetPage(list, q.offset(), MallApi.PAGE, c -> coupon(st, c));
        });
        r.put("mall/coupon/unUsableList", q -> {
            List<Coupon> list = new ArrayList<>();
            for (Coupon c : st.couponsOf(q.me())) if (!State.live(c)) list.add(c);
            return State.offsetPage(list, q.offset(), MallApi.PAGE, c -> coupon(st, c));
        });
    }

    // ---------------------------------------------------------------- helpers

    static Box box(State st, String id) throws ApiError {
        Box b = st.boxes.get(id);
        // This is the shared lookup for every boxId parameter; any id not in st.boxes ends the
        // call with a 404.
        if (b == null) throw new ApiError(404, "盲盒不存在或已下架");
        return b;
    }

    /** The best (lowest-numbered) level a goods item has in any prize pool, 0 when in none. */
    static int levelOf(State st, String goodsId) {
        int best = 0;
        for (Box b : st.boxes.values())
            for (PoolItem p : b.pool) if (p.goodsId.equals(goodsId) && (best == 0 || p.level < best)) best = p.level;
        return best;
    }

    /**
     * Negative weights count as 0, the same clamp that levelWeights uses, so the level percentages
     * are computed over a matching total.
     */
    static int totalWeight(Box b) { int t = 0; for (PoolItem p : b.pool) t += Math.max(0, p.weight); return t; }

    static Map<Integer, Integer> levelWeights(Box b) {
        Map<Integer, Integer> m = new java.util.TreeMap<>();
        for (PoolItem p : b.pool) m.merge(p.level, Math.max(0, p.weight), Integer::sum);
        return m;
    }

    /**
     * The result is part * 100 / total, rounded half-up to two decimals. For example, 1 of 3 gives
     * 33.33 and 2 of 3 gives 66.67. A total of 0 is divided as 1, so an empty pool gives 0.00
     * instead of an ArithmeticException.
     */
    static String percent(int part, int total) {
        return java.math.BigDecimal.valueOf(part * 100L).divide(java.math.BigDecimal.valueOf(Math.max(1, total)), 2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> boxInfo(State st, Box b, User u) {
        // The price depends on the user through st.boxPrice. The 3-, 5- and 10-box prices are
        // plain multiples of it.
        long price = st.boxPrice(b, u);
        StringBuilder prob = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : levelWeights(b).entrySet())
            prob.append(prob.length() > 0 ? "  " : "").append(st.level(e.getKey()).name).append(" ").append(percent(e.getValue(), totalWeight(b))).append("%");
        List<Object> pics = new ArrayList<>(), goods = new ArrayList<>();
        for (PoolItem p : b.pool) {
            Goods g = st.goods.get(p.goodsId);
            pics.add(st.url(g.pic));
            goods.add(MallApi.item(st, g));
        }
        return m("boxId", b.boxId, "boxName", b.boxName, "boxPic", st.url(b.boxPic), "boxPrice5", money(price * 5), "boxPrice3", money(price * 3),
                "maxBuyNum", b.greenHand ? 1 : b.maxBuyNum, "boxPrice", money(price), "boxPrice10", money(price * 10), "probabilityInfo", prob.toString(),
                "quantity", 0, "isChecked", false, "goodsPics", pics, "goodsList", goods);
    }

    /**
     * left is the number of this box the user still holds after opening; green sets
     * isGreenHandBox.
     */
    private static Map<String, Object> opened(State st, Box b, Goods g, int level, int left, boolean green) {
        return m("blindBoxNum", left, "goodsId", g.goodsId, "goodsName", g.goodsName, "goodsPic", st.url(g.pic),
                "levelIcon", st.url(st.level(level).icon), "boxPic", st.url(b.boxPic), "goodsPrice", money(State.minPrice(g)), "isGreenHandBox", bool(green));
    }

    /** True when this is a new-user box bought at the offer price; fails when the offer is not open. */
    private static boolean checkGreen(State st, Box b, User u, int qty) throws ApiError {
        // A box that is not a new-user box passes without checks. For a new-user box, the offer
        // window is checked before the quantity.
        if (!b.greenHand) return false;
        if (st.greenOffer(u) <= 0) throw new ApiError(400, "新人福利盒仅限新用户在活动期内购买一次");
        if (qty != 1) throw new ApiError(400, "新人福利盒限购1个");
        return true;
    }

    private static Map<String, Object> greenHand(State st, User u) {
        Box b = st.greenBox();
        // This blank map is the answer when there is no new-user box, no user, or no status
        // applies.
        Map<String, Object> vo = m("boxId", "", "boxPic", "", "seconds", 0L, "isPopup", "False", "status", "", "price", "", "timeLimitPrice", "", "discountIcon", "");
        if (b == null || u == null) return vo;
        long left = st.greenOffer(u);
        // The statuses are checked in order: bought but unopened, then opened, then not bought
        // while the offer still has time left.
        String status = u.greenUnopened > 0 ? "BuyNotOpen" : u.greenOpened ? "BuyOpen" : left > 0 ? "NotBuy" : "";
        if (status.isEmpty()) return vo;
        vo.putAll(m("boxId", b.boxId, "boxPic", st.url(b.boxPic), "seconds", status.equals("NotBuy") ? left : 0L, "status", status,
                "price", b.price, "timeLimitPrice", b.timeLimitPrice, "discountIcon", st.url(st.c("greenHandDiscountIcon"))));
        // The popup flag is set the first time NotBuy is reported, so every later call for that
        // user returns isPopup "False".
        if (status.equals("NotBuy") && !u.greenPopupShown) {
            u.greenPopupShown = true;
            vo.put("isPopup", "True");
        }
        return vo;
    }

    static List<Object> payTypes(State st) {
        List<Object> out = new ArrayList<>();
        boolean first = true;
        // The pay types come from the config array in its order, and only the first one is marked
        // selected. Without payTypes in the config, the list is empty.
        if (st.cfg.has("payTypes")) for (var e : st.cfg.getAsJsonArray("payTypes")) {
            var o = e.getAsJsonObject();
            out.add(m("icon", st.url(o.get("icon").getAsString()), "name", o.get("name").getAsString(), "selected", bool(first),
                    "type", o.get("type").getAsString(), "isEnabled", true));
            first = false;
        }
        return out;
    }

    static int usableCoupons(State st, User u, String group, long amount) {
        int n = 0;
        // Counts every coupon of the user that st.applies accepts for this group and amount.
        for (Coupon c : st.couponsOf(u)) if (st.applies(c, group, amount)) n++;
        return n;
    }

    static String groupText(String group) { return group.equals("Goods") ? "商城商品" : "盲盒"; }

    static Map<String, Object> coupon(State st, Coupon c) {
        Map<String, Object> x = coupon(st, st.couponCfgs.get(c.cfgId), c);
        return x;
    }

    /**
     * With c null, this builds a template view of the config, with zero ids and TTL and no expiry.
     * Otherwise the status is chosen in order: used, then expired, then the spending threshold.
     */
    static Map<String, Object> coupon(State st, CouponCfg cfg, Coupon c) {
        long now = System.currentTimeMillis();
        long need = cents(cfg.need);
        String status = c == null ? (need > 0 ? "满" + money(need) + "元可用" : "无门槛")
                : !c.usedBy.isEmpty() ? "已使用" : c.expiresAt <= now ? "已过期" : need > 0 ? "满" + money(need) + "元可用" : "无门槛";
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("couponId", c == null ? 0L : c.couponId);
        x.put("couponCfgId", cfg.cfgId);
        // The remaining seconds are clamped at 0 for a coupon that has already expired.
        x.put("couponTtl", c == null ? 0L : Math.max(0, (c.expiresAt - now) / 1000));
        x.put("couponName", cfg.name);
        x.put("discountAmount", money(cents(cfg.discount)));
        x.put("expTime", c == null ? "" : time(c.expiresAt));
        x.put("groupType", cfg.groupType);
        x.put("groupTypeText", groupText(cfg.groupType) + "券");
        x.put("needAmount", money(need));
        x.put("touchType", cfg.touchType);
        x.put("touchValue", cfg.touchValue);
        x.put("couponNum", 1);
        x.put("received", bool(c != null));
        x.put("isUsable", c != null && State.live(c));
        x.put("couponSectionName", "");
        // substring(0, 16) needs time() to return at least 16 characters, or it throws
        // StringIndexOutOfBoundsException.
        x.put("validPeriod", c == null ? "" : "有效期至 " + time(c.expiresAt).substring(0, 16));
        x.put("statusText", status);
        x.put("isChecked", false);
        return x;
    }
}
