// Part of the stand-in for the app's backend, which cannot be had: the mall (catalogue, SKUs,
// favourites, browsing history), goods and pick-up orders with delivery, the warehouse of won
// goods with its bean ledger, and receive addresses with the area tree.
package stubserver;

import static stubserver.State.bool;
import static stubserver.State.cents;
import static stubserver.State.dmoney;
import static stubserver.State.m;
import static stubserver.State.money;
import static stubserver.State.time;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import stubserver.Model.*;

final class MallApi {
    private MallApi() {}

    static final int PAGE = 10;

    static void register(Map<String, Api.H> r, State st) {
        r.put("mall/goods/categories", q -> {
            List<Object> top = new ArrayList<>();
            Map<String, Object> sub = new LinkedHashMap<>();
            for (Category c : st.seed.categories) {
                top.add(cat(st, c));
                List<Object> subs = new ArrayList<>();
                for (Category s : c.subs) subs.add(cat(st, s));
                sub.put(c.cid, subs);
            }
            return m("subMap", sub, "topList", top, "version", st.c("categoriesVersion"));
        });
        r.put("mall/goods/list", q -> {
            List<Goods> list = new ArrayList<>();
            String pid = q.s("pid"), cid = q.s("cid"), kw = q.s("keyword").toLowerCase(Locale.ROOT);
            BeanRange range = null;
            for (BeanRange b : st.seed.beanRanges) if (b.sign.equals(q.s("beanRangeSign"))) range = b;
            if (q.has("beanRangeSign") && range == null) throw new ApiError(400, "筛选条件无效");
            int min = q.i("minBeans", Integer.MIN_VALUE), max = q.i("maxBeans", Integer.MAX_VALUE);
            for (Goods g : st.goods.values()) {
                if (!g.mall || (!pid.isEmpty() && !pid.equals(g.pid)) || (!cid.isEmpty() && !cid.equals(g.cid))) continue;
                if (!kw.isEmpty() && !matches(g, kw)) continue;
                if (range != null && (g.beans < range.min || g.beans > range.max)) continue;
                if (g.beans < min || g.beans > max) continue;
                list.add(g);
            }
            switch (q.s("sortType")) {
                case "Sales": list.sort(Comparator.comparingInt((Goods g) -> -g.saleNum)); break;
                case "PriceDesc": list.sort(Comparator.comparingLong((Goods g) -> -State.minPrice(g))); break;
                case "PriceAsc": list.sort(Comparator.comparingLong(State::minPrice)); break;
                case "": case "Recom": list.sort(Comparator.comparingInt((Goods g) -> -g.recom)); break;
                default: throw new ApiError(400, "不支持的排序方式");
            }
            return State.offsetPage(list, q.offset(), PAGE, g -> item(st, g));
        });
        r.put("mall/goods/search", q -> {
            String kw = q.s("keyword").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            if (!kw.isEmpty()) for (Goods g : st.goods.values()) if (matches(g, kw) && out.size() < 20) out.add(item(st, g));
            return out;
        });
        r.put("mall/goods/hotSearch", q -> {
            List<Object> out = new ArrayList<>();
            if (st.cfg.has("hotSearch")) for (var e : st.cfg.getAsJsonArray("hotSearch")) out.add(m("name", e.getAsString()));
            return State.page(out, false);
        });
        r.put("mall/goods/latelyBuy", q -> {
            User u = q.me();
            List<Object> out = new ArrayList<>();
            for (String id : u.recentGoods) if (st.goods.containsKey(id) && out.size() < 10) out.add(item(st, st.goods.get(id)));
            return out;
        });
        r.put("mall/goods/info", q -> {
            Goods g = goods(st, q.s("goodsId"));
            st.viewLog(q.user, "Goods", g.goodsId);
            return detail(st, g, q.user);
        });
        r.put("mall/goods/collect", q -> {
            User u = q.me();
            Goods g = goods(st, q.s("goodsId"));
            u.collects.remove(g.goodsId);
            u.collects.add(0, g.goodsId);
            return Api.ok();
        });
        r.put("mall/goods/unCollect", q -> {
            User u = q.me();
            if (!u.collects.remove(q.s("goodsId"))) throw new ApiError(400, "该商品未收藏");
            return Api.ok();
        });
        r.put("mall/goods/collectList", q -> {
            User u = q.me();
            List<Goods> list = new ArrayList<>();
            for (String id : u.collects) if (st.goods.containsKey(id)) list.add(st.goods.get(id));
            return State.offsetPage(list, q.offset(), PAGE, g -> item(st, g));
        });
        r.put("mall/goods/banners", q -> UserApi.ads(st, "mallBanners"));
        r.put("mall/goods/beansItem", q -> {
            List<Object> list = new ArrayList<>();
            for (BeanRange b : st.seed.beanRanges) list.add(m("sign", b.sign, "desc", b.desc, "isSelected", false));
            return m("beans", q.user == null ? 0L : q.user.beans, "list", list);
        });
        r.put("mall/goods/skuInfo", q -> skuInfo(st, q));
        r.put("mall/goods/buyingInfo", q -> {
            User u = q.me();
            Checkout c = checkout(st, u, q.s("goodsId"), q.s("skuId"), q.flag("pickUp"), q.i("quantity", 1), q.s("addressId"), false);
            Map<String, Object> gi = item(st, c.g);
            gi.put("price", money(c.unit));
            gi.put("goodsPrice", money(c.unit));
            if (!c.sku.pic.isEmpty()) gi.put("goodsPic", st.url(c.sku.pic));
            gi.put("specInfo", State.specInfo(c.g, c.sku));
            gi.put("quantity", c.qty);
            int couponNum = 0;
            for (Coupon k : st.couponsOf(u)) if (!c.pickUp && st.applies(k, "Goods", c.unit * c.qty)) couponNum++;
            Map<String, Object> out = m("balance", money(u.balance), "freight", dmoney(c.freight), "totalAmount", dmoney(c.total),
                    "goodsInfo", gi, "addressInfo", c.address == null ? null : address(c.address, u), "typeList", BoxApi.payTypes(st),
                    "couponNum", couponNum, "buyGreenHandBox", "False", "maxBuyNum", c.pickUp ? null : c.g.maxBuyNum, "buyTips", st.c("goodsBuyTips"));
            if (c.pickUp && c.freight > 0)
                out.put("buyPopPromptVO", m("title", "提货运费", "content", "本次提货需支付运费 " + money(c.freight) + " 元，可使用余额抵扣。"));
            return out;
        });
        r.put("mall/goods/order", q -> {
            User u = q.me();
            String payType = q.s("payType");
            Checkout c = checkout(st, u, q.s("goodsId"), q.s("skuId"), q.flag("pickUp"), q.i("quantity", 1), q.s("addressId"), true);
            State.checkPayType(payType, true);
            Coupon coupon = c.pickUp ? null : st.checkoutCoupon(u, q.l("couponId", 0), "Goods", c.unit * c.qty);
            long discount = coupon == null ? 0 : State.discount(coupon, st.couponCfgs.get(coupon.cfgId), c.unit * c.qty);
            long due = c.total - discount;
            if (payType.equals("Balance") && u.balance < due) throw new ApiError(400, "余额不足，请选择其他支付方式");
            GoodsOrder o = new GoodsOrder();
            o.bizId = String.valueOf(st.id());
            o.createdAt = o.statusAt = System.currentTimeMillis();
            o.orderNo = "MT" + java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd").withZone(State.ZONE).format(java.time.Instant.now()) + o.bizId;
            o.userId = u.userId;
            o.goodsId = c.g.goodsId;
            o.skuId = c.sku.skuId;
            o.specInfo = State.specInfo(c.g, c.sku);
            o.quantity = c.qty;
            o.price = c.unit;
            o.freight = c.freight;
            o.total = c.total;
            o.pickUp = c.pickUp;
            o.remark = q.s("remark");
            o.payType = payType;
            st.snapshotAddress(o, c.address);
            if (coupon != null) { o.couponId = coupon.couponId; o.couponAmount = discount; coupon.usedBy = o.bizId; }
            if (c.pickUp) State.take(u.goods, c.g.goodsId, c.qty); else c.sku.stock -= c.qty;
            long coins = payType.equals("Balance") || q.flag("useBalance") ? Math.min(u.balance, due) : 0;
            if (coins > 0) {
                u.balance -= coins;
                st.walletLog(u, (c.pickUp ? "提货运费 " : "购买商品 ") + c.g.goodsName, coins, false);
            }
            o.coins = coins;
            o.pay = due - coins;
            if (o.pay == 0) o.payType = "Balance";
            st.goodsOrders.put(o.bizId, o);
            if (o.pay == 0) st.goodsPaid(o);
            return orderResult(st, o);
        });
        r.put("mall/goods/goodsPay", q -> {
            User u = q.me();
            GoodsOrder o = order(st, u, q.s("bizId"));
            if (!o.status.equals("WaitPay")) throw new ApiError(400, "订单状态已变更，无需支付");
            String payType = q.s("payType");
            State.checkPayType(payType, true);
            if (payType.equals("Balance")) {
                if (u.balance < o.pay) throw new ApiError(400, "余额不足，请选择其他支付方式");
                u.balance -= o.pay;
                o.coins += o.pay;
                st.walletLog(u, "支付订单 " + o.orderNo, o.pay, false);
                o.pay = 0;
                o.payType = "Balance";
                st.goodsPaid(o);
            } else {
                o.payType = payType;
            }
            return orderResult(st, o);
        });
        r.put("mall/goods/checkOrder", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (o.status.equals("TransactionCancel")) throw new ApiError(400, "订单已关闭");
            if (o.status.equals("WaitPay")) return Api.ok();
            return m("bizId", o.bizId, "orderTime", time(o.paidAt), "payType", State.payText(o.payType));
        });
        r.put("mall/goods/exchange", q -> {
            User u = q.me();
            Goods g = goods(st, q.s("goodsId"));
            int n = q.i("quantity", 1);
            if (g.beans <= 0) throw new ApiError(400, "该商品不支持芒豆兑换");
            if (n < 1 || n > 99) throw new ApiError(400, "兑换数量不正确");
            long need = (long) g.beans * n;
            if (u.beans < need) throw new ApiError(400, "芒豆不足");
            u.beans -= need;
            st.beanLog(u, "兑换商品 " + g.goodsName + " x" + n, need, false);
            st.addGoods(u, g.goodsId, n);
            return Api.ok();
        });

