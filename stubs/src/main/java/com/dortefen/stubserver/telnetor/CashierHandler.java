package com.dortefen.stubserver.telnetor;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the payment SDK's cashier server (part telnetor-pay; the SDK reaches it through the
 * setting SdkKeys.cashierHost = StubServer.url()). It answers in the cashier's own JSON (resCode,
 * resMsg) and keeps in the store the orders ("cashier/order/&lt;payId&gt;", as submitted) and
 * contracts ("cashier/contract/&lt;contractCode&gt;", signed or not) it is sent. Every order stays
 * unpaid and every contract unsigned unless a test's own call puts "cashier/paid/&lt;orderId&gt;" or
 * "cashier/contract/&lt;contractCode&gt;" = true; a test may also put the wallet balance of an account
 * ("cashier/balance/&lt;buyAccountId&gt;", default 0.00).
 */
public class CashierHandler implements StubHandler {
    public static final String ORDER = "cashier/order/";
    public static final String PAID = "cashier/paid/";
    public static final String CONTRACT = "cashier/contract/";
    public static final String BALANCE = "cashier/balance/";
    private static final String APP_ID = "wx-standin-app";

    private final AtomicInteger counter = new AtomicInteger();

    @Override
    public String[] paths() {
        return new String[]{"/appservice/getinfo", "/appservice/pay", "/appservice/getorder",
                "/appservice/gettransferaccount", "/appservice/paystatus", "/appservice/getchannelinfo",
                "/entrust", "/pappay/contractorder", "/pappay/contractrecharge"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonObject req = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject answer;
        switch (request.path) {
            case "/appservice/getinfo":
                answer = getInfo(req, store);
                break;
            case "/appservice/pay":
                answer = pay(req, store);
                break;
            case "/appservice/getorder":
                answer = getOrder(req, store);
                break;
            case "/appservice/gettransferaccount":
                answer = ok();
                answer.add("transferInfo", object("accountType", "wallet", "accountName", "钱包",
                        "freeMoney", balance(req, store)));
                break;
            case "/appservice/getchannelinfo":
                answer = ok();
                answer.add("channelInfo", object("entrustWechart", "wx-entrust"));
                break;
            case "/entrust":
                answer = entrust(req, store);
                break;
            case "/pappay/contractorder":
            case "/pappay/contractrecharge":
                answer = contractOrder(req, store, request.path.endsWith("recharge"));
                break;
            default: // paystatus: a report, acknowledged
                answer = ok();
        }
        return new StubResponse(200, answer.toString());
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static JsonObject ok() {
        return object("resCode", "0");
    }

    private static JsonObject error(String code, String message) {
        return object("resCode", code, "resMsg", message);
    }

    private static boolean isTrue(StubStore store, String key) {
        JsonElement value = store.get(key);
        return value != null && value.getAsBoolean();
    }

    private static String balance(JsonObject req, StubStore store) {
        JsonElement balance = store.get(BALANCE + text(req, "buyAccountId"));
        return balance == null ? "0.00" : balance.getAsString();
    }

    private JsonObject getInfo(JsonObject req, StubStore store) {
        if (text(req, "orderId") == null) {
            return error("100001", "缺少订单号");
        }
        JsonObject answer = object("resCode", "0", "merchantId", text(req, "merid"), "token", balance(req, store),
                "payType", "¥", "timestamp", String.valueOf(System.currentTimeMillis()));
        answer.add("merInfo", object("merchantId", text(req, "merid")));
        answer.add("accountInfo", new JsonArray());
        answer.add("channelInfo", object("wechat", "wx-channel", "alipay", "ali-channel"));
        return answer;
    }

    private String newOrder(JsonObject req, StubStore store) {
        String payId = "P" + counter.incrementAndGet();
        store.put(ORDER + payId, req);
        return payId;
    }

    private static JsonObject appInfo(String payId) {
        return object("appid", APP_ID, "partnerid", "standin-partner", "prepayid", "prepay-" + payId,
                "noncestr", payId, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", "standin-" + payId);
    }

    private JsonObject pay(JsonObject req, StubStore store) {
        if (text(req, "orderId") == null || text(req, "orderMoney") == null) {
            return error("100000", "订单参数错误");
        }
        String way = text(req, "payWayPayId");
        String payId = newOrder(req, store);
        JsonObject payInfo = object("payId", payId, "orderId", payId, "amount", text(req, "orderMoney"),
                "payMessage", "已提交");
        payInfo.addProperty("payStatus", 0);
        JsonObject answer = object("resCode", "0", "payWayPayId", way);
        answer.add("payInfo", payInfo);
        if ("wechat".equals(way)) {
            answer.add("appInfo", appInfo(payId));
        } else if ("alipay".equals(way)) {
            answer.add("aliInfo", object("orderString",
                    "out_trade_no=\"" + payId + "\"&total_fee=\"" + text(req, "orderMoney") + "\""));
        }
        return answer;
    }

    private JsonObject getOrder(JsonObject req, StubStore store) {
        String payId = text(req, "payid");
        JsonElement stored = payId == null ? null : store.get(ORDER + payId);
        JsonObject order = stored == null ? null : stored.getAsJsonObject();
        String contractCode = text(order != null ? order : req, "contractCode");
        boolean hasContract = contractCode != null && store.get(CONTRACT + contractCode) != null;
        if (order == null && !hasContract) {
            return object("resCode", "100404", "resMsg", "订单不存在", "sdkScene", text(req, "sdkScene"));
        }
        JsonObject answer = object("resCode", "0", "sdkScene", text(req, "sdkScene"));
        if (order != null) {
            boolean paid = isTrue(store, PAID + text(order, "orderId"));
            JsonObject info = object("orderId", text(order, "orderId"), "payId", payId,
                    "status", paid ? "success" : "unpaid", "orderMoney", text(order, "orderMoney"));
            if (paid) {
                info.addProperty("finishTime", String.valueOf(System.currentTimeMillis()));
            }
            answer.add("orderInfo", info);
            answer.add("accountInfo", object("accountName", "余额", "remainMoney", balance(order, store),
                    "accountUnitCNY", "元"));
        }
        if (hasContract) {
            answer.add("contractInfo", object("contractCode", contractCode,
                    "contractState", isTrue(store, CONTRACT + contractCode) ? "1" : "0"));
        }
        return answer;
    }

    private JsonObject entrust(JsonObject req, StubStore store) {
        String contractCode = text(req, "contractCode");
        if (contractCode == null) {
            return error("100002", "缺少签约协议号");
        }
        if (store.get(CONTRACT + contractCode) == null) {
            store.put(CONTRACT + contractCode, new JsonPrimitive(false));
        }
        JsonObject answer = ok();
        answer.addProperty("entrustParam", "appid=" + APP_ID + "&contract_code=" + contractCode
                + "&plan_id=" + text(req, "planId") + "&request_serial=" + counter.incrementAndGet());
        return answer;
    }

    private JsonObject contractOrder(JsonObject req, StubStore store, boolean recharge) {
        String contractCode = text(req, "contractCode");
        if (contractCode == null || text(req, "orderMoney") == null) {
            return object("resultCode", "100002", "returnCode", "0", "resMsg", "签约参数错误");
        }
        if (store.get(CONTRACT + contractCode) == null) {
            store.put(CONTRACT + contractCode, new JsonPrimitive(false));
        }
        String payId = newOrder(req, store);
        JsonObject answer = object("resultCode", "0", "returnCode", "0");
        answer.add(recharge ? "rechargeInfo" : "payInfo", object(recharge ? "rechargeId" : "payId", payId));
        answer.add("appInfo", appInfo(payId));
        return answer;
    }
}
