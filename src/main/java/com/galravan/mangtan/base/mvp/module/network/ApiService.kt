/*
 * Declares the app's HTTP calls as one Retrofit interface, split by path prefix into a user/ group
 * (account, app, sign-in, invite, wallet, square) and a mall/ group (goods, blind boxes, coupons,
 * orders, addresses, warehouse). Each method pairs one path with one request bean and expects a
 * BaseJsonResponse wrapper around a single bean, a plain List or a RootListData page. Several
 * methods work in pairs or chains. Order-creating calls return an OrderResultInfo, and a separate
 * checkOrder path in the same group later takes an OrderNoForm and returns a CheckOrderResultInfo.
 * Several beans are shared across paths, so changing one bean changes how more than one endpoint
 * decodes.
 */
package com.galravan.mangtan.base.mvp.module.network

import com.galravan.mangtan.base.mvp.module.bean.AdInfoBean
import com.galravan.mangtan.base.mvp.module.bean.BeansRange
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxDetail
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxHome
import com.galravan.mangtan.base.mvp.module.bean.BlindBoxStat
import com.galravan.mangtan.base.mvp.module.bean.BoxIdForm
import com.galravan.mangtan.base.mvp.module.bean.BoxInfo
import com.galravan.mangtan.base.mvp.module.bean.BuyingForm
import com.galravan.mangtan.base.mvp.module.bean.BuyingInfo
import com.galravan.mangtan.base.mvp.module.bean.CertResult
import com.galravan.mangtan.base.mvp.module.bean.CheckOrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.ConfigInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponActiveInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponInfo
import com.galravan.mangtan.base.mvp.module.bean.CouponReceiveForm
import com.galravan.mangtan.base.mvp.module.bean.CouponSelectForm
import com.galravan.mangtan.base.mvp.module.bean.CouponSelectInfo
import com.galravan.mangtan.base.mvp.module.bean.DeleteAuthForm
import com.galravan.mangtan.base.mvp.module.bean.DeleteCheckResult
import com.galravan.mangtan.base.mvp.module.bean.EmptyForm
import com.galravan.mangtan.base.mvp.module.bean.ExchangeForm
import com.galravan.mangtan.base.mvp.module.bean.FeedbackForm
import com.galravan.mangtan.base.mvp.module.bean.FeedbackInfo
import com.galravan.mangtan.base.mvp.module.bean.FindNewsForm
import com.galravan.mangtan.base.mvp.module.bean.FindNewsInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.mvp.module.bean.GoodsDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.GoodsInfoForm
import com.galravan.mangtan.base.mvp.module.bean.GoodsItem
import com.galravan.mangtan.base.mvp.module.bean.GoodsOrderForm
import com.galravan.mangtan.base.mvp.module.bean.HeadPicForm
import com.galravan.mangtan.base.mvp.module.bean.IdForm
import com.galravan.mangtan.base.mvp.module.bean.InViteShareTypeForm
import com.galravan.mangtan.base.mvp.module.bean.InviteCodeForm
import com.galravan.mangtan.base.mvp.module.bean.InviteHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.InviteShareReward
import com.galravan.mangtan.base.mvp.module.bean.LastIdForm
import com.galravan.mangtan.base.mvp.module.bean.LogIdForm
import com.galravan.mangtan.base.mvp.module.bean.LoginForm
import com.galravan.mangtan.base.mvp.module.bean.LuckyBagAwardVO
import com.galravan.mangtan.base.mvp.module.bean.MineInfo
import com.galravan.mangtan.base.mvp.module.bean.MineTopicForm
import com.galravan.mangtan.base.mvp.module.bean.NickNameForm
import com.galravan.mangtan.base.mvp.module.bean.NoticeInfo
import com.galravan.mangtan.base.mvp.module.bean.OffsetForm
import com.galravan.mangtan.base.mvp.module.bean.OnlineInfo
import com.galravan.mangtan.base.mvp.module.bean.OpenBlindBoxInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderForm
import com.galravan.mangtan.base.mvp.module.bean.OrderItemInfo
import com.galravan.mangtan.base.mvp.module.bean.OrderNoForm
import com.galravan.mangtan.base.mvp.module.bean.OrderResultInfo
import com.galravan.mangtan.base.mvp.module.bean.PayEventForm
import com.galravan.mangtan.base.mvp.module.bean.PraiseInfo
import com.galravan.mangtan.base.mvp.module.bean.ProductForm
import com.galravan.mangtan.base.mvp.module.bean.RealAuthForm
import com.galravan.mangtan.base.mvp.module.bean.RealAuthResultInfo
import com.galravan.mangtan.base.mvp.module.bean.ReceiveAddress
import com.galravan.mangtan.base.mvp.module.bean.RechargeForm
import com.galravan.mangtan.base.mvp.module.bean.RunwayInfo
import com.galravan.mangtan.base.mvp.module.bean.SayIdForm
import com.galravan.mangtan.base.mvp.module.bean.SearchForm
import com.galravan.mangtan.base.mvp.module.bean.SearchQuickEntity
import com.galravan.mangtan.base.mvp.module.bean.SelectArea
import com.galravan.mangtan.base.mvp.module.bean.ShareForm
import com.galravan.mangtan.base.mvp.module.bean.ShareObject
import com.galravan.mangtan.base.mvp.module.bean.SignInfo
import com.galravan.mangtan.base.mvp.module.bean.SignResult
import com.galravan.mangtan.base.mvp.module.bean.SkuInfoForm
import com.galravan.mangtan.base.mvp.module.bean.SpecificationInfo
import com.galravan.mangtan.base.mvp.module.bean.StatisticLoginForm
import com.galravan.mangtan.base.mvp.module.bean.TargetUserIdForm
import com.galravan.mangtan.base.mvp.module.bean.TidForm
import com.galravan.mangtan.base.mvp.module.bean.TopicDetail
import com.galravan.mangtan.base.mvp.module.bean.TopicInfo
import com.galravan.mangtan.base.mvp.module.bean.TopicOperateForm
import com.galravan.mangtan.base.mvp.module.bean.TransportDetailInfo
import com.galravan.mangtan.base.mvp.module.bean.UpdateAddressForm
import com.galravan.mangtan.base.mvp.module.bean.UserAliveInfo
import com.galravan.mangtan.base.mvp.module.bean.UserBasicInfo
import com.galravan.mangtan.base.mvp.module.bean.VersionForm
import com.galravan.mangtan.base.mvp.module.bean.ViewLogInfo
import com.galravan.mangtan.base.mvp.module.bean.VoidResult
import com.galravan.mangtan.base.mvp.module.bean.WalletHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.WalletLogInfo
import com.galravan.mangtan.base.mvp.module.bean.WarehouseHomeInfo
import com.galravan.mangtan.base.mvp.module.bean.WarehouseLogInfo
import com.galravan.mangtan.base.mvp.module.response.BaseJsonResponse
import com.galravan.mangtan.base.mvp.module.response.RootListData
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds this interface at runtime. Every endpoint is a POST whose body is serialized as
 * JSON. The paths have no leading slash, so they resolve relative to the base URL's path; adding a
 * slash would drop any path segment the base URL carries. Each method returns a cold Flowable:
 * nothing is sent until subscription, and every new subscription sends the request again.
 */
