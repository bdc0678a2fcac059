/*
 * Wraps the order, rental, payment and withdrawal endpoints. Each method fills a new HashMap, adds
 * the inherited userId under both uid and userId, and makes one call to the inherited post, so
 * results reach the caller only through the RequestListener. Several methods take a type string
 * that chooses between two endpoints or two parameter sets, such as shop versus buyer, myorder
 * versus rented out, or search versus paged listing. These call equals on type, so type must be
 * non-null. The paged list queries and getMoney1 pass false as the flag to post; every other call
 * passes true.
 */
package com.welrivan.mall.api;

import android.content.Context;
import android.util.Log;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class OrderApi extends BaseApi {

    /**
     * All paths are relative, end in .json? and are given to post as its url argument; a few
     * constants below hold the same string as another constant.
     */
    private static final String QUERYMYORDER_URL = "/order/getOrderList.json?";//我的订单

    private static final String QUERYMYRENT_URL = "/order/getRentOutOrderList.json?";//我出租的订单

    private static final String QUERYORDERHISTORY_URL = "/order/getOrderListByProductCode.json?";//历史的订单

    private static final String CANCEL_URL = "/order/cancelOrderByOrderId.json?";//取消订单

    private static final String SHOPOK_URL = "/order/confirmReceiveGoodsByShop.json?";//卖家确认收货

    private static final String COMEBACK_URL = "/order/comeBack.json?";//卖家运回

    private static final String CENCELAPPLY_URL = "/order/cancelReletByShop.json?";//卖家取消续租

    private static final String USEROK_URL = "/order/confirmReceiveGoods.json?";//买家确认收货

    private static final String DEPOSIT_URL = "/order/applyForDepositByShop.json?";//卖家申请托管

    private static final String DELETESHOP_URL = "/order/deleteOrderByShop.json?";//卖家删除订单

    private static final String DELETEUSER_URL = "/order/deleteOrder.json?";//买家删除订单

    private static final String APPLYFORRELET_URL = "/order/applyForRelet.json?";//申请续租

    private static final String CONFIRMRELET_URL = "/order/confirmRelet.json?";//卖家确认续约

    private static final String SAVEORDER_URL = "/order/saveOrder.json?";//提交订单

    private static final String GOTOORDER_URL = "/order/gotoOrder.json?";//下单

    private static final String ADDCOMMENT_URL = "/order/addComment.json?";//买家加备注

    private static final String GETMONEY_URL = "/order/getMoney.json?";//获取余额

    private static final String TOPAY_URL = "/order/toPay.json?";//支付前校验

    private static final String ADDSHOPCOMMENT_URL = "/order/addShopComment.json?";//卖家加备注

    private static final String UPDATEPRICE_URL = "/order/updatePriceByShop.json?";//卖家修改价格

    private static final String COMPLAIN_URL = "/order/complain.json?";//申诉

    private static final String QUERYORDERLOG = "/order/getOrderLog.json?";//配送信息

    /**
     * Same path as USEROK_URL, so confirmReceive and the buyer branch of okorder reach one
     * endpoint.
     */
    private static final String CONFIRMRECEIVE = "/order/confirmReceiveGoods.json?";//确认收货

    private static final String GIVEBACK = "/order/givebackGoods.json?";//归还

    private static final String MYORDERINFO_URL = "/order/getDetail.json?";//我的订单详情

    private static final String MYRANTORDERINFO_URL = "/order/getDetailByShop.json?";//我出租的订单详情

    /**
     * Same string as GIVEBACK, so both giveback overloads post to one path.
     */
    private static final String GIVEBACK_URL = "/order/givebackGoods.json?";//归还

    /**
     * Same path as DELETEUSER_URL, so the untyped delete matches the buyer branch of the typed
     * delete.
     */
    private static final String DELETE = "/order/deleteOrder.json?";//删除订单

    private static final String SUBMITAPPLYFORRELET_URL = "/order/submitApplyForRelet.json?";//买家提交续租申请

    /**
     * This path and getMoneyWeixin sit under /user rather than /order; Withdraw picks between
     * them.
     */
    private static final String getMoneyAli = "/user/getMoneyAli.json?";//支付宝提现

    private static final String getMoneyWeixin = "/user/getMoneyWeixin.json?";//微信提现

    /**
     * This field shares its name with the method that uses it; inside that method the bare name in
     * the post call resolves to this field.
     */
    private static final String OrderProductByOrderId = "/order/getOrderProductByOrderId.json?";//去改价钱

    /**
     * 我出租的订单
     *
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void rentout(final Context context, String type, int pageNo, String status, String keyword, RequestListener requestListner) throws Exception {
        // With type "search", only keyword is sent, and both status and pageNo are dropped, so
        // searches carry no page number. Any other type sends pageNo and adds status only when it
        // is non-empty. For example, type "list", pageNo 2 and status "" send pageNo=2 plus the
        // user id pair. status is read only in the non-search branch and must be non-null there.
        HashMap<String, String> params = new HashMap<String, String>();
        if (type.equals("search")) {
            params.put("keyword", keyword);
        } else {
            if (!status.equals("")) {
                params.put("status", status);
            }
            params.put("pageNo", "" + pageNo);
        }
        params.put("uid", userId);
        params.put("userId", userId);
        post("我出租的订单", QUERYMYRENT_URL, context, params, false, requestListner);

    }

    /**
     * 商品的历史订单
     *
     * @param context        上下文
     * @param pageNo         页码
     * @param requestListner 回调
     */
    public <T> void orderhistory(final Context context, String productCode, int pageNo, RequestListener requestListner) throws Exception {
        // Lists the past orders of one product, keyed by productCode with paging; unlike the owner
        // listings it has no search or status branch.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("productCode", productCode);
        params.put("pageNo", "" + pageNo);
        params.put("uid", userId);
        params.put("userId", userId);
        post("商品的历史的订单", QUERYORDERHISTORY_URL, context, params, false, requestListner);

    }

    /**
     * 我的订单
     *
     * @param pageNo         页码
     * @param requestListner 结果回调
     */
    public <T> void myorder(final Context context, String type, int pageNo, String status, String keyword, RequestListener requestListner) throws Exception {
        // Same branching as rentout but against QUERYMYORDER_URL; a change to the search or status
        // rules in one should be made in the other too.
        HashMap<String, String> params = new HashMap<String, String>();
        if (type.equals("search")) {
            params.put("keyword", keyword);
        } else {
            if (!status.equals("")) {
                params.put("status", status);
            }
            params.put("pageNo", "" + pageNo);
        }
        params.put("uid", userId);
        params.put("userId", userId);
        post("我的订单", QUERYMYORDER_URL, context, params, false, requestListner);

    }

    /**
     * 买家取消订单
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param productId      商品id
     * @param requestListner 结果回调
     */
    public <T> void cancel(final Context context, String orderId, String productId, RequestListener requestListner) throws Exception {
        // orderId and productId are both sent as given, with no empty or null check before
        // posting.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("productId", productId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("买家取消订单", CANCEL_URL, context, params, true, requestListner);

    }

    /**
     * 卖家、买家确认收货
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void okorder(final Context context, String orderId, String type, RequestListener requestListner) throws Exception {
        // The map is built once, and type only chooses the endpoint: "shop" posts to SHOPOK_URL,
        // and any other value posts to USEROK_URL. Each call writes the type to the Android log
        // under the tag okorder.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        Log.i("okorder", "type:" + type);
        if (type.equals("shop")) {
            post("卖家确认收货", SHOPOK_URL, context, params, true, requestListner);
        } else {
            post("买家确认收货", USEROK_URL, context, params, true, requestListner);
        }
    }

    /**
     * 取消续租方法
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void cencelapply(final Context context, String orderId, RequestListener requestListner) throws Exception {
        // Sends only orderId and the user id pair; there is no buyer or seller switch here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("卖家取消续租", CENCELAPPLY_URL, context, params, true, requestListner);

    }

    /**
     * 删除订单
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void delete(final Context context, String orderId, String type, RequestListener requestListner) throws Exception {
        // "shop" selects DELETESHOP_URL; any other type, including a misspelled one, falls back to
        // the buyer path DELETEUSER_URL with the same map.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        if (type.equals("shop")) {
            post("卖家删除订单", DELETESHOP_URL, context, params, true, requestListner);
        } else {
            post("买家删除订单", DELETEUSER_URL, context, params, true, requestListner);
        }
    }

    /**
     * 买家确认收货
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void confirmReceive(final Context context, String orderId, RequestListener requestListner) throws Exception {
        // Sends the same map to the same path, with the same label and flag, as the non-shop
        // branch of okorder, so the two produce identical requests.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("买家确认收货", CONFIRMRECEIVE, context, params, true, requestListner);

    }

    /**
     * 买家申请归还
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param givebackType   归还类型
     * @param requestListner 结果回调
     */
    public <T> void giveback(final Context context, String orderId, String givebackType, RequestListener requestListner) throws Exception {
        // givebackType is forwarded as given. This overload builds the same map as the
        // five-argument giveback, and their two path constants hold the same string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("givebackType", givebackType);
        params.put("uid", userId);
        params.put("userId", userId);
        post("买家归还", GIVEBACK, context, params, true, requestListner);

    }

    /**
     * 删除订单
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void delete(final Context context, String orderId, RequestListener requestListner) throws Exception {
        // This overload has no type argument and always posts to DELETE, which equals the buyer
        // path of the typed delete.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("删除订单", DELETE, context, params, true, requestListner);

    }

    /**
     * 订单配送信息
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void queryorderlog(final Context context, String orderId, RequestListener requestListner) throws Exception {
        // Asks for the delivery log of one order, identified by orderId alone.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("订单配送信息", QUERYORDERLOG, context, params, true, requestListner);

    }

    /**
     * 得到订单详情
     *
     * @param context        上下文
     * @param type           类型
     * @param orderId        订单id
     * @param requestListner 结果回调
     */
    public <T> void queryorderInfo(final Context context, String type, String orderId, RequestListener requestListner) throws Exception {
        // Only the exact string "myorder" reaches MYORDERINFO_URL; every other type gets the
        // rented-out detail from MYRANTORDERINFO_URL. The map is the same in both cases.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        if (type.equals("myorder")) {
            post("我的订单详情", MYORDERINFO_URL, context, params, true, requestListner);
        } else {
            post("我出租的订单详情", MYRANTORDERINFO_URL, context, params, true, requestListner);
        }
    }

    /**
     * 下单
     *
     * @param context        上下文
     * @param data           下单JSon数据
     * @param requestListner 结果回调
     */
    public <T> void gotoOrder(final Context context, String data, RequestListener requestListner) throws Exception {
        // data is a prebuilt JSON string sent as one field; this method neither builds nor checks
        // it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("uid", userId);
        params.put("userId", userId);
        post("下订单", GOTOORDER_URL, context, params, true, requestListner);
    }

    /**
     * 提交订单
     *
     * @param context        上下文
     * @param data           订单数据
     * @param requestListner 结果回调
     */
    public <T> void saveOrder(final Context context, String data, RequestListener requestListner) throws Exception {
        // Builds the same map as gotoOrder, but posts to SAVEORDER_URL under its own label.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("uid", userId);
        params.put("userId", userId);
        post("提交订单", SAVEORDER_URL, context, params, true, requestListner);

    }

    /**
     * 买家支付前校验
     *
     * @param context        上下文
     * @param payType        支付类型
     * @param balancePrice   支付金额
     * @param tradeNo        交易号
     * @param orderId        订单编号
     * @param requestListner 结果回调
     */
    public <T> void payCheck(final Context context, String payType, String balancePrice, String tradeNo, String orderId, RequestListener requestListner) throws Exception {
        // Concatenating payType with an empty string turns a null payType into the text "null"
        // instead of storing null. balancePrice, tradeNo and orderId are each added only when
        // non-empty, and each must be non-null, because equals is called on it. For example,
        // payType "1", balancePrice "", tradeNo "T1" and orderId "9" send payType, tradeNo,
        // orderId and the user id pair, without balancePrice.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payType", payType + "");
        if (!balancePrice.equals("")) {
            params.put("balancePrice", balancePrice);
        }
        if (!tradeNo.equals("")) {
            params.put("tradeNo", tradeNo);
        }
        if (!orderId.equals("")) {
            params.put("orderId", orderId);
        }
        params.put("uid", userId);
        params.put("userId", userId);
        post("支付前校验", TOPAY_URL, context, params, true, requestListner);


    }

    /**
     * 卖家、买家加备注
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param comment        备注内容
     * @param requestListner 结果回调
     */
    public <T> void addShopComment(final Context context, String orderId, String comment, String type, RequestListener requestListner) throws Exception {
        // type decides both the key and the endpoint: "shop" sends the text as shopComment to
        // ADDSHOPCOMMENT_URL, and any other value sends it as comment to ADDCOMMENT_URL. The key
        // and the endpoint must change together.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        if (type.equals("shop")) {
            params.put("shopComment", comment);
            post("卖家加备注", ADDSHOPCOMMENT_URL, context, params, true, requestListner);
        } else {
            params.put("comment", comment);
            post("买家加备注", ADDCOMMENT_URL, context, params, true, requestListner);
        }
    }

    /**
     * 商家修改订单价格
     *
     * @param context         上下文
     * @param orderId         订单id
     * @param rentPrice       租赁价格
     * @param pledgePrice     押金
     * @param tenancyMin      最短租期
     * @param tenancyMin1     租期
     * @param requestListener 监听回调
     */
    public <T> void updatePrice(final Context context, String orderId, String rentPrice, String pledgePrice,
                                String tenancyMin, String tenancyMin1, RequestListener requestListener) throws Exception {
        // The argument tenancyMin1 is sent under the key tenancy, and tenancyMin under tenancyMin,
        // so argument order matters: swapping them swaps the rental period and the minimum period.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("rentPrice", rentPrice);
        params.put("pledgePrice", pledgePrice);
        params.put("tenancy", tenancyMin1);
        params.put("tenancyMin", tenancyMin);
        params.put("uid", userId);
        params.put("userId", userId);
        post("卖家修改价格", UPDATEPRICE_URL, context, params, true, requestListener);
    }

    /**
     * 申诉
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param complainType     类型
     * @param complainContent  申诉内容
     * @param complainant      申诉人联系方式
     * @param requestListenner 结果回调
     */
    public <T> void complain(final Context context, String orderId, String complainType,
                             String complainContent, String complainant, RequestListener requestListenner) throws Exception {
        // All four complaint fields are put in unchanged, and complainant carries the contact
        // detail exactly as typed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("complainType", complainType);
        params.put("complainContent", complainContent);
        params.put("complainant", complainant);
        params.put("uid", userId);
        params.put("userId", userId);
        post("申诉", COMPLAIN_URL, context, params, true, requestListenner);
    }

    /**
     * 申请归还
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param givebackType     类型
     * @param complainContent  内容
     * @param complainant      电话
     * @param requestListenner 结果回调
     */
    public <T> void giveback(final Context context, String orderId, String givebackType,
                             String complainContent, String complainant, RequestListener requestListenner) throws Exception {
        // Posts to GIVEBACK_URL with orderId, givebackType and the user id pair, the same request
        // the three-argument giveback builds, under a different label.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("givebackType", givebackType);
        params.put("uid", userId);
        params.put("userId", userId);
        post("归还", GIVEBACK_URL, context, params, true, requestListenner);
    }

    /**
     * 申请续租
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param requestListenner 结果回调
     */
    public <T> void applyForRelet(final Context context, String orderId, RequestListener requestListenner) throws Exception {
        // Sends no tenancy; submitApplyForRelet is the call that carries the number of months.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("申请续租", APPLYFORRELET_URL, context, params, true, requestListenner);
    }

    /**
     * 买家提交续租申请
     *
     * @param context        上下文
     * @param orderId        订单id
     * @param tenancy        月数
     * @param requestListner 结果回调
     */
    public <T> void submitApplyForRelet(final Context context, String orderId, String tenancy, RequestListener requestListner) throws Exception {
        // tenancy is the number of months as a string, forwarded without parsing or range checks.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("tenancy", tenancy);
        params.put("uid", userId);
        params.put("userId", userId);
        post("买家提交续租申请", SUBMITAPPLYFORRELET_URL, context, params, true, requestListner);
    }

    /**
     * 卖家确认续租
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param requestListenner 结果回调
     */
    public <T> void confirmRelet(final Context context, String orderId, RequestListener requestListenner) throws Exception {
        // The seller side of renewal: it sends only orderId and the user id pair, after the buyer
        // has called submitApplyForRelet.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("卖家确认续租", CONFIRMRELET_URL, context, params, true, requestListenner);
    }

    /**
     * 获取余额
     *
     * @param context          上下文
     * @param requestListenner 结果回调
     */
    public <T> void getMoney(final Context context, RequestListener requestListenner) throws Exception {
        // getMoney and getMoney1 send the same map to the same path under the same label; they
        // differ only in the boolean passed to post, which is true here and false in getMoney1.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        post("获取余额", GETMONEY_URL, context, params, true, requestListenner);
    }

    /**
     * 获取余额
     *
     * @param context          上下文
     * @param requestListenner 结果回调
     */
    public <T> void getMoney1(final Context context, RequestListener requestListenner) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("userId", userId);
        post("获取余额", GETMONEY_URL, context, params, false, requestListenner);
    }

    /**
     * 卖家申请托管
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param scrapPrice       寄存价格
     * @param remark           备注
     * @param productId        商品Id
     * @param productCode      产品代码
     * @param requestListenner 结果回调
     */
    public <T> void applyForDepos(final Context context, String type, String scrapPrice, String remark, String orderId,
                                  String productId, String productCode, RequestListener requestListenner) throws Exception {
        // With type "home", only scrapPrice, remark and the user id pair are sent, without order
        // or product fields. Any other type also adds orderId, productId and productCode. type
        // must be non-null, and the argument order here is type, scrapPrice, remark, then orderId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scrapPrice", scrapPrice);
        if (!type.equals("home")) {
            params.put("orderId", orderId);
            params.put("productId", productId);
            params.put("productCode", productCode);
        }
        params.put("remark", remark);
        params.put("uid", userId);
        params.put("userId", userId);
        post("申请托管", DEPOSIT_URL, context, params, true, requestListenner);
    }

    /**
     * 卖家运回
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param comeAddress      联系地址
     * @param productId        商品Id
     * @param productCode      产品代码
     * @param requestListenner 结果回调
     */
    public <T> void comeBack(final Context context, String orderId, String productId, String productCode,
                             String comeAddress, RequestListener requestListenner) throws Exception {
        // comeAddress travels under the key address, while orderId, productId and productCode are
        // sent under their own names.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("productId", productId);
        params.put("productCode", productCode);
        params.put("address", comeAddress);
        params.put("uid", userId);
        params.put("userId", userId);
        post("卖家运回", COMEBACK_URL, context, params, true, requestListenner);
    }

    /**
     * 去改变价格
     *
     * @param context          上下文
     * @param orderId          订单id
     * @param requestListenner 结果回调
     */
    public <T> void OrderProductByOrderId(final Context context, String orderId, RequestListener requestListenner) throws Exception {
        // Fetches the order's product data before a price change, sending only orderId and the
        // user id pair.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("uid", userId);
        params.put("userId", userId);
        post("去改价钱获取信息", OrderProductByOrderId, context, params, true, requestListenner);
    }

    /**
     * 微信，支付宝提现申请
     *
     * @param context          上下文
     * @param type             类型
     * @param price            金额
     * @param account          账号
     * @param vercode          验证码
     * @param requestListenner 结果回调
     */
    public <T> void Withdraw(final Context context, String type, String price, String account, String vercode, RequestListener requestListenner) throws Exception {
        // Only type "2" selects getMoneyWeixin; every other value, including "1" or an empty
        // string, goes to getMoneyAli. price, account and vercode are forwarded unchanged and are
        // not checked here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("price", price);
        params.put("account", account);
        params.put("vercode", vercode);
        params.put("uid", userId);
        params.put("userId", userId);
        if (type.equals("2")) {
            post("微信提现", getMoneyWeixin, context, params, true, requestListenner);
        } else {
            post("支付宝提现", getMoneyAli, context, params, true, requestListenner);
        }
    }
}
