package com.lanrenia.drugstore.https;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 请求
 */
public interface GetDataFromServerInterface {

    /**
     * 版本更新
     *
     * @param version
     * @return
     */
    @GET(Urls.UPDATE)
    Call<JSONObject> getUpdate(@Query("version") String version);

    /**
     * 上传图片
     *
     * @param file
     * @return
     */
    @Multipart
    @POST(Urls.UPLOAD)
    Call<JSONObject> upload(@Part MultipartBody.Part file, @Header("Token") String token);

    /**
     * 地区
     *
     * @return
     */
    @GET(Urls.AREA)
    Call<JSONObject> getArea();

    /**
     * 获取文章分类
     *
     * @return
     */
    @GET(Urls.ARTICLE_CATEGORY)
    Call<JSONObject> getArticleTitle();

    /**
     * 获取文章列表
     *
     * @param map
     * @return
     */
    @GET(Urls.ARTICLE_LIST)
    Call<JSONObject> getArticleList(@QueryMap Map<String, Object> map);

    /**
     * 获取文章详情
     *
     * @param map
     * @return
     */
    @GET(Urls.ARTICLE_DETAIL)
    Call<JSONObject> getArticleDetail(@QueryMap Map<String, Object> map);

    /**
     * 发送验证码/校验验证码
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CODE)
    Call<JSONObject> getCode(@FieldMap Map<String, Object> map);

    /**
     * 验证码登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CODE_LOGIN)
    Call<JSONObject> getCodeLogin(@FieldMap Map<String, Object> map);

    /**
     * 找回密码/更改密码
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.RESET)
    Call<JSONObject> getReset(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 更改手机号
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CHANGE_MOBILE)
    Call<JSONObject> getModify(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 注册
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.REGISTER)
    Call<JSONObject> getRegister(@FieldMap Map<String, Object> map);

    /**
     * 用户协议
     *
     * @return
     */
    @GET(Urls.PROTOCOL)
    Call<JSONObject> getProtocol();

    /**
     * 隐私政策
     *
     * @return
     */
    @GET(Urls.PRIVACY)
    Call<JSONObject> getPrivacy();

    /**
     * 登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.LOGIN)
    Call<JSONObject> getLogin(@FieldMap Map<String, Object> map);

    /**
     * 三方登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.THIRD_LOGIN)
    Call<JSONObject> getThirdLogin(@FieldMap Map<String, Object> map);

    /**
     * 退出登录
     *
     * @param token
     * @return
     */
    @POST(Urls.LOGOUT)
    Call<JSONObject> getLogout(@Header("Token") String token);

    /**
     * 首页
     *
     * @param token
     * @return
     */
    @GET(Urls.HOME)
    Call<JSONObject> getHomeData(@Header("Token") String token);

    /**
     * 签到 数据
     *
     * @param token
     * @return
     */
    @GET(Urls.SIGN_DATA)
    Call<JSONObject> getSignData(@Header("Token") String token);

    /**
     * 签到
     *
     * @param token
     * @return
     */
    @POST(Urls.SIGN_DO)
    Call<JSONObject> getSignDo(@Header("Token") String token);