interface ApiService {
    /**
     * EmptyForm is the body for calls that take no arguments. The request still carries whatever
     * JSON the converter writes for that bean, so every call in this interface sends a body.
     */
    @POST("user/app/config")
    fun getAppConfigInfo(@Body body: EmptyForm): Flowable<BaseJsonResponse<ConfigInfo>>//获取APP配置

    /**
     * A JsonObject body is a Gson tree serialized as it stands. Its keys are set by the caller at
     * runtime, and nothing here checks them at compile time, so a misspelled key is still sent.
     * The same holds for orderGoodsPay, getOrderList, getBlindboxInfo and getSmsToken.
     */
    @POST("mall/goods/categories")
    fun getGoodsCategories(@Body body: JsonObject): Flowable<BaseJsonResponse<GoodsCategories>>//获取商品分类

    /**
     * Paged endpoints use two kinds of request form. This one, getPraiseList, squareList,
     * getBlackList, blessRecord and the coupon and view-log lists take OffsetForm.
     * warehouseLogList, walletLogList, appFeedbackList, getNoticeList and inviteLuckyDrawList take
     * LastIdForm. A shared pager must send the form that the endpoint declares.
     */
    @POST("mall/goods/collectList")
    fun goodsCollectList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<GoodsItem>>>//获取收藏的商品

