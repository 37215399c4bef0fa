// Stand-in for the payment SDK's cashier server (paycenter.example), which is not here. It runs
// on loopback; point the SDK at it with SdkKeys.cashierHost = server.baseUrl(). It keeps the
// orders and contracts it is sent and answers from them. Every order stays unpaid and every
// contract unsigned unless a test's own call (markPaid, markSigned) says otherwise.
package com.example.paycenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CashierServer {
    private static final String APP_ID = "wx-standin-app";

    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** payId -> the order as submitted. */
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** contractCode -> signed. */
    private final Map<String, Boolean> contracts = new HashMap<>();
    private final Set<String> paidOrderIds = new HashSet<>();
    private final Map<String, String> balances = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();

    private CashierServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static CashierServer start() throws IOException {
        CashierServer cashier = new CashierServer();
        cashier.server.start();
        return cashier;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The merchant reports the order with this orderId as paid. */
    public synchronized void markPaid(String orderId) {
        paidOrderIds.add(orderId);
    }

    /** The user has signed the contract in WeChat. */
    public synchronized void markSigned(String contractCode) {
        contracts.put(contractCode, true);
    }

    public synchronized void setBalance(String accountId, String amount) {
        balances.put(accountId, amount);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            answer = answer(exchange.getRequestURI().getPath(), text.isEmpty() ? new JSONObject() : JSON.parseObject(text));
        }
        byte[] out = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject req) {
        switch (path) {
            case "/appservice/getinfo":
                return getInfo(req);
            case "/appservice/pay":
                return pay(req);
            case "/appservice/getorder":
                return getOrder(req);
            case "/appservice/gettransferaccount":
                return ok().fluentPut("transferInfo", new JSONObject().fluentPut("accountType", "wallet")
                        .fluentPut("accountName", "钱包").fluentPut("freeMoney", balance(req)));
            case "/appservice/paystatus":
                reports.add(req);
                return ok();
            case "/appservice/getchannelinfo":
                return ok().fluentPut("channelInfo", new JSONObject().fluentPut("entrustWechart", "wx-entrust"));
            case "/entrust":
                return entrust(req);
            case "/pappay/contractorder":
            case "/pappay/contractrecharge":
                return contractOrder(req, path.endsWith("recharge"));
            default:
                return null;
        }
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("resCode", "0");
    }

    private static JSONObject error(String code, String message) {
        return new JSONObject().fluentPut("resCode", code).fluentPut("resMsg", message);
    }

    private String balance(JSONObject req) {
        String balance = balances.get(req.getString("buyAccountId"));
        return balance == null ? "0.00" : balance;
    }

    private JSONObject getInfo(JSONObject req) {
        if (req.getString("orderId") == null) {
            return error("100001", "缺少订单号");
        }
        return ok().fluentPut("merchantId", req.getString("merid")).fluentPut("token", balance(req))
                .fluentPut("payType", "¥").fluentPut("timestamp", String.valueOf(System.currentTimeMillis()))
                .fluentPut("merInfo", new JSONObject().fluentPut("merchantId", req.getString("merid")))
                .fluentPut("accountInfo", new JSONArray())
                .fluentPut("channelInfo", new JSONObject().fluentPut("wechat", "wx-channel").fluentPut("alipay", "ali-channel"));
    }

    private String newOrder(JSONObject req) {
        String payId = "P" + counter.incrementAndGet();
        orders.put(payId, req);
        return payId;
    }

    private JSONObject pay(JSONObject req) {
        if (req.getString("orderId") == null || req.getString("orderMoney") == null) {
            return error("100000", "订单参数错误");
        }
        String way = req.getString("payWayPayId");
        String payId = newOrder(req);
        JSONObject answer = ok().fluentPut("payWayPayId", way).fluentPut("payInfo", new JSONObject()
                .fluentPut("payId", payId).fluentPut("orderId", payId).fluentPut("amount", req.getString("orderMoney"))
                .fluentPut("payStatus", 0).fluentPut("payMessage", "已提交"));
        if ("wechat".equals(way)) {
            answer.put("appInfo", appInfo(payId));
        } else if ("alipay".equals(way)) {
            answer.put("aliInfo", new JSONObject().fluentPut("orderString",
                    "out_trade_no=\"" + payId + "\"&total_fee=\"" + req.getString("orderMoney") + "\""));
        }
        return answer;
    }

    private static JSONObject appInfo(String payId) {
        return new JSONObject().fluentPut("appid", APP_ID).fluentPut("partnerid", "standin-partner")
                .fluentPut("prepayid", "prepay-" + payId).fluentPut("noncestr", payId)
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .fluentPut("package", "Sign=WXPay").fluentPut("sign", "standin-" + payId);
    }

    private JSONObject getOrder(JSONObject req) {
        JSONObject order = orders.get(req.getString("payid"));
        String contractCode = order != null ? order.getString("contractCode") : req.getString("contractCode");
        if (order == null && !contracts.containsKey(contractCode)) {
            return error("100404", "订单不存在").fluentPut("sdkScene", req.getString("sdkScene"));
        }
        JSONObject answer = ok().fluentPut("sdkScene", req.getString("sdkScene"));
        if (order != null) {
            boolean paid = paidOrderIds.contains(order.getString("orderId"));
            answer.put("orderInfo", new JSONObject().fluentPut("orderId", order.getString("orderId"))
                    .fluentPut("payId", req.getString("payid")).fluentPut("status", paid ? "success" : "unpaid")
                    .fluentPut("orderMoney", order.getString("orderMoney"))
                    .fluentPut("finishTime", paid ? String.valueOf(System.currentTimeMillis()) : null));
            answer.put("accountInfo", new JSONObject().fluentPut("accountName", "余额")
                    .fluentPut("remainMoney", balance(order)).fluentPut("accountUnitCNY", "元"));
        }
        if (contractCode != null && contracts.containsKey(contractCode)) {
            answer.put("contractInfo", new JSONObject().fluentPut("contractCode", contractCode)
                    .fluentPut("contractState", contracts.get(contractCode) ? "1" : "0"));
        }
        return answer;
    }

    private JSONObject entrust(JSONObject req) {
        String contractCode = req.getString("contractCode");
        if (contractCode == null) {
            return error("100002", "缺少签约协议号");
        }
        contracts.putIfAbsent(contractCode, false);
        return ok().fluentPut("entrustParam", "appid=" + APP_ID + "&contract_code=" + contractCode
                + "&plan_id=" + req.getString("planId") + "&request_serial=" + counter.incrementAndGet());
    }

    private JSONObject contractOrder(JSONObject req, boolean recharge) {
        String contractCode = req.getString("contractCode");
        if (contractCode == null || req.getString("orderMoney") == null) {
            return new JSONObject().fluentPut("resultCode", "100002").fluentPut("returnCode", "0")
                    .fluentPut("resMsg", "签约参数错误");
        }
        contracts.putIfAbsent(contractCode, false);
        String payId = newOrder(req);
        return new JSONObject().fluentPut("resultCode", "0").fluentPut("returnCode", "0")
                .fluentPut(recharge ? "rechargeInfo" : "payInfo", new JSONObject().fluentPut(recharge ? "rechargeId" : "payId", payId))
                .fluentPut("appInfo", appInfo(payId));
    }
}
