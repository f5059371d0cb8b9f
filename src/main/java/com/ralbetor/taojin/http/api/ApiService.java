/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface in which each method
 * returns an RxJava Observable of a parsed response type. Retrofit builds the implementation at
 * runtime from the annotations. A call sends nothing until its Observable is subscribed, and each
 * subscription sends its own request. Most methods pass one opaque string under the key "data", as
 * a form field on POST or a query parameter on GET, so whoever builds that string decides the
 * payload format. Some listing and detail calls send a map of query parameters instead, and the
 * quote calls use absolute URLs on separate hosts while the rest use relative paths resolved
 * against the Retrofit base URL.
 */
package com.ralbetor.taojin.http.api;

import com.ralbetor.taojin.entity.Account;
import com.ralbetor.taojin.entity.AddBankCard;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.ArticleDetailBean;
import com.ralbetor.taojin.entity.BBSArticleListBean;
import com.ralbetor.taojin.entity.BBSBaskBean;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.entity.BBSUserInfoBean;
import com.ralbetor.taojin.entity.CertifiedInfoBean;
import com.ralbetor.taojin.entity.CloseCityBean;
import com.ralbetor.taojin.entity.CouponRuleBean;
import com.ralbetor.taojin.entity.DangerEntity;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.DealCloseWareHouseNewEntity;
import com.ralbetor.taojin.entity.DepositConfigBean;
import com.ralbetor.taojin.entity.DoingsCouponBean;
import com.ralbetor.taojin.entity.ETListResultEntity;
import com.ralbetor.taojin.entity.FansAttentionBean;
import com.ralbetor.taojin.entity.FeeDescriptionBean;
import com.ralbetor.taojin.entity.FundDetailBean;
import com.ralbetor.taojin.entity.GoodNewsStoryBean;
import com.ralbetor.taojin.entity.GradeShowBean;
import com.ralbetor.taojin.entity.HighLowBean;
import com.ralbetor.taojin.entity.HomeActivityBean;
import com.ralbetor.taojin.entity.HomeBannerBean;
import com.ralbetor.taojin.entity.HomeCalenderBean;
import com.ralbetor.taojin.entity.InactivatedVouchersBean;
import com.ralbetor.taojin.entity.IsNovice;
import com.ralbetor.taojin.entity.KlineBean;
import com.ralbetor.taojin.entity.LeaderBoarBean;
import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.entity.LoginEntity;
import com.ralbetor.taojin.entity.NewMessageBean;
import com.ralbetor.taojin.entity.OnceFullBean;
import com.ralbetor.taojin.entity.OrderDetailBean;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.PendingOrderInBean;
import com.ralbetor.taojin.entity.PendingOrderSuccess;
import com.ralbetor.taojin.entity.ProductBean;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.entity.ProfitSquareBean;
import com.ralbetor.taojin.entity.PublishBean;
import com.ralbetor.taojin.entity.PurchaseBean;
import com.ralbetor.taojin.entity.RechargeBean;
import com.ralbetor.taojin.entity.RechargeMoneyOptionBean;
import com.ralbetor.taojin.entity.ResetPwdBean;
import com.ralbetor.taojin.entity.SignBean;
import com.ralbetor.taojin.entity.TabImgBean;
import com.ralbetor.taojin.entity.TextLiveListBean;
import com.ralbetor.taojin.entity.TimelineBean;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.entity.VouchersHistoryListBean;
import com.ralbetor.taojin.entity.WithdrawBean;
import com.ralbetor.taojin.entity.WithdrawChannelBean;
import com.ralbetor.taojin.util.update.entity.UpdateEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * 检查更新
     */
    @GET("api/appversion/check")
    Observable<UpdateEntity> checkAppVersion(@Query("data") String versionData);

    /**
     * 检查是否注册
     */
    @FormUrlEncoded
    @POST("api/member/aitaoapi/isregister")
    Observable<String> checkRegistered(@Field("data") String phone);

    /**
     * 同步会员信息
     */
    @FormUrlEncoded
    @POST("api/transcation/synMemberInfo")
    Observable<LocalUserInfo> syncMemberInfo(@Field("data") String params);

    //发送短信验证码
    @FormUrlEncoded
    @POST("api/member/aitaoapi/sendSmscode")
    Observable<String> sendSmsCode(@Field("data") String message);

    //完成注册
    @POST("api/member/aitaoapi/register")
    @FormUrlEncoded
    Observable<Object> register(@Field("data") String message);

    //登录
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/login")
    Observable<LoginEntity> login(@Field("data") String phone);

    /**
     * Posts the "data" form field to look up the member's authentication record and parses the
     * reply as CertifiedInfoBean. addAuthMember returns the same type after creating a record, and
     * getWithdrawAccounts returns a list of it, so one bean class serves lookup, creation and
     * account listing. A change to that class's fields therefore affects all three calls at once.
     */
    @FormUrlEncoded
    @POST("api/transcation/findAuthMember")
    Observable<CertifiedInfoBean> findAuthMember(@Field("data") String data);

    //注册开户
    @FormUrlEncoded
    @POST("api/authentic/addAuthMember")
    Observable<CertifiedInfoBean> addAuthMember(@Field("data") String data);

    //重置密码
    @FormUrlEncoded
    @POST("api/member/aitaoapi/forgot")
    Observable<ResetPwdBean> forgotPassword(@Field("data") String message);

    //修改昵称
    @FormUrlEncoded
    @POST("api/transcation/sendMessage")
    Observable<Account> sendMessage(@Field("data") String phone);

    /**
     * Sends its argument as the "data" query parameter even though the Java parameter is called
     * phone; the name is never transmitted. The reply is expected to be a JSON array, which
     * Retrofit's converter turns into a List of HomeBannerBean. A reply shaped as an object rather
     * than an array would fail conversion and reach the subscriber as an error.
     */
    @GET("api/banner/list")
    Observable<List<HomeBannerBean>> getBannerList(@Query("data") String phone);

    /**
     * 商品价格
     */
    @GET("http://p.quotes.example/quote-price/api/fund/aitaoapi/price")
    Observable<ProductPrice> getPrice(@QueryMap Map<String, Object> params);

    /**
     * 期货资金流动
     */
    @GET("api/fund/aitaoapi/orderFund")
    Observable<List<FundDetailBean>> getOrderFund(@Query("data") String data);

    /**
     * Requests exactly the same absolute URL as getPrice with the same query-map shape, but parses
     * the reply as TimelineBean instead of ProductPrice. The caller's map entries decide what the
     * server returns, so they must suit the bean chosen. Because the URL is absolute, Retrofit
     * ignores the base URL here, and changing the base URL for the rest of the API does not move
     * the quote calls. Each map entry becomes one query parameter with its value turned into a
     * string. A null key or value makes Retrofit throw when it builds the request.
     */
    @GET("http://p.quotes.example/quote-price/api/fund/aitaoapi/price")
    Observable<TimelineBean> getTimelinePrice(@QueryMap Map<String, Object> params);

    //排行榜
    @FormUrlEncoded
    @POST("api/area/aitaoapi/rank")
    Observable<LeaderBoarBean> getLeaderBoard(@Field("data") String data);

    /**
     * Uses the same path as the price calls but on a different host, so K-line data comes from a
     * separate server from getPrice, getTimelinePrice and getTimeline. As with the other quote
     * calls, the absolute URL bypasses the base URL. Each map key becomes a query parameter, and
     * the reply is parsed into KlineBean.
     */
    @GET("http://k.quotes.example/quote-price/api/fund/aitaoapi/price")
    Observable<KlineBean> getKline(@QueryMap Map<String, Object> params);

    /**
     * Calls the timeline path on the same host as getPrice. getTimelinePrice reads the price path
     * into this same TimelineBean type, so there are two endpoints that fill one bean, and callers
     * pick between them by method. Both must stay compatible with TimelineBean's fields when
     * either server response changes.
     */
    @GET("http://p.quotes.example/quote-price/api/fund/aitaoapi/timeline")
    Observable<TimelineBean> getTimeline(@QueryMap Map<String, Object> params);

    //下单
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/order")
    Observable<PurchaseBean> placeOrder(@Field("data") String params);

    //隔夜
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/holdNight")
    Observable<String> holdOvernight(@Field("data") String params);

    //平仓帐单
    @GET("api/fund/aitaoapi/orderBill")
    Observable<List<DealCloseWareHouseEntity>> getOrderBill(@Query("data") String data);

    //批量平仓
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/batchRemove")
    Observable<List<DealCloseWareHouseEntity>> batchRemoveOrders(@Field("data") String data);

    //单个交易平仓
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/orderRemove")
    Observable<DealCloseWareHouseNewEntity> removeOrder(@Field("data") String data);

    //风险预警
    @FormUrlEncoded
    @POST("api/fund/aitaoapi/riskWarn")
    Observable<DangerEntity> getRiskWarning(@Field("data") String data);

    //限价高低
    @FormUrlEncoded
    @POST("api/area/highLow")
    Observable<HighLowBean> getHighLow(@Field("data") String data);

    //检查交易券
    @FormUrlEncoded
    @POST("api/fund/aitaoapi/checkCoupon")
    Observable<DoingsCouponBean> checkCoupon(@Field("data") String data);

    //获取提现帐号记录
    @GET("api/fund/aitaoapi/fundWithaccount")
    Observable<List<CertifiedInfoBean>> getWithdrawAccounts();

    //获取提现渠道
    @GET("api/fund/aitaoapi/fundWithdraw")
    Observable<List<WithdrawChannelBean>> getWithdrawChannels();

    //添加提现
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/fundWithadd")
    Observable<List<String>> addFundWithdraw(@Field("data") String data);

    //获取提现帐号
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/fundWithaccount")
    Observable<WithdrawBean> getWithdrawAccount(@Field("data") String data);

    //获取未读新消息数量
    @GET("api/msg/myNewsMsgNum")
    Observable<Integer> getUnreadNewsCount(@Query("data") String data);

    //订单列表
    @GET("api/fund/aitaoapi/orderList")
    Observable<List<OrdersBean>> getOrderList();

    //盈亏
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/lossProfit")
    Observable<String> getLossProfit(@Field("data") String data);

    //ET列表商品
    @GET("api/fund/aitaoapi/list")
    Observable<ETListResultEntity> getEtList();

    //消息病查看消息
    @GET("api/msg/myNewsMsglist")
    Observable<List<NewMessageBean>> getNewsMessages(@Query("data") String data);

    //发现页面盈利广场
    @GET("api/glodTidings/profitSquareList")
    Observable<List<ProfitSquareBean>> getProfitSquareList(@QueryMap Map<String, String> params);

    //发现页面 好事故事
    @GET("api/glodTidings/list ")
    Observable<List<GoodNewsStoryBean>> getGoodNewsList();

    //查看文字直播列表
    @POST("api/telecast/list")
    @FormUrlEncoded
    Observable<TextLiveListBean> getLiveList(@Field("data") String params);

    //发现页面新增直播消息
    @POST("api/telecast/addMsg")
    @FormUrlEncoded
    Observable<TextLiveListBean.DataListBean> addLiveMessage(@Field("data") String data);

    //查询发现页面模块全部开关情况
    @GET("api/banner/national")
    Observable<TabImgBean> getNationalBanner();

    //发表评论
    @POST("api/bbs/comment/addComment")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> addBbsComment(@Field("data") String data);

    //评论点赞
    @POST("api/bbs/commentPraise/praise")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> praiseBbsComment(@Field("data") String data);

    //取消评论点赞
    @POST("api/bbs/commentPraise/cancelPraise")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> cancelPraiseBbsComment(@Field("data") String data);

    //评论回复
    @POST("api/bbs/commentReply/addCommentReply")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> addBbsCommentReply(@Field("data") String data);

    //晒单点赞
    @POST("api/bbs/praise")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> praiseBbs(@Field("data") String data);

    //取消晒单点赞
    @POST("api/bbs/cancelPraise")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> cancelPraiseBbs(@Field("data") String data);

    //文章点赞
    @POST("api/article/praise")
    @FormUrlEncoded
    Observable<BBSDetailCommentBean> praiseArticle(@Field("data") String data);

    //Boss大班话活动踏秋话费
    @GET("activity/findDetailByType")
    Observable<HomeActivityBean> getActivityDetail(@QueryMap Map<String, String> params);

    //app安装上报
    @GET("api/install/add")
    Observable<String> addInstall(@Query("data") String data);

    //暂停单列表
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/suspendHistory")
    Observable<List<PendingOrderInBean>> getSuspendHistory(@Field("data") String data);

    //当前暂停单列表
    @POST("api/transcation/aitaoapi/suspendList")
    Observable<List<PendingOrderInBean>> getSuspendList();

    //添加联系人（发现页面添加联系人功能）
    @POST("api/banner/addnewplan")
    @FormUrlEncoded
    Observable<Object> addNewPlan(@Field("data") String data);

    //撤单
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/revoke")
    Observable<String> revokeOrder(@Field("data") String data);

    //查询盈利广场顶部广告位
    @POST("api/quotesAdsense/show")
    @FormUrlEncoded
    Observable<GradeShowBean> getGradeAdvertisement(@Field("data") String data);

    //检查活动时间
    @GET("activity/checkTime")
    Observable<String> checkActivityTime();

    //活动数量
    @GET("activity/activityNum")
    Observable<String> getActivityNum();

    //暂停单
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/suspend")
    Observable<PendingOrderSuccess> suspendOrder(@Field("data") String data);

    //查询开关是否展示广告位
    @POST("api/quotesAdsense/show")
    @FormUrlEncoded
    Observable<AdvertisementBean> getAdvertisement(@Field("data") String data);

    //已使用及已废弃交易券历史
    @FormUrlEncoded
    @POST("api/cashcoupon/getHasUsedOrInvalidCoupon")
    Observable<List<VouchersHistoryListBean>> getUsedOrInvalidCoupons(@Field("data") String data);

    //获取晒单（dryingOrder）列表
    @FormUrlEncoded
    @POST("api/switch/dryingOrder")
    Observable<List<BBSBaskBean>> getBaskOrderList(@Field("data") String data);

    //查询盈利广场文章
    @GET("api/article/list")
    Observable<List<BBSArticleListBean>> getArticleList(@QueryMap Map<String, String> params);

    //盘口信息
    @FormUrlEncoded
    @POST("api/area/closeCity")
    Observable<CloseCityBean> getCloseCity(@Field("data") String data);

    //查询文章详情
    @GET("api/article/detail")
    Observable<BBSArticleListBean> getArticleDetail(@QueryMap Map<String, String> params);

    //查询文章的评论
    @GET("api/articleComment/list")
    Observable<List<ArticleDetailBean>> getArticleComments(@QueryMap Map<String, String> params);

    //获取我的消息列表
    @GET("api/msg/mySysMsgList")
    Observable<List<NewMessageBean>> getSystemMessages(@Query("data") String data);

    //获取我的评论列表
    @GET("api/msg/myCommentList")
    Observable<List<NewMessageBean>> getMyComments(@Query("data") String data);

    //获取我的评论回复列表
    @GET("api/msg/myCommentReplyList")
    Observable<List<NewMessageBean>> getMyCommentReplies(@Query("data") String data);

    //发布晒单
    @FormUrlEncoded
    @POST("api/bbs/publish")
    Observable<PublishBean> publishBbs(@Field("data") String data);

    //添加文章的评论
    @FormUrlEncoded
    @POST("api/articleComment/addComment")
    Observable<ArticleDetailBean> addArticleComment(@Field("data") String data);

    //添加文章的评论回复
    @FormUrlEncoded
    @POST("api/articleCommentReply/addCommentReply")
    Observable<ArticleDetailBean> addArticleCommentReply(@Field("data") String data);

    //查询活动轮播图
    @FormUrlEncoded
    @POST("api/banner/gradeshow")
    Observable<GradeShowBean> getGradeShow(@Field("data") String data);


    //获取晒单列表
    @GET("api/bbs/list")
    Observable<List<BBSListBean>> getBbsList(@QueryMap Map<String, String> params);

    //获取晒单详情
    @GET("api/bbs/detail")
    Observable<BBSListBean> getBbsDetail(@QueryMap Map<String, String> params);

    //获取晒单评论列表
    @GET("api/bbs/comment/list")
    Observable<List<BBSDetailCommentBean>> getBbsComments(@QueryMap Map<String, String> params);

    /**
     * 提现资金比率
     */
    @POST("api/fund/aitaoapi/cashShow")
    Observable<FeeDescriptionBean> getCashShowFee();

    //获取我关注的会员
    @POST("api/member/myFollowMemberList")
    @FormUrlEncoded
    Observable<FansAttentionBean> getFollowingMembers(@Field("data") String data);

    //获取当前用户关注的会员，即关注我的会员
    @POST("api/member/myFollowPassiveList")
    @FormUrlEncoded
    Observable<FansAttentionBean> getFollowerMembers(@Field("data") String data);

    //关注
    @FormUrlEncoded
    @POST("api/member/addFollow")
    Observable<BBSDetailCommentBean> addFollow(@Field("data") String data);

    //取消关注
    @FormUrlEncoded
    @POST("api/member/cancelFollow")
    Observable<BBSDetailCommentBean> cancelFollow(@Field("data") String data);

    //获取晒单会员信息
    @GET("api/member/checkBbsMemberDetail")
    Observable<BBSUserInfoBean> getBbsMemberDetail(@Query("data") String data);

    //获取我关注晒单列表
    @GET("api/bbs/myFollowBbsList")
    Observable<List<BBSListBean>> getFollowedBbsList(@QueryMap Map<String, String> params);

    //绑定用户银行卡 ( POST方式)
    @FormUrlEncoded
    @POST("api/fund/addBankCard")
    Observable<AddBankCard> addBankCard(@Field("data") String data);

    //查询用户银行卡
    @POST("api/fund/queryBankCard")
    Observable<List<AddBankCard>> getBankCards();

    //删除用户银行卡
    @POST("api/fund/delBankCard")
    @FormUrlEncoded
    Observable<String> deleteBankCard(@Field("data") String data);

    //查询平台可交易品种
    @GET("api/product/list")
    Observable<List<ProductBean>> getProductList();

    //查询用户签到信息
    @FormUrlEncoded
    @POST("api/sign/findMemberSignInfo")
    Observable<SignBean> getSignInfo(@Field("data") String data);

    //签到
    @FormUrlEncoded
    @POST("api/sign/memberSign")
    Observable<SignBean> signIn(@Field("data") String data);

    //查询用户可用资金及晒单广告类型和价格
    @POST("api/fund/getBalance")
    Observable<UserBalanceBean> getBalance();

    //查询用户未使用的交易券
    @POST("api/fund/getNotUsedCoupon")
    Observable<UserBalanceBean> getUnusedCoupons();

    //查询系统中的交易券信息
    @POST("api/couponmgr/getCouponMgrRule")
    Observable<List<CouponRuleBean>> getCouponRules();

    //判断是否有新手权益
    @POST("api/noviceRecord/isNovice")
    Observable<IsNovice> checkNovice();

    //查询未领取的新手权益
    @POST("api/noviceRecord/list")
    Observable<List<InactivatedVouchersBean>> getNoviceRecords();

    //查询热评列表
    @POST("api/bbs/hotComment")
    @FormUrlEncoded
    Observable<List<BBSDetailCommentBean>> getHotComments(@Field("bbsId") String bbsId);

    //上下架用户晒单广告控制
    @POST("api/banner/onoffSwitch")
    Observable<GradeShowBean> getOnOffSwitch();

    //留好控制接口
    @POST("specialapicase/special/checkHao")
    Observable<String> checkHao();

    //每日支持美金年化查询
    @GET("api/financial/list")
    Observable<HomeCalenderBean> getFinancialList();

    //每日支付美金查询订阅
    @POST("api/financial/subscribe")
    Observable<String> subscribe();

    //取消订阅
    @POST("api/financial/cancelSubscribe")
    Observable<String> cancelSubscribe();

    //获取可用金额
    @GET("api/transcation/authAmount")
    Observable<String> getAuthAmount();

    //获取订单详情
    @POST("api/fund/orderDetail")
    @FormUrlEncoded
    Observable<OrderDetailBean> getOrderDetail(@Field("data") String data);

    //查询一元抽奖活动
    @GET("api/fund/aitaoapi/oneFull")
    Observable<OnceFullBean> getOneFull();

    //优品交易充值比率和金额列表
    @GET("api/fund/aitaoapi/fundRecharge")
    Observable<DepositConfigBean> getFundRechargeConfig();

    //活动充值金额选项
    @POST("api/fund/aitaoapi/activityRecharge")
    Observable<RechargeMoneyOptionBean> activityRecharge();

    //会员充值
    @FormUrlEncoded
    @POST("api/transcation/aitaoapi/fundGold")
    Observable<RechargeBean> rechargeGold(@Field("data") String data);

}