    /**
     * getGoodsList and goodsCollectList both decode into RootListData of GoodsItem, as does
     * getBlindGoodsList. A change to GoodsItem therefore affects the mall list, the favourites
     * list and the blind-box goods list at once.
     */
    @POST("mall/goods/list")
    fun getGoodsList(@Body body: ProductForm): Flowable<BaseJsonResponse<RootListData<GoodsItem>>>//获取商城商品列表

    /**
     * Search results come back as a plain List with no RootListData wrapper, so the response type
     * offers nothing to page with. latelyBuy returns the same shape.
     */
    @POST("mall/goods/search")
    fun mallGoodsSearch(@Body body: SearchForm): Flowable<BaseJsonResponse<List<GoodsItem>>>//商品搜索

    /**
     * goodsCollect and goodsUnCollect take the same GoodsInfoForm and both decode into VoidResult.
     * Only the path tells them apart, so calling the wrong method still compiles.
     */
    @POST("mall/goods/collect")
    fun goodsCollect(@Body body: GoodsInfoForm): Flowable<BaseJsonResponse<VoidResult>>//收藏商品

    @POST("mall/goods/unCollect")
    fun goodsUnCollect(@Body body: GoodsInfoForm): Flowable<BaseJsonResponse<VoidResult>>//取消收藏商品

    /**
     * GoodsInfoForm with a GoodsDetailInfo result also belongs to exchangeWarehouseBeans, which
     * posts to a warehouse path. Two paths therefore fill the same detail bean.
     */
    @POST("mall/goods/info")
    fun getGoodsDetails(@Body body: GoodsInfoForm): Flowable<BaseJsonResponse<GoodsDetailInfo>>//获取商品详情

    @POST("mall/goods/banners")
    fun goodsBanners(@Body body: EmptyForm?): Flowable<BaseJsonResponse<List<AdInfoBean>>>//商城广告

    @POST("mall/goods/hotSearch")
    fun getHotSearch(@Body body: EmptyForm): Flowable<BaseJsonResponse<RootListData<SearchQuickEntity>>>//获取热门搜索

    @POST("mall/goods/latelyBuy")
    fun latelyBuy(@Body body: EmptyForm): Flowable<BaseJsonResponse<List<GoodsItem>>>//最近购买

    /**
     * BuyingInfo is also returned by getBuyingInfo on mall/blindbox/buyingInfo, which takes a
     * BoxIdForm instead of a BuyingForm. Code that consumes BuyingInfo can be fed from either
     * path.
     */
    @POST("mall/goods/buyingInfo")
    fun getGoodsBuyingInfo(@Body body: BuyingForm): Flowable<BaseJsonResponse<BuyingInfo>>//商城购物详情-规格列表

    @POST("mall/goods/skuInfo")
    fun getGoodsSkuInfo(@Body body: SkuInfoForm): Flowable<BaseJsonResponse<SpecificationInfo>>//商城购物详情-规格详情

    /**
     * orderGoodsPay and getGoodsOrder both yield an OrderResultInfo. One builds its body as a free
     * JsonObject and the other as a typed GoodsOrderForm, so only the second gets compile-time
     * field checks.
     */
    @POST("mall/goods/goodsPay")
    fun orderGoodsPay(@Body body: JsonObject): Flowable<BaseJsonResponse<OrderResultInfo>>//商城购物下单信息，确认订单，点击创建订单

    @POST("mall/goods/order")
    fun getGoodsOrder(@Body body: GoodsOrderForm): Flowable<BaseJsonResponse<OrderResultInfo>>//生成商品订单

    /**
     * ExchangeForm is shared with getWarehouseExchange on mall/warehouse/exchange. The same form
     * instance posted to the other method reaches a different server path.
     */
    @POST("mall/goods/exchange")
    fun getGoodsExchange(@Body body: ExchangeForm): Flowable<BaseJsonResponse<VoidResult>>//商品兑换

