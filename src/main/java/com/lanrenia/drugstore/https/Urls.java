/*
 * Holds the server's base address and the relative endpoint paths that GetDataFromServerInterface
 * passes to Retrofit's @GET and @POST annotations, so each call's full URL is the base address
 * joined with one of these paths. Every field is a string literal marked static final, which makes
 * it a compile-time constant; annotation arguments only accept constants, so computing any of
 * these values at run time would stop the interface from compiling.
 */
package com.lanrenia.drugstore.https;

/**
 * Urls
 */
public class Urls {
    public static final String BASE_URL = "https://shop.example/";
    public static final String UPDATE = "api/version/checkvesion";
    /**
     * Used by a multipart POST that sends one file part and the Token header, not a form-encoded
     * body like most POST endpoints here.
     */
    public static final String UPLOAD = "api/common/upload";
    public static final String AREA = "api/common/getAreaList";
    public static final String ARTICLE_CATEGORY = "api/article/category_list";
    public static final String ARTICLE_LIST = "api/article/index";
    public static final String ARTICLE_DETAIL = "api/article/getNotice";
    /**
     * The interface uses this single path both to send and to check a code, so the form fields
     * that getCode posts must tell the two apart.
     */
    public static final String CODE = "api/sms/send";
    public static final String CODE_LOGIN = "api/user/mobilelogin";
    public static final String RESET = "api/user/resetpwd";
    public static final String CHANGE_MOBILE = "api/user/changemobile";
    public static final String REGISTER = "api/user/register";
    public static final String PROTOCOL = "api/index/getUserProtocol";
    public static final String PRIVACY = "api/index/getPrivacyPolicy";
    public static final String LOGIN = "api/user/login";
    public static final String THIRD_LOGIN = "api/user/third";
    public static final String LOGOUT = "api/user/logout";
    public static final String HOME = "api/litestoregoods/index";
    public static final String SIGN_DATA = "api/signin/index";
    public static final String SIGN_DO = "api/signin/dosign";
    public static final String SIGN_FILL = "api/signin/fillup";
    public static final String SIGN_RANK = "api/signin/rank";
    public static final String GOODS = "api/litestoregoods/goods_list";
    public static final String USER_INFO = "api/user/index";
    public static final String GOODS_DETAIL = "api/litestoregoods/detail";
    public static final String PROMOTE_LIST = "api/litestoregoods/cuxiao_goods_list";
    public static final String ADD_CART = "api/litestorecart/add";
    /**
     * GOODS_BUY, PRICE, GOODS_PAY and PAY_PRICE all sit under the litestoreorder path; the first,
     * second and fourth are read by GET with a query map, and GOODS_PAY is posted as form fields.
     */
    public static final String GOODS_BUY = "api/litestoreorder/buyNow";
    public static final String PRICE = "api/litestoreorder/calculate";
    public static final String GOODS_PAY = "api/litestoreorder/buyNow_pay";
    public static final String VIP_LIST = "api/vip/getVipsetList";
    public static final String VIP_PAY = "api/vip/buyVipPay";
    /**
     * Sits under paynotify rather than vip, and getVipBuy reads it by GET with only the Token
     * header.
     */
    public static final String VIP_BUY = "api/paynotify/buyVipNotify";
    public static final String VIP_RECORD = "api/vip/orderList";
    public static final String CLASS_CATEGORY = "api/litestoregoods/category_list";
    public static final String COUPON_LIST = "api/coupon/coupon_list";
    public static final String COUPON_MINE = "api/coupon/user_coupon_list";
    public static final String COUPON_DRAW = "api/coupon/coupon_lead";
    public static final String NOTICE = "api/notice/index";
    public static final String NOTICE_DETAIL = "api/notice/getNotice";
    public static final String KILL_TIME = "api/seckill/index";
    public static final String HOME_KILL_LIST = "api/seckill/getHomeSeckillList";
    public static final String KILL_LIST = "api/seckill/getListByTime";
    public static final String KILL_DETAIL = "api/seckill/detail";
    /**
     * Read by getUnder, which sends a query map and the Token header.
     */
    public static final String UNDER = "api/user/getUnionList";
    /**
     * Read by getWallet, which sends a query map and the Token header.
     */
    public static final String WALLET = "api/wallet/getMoneyLog";
    public static final String RECHARGE_RECORD = "api/wallet/rechargeorderList";
    public static final String WALLET_CONFIG = "api/wallet/getRechargeConfig";
    public static final String RECHARGE_ORDER = "api/wallet/createRechargeorder";
    public static final String WITHDRAW = "api/wallet/addWithdraw";
    public static final String COLLECT_LIST = "api/litestorecollection/getCollectionList";
    public static final String COLLECT = "api/litestorecollection/addCollection";
    public static final String COLLECT_CANCEL = "api/litestorecollection/cacleCollection";
    public static final String BROWSE_DELETE = "api/litestorebrowsehistory/batchdelete";
    public static final String BROWSE = "api/litestorebrowsehistory/getBrowsehistoryList";
    public static final String COMMENT_LIST = "api/litestoreordercomment/getCommentList";
    public static final String INVOICE_LIST = "api/litestoreorderinvoice/getInvoiceList";
    public static final String INVOICE = "api/litestoreorderinvoice/applayInvoice";
    public static final String ADDRESS_LIST = "api/litestoreadress/lists";
    public static final String ADDRESS_DETAIL = "api/litestoreadress/detail";
    public static final String ADDRESS_ADD = "api/litestoreadress/add";
    public static final String ADDRESS_EDIT = "api/litestoreadress/edit";
    public static final String ADDRESS_DEFAULT = "api/litestoreadress/setdefault";
    public static final String ADDRESS_DELETE = "api/litestoreadress/del";
    /**
     * Cart reads and edits use the litestorecart path, including CONFIRM, but creating an order
     * from the cart posts to CART_PAY under litestoreorder.
     */
    public static final String CART_LIST = "api/litestorecart/getlists";
    public static final String CART_DELETE = "api/litestorecart/delete";
    public static final String NUM_ADD = "api/litestorecart/inc";
    public static final String NUM_SUB = "api/litestorecart/sub";
    public static final String CART_UPDATE = "api/litestorecart/updateCart";
    public static final String CONFIRM = "api/litestorecart/confirmOrder";
    public static final String CART_PAY = "api/litestoreorder/cart_pay";
    public static final String ORDER_LIST = "api/litestoreorder/order_list";
    public static final String ORDER_DELETE = "api/litestoreorder/del_order";
    public static final String ORDER_CANCEL = "api/litestoreorder/cancel";
    public static final String ORDER_RETURN = "api/litestoreorder/apply_return";
    public static final String ORDER_DETAIL = "api/litestoreorder/detail";
    public static final String ORDER_FINISH = "api/litestoreorder/finish";
    public static final String ORDER_EVALUATE = "api/litestoreorder/comment";
    /**
     * Read by getLucky, which sends only the Token header.
     */
    public static final String DRAW = "api/draw/getLucky";
    public static final String DRAW_GOODS = "api/draw/goods_list";
    public static final String RETURN_LIST = "api/litestoreorderrefund/getRefundList";
    public static final String RETURN_CANCEL = "api/litestoreorderrefund/cacle_refund";
    public static final String RETURN_DETAIL = "api/litestoreorderrefund/refund_detail";
    public static final String IMG_URL = "https://shop.example";
    public static final String STORE_INFO = "api/index/getStoreinfo";
    public static final String POSTER = "api/user/getHaibao";
    public static final String PROFILE = "api/user/profile";
    public static final String FEEDBACK = "api/index/addFeedback";
    public static final String POINTS = "api/user/getScoreLog";
    public static final String ORDER_COUPON = "api/litestoreorder/getOrderCouponList";
    /**
     * Declared after the others, but declaration order has no effect because each annotation
     * refers to its constant by name; getPayPrice reads this path by GET with a query map and
     * token.
     */
    public static final String PAY_PRICE = "api/litestoreorder/orderpayCalculate";
}