        r.put("mall/viewlog/list", q -> {
            User u = q.me();
            List<ViewLog> list = new ArrayList<>();
            for (ViewLog v : u.viewLogs) if (v.type.equals("Goods") ? st.goods.containsKey(v.objectId) : st.boxes.containsKey(v.objectId)) list.add(v);
            return State.offsetPage(list, q.offset(), PAGE, v -> {
                if (v.type.equals("Goods")) {
                    Goods g = st.goods.get(v.objectId);
                    return m("logId", String.valueOf(v.logId), "logName", g.goodsName, "logPic", st.url(g.pic), "logPrice", money(State.minPrice(g)), "logType", "Goods", "objectId", g.goodsId);
                }
                Box b = st.boxes.get(v.objectId);
                return m("logId", String.valueOf(v.logId), "logName", b.boxName, "logPic", st.url(b.boxPic), "logPrice", b.price, "logType", "BlindBox", "objectId", b.boxId);
            });
        });
        r.put("mall/viewlog/clear", q -> { q.me().viewLogs.clear(); return Api.ok(); });
        r.put("mall/viewlog/delete", q -> {
            User u = q.me();
            List<String> ids = List.of(q.s("logIds").split("\\s*,\\s*"));
            if (!u.viewLogs.removeIf(v -> ids.contains(String.valueOf(v.logId)))) throw new ApiError(400, "请选择要删除的记录");
            return Api.ok();
        });