    @POST("mall/coupon/selectList")
    fun mallCouponSelectList(@Body body: CouponSelectForm): Flowable<BaseJsonResponse<CouponSelectInfo>>//下单界面选择可用的代金券

    /**
     * The usable and unusable coupon lists take the same OffsetForm and return the same page type.
     * A caller showing both tabs issues two independent requests and keeps a separate offset for
     * each.
     */
    @POST("mall/coupon/usableList")
    fun mallCouponUsableList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<CouponInfo>>>//我的优惠券 可用券

    @POST("mall/coupon/unUsableList")
    fun mallCouponUnUsableList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<CouponInfo>>>//我的优惠券 不可用券

    /**
     * There are three checkOrder paths, one per order group. This one is for goods orders,
     * mall/blindbox/checkOrder is for getBlindboxOrder and user/wallet/checkOrder is for
     * getWalletOrderInfo. All take an OrderNoForm, so the compiler does not stop an order number
     * from being sent to the wrong group.
     */
    @POST("mall/goods/checkOrder")
    fun checkGoodsOrder(@Body body: OrderNoForm): Flowable<BaseJsonResponse<CheckOrderResultInfo>>//商城订单支付结果查询

    @POST("mall/viewlog/list")
    fun viewLogList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<ViewLogInfo>>>//获取浏览记录列表

    /**
     * clearViewLog sends no identifiers, while deleteViewLog names its target through a LogIdForm.
     * Both decode into VoidResult.
     */
    @POST("mall/viewlog/clear")
    fun clearViewLog(@Body body: EmptyForm): Flowable<BaseJsonResponse<VoidResult>>//清空浏览记录

    @POST("mall/viewlog/delete")
    fun deleteViewLog(@Body body: LogIdForm): Flowable<BaseJsonResponse<VoidResult>>//删除浏览记录

    @POST("mall/warehouse/logList")
    fun warehouseLogList(@Body body: LastIdForm): Flowable<BaseJsonResponse<RootListData<WarehouseLogInfo>>>//仓库流水记录（仓库）

    /**
     * getWarehouseHome is one of the warehouse calls. The others are warehouseLogList for records,
     * exchangeWarehouseBeans for the goods matching a bean count and getWarehouseExchange for the
     * exchange itself.
     */
    @POST("mall/warehouse/home")
    fun getWarehouseHome(@Body body: EmptyForm): Flowable<BaseJsonResponse<WarehouseHomeInfo>>//获取仓库的信息

    @POST("mall/goods/beansItem")
    fun beansRange(@Body body: EmptyForm): Flowable<BaseJsonResponse<BeansRange>>//购买豆子获取到的区域价格

    @POST("mall/order/list")
    fun getOrderList(@Body body: JsonObject): Flowable<BaseJsonResponse<RootListData<OrderItemInfo>>>//获取订单列表

    @POST("user/msg/praiseList")
    fun getPraiseList(@Body body: OffsetForm?): Flowable<BaseJsonResponse<RootListData<PraiseInfo>>>//获赞列表

    @POST("user/app/findNews")
    fun appFindNews(@Body body: FindNewsForm): Flowable<BaseJsonResponse<FindNewsInfo>>//背包里面查询是否更新

    @POST("user/app/share")
    fun appShare(@Body body: ShareForm): Flowable<BaseJsonResponse<ShareObject>>//获取分享内容

    /**
     * getServiceUrl decodes into MineInfo, the same bean as getMyInfo. A change to MineInfo
     * affects both calls.
     */
    @POST("user/app/getServiceUrl")
    fun getServiceUrl(@Body body: EmptyForm): Flowable<BaseJsonResponse<MineInfo>>//获取客服地址

    @POST("mall/blindbox/home")
    fun getBlindboxHome(@Body body: EmptyForm): Flowable<BaseJsonResponse<BlindBoxHome>>//获取盲盒首页信息