    /**
     * 补签
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.SIGN_FILL)
    Call<JSONObject> getSignFill(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 签到排行
     *
     * @param token
     * @return
     */
    @GET(Urls.SIGN_RANK)
    Call<JSONObject> getSignRank(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 商品列表
     *
     * @param map
     * @return
     */
    @GET(Urls.GOODS)
    Call<JSONObject> getGoods(@QueryMap Map<String, Object> map);

    /**
     * 推广列表
     *
     * @param map
     * @return
     */
    @GET(Urls.PROMOTE_LIST)
    Call<JSONObject> getPromote(@QueryMap Map<String, Object> map);

    /**
     * 个人信息
     *
     * @param token
     * @return
     */
    @GET(Urls.USER_INFO)
    Call<JSONObject> getUserInfo(@Header("Token") String token);

    /**
     * 商品详情
     *
     * @param token
     * @param map
     * @return
     */
    @GET(Urls.GOODS_DETAIL)
    Call<JSONObject> getGoodsDetail(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 加购
     *
     * @param token
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ADD_CART)
    Call<JSONObject> getAddCart(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 立即购买，先building一下
     *
     * @param token
     * @param map
     * @return
     */
    @GET(Urls.GOODS_BUY)
    Call<JSONObject> getGoodsBuy(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 获取计算价格
     *
     * @param token
     * @param map
     * @return
     */
    @GET(Urls.PRICE)
    Call<JSONObject> getPrice(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 获取需要支付的金额
     *
     * @param token
     * @param map
     * @return
     */
    @GET(Urls.PAY_PRICE)
    Call<JSONObject> getPayPrice(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 立即购买支付
     *
     * @param token
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.GOODS_PAY)
    Call<JSONObject> getGoodsPay(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * vip列表
     *
     * @param token
     * @return
     */
    @GET(Urls.VIP_LIST)
    Call<JSONObject> getVipList(@Header("Token") String token);

    /**
     * vip支付
     *
     * @param token
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.VIP_PAY)
    Call<JSONObject> getVipPay(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * vip购买回调
     *
     * @param token
     * @return
     */
    @GET(Urls.VIP_BUY)
    Call<JSONObject> getVipBuy(@Header("Token") String token);

    /**
     * 商品分类
     *
     * @return
     */
    @GET(Urls.CLASS_CATEGORY)
    Call<JSONObject> getClassCategory();

    /**
     * vip记录
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.VIP_RECORD)
    Call<JSONObject> getVipRecord(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 用户优惠券
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.COUPON_LIST)
    Call<JSONObject> getCouponList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 我的优惠券
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.COUPON_MINE)
    Call<JSONObject> getCouponMine(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 领取优惠券
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.COUPON_DRAW)
    Call<JSONObject> getCouponDraw(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 消息列表
     *
     * @param map
     * @return
     */
    @GET(Urls.NOTICE)
    Call<JSONObject> getNotice(@QueryMap Map<String, Object> map);

    /**
     * 通知详情
     *
     * @param map
     * @return
     */
    @GET(Urls.NOTICE_DETAIL)
    Call<JSONObject> getNoticeDetail(@QueryMap Map<String, Object> map);

    /**
     * 秒杀首页时间
     *
     * @return
     */
    @GET(Urls.KILL_TIME)
    Call<JSONObject> getKillTime();

    /**
     * 首页秒杀
     *
     * @return
     */
    @GET(Urls.HOME_KILL_LIST)
    Call<JSONObject> getHomeKillList();

    /**
     * 秒杀列表
     *
     * @return
     */
    @GET(Urls.KILL_LIST)
    Call<JSONObject> getKillList(@QueryMap Map<String, Object> map);

    /**
     * 秒杀详情
     *
     * @param map
     * @return
     */
    @GET(Urls.KILL_DETAIL)
    Call<JSONObject> getKillDetail(@QueryMap Map<String, Object> map);

    /**
     * 团队
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.UNDER)
    Call<JSONObject> getUnder(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 钱包
     *
     * @param token
     * @return
     */
    @GET(Urls.WALLET)
    Call<JSONObject> getWallet(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 获取钱包参数
     *
     * @param token
     * @return
     */
    @GET(Urls.WALLET_CONFIG)
    Call<JSONObject> getWalletConfig(@Header("Token") String token);

    /**
     * 充值记录
     *
     * @param token
     * @return
     */
    @GET(Urls.RECHARGE_RECORD)
    Call<JSONObject> getRechargeRecord(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 充值
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.RECHARGE_ORDER)
    Call<JSONObject> getRecharge(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 提现
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.WITHDRAW)
    Call<JSONObject> getWithdraw(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 收藏列表
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.COLLECT_LIST)
    Call<JSONObject> getCollectData(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 添加收藏
     *
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.COLLECT)
    Call<JSONObject> getCollect(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 取消收藏
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.COLLECT_CANCEL)
    Call<JSONObject> getCollectCancel(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 删除浏览足记
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.BROWSE_DELETE)
    Call<JSONObject> getBrowseDelete(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 浏览足记
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.BROWSE)
    Call<JSONObject> getBrowseList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 商品评论
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.COMMENT_LIST)
    Call<JSONObject> getCommentList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 发票列表
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.INVOICE_LIST)
    Call<JSONObject> getInvoiceList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 订单申请发票
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.INVOICE)
    Call<JSONObject> getInvoice(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 地址列表
     *
     * @param token
     * @return
     */
    @GET(Urls.ADDRESS_LIST)
    Call<JSONObject> getAddressList(@Header("Token") String token);

    /**
     * 地址详情
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.ADDRESS_DETAIL)
    Call<JSONObject> getAddressDetail(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 地址添加
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ADDRESS_ADD)
    Call<JSONObject> getAddressAdd(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 地址编辑
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ADDRESS_EDIT)
    Call<JSONObject> getAddressEdit(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 默认地址
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ADDRESS_DEFAULT)
    Call<JSONObject> getAddressDefault(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 删除地址
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ADDRESS_DELETE)
    Call<JSONObject> getAddressDelete(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 购物车列表
     *
     * @param token
     * @return
     */
    @GET(Urls.CART_LIST)
    Call<JSONObject> getCartList(@Header("Token") String token);

    /**
     * 删除购物车
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CART_DELETE)
    Call<JSONObject> getCartDelete(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 数量+
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.NUM_ADD)
    Call<JSONObject> getNumAdd(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 数量-
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.NUM_SUB)
    Call<JSONObject> getNumSub(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 更新购物车数量
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CART_UPDATE)
    Call<JSONObject> getUpdateCart(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 商品订单确认building
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.CONFIRM)
    Call<JSONObject> getConfirm(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 创建订单
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.CART_PAY)
    Call<JSONObject> getCartPay(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 订单列表
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.ORDER_LIST)
    Call<JSONObject> getOrderList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 删除订单
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ORDER_DELETE)
    Call<JSONObject> getOrderDelete(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 取消订单
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ORDER_CANCEL)
    Call<JSONObject> getOrderCancel(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 退货退款申请
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ORDER_RETURN)
    Call<JSONObject> getOrderReturn(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 订单详情
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.ORDER_DETAIL)
    Call<JSONObject> getOrderDetail(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 确认收货
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ORDER_FINISH)
    Call<JSONObject> getOrderFinish(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 给商品评论
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.ORDER_EVALUATE)
    Call<JSONObject> getOrderEvaluate(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 中奖记录
     *
     * @param token
     * @return
     */
    @GET(Urls.DRAW_GOODS)
    Call<JSONObject> getDrawGoods(@Header("Token") String token);

    /**
     * 退款列表
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.RETURN_LIST)
    Call<JSONObject> getReturnList(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 退货退款取消
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.RETURN_CANCEL)
    Call<JSONObject> getReturnCancel(@FieldMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 退款详情
     *
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.RETURN_DETAIL)
    Call<JSONObject> getReturnDetail(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 抽奖
     *
     * @param token
     * @return
     */
    @GET(Urls.DRAW)
    Call<JSONObject> getLucky(@Header("Token") String token);

    /**
     * 店铺信息
     *
     * @param token
     * @return
     */
    @GET(Urls.STORE_INFO)
    Call<JSONObject> getStore(@Header("Token") String token);

    /**
     * 海报
     *
     * @param token
     * @return
     */
    @GET(Urls.POSTER)
    Call<JSONObject> getPoster(@Header("Token") String token);

    /**
     * 个人资料
     *
     * @param map
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST(Urls.PROFILE)
    Call<JSONObject> getProfile(@FieldMap Map<String, Object> map, @Header("Token") String token);


    /**
     * 反馈
     * @param token
     * @return
     */
    @GET(Urls.FEEDBACK)
    Call<JSONObject> getFeedback(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 积分流水
     * @param token
     * @return
     */
    @GET(Urls.POINTS)
    Call<JSONObject> getPoints(@QueryMap Map<String, Object> map, @Header("Token") String token);

    /**
     * 订单可使用优惠券
     * @param map
     * @param token
     * @return
     */
    @GET(Urls.ORDER_COUPON)
    Call<JSONObject> getOrderCoupon(@QueryMap Map<String, Object> map, @Header("Token") String token);
}