        r.put("mall/order/list", q -> {
            User u = q.me();
            String type = q.s("type").isEmpty() ? "All" : q.s("type");
            if (!List.of("All", "WaitPay", "SendWait", "Sended", "TransactionSuccess").contains(type)) throw new ApiError(400, "不支持的订单类型");
            List<GoodsOrder> list = new ArrayList<>();
            for (GoodsOrder o : st.goodsOrders.values())
                if (o.userId == u.userId && !o.deleted && (type.equals("All") || o.status.equals(type))) list.add(o);
            list.sort(Comparator.comparingLong((GoodsOrder o) -> -o.createdAt).thenComparing(o -> o.bizId, Comparator.reverseOrder()));
            return State.offsetPage(list, q.offset(), PAGE, o -> {
                Map<String, Object> x = orderBase(st, o);
                x.put("price", money(o.price));
                return x;
            });
        });
        r.put("mall/order/detail", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            Map<String, Object> x = orderBase(st, o);
            x.put("price", dmoney(o.price));
            x.put("createTime", time(o.createdAt));
            x.put("paymentTime", time(o.paidAt));
            x.put("statusTime", time(o.statusAt));
            x.put("buyerMsg", o.remark);
            x.put("receiveName", o.receiver);
            x.put("receiveMobile", o.receiverMobile);
            x.put("receiveAddress", o.receiverAddress);
            x.put("payStatus", o.status.equals("WaitPay") ? "未支付" : o.status.equals("TransactionCancel") ? (o.paidAt > 0 ? "已退款" : "已取消") : "已支付");
            long left = o.status.equals("WaitPay") ? (o.createdAt + st.ci("payCountdownSeconds", 900) * 1000L - System.currentTimeMillis()) / 1000 : 0;
            x.put("payCountdown", Math.max(0, left));
            x.put("serviceUrl", st.url(st.c("serviceUrl")));
            return x;
        });
        r.put("mall/order/cancel", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (o.status.equals("TransactionCancel")) return Api.ok(); // the pay window may have closed it already
            if (!o.status.equals("WaitPay")) throw new ApiError(400, "当前订单状态不可取消");
            o.status = "TransactionCancel";
            o.statusAt = System.currentTimeMillis();
            st.refund(o);
            return Api.ok();
        });
        r.put("mall/order/confirm", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (!o.status.equals("Sended")) throw new ApiError(400, "订单尚未发货，无法确认收货");
            o.status = "TransactionSuccess";
            o.doneAt = o.statusAt = System.currentTimeMillis();
            return Api.ok();
        });
        r.put("mall/order/delete", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (o.status.equals("WaitPay")) { // an unpaid order is closed as it goes
                o.status = "TransactionCancel";
                o.statusAt = System.currentTimeMillis();
                st.refund(o);
            }
            if (!List.of("TransactionSuccess", "TransactionCancel", "TransactionFailed").contains(o.status)) throw new ApiError(400, "进行中的订单不能删除");
            o.deleted = true;
            return Api.ok();
        });
        r.put("mall/order/urgeSend", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (!o.status.equals("SendWait")) throw new ApiError(400, "当前订单无需催发货");
            // The stand-in's warehouse answers a reminder by shipping the order at once.
            o.urged = true;
            st.ship(o, System.currentTimeMillis());
            return Api.ok();
        });
        r.put("mall/transport/detail", q -> {
            GoodsOrder o = order(st, q.me(), q.s("bizId"));
            if (o.shippedAt == 0) throw new ApiError(400, "订单暂未发货，暂无物流信息");
            Goods g = st.goods.get(o.goodsId);
            Carrier carrier = st.seed.carriers.isEmpty() ? new Carrier() : st.seed.carriers.get(o.carrier);
            List<Object> recom = new ArrayList<>();
            st.goods.values().stream().filter(x -> x.mall && !x.goodsId.equals(o.goodsId)).sorted(Comparator.comparingInt((Goods x) -> -x.recom))
                    .limit(4).forEach(x -> recom.add(item(st, x)));
            return m("goodsName", g.goodsName, "goodsPic", st.url(g.pic), "price", money(o.price), "quantity", o.quantity,
                    "transportCp", carrier.name, "transportPic", st.url(carrier.pic), "transportOrder", o.waybill,
                    "trTracks", tracks(o, carrier), "recomGoods", recom);
        });

        r.put("mall/warehouse/home", q -> {
            User u = q.me();
            List<Object> goodsList = new ArrayList<>(), boxList = new ArrayList<>();
            u.goods.forEach((id, n) -> {
                Map<String, Object> x = item(st, st.goods.get(id));
                x.put("quantity", n);
                goodsList.add(x);
            });
            u.boxes.forEach((id, n) -> {
                Map<String, Object> x = BoxApi.boxInfo(st, st.boxes.get(id), u);
                x.put("quantity", n);
                boxList.add(x);
            });
            return m("beans", String.valueOf(u.beans), "goodsNum", State.total(u.goods), "blindBoxNum", State.total(u.boxes),
                    "goodsList", goodsList, "blindBoxList", boxList);
        });
        r.put("mall/warehouse/exchangeInfo", q -> {
            User u = q.me();
            Goods g = goods(st, q.s("goodsId"));
            if (!u.goods.containsKey(g.goodsId)) throw new ApiError(400, "仓库中没有该商品");
            return detail(st, g, u);
        });
        r.put("mall/warehouse/exchange", q -> {
            User u = q.me();
            Goods g = goods(st, q.s("goodsId"));
            int n = q.i("quantity", 1);
            if (g.gainBeans <= 0) throw new ApiError(400, "该商品不支持兑换芒豆");
            if (!State.take(u.goods, g.goodsId, n)) throw new ApiError(400, "仓库中该商品数量不足");
            st.addBeans(u, (long) g.gainBeans * n, "商品兑换芒豆 " + g.goodsName + " x" + n);
            return Api.ok();
        });
        r.put("mall/warehouse/logList", q -> cursorLogs(q.me().beanLogs, q.l("lastId", Long.MAX_VALUE), false));

        r.put("mall/address/list", q -> {
            User u = q.me();
            List<Address> list = new ArrayList<>(u.addresses);
            list.sort(Comparator.comparing((Address a) -> !a.isDefault).thenComparing(a -> -a.createdAt));
            List<Object> out = new ArrayList<>();
            for (Address a : list) out.add(address(a, u));
            return State.page(out, false);
        });
        r.put("mall/address/area", q -> m("list", st.seed.areas, "hasMore", "False", "version", st.c("areaVersion")));
        r.put("mall/address/manage", q -> manageAddress(st, q));
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> cat(State st, Category c) { return m("cid", c.cid, "name", c.name, "pic", st.url(c.pic)); }

    private static boolean matches(Goods g, String kw) {
        return g.goodsName.toLowerCase(Locale.ROOT).contains(kw) || g.keywords.toLowerCase(Locale.ROOT).contains(kw);
    }

    static Goods goods(State st, String id) throws ApiError {
        Goods g = st.goods.get(id);
        if (g == null) throw new ApiError(404, "商品不存在或已下架");
        return g;
    }

    static GoodsOrder order(State st, User u, String bizId) throws ApiError {
        GoodsOrder o = st.goodsOrders.get(bizId);
        if (o == null || o.userId != u.userId || o.deleted) throw new ApiError(404, "订单不存在");
        return o;
    }

    static int countOrders(State st, User u, String status) {
        int n = 0;
        for (GoodsOrder o : st.goodsOrders.values()) if (o.userId == u.userId && !o.deleted && o.status.equals(status)) n++;
        return n;
    }

    /** GoodsItem as lists show it. */
    static Map<String, Object> item(State st, Goods g) {
        long price = State.minPrice(g);
        int level = BoxApi.levelOf(st, g.goodsId);
        return m("goodsId", g.goodsId, "goodsName", g.goodsName, "goodsPic", st.url(g.pic), "goodsPrice", money(price),
                "levelIcon", level > 0 ? st.url(st.level(level).icon) : "", "levelIcon1", level > 0 ? st.url(st.level(level).dtlIcon) : "",
                "beans", String.valueOf(g.beans), "price", money(price), "originalPrice", g.originPrice, "beansPay", g.beans,
                "isDiscount", bool(!g.originPrice.isEmpty() && cents(g.originPrice) > price), "exchangeBeans", g.gainBeans,
                "quantity", 0, "specInfo", "", "buy", bool(g.buy));
    }

    static Map<String, Object> detail(State st, Goods g, User u) {
        List<String> slides = new ArrayList<>(), details = new ArrayList<>();
        for (String p : g.slidePics.isEmpty() ? List.of(g.pic) : g.slidePics) slides.add(st.url(p));
        for (String p : g.detailPics) details.add(st.url(p));
        long freight = cents(g.freight);
        return m("goodsId", g.goodsId, "goodsName", g.goodsName, "slidePics", String.join(",", slides), "goodsPic", st.url(g.pic),
                "price", money(State.minPrice(g)), "originPrice", g.originPrice, "beans", g.beans, "myBeans", String.valueOf(u == null ? 0 : u.beans),
                "saleNum", String.valueOf(g.saleNum), "unit", g.unit, "detailPics", String.join(",", details),
                "collected", bool(u != null && u.collects.contains(g.goodsId)), "buy", bool(g.buy), "serviceUrl", st.url(st.c("serviceUrl")),
                "freightInfo", m("name", freight == 0 ? "包邮" : money(freight) + "元",
                        "info", freight == 0 ? "本商品全国包邮" : "本商品运费 " + money(freight) + " 元，下单时支付"),
                "gainBeans", g.gainBeans, "maxNum", u == null ? 0 : u.goods.getOrDefault(g.goodsId, 0), "maxBuyNum", g.maxBuyNum);
    }

    private static Object skuInfo(State st, Req q) throws ApiError {
        Goods g = goods(st, q.s("goodsId"));
        boolean pickUp = q.flag("pickUp");
        int held = pickUp ? q.me().goods.getOrDefault(g.goodsId, 0) : 0;
        if (pickUp && held == 0) throw new ApiError(400, "仓库中没有该商品");
        Map<String, Object> out = m("skuId", "", "pickUpMaxNum", held, "skuStock", pickUp ? held : State.stock(g), "attrList", new ArrayList<>(),
                "skuData", new LinkedHashMap<>(), "maxBuyNum", pickUp ? null : g.maxBuyNum);
        if (g.attrs.isEmpty() && g.skus.size() == 1) {
            out.put("skuId", g.skus.get(0).skuId);
            if (!pickUp) out.put("skuStock", g.skus.get(0).stock);
            return out;
        }
        List<Object> attrs = new ArrayList<>();
        for (Attr a : g.attrs) attrs.add(m("name", a.name, "values", a.values));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Sku s : g.skus)
            data.put(String.join(",", s.values), m("skuId", s.skuId, "pic", st.url(s.pic.isEmpty() ? g.pic : s.pic), "price", s.price, "stock", pickUp ? held : s.stock));
        out.put("attrList", attrs);
        out.put("skuData", data);
        return out;
    }

    /** A checked goods checkout: the item, its SKU, count, address and amounts. */
    static final class Checkout {
        Goods g;
        Sku sku;
        boolean pickUp;
        int qty;
        Address address;
        long unit, freight, total;
    }

    static Checkout checkout(State st, User u, String goodsId, String skuId, boolean pickUp, int qty, String addressId, boolean ordering) throws ApiError {
        Checkout c = new Checkout();
        c.g = goods(st, goodsId);
        c.sku = State.sku(c.g, skuId);
        if (c.sku == null) throw new ApiError(400, "请选择商品规格");
        c.pickUp = pickUp;
        c.qty = qty;
        if (qty < 1) throw new ApiError(400, "购买数量不正确");
        if (pickUp) {
            if (u.goods.getOrDefault(c.g.goodsId, 0) < qty) throw new ApiError(400, "仓库中该商品数量不足");
        } else {
            if (!c.g.buy) throw new ApiError(400, "该商品暂不支持购买");
            if (c.sku.stock < qty) throw new ApiError(400, c.sku.stock == 0 ? "商品已售罄" : "库存不足");
            if (c.g.maxBuyNum != null && qty > c.g.maxBuyNum) throw new ApiError(400, "每次最多购买" + c.g.maxBuyNum + "件");
        }
        if (addressId != null && !addressId.isEmpty()) {
            for (Address a : u.addresses) if (a.addressId.equals(addressId)) c.address = a;
            if (c.address == null) throw new ApiError(400, "收货地址不存在");
        } else if (ordering) {
            throw new ApiError(400, "请选择收货地址");
        } else {
            c.address = st.defaultAddress(u);
        }
        c.unit = cents(c.sku.price);
        c.freight = cents(c.g.freight);
        c.total = (pickUp ? 0 : c.unit * qty) + c.freight;
        return c;
    }

    private static Map<String, Object> orderResult(State st, GoodsOrder o) {
        boolean paid = !o.status.equals("WaitPay");
        Goods g = st.goods.get(o.goodsId);
        return m("bizId", o.bizId, "content", paid ? "" : st.payContent(o.bizId, o.payType, o.pay, g.goodsName), "hasPaid", bool(paid),
                "orderTime", time(paid ? o.paidAt : o.createdAt), "payType", State.payText(o.payType));
    }

    private static Map<String, Object> orderBase(State st, GoodsOrder o) {
        Goods g = st.goods.get(o.goodsId);
        Sku s = State.sku(g, o.skuId);
        boolean waiting = o.status.equals("WaitPay");
        return m("bizId", o.bizId, "orderNo", o.orderNo, "payType", waiting ? "" : State.payText(o.payType), "goodsId", g.goodsId,
                "goodsName", g.goodsName, "goodsPic", st.url(s != null && !s.pic.isEmpty() ? s.pic : g.pic), "quantity", o.quantity,
                "totalAmount", dmoney(o.total), "payAmount", dmoney(waiting ? o.pay : o.total - o.couponAmount),
                "couponAmount", dmoney(o.couponAmount), "freightAmount", dmoney(o.freight), "coinsAmount", dmoney(o.coins),
                "status", o.status, "specInfo", o.specInfo, "typeList", BoxApi.payTypes(st));
    }

    private static List<Object> tracks(GoodsOrder o, Carrier c) {
        long now = System.currentTimeMillis(), h = 3600_000L;
        String hub = c.hub.isEmpty() ? "发货仓" : c.hub;
        String city = o.receiverAddress.replaceAll("^(.+?省)?(.+?市).*$", "$2");
        List<Object[]> steps = new ArrayList<>();
        steps.add(new Object[] {o.shippedAt, "【" + hub + "】" + c.name + " 已揽收，运单号 " + o.waybill});
        steps.add(new Object[] {o.shippedAt + 2 * h, "【" + hub + "】快件已发往 " + city + " 转运中心"});
        steps.add(new Object[] {o.shippedAt + 10 * h, "【" + city + "】快件已到达 " + city + " 转运中心"});
        steps.add(new Object[] {o.shippedAt + 20 * h, "【" + city + "】快件正在派送中，请保持电话畅通"});
        List<Object> out = new ArrayList<>();
        if (o.doneAt > 0) out.add(m("time", time(o.doneAt), "desc", "【" + city + "】快件已签收，感谢使用" + c.name));
        for (int i = steps.size() - 1; i >= 0; i--) {
            long t = (Long) steps.get(i)[0];
            if (t <= now && (o.doneAt == 0 || t <= o.doneAt)) out.add(m("time", time(t), "desc", steps.get(i)[1]));
        }
        return out;
    }

    /** Ledger pages: newest first, the client sends the last item's logId. */
    static Object cursorLogs(List<LogEntry> logs, long lastId, boolean money) {
        List<Object> out = new ArrayList<>();
        boolean more = false;
        for (LogEntry e : logs) {
            if (e.logId >= lastId) continue;
            if (out.size() == 20) { more = true; break; }
            out.add(m("amount", money ? money(e.amount) : String.valueOf(e.amount), "isAdd", bool(e.add), "logId", e.logId,
                    "timeStr", time(e.time), "title", e.title));
        }
        return State.page(out, more);
    }

    static Map<String, Object> address(Address a, User u) {
        return m("addressId", a.addressId, "userId", String.valueOf(u.userId), "receiver", a.receiver, "mobile", a.mobile, "province", a.province,
                "city", a.city, "district", a.district, "address", a.address, "isDefault", bool(a.isDefault), "createTime", time(a.createdAt));
    }

    private static boolean inAreaTree(State st, String p, String c, String d) {
        for (Area pa : st.seed.areas)
            if (pa.areaName.equals(p)) for (Area ca : pa.list)
                if (ca.areaName.equals(c)) for (Area da : ca.list) if (da.areaName.equals(d)) return true;
        return false;
    }

    @SuppressWarnings("fallthrough")
    private static Object manageAddress(State st, Req q) throws ApiError {
        User u = q.me();
        String opt = q.s("optType");
        Address a = null;
        if (!opt.equals("Add")) {
            for (Address x : u.addresses) if (x.addressId.equals(q.s("addressId"))) a = x;
            if (a == null) throw new ApiError(404, "地址不存在");
        }
        switch (opt) {
            case "Delete": {
                u.addresses.remove(a);
                if (a.isDefault && !u.addresses.isEmpty()) u.addresses.get(0).isDefault = true;
                return address(a, u);
            }
            case "Add":
                if (u.addresses.size() >= 20) throw new ApiError(400, "最多保存20个收货地址");
                a = new Address();
                a.addressId = String.valueOf(st.id());
                a.createdAt = System.currentTimeMillis();
                // fall through: fill and check the fields
            case "Update": {
                Address t = a;
                String receiver = q.form.has("receiver") ? q.s("receiver") : t.receiver, mobile = q.form.has("mobile") ? q.s("mobile") : t.mobile;
                String p = q.form.has("province") ? q.s("province") : t.province, c = q.form.has("city") ? q.s("city") : t.city;
                String d = q.form.has("district") ? q.s("district") : t.district, addr = q.form.has("address") ? q.s("address") : t.address;
                if (receiver.isEmpty() || receiver.length() > 20) throw new ApiError(400, "请填写收货人姓名");
                if (!mobile.matches("1\\d{10}")) throw new ApiError(400, "请填写正确的手机号");
                if (!inAreaTree(st, p, c, d)) throw new ApiError(400, "请选择所在地区");
                if (addr.isEmpty()) throw new ApiError(400, "请填写详细地址");
                t.receiver = receiver; t.mobile = mobile; t.province = p; t.city = c; t.district = d; t.address = addr;
                boolean makeDefault = q.has("isDefault") ? q.flag("isDefault") : t.isDefault;
                if (opt.equals("Add")) { u.addresses.add(t); if (u.addresses.size() == 1) makeDefault = true; }
                if (makeDefault) for (Address x : u.addresses) x.isDefault = x == t;
                else t.isDefault = false;
                return address(t, u);
            }
            default:
                throw new ApiError(400, "不支持的操作");
        }
    }
}