    /**
     * This nullable JsonObject body combines two points made above: a null value fails before
     * sending, and keys are unchecked.
     */
    @POST("mall/blindbox/goodsList")
    fun getBlindGoodsList(@Body body: JsonObject?): Flowable<BaseJsonResponse<RootListData<GoodsItem>>>//盲盒商品列表

    @POST("mall/blindbox/stat")
    fun getBlindboxStat(@Body body: EmptyForm): Flowable<BaseJsonResponse<BlindBoxStat>>//获取盲盒统计榜单

    /**
     * blindBoxDemo, openBlindBox and boxBaseInfo all take a BoxIdForm and decode into
     * OpenBlindBoxInfo. Only the path decides which server action runs.
     */
    @POST("mall/blindbox/demo")
    fun blindBoxDemo(@Body body: BoxIdForm): Flowable<BaseJsonResponse<OpenBlindBoxInfo>>//盲盒试玩

    @POST("mall/blindbox/order")
    fun getBlindboxOrder(@Body body: OrderForm): Flowable<BaseJsonResponse<OrderResultInfo>>//生成盲盒的订单

    /**
     * Opening a box is a state-changing POST. A retry operator, or a second subscriber on the same
     * Flowable, posts a second open request, so share the stream instead of subscribing twice.
     */
    @POST("mall/blindbox/open")
    fun openBlindBox(@Body body: BoxIdForm): Flowable<BaseJsonResponse<OpenBlindBoxInfo>>//开盲盒

    /**
     * getCouponNum returns a single CouponInfo. The coupon list endpoints wrap the same bean in
     * RootListData.
     */
    @POST("mall/blindbox/getCouponNum")
    fun getCouponNum(@Body body: BoxIdForm): Flowable<BaseJsonResponse<CouponInfo>>//查询盲盒优惠券信息

    @POST("mall/blindbox/info")
    fun getBlindboxInfo(@Body body: JsonObject): Flowable<BaseJsonResponse<BlindBoxDetail>>//查询盲盒信息

    @POST("mall/blindbox/baseInfo")
    fun boxBaseInfo(@Body body: BoxIdForm): Flowable<BaseJsonResponse<OpenBlindBoxInfo>>//盲盒基础信息

    @POST("mall/blindbox/checkOrder")
    fun checkBlindboxOrder(@Body body: OrderNoForm): Flowable<BaseJsonResponse<CheckOrderResultInfo>>//盲盒订单支付结果查询

    /**
     * runway is the only endpoint here that takes a TidForm. It returns RunwayInfo entries as a
     * RootListData page.
     */
    @POST("mall/blindbox/runway")
    fun runway(@Body body: TidForm): Flowable<BaseJsonResponse<RootListData<RunwayInfo>>>//盲盒runway信息

    @POST("mall/blindbox/buyingInfo")
    fun getBuyingInfo(@Body body: BoxIdForm): Flowable<BaseJsonResponse<BuyingInfo>>//盲盒购买信息

    @POST("mall/blindbox/more")
    fun blindBoxMore(@Body body: EmptyForm): Flowable<BaseJsonResponse<RootListData<BoxInfo>>>//获取其他的一些盲盒信息

    @POST("mall/warehouse/exchange")
    fun getWarehouseExchange(@Body body: ExchangeForm): Flowable<BaseJsonResponse<VoidResult>>//仓库豆子兑换

    /**
     * doSignIn returns a SignResult, while getSignInfo on user/signIn/info returns a SignInfo. A
     * screen that shows state after signing in needs the second call for the full SignInfo.
     */
    @POST("user/signIn/draw")
    fun doSignIn(@Body body: EmptyForm): Flowable<BaseJsonResponse<SignResult>>//签到，获取签到结果

    @POST("user/app/start")
    fun appStart(@Body body: EmptyForm): Flowable<BaseJsonResponse<VoidResult>>//APP启动时上报

    @POST("user/signIn/info")
    fun getSignInfo(@Body body: EmptyForm): Flowable<BaseJsonResponse<SignInfo>>//签到信息

