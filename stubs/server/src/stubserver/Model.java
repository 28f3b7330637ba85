// Part of the stand-in for the app's backend, which cannot be had: the records it keeps in memory.
// The seed file is read into these classes with Gson, so seed keys are these field names.
package stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups plain data holders: seed classes that Gson fills from the seed file, and live classes the
 * handlers change in memory. Gson builds each one through its implicit no-argument constructor, so
 * a key missing from the seed keeps the field's initializer, such as Box.maxBuyNum of 10,
 * CouponCfg.validDays of 7 or BeanRange.max of Integer.MAX_VALUE. Seed classes hold money as
 * decimal strings, while User, GoodsOrder, BoxOrder and Recharge hold it as long cents. Transient
 * fields such as Goods.pid, Topic.likers and Topic.reporters are skipped by Gson, so they start
 * from their initializers.
 */
final class Model {
    private Model() {}

    /** The whole seed file. */
    static final class Seed {
        JsonObject config = new JsonObject();
        List<Level> levels = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Box> boxes = new ArrayList<>();
        List<CouponCfg> coupons = new ArrayList<>();
        CouponActivity couponActivity = new CouponActivity();
        List<Area> areas = new ArrayList<>();
        List<BeanRange> beanRanges = new ArrayList<>();
        List<WalletTpl> walletTemplates = new ArrayList<>();
        List<Carrier> carriers = new ArrayList<>();
        List<Prize> blessPool = new ArrayList<>();
        List<Prize> invitePool = new ArrayList<>();
        List<SeedUser> users = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Runway> runway = new ArrayList<>();
    }

    static final class Level { int level; String name = "", icon = "", dtlIcon = "", color = "#999999", levelType = "Common"; }

    static final class Category { String cid = "", name = "", pic = ""; List<Category> subs = new ArrayList<>(); }

    static final class Attr { String name = ""; List<String> values = new ArrayList<>(); }

    static final class Sku { String skuId = "", price = "", pic = ""; List<String> values = new ArrayList<>(); int stock; }

    static final class Goods {
        String goodsId = "", goodsName = "", cid = "", pic = "", price = "0.00", originPrice = "", unit = "件";
        String freight = "0.00", keywords = "";
        List<String> slidePics = new ArrayList<>(), detailPics = new ArrayList<>();
        int beans, gainBeans, saleNum, recom;
        Integer maxBuyNum;
        boolean buy = true, mall = true;
        List<Attr> attrs = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
        transient String pid = "";
    }

    static final class PoolItem { String goodsId = ""; int level; int weight; }

    static final class Box {
        String boxId = "", boxName = "", boxPic = "", price = "0.00", timeLimitPrice = "";
        int maxBuyNum = 10;
        boolean hot, greenHand;
        List<PoolItem> pool = new ArrayList<>();
    }

    static final class CouponCfg {
        long cfgId;
        String name = "", groupType = "BlindBox", discount = "0.00", need = "0.00", touchType = "None", touchValue = "";
        int validDays = 7;
    }

    static final class CouponActivity { long actId; String actPic = ""; List<Long> cfgIds = new ArrayList<>(); }

    static final class Area { String areaName = ""; List<Area> list = new ArrayList<>(); }

    static final class BeanRange { String sign = "", desc = ""; int min; int max = Integer.MAX_VALUE; }

    static final class WalletTpl { int tplId; String money = ""; }

    static final class Carrier { String name = "", pic = "", prefix = "", hub = ""; }

    /** A lucky-bag or invite-draw prize: beans, or a goods item put in the warehouse. */
    static final class Prize {
        String name = "", pic = "", levelIcon = "", worth = "", symbol = "", goodsId = "";
        int beans, weight = 1;
    }

    static final class SeedUser {
        long userId;
        String mobile = "", password = "", nickname = "", headPic = "", userNo = "", inviteCode = "", sex = "Unknow";
        String balance = "0.00";
        long beans;
        int luckyTimes; // invite draws not yet used
        Map<String, Integer> warehouseGoods = new LinkedHashMap<>(), warehouseBoxes = new LinkedHashMap<>();
        List<Address> addresses = new ArrayList<>();
        List<Long> coupons = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<SeedOrder> orders = new ArrayList<>();
    }