    /**
     * LuckyBagAwardVO is shared by four calls. blessRecord pages it through an OffsetForm, and
     * inviteLuckyDrawList pages it through a LastIdForm. openBlessDraw and inviteLuckyDraw each
     * return a single instance.
     */
    @POST("user/signIn/blessRecord")
    fun blessRecord(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<LuckyBagAwardVO>>>//送福记录

    @POST("user/signIn/blessDraw")
    fun openBlessDraw(@Body body: EmptyForm): Flowable<BaseJsonResponse<LuckyBagAwardVO>>//开福袋

    @POST("user/home/myInfo")
    fun getMyInfo(@Body body: EmptyForm): Flowable<BaseJsonResponse<MineInfo>>//主页信息

    @POST("mall/address/list")
    fun getAddressList(@Body body: EmptyForm): Flowable<BaseJsonResponse<RootListData<ReceiveAddress>>>//地址列表

    /**
     * The area list takes a nullable VersionForm. A null value fails before sending, as described
     * for goodsBanners.
     */
    @POST("mall/address/area")
    fun getAddressArea(@Body body: VersionForm?): Flowable<BaseJsonResponse<RootListData<SelectArea>>>//地区列表

    /**
     * appOnline returns an OnlineInfo, and appAlive takes an OnlineInfo as its request body. Both
     * ends use one bean, so a field added to it is both read from one call and sent by the other.
     */
    @POST("user/app/online")
    fun appOnline(@Body body: EmptyForm): Flowable<BaseJsonResponse<OnlineInfo>>//home-show online

    @POST("user/wallet/checkOrder")
    fun checkWalletOrder(@Body body: OrderNoForm): Flowable<BaseJsonResponse<CheckOrderResultInfo>>//充值订单支付结果查询

    /**
     * addressManage returns one ReceiveAddress, the same element type that getAddressList pages. A
     * change to ReceiveAddress affects both calls.
     */
    @POST("mall/address/manage")
    fun addressManage(@Body body: UpdateAddressForm): Flowable<BaseJsonResponse<ReceiveAddress>>//管理或者获取地址

    /**
     * getTransportDetail, getOrderDetail, orderCancel, orderConfirm, urgeSend and deleteOrder all
     * key on an OrderNoForm. Only the path separates a read from a change to the order.
     */
    @POST("mall/transport/detail")
    fun getTransportDetail(@Body body: OrderNoForm): Flowable<BaseJsonResponse<TransportDetailInfo>>//商品物流详情

    @POST("mall/order/detail")
    fun getOrderDetail(@Body body: OrderNoForm): Flowable<BaseJsonResponse<OrderDetailInfo>>//订单详情

    @POST("mall/order/cancel")
    fun orderCancel(@Body body: OrderNoForm): Flowable<BaseJsonResponse<VoidResult>>//取消订单

    /**
     * userRealAuthCertify takes a RealAuthForm and returns a RealAuthResultInfo, while
     * userRealAuthResult takes an EmptyForm. The two are independent requests.
     */
    @POST("user/info/authCertify")
    fun userRealAuthCertify(@Body body: RealAuthForm): Flowable<BaseJsonResponse<RealAuthResultInfo>>//实名认证提交身份信息并发起认证

    @POST("mall/order/confirm")
    fun orderConfirm(@Body body: OrderNoForm): Flowable<BaseJsonResponse<VoidResult>>// 确认订单

    @POST("mall/warehouse/exchangeInfo")
    fun exchangeWarehouseBeans(@Body body: GoodsInfoForm): Flowable<BaseJsonResponse<GoodsDetailInfo>>// 仓库豆子兑换时，选择当前豆子个数对应的兑换商品列表

    @POST("user/wallet/home")
    fun getWalletHomeInfo(@Body body: EmptyForm): Flowable<BaseJsonResponse<WalletHomeInfo>>//充值界面，查询当前系统状态

    /**
     * walletLogList pages with a LastIdForm, unlike the OffsetForm lists. getWalletHomeInfo and
     * getWalletOrderInfo complete the wallet group.
     */
    @POST("user/wallet/logList")
    fun walletLogList(@Body body: LastIdForm): Flowable<BaseJsonResponse<RootListData<WalletLogInfo>>>//查询用户钱包流水

    /**
     * getWalletOrderInfo takes a RechargeForm and returns an OrderResultInfo. Its result is
     * checked through checkWalletOrder rather than the mall checkOrder paths.
     */
    @POST("user/wallet/order")
    fun getWalletOrderInfo(@Body body: RechargeForm): Flowable<BaseJsonResponse<OrderResultInfo>>//充值界面，点击确认充值

    @POST("mall/order/urgeSend")
    fun urgeSend(@Body body: OrderNoForm): Flowable<BaseJsonResponse<VoidResult>>//催促发货

    @POST("mall/order/delete")
    fun deleteOrder(@Body body: OrderNoForm): Flowable<BaseJsonResponse<VoidResult>>//删除订单

    @POST("user/app/oaid")
    fun getUserAppOaid(@Body body: EmptyForm): Flowable<BaseJsonResponse<CertResult>>//设备唯一标识（OAID）

    @POST("user/app/feedback")
    fun appFeedback(@Body body: FeedbackForm): Flowable<BaseJsonResponse<VoidResult>>//意见反馈

    @POST("user/app/feedbackList")
    fun appFeedbackList(@Body body: LastIdForm): Flowable<BaseJsonResponse<RootListData<FeedbackInfo>>>//意见反馈列表

    /**
     * topicReport identifies its target with a SayIdForm, while topicBlack and removeBlackItem use
     * a TargetUserIdForm. Adding a user to the blacklist and removing them therefore share one
     * form type.
     */
    @POST("user/square/report")
    fun topicReport(@Body body: SayIdForm): Flowable<BaseJsonResponse<VoidResult>>//动态-举报动态

    @POST("user/info/black")
    fun topicBlack(@Body body: TargetUserIdForm): Flowable<BaseJsonResponse<VoidResult>>//动态-将该用户加入黑名单

    /**
     * topicDetail and topicThumbsUp both take an IdForm and return a TopicDetail. The thumbs-up
     * response can update the same view model that the detail call fills.
     */
    @POST("user/square/detail")
    fun topicDetail(@Body body: IdForm): Flowable<BaseJsonResponse<TopicDetail>>//动态-查询详情

    @POST("user/square/opt")
    fun topicOperate(@Body body: TopicOperateForm): Flowable<BaseJsonResponse<VoidResult>>//动态-操作

    @POST("user/msg/noticeList")
    fun getNoticeList(@Body body: LastIdForm): Flowable<BaseJsonResponse<RootListData<NoticeInfo>>>//通知接口

    @POST("mall/coupon/receive")
    fun couponReceive(@Body body: CouponReceiveForm): Flowable<BaseJsonResponse<VoidResult>>//快捷领取券

    @POST("mall/coupon/actInfo")
    fun couponActInfo(@Body body: EmptyForm): Flowable<BaseJsonResponse<CouponActiveInfo>>//领券活动信息

    @POST("user/square/list")
    fun squareList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<TopicInfo>>>//动态分页列表

    /**
     * topicListMy takes a MineTopicForm rather than the OffsetForm used by squareList. Both return
     * pages of TopicInfo.
     */
    @POST("user/square/listMy")
    fun topicListMy(@Body body: MineTopicForm): Flowable<BaseJsonResponse<RootListData<TopicInfo>>>//我的动态列表

    /**
     * getBlackList pages UserBasicInfo, the same bean that getLogin and setLoginPassword return. A
     * change to UserBasicInfo affects the blacklist and login decoding together.
     */
    @POST("user/info/blacklist")
    fun getBlackList(@Body body: OffsetForm): Flowable<BaseJsonResponse<RootListData<UserBasicInfo>>>//我的黑名单列表

    @POST("user/square/thumbsUp")
    fun topicThumbsUp(@Body body: IdForm): Flowable<BaseJsonResponse<TopicDetail>>//点赞或取消（点赞则再次点击取消点赞）

    @POST("user/info/removeBlacklist")
    fun removeBlackItem(@Body body: TargetUserIdForm): Flowable<BaseJsonResponse<VoidResult>>//从黑名单中移除

    @POST("user/info/updateNickname")
    fun updateNickname(@Body body: NickNameForm): Flowable<BaseJsonResponse<VoidResult>>//修改昵称

    @POST("user/info/updateHeadPic")
    fun updateHeadPic(@Body body: HeadPicForm): Flowable<BaseJsonResponse<VoidResult>>//修改头像

    @POST("user/app/alive")
    fun appAlive(@Body body: OnlineInfo): Flowable<BaseJsonResponse<UserAliveInfo>>//app在线状态上报

    @POST("user/acct/logout")
    fun getLogout(@Body body: EmptyForm): Flowable<BaseJsonResponse<VoidResult>>//退出登录

    @POST("user/info/authResult")
    fun userRealAuthResult(@Body body: EmptyForm): Flowable<BaseJsonResponse<VoidResult>>//查询实名认证信息

    /**
     * getLogin and setLoginPassword share LoginForm as input and UserBasicInfo as output.
     * getSmsToken builds its body as a JsonObject instead of a typed form.
     */
    @POST("user/acct/login")
    fun getLogin(@Body body: LoginForm): Flowable<BaseJsonResponse<UserBasicInfo>>//密码登录|手机短信验证登录

    @POST("user/acct/sendSmsCode")
    fun getSmsToken(@Body body: JsonObject): Flowable<BaseJsonResponse<VoidResult>>//发送短信验证码

    @POST("user/acct/setLoginPassword")
    fun setLoginPassword(@Body body: LoginForm): Flowable<BaseJsonResponse<UserBasicInfo>>//设置登录密码

    /**
     * The three account-deletion calls are independent requests, and this interface does not tie
     * them together. A caller wanting check, then authorisation, then confirmation must chain them
     * itself, for example with flatMap, and stop when an earlier step fails.
     */
    @POST("user/acct/deleteCheck")
    fun userAccountDeleteCheck(@Body body: EmptyForm): Flowable<BaseJsonResponse<DeleteCheckResult>>//注销账号前验证是否可以注销

    @POST("user/acct/deleteAuth")
    fun userAccountDeleteAuth(@Body body: DeleteAuthForm): Flowable<BaseJsonResponse<VoidResult>>//注销账号确认是否本人操作

    @POST("user/acct/deleteConfirm")
    fun userAccountDeleteConfirm(@Body body: EmptyForm): Flowable<BaseJsonResponse<VoidResult>>//注销账号

    /**
     * userAppLogEvent and userAppPayEvent post statistics beans and decode into VoidResult. A
     * caller that ignores the result still has to subscribe, or nothing is sent.
     */
    @POST("user/app/logEvent")
    fun userAppLogEvent(@Body body: StatisticLoginForm): Flowable<BaseJsonResponse<VoidResult>>//APP埋点上报

    @POST("user/app/payEvent")
    fun userAppPayEvent(@Body body: PayEventForm): Flowable<BaseJsonResponse<VoidResult>>//充值的埋点信息上传

    @POST("user/invite/home")
    fun userInviteHome(@Body body: EmptyForm): Flowable<BaseJsonResponse<InviteHomeInfo>>//用户邀请信息

    /**
     * inviteCodeSubmit takes an InviteCodeForm and returns a VoidResult. The other invite calls
     * are userInviteHome, inviteLuckyDraw, inviteLuckyDrawList and inviteShareAward.
     */
    @POST("user/invite/submit")
    fun inviteCodeSubmit(@Body body: InviteCodeForm): Flowable<BaseJsonResponse<VoidResult>>//输入邀请码

    @POST("user/invite/luckyDraw")
    fun inviteLuckyDraw(@Body body: EmptyForm): Flowable<BaseJsonResponse<LuckyBagAwardVO>>//邀请抽奖

    @POST("user/invite/luckyDrawList")
    fun inviteLuckyDrawList(@Body body: LastIdForm): Flowable<BaseJsonResponse<RootListData<LuckyBagAwardVO>>>//邀请抽奖记录

    /**
     * inviteShareAward is the only endpoint that takes an InViteShareTypeForm. It returns an
     * InviteShareReward rather than a VoidResult.
     */
    @POST("user/invite/share")
    fun inviteShareAward(@Body body: InViteShareTypeForm): Flowable<BaseJsonResponse<InviteShareReward>>//邀请分享奖励
}