    static final class SeedOrder { String goodsId = "", skuId = "", status = "SendWait", remark = ""; int quantity = 1; int ageHours = 24; }

    // ---------------------------------------------------------------- live state

    static final class User {
        long userId;
        String userNo = "", mobile = "", password = "", openId = "", nickname = "", headPic = "", sex = "Unknow";
        String inviteCode = "", realName = "", idNumber = "";
        boolean authed;
        String certifyId = "", certName = "", certIdCard = "";
        long balance; // cents
        long beans;
        long createdAt;
        LinkedHashMap<String, Integer> goods = new LinkedHashMap<>(); // warehouse goodsId -> count
        LinkedHashMap<String, Integer> boxes = new LinkedHashMap<>(); // unopened boxId -> count
        List<Address> addresses = new ArrayList<>();
        List<String> collects = new ArrayList<>(); // newest first
        List<ViewLog> viewLogs = new ArrayList<>(); // newest first
        List<LogEntry> walletLogs = new ArrayList<>(), beanLogs = new ArrayList<>(); // newest first
        List<Notice> notices = new ArrayList<>(); // newest first
        long noticeReadId;
        List<Praise> praises = new ArrayList<>(); // newest first
        long praiseReadId;
        Set<Long> blocked = new LinkedHashSet<>();
        Set<String> claimed = new LinkedHashSet<>(); // "actId:cfgId"
        List<String> recentGoods = new ArrayList<>(); // newest first
        Long invitedBy;
        List<Long> invitees = new ArrayList<>();
        int luckyTimes;
        Set<String> shareRewarded = new LinkedHashSet<>();
        List<Award> luckyRecords = new ArrayList<>(), blessRecords = new ArrayList<>(); // newest first
        String lastSignDate = ""; // ISO date
        int streak, bags;
        String fortunePic = "";
        boolean greenBought, greenOpened, greenPopupShown;
        int greenUnopened;
        long deleteAuthUntil;
    }

    static final class Address {
        String addressId = "", receiver = "", mobile = "", province = "", city = "", district = "", address = "";
        boolean isDefault;
        long createdAt;
    }

    static final class ViewLog { long logId; String type = "Goods", objectId = ""; long time; }

    static final class LogEntry { long logId; String title = ""; long amount; boolean add; long time; }

    static final class Notice { long noticeId; String title = "", content = "", pic = "", touchType = "None", touchValue = ""; long time; }

    static final class Praise { long id; long userId; long sayId; long time; }

    static final class Award { long awardId; Prize prize; long time; }

    static final class Coupon { long couponId; long cfgId; long userId; long receivedAt, expiresAt; String usedBy = ""; }

    static final class Topic {
        long id, userId;
        String title = "", content = "", status = "Wait", tagIcon = "", tagDesc = "";
        List<String> pics = new ArrayList<>();
        List<Long> boxs = new ArrayList<>(), goods = new ArrayList<>();
        int browse, baseLikes;
        transient Set<Long> likers = new LinkedHashSet<>();
        transient Set<Long> reporters = new LinkedHashSet<>();
        List<Long> likedBy = new ArrayList<>(); // seed only: who liked it before the start
        long createdAt;
        int ageHours;
    }

    static final class Runway { int tid; String nickname = "", headPic = "", boxId = "", goodsId = ""; int level; }

    static final class GoodsOrder {
        String bizId = "", orderNo = "", goodsId = "", skuId = "", specInfo = "", payType = "", status = "WaitPay", remark = "";
        long userId;
        int quantity;
        long price, freight, total, couponAmount, coins, pay; // cents; pay = what a channel must bring
        boolean pickUp, deleted, urged;
        long couponId;
        long createdAt, paidAt, statusAt, shippedAt, doneAt;
        String receiver = "", receiverMobile = "", receiverAddress = "";
        int carrier;
        String waybill = "";
    }

    static final class BoxOrder {
        String bizId = "", boxId = "", payType = "";
        long userId;
        int quantity;
        long price, total, couponAmount, coins, pay;
        long couponId;
        boolean paid, closed, green;
        long createdAt, paidAt;
    }

    static final class Recharge { String bizId = "", payType = ""; long userId, amount, createdAt, paidAt; boolean paid; }
}
