package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.telnetor.CashierHandler;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's red-packet server (the /rpt/ paths of imkit's redpacket requests). The
 * app sends its parameters as "data", AES-encrypted with the user's secret: the server's copy of
 * it is the store's "redpacket/sec". It keeps the packets ("redpacket/packet/&lt;id&gt;", with their
 * grabs) and opens a cashier order for each ("cashier/order/&lt;id&gt;"), which stays unpaid unless a
 * test's own call puts "cashier/paid/&lt;id&gt;" = true (see CashierHandler). Once paid, asking for
 * the pay result hands the red-packet message from the sender to the target on the IM stand-in
 * (users' IM source: "redpacket/source"). Other users grab through {@link #grab}, as their clients
 * would.
 */
public class RedPacketHandler implements StubHandler {
    public static final String SECRET = "redpacket/sec";
    public static final String SOURCE = "redpacket/source";
    public static final String PACKET = "redpacket/packet/";
    public static final String IDS = "redpacket/ids";

    @Override
    public String[] paths() {
        return new String[]{"/rpt/redpackets/action/send", "/rpt/redpackets/action/getpayresult",
                "/rpt/redpackets/action/snatch", "/rpt/redpackets/action/open", "/rpt/redpackets/get",
                "/rpt/redpackets/action/history"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonObject req;
        try {
            JsonElement key = store.get(SECRET);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(request.param("data")));
            req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return StubResponse.fail("-1", "参数解密失败");
        }
        switch (request.path) {
            case "/rpt/redpackets/action/send":
                return send(req, store);
            case "/rpt/redpackets/action/getpayresult":
                return payResult(req, store);
            case "/rpt/redpackets/get":
                return detail(req, store);
            case "/rpt/redpackets/action/history":
                return history(req, store);
            default:
                return snatchOrOpen(req, store, request.path.endsWith("open"));
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static JsonObject packet(StubStore store, String id) {
        JsonElement p = id == null ? null : store.get(PACKET + id);
        return p == null ? null : p.getAsJsonObject();
    }

    private static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(text(o, key)).setScale(2, RoundingMode.DOWN);
    }

    private static StubResponse send(JsonObject req, StubStore store) {
        BigDecimal money = text(req, "money") == null ? BigDecimal.ZERO : money(req, "money");
        int number = req.has("number") ? req.get("number").getAsInt() : 0;
        if (text(req, "toTargetId") == null || number < 1 || money.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(number))) < 0) {
            return StubResponse.fail("-3", "红包参数错误");
        }
        JsonArray ids = store.get(IDS) == null ? new JsonArray() : store.get(IDS).getAsJsonArray();
        String id = "RP" + (ids.size() + 1);
        ids.add(id);
        store.put(IDS, ids);
        JsonObject packet = req.deepCopy();
        packet.addProperty("money", money.toPlainString());
        packet.addProperty("id", id);
        packet.addProperty("time", String.valueOf(System.currentTimeMillis()));
        packet.addProperty("paid", false);
        packet.add("grabs", new JsonArray());
        store.put(PACKET + id, packet);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("orderMoney", money.toPlainString());
        store.put(CashierHandler.ORDER + id, order);
        JsonObject appParam = new JsonObject();
        // Each payment parameter is the fixed text "<name>-<packet id>", and package is the
        // constant "Sign=WXPay". WeChat Pay's app payment differs: there appid, partnerid,
        // prepayid, noncestr and timestamp come from the prepay order the payment service creates,
        // and sign is a signature over those fields.
        for (String k : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp", "sign"}) {
            appParam.addProperty(k, k + "-" + id);
        }
        appParam.addProperty("package", "Sign=WXPay");
        JsonObject data = new JsonObject();
        data.addProperty("redpacketId", id);
        data.addProperty("appParam", appParam.toString());
        return StubResponse.ok(data);
    }

    private static StubResponse payResult(JsonObject req, StubStore store) {
        JsonObject packet = packet(store, text(req, "redpacketId"));
        if (packet == null) {
            return StubResponse.fail("-4", "红包不存在");
        }
        JsonElement paid = store.get(CashierHandler.PAID + text(packet, "id"));
        if (paid == null || !paid.getAsBoolean()) {
            return StubResponse.fail("-6", "红包尚未支付");
        }
        if (!packet.get("paid").getAsBoolean()) {
            packet.addProperty("paid", true);
            store.put(PACKET + text(packet, "id"), packet);
            deliver(packet, store);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isSucceed", "1");
        data.addProperty("redpacketTypeDesc", "1".equals(text(packet, "toType")) ? "普通红包" : "拼手气红包");
        data.addProperty("redpacketDesc", text(packet, "description"));
        return StubResponse.ok(data);
    }

    /** The red-packet message, from the sender to the packet's target, through the IM stand-in. */
    private static void deliver(JsonObject packet, StubStore store) {
        int source = store.get(SOURCE).getAsInt();
        boolean single = "1".equals(text(packet, "toType"));
        JsonObject content = new JsonObject();
        content.addProperty("redpackType", packet.get("toType").getAsInt());
        content.addProperty("redpackId", text(packet, "id"));
        content.addProperty("message", text(packet, "description"));
        content.addProperty("check", false);
        content.addProperty("type", "MIS:RedPacket");
        Define.Msg msg = new Define.Msg();
        msg.sender_id = text(packet, "fromBspId");
        msg.sender_source = source;
        msg.to_id = text(packet, "toTargetId");
        msg.to_source = single ? source : ImServer.GROUP_SOURCE;
        msg.msg_type = single ? ImServer.TALK_SINGLE : ImServer.TALK_GROUP;
        msg.content_type = "MIS:RedPacket";
        msg.content = content.toString();
        ImServer.get().send(msg);
    }

    /**
     * A user grabs a share of a paid packet, as that user's client would: answers the share, or
     * null when the packet is unpaid, empty or already grabbed by the user. The last share takes
     * what is left; the others a random part of at most twice the mean of what is left.
     */
    public static synchronized String grab(StubStore store, String redpacketId, String bspId, String realName) {
        JsonObject packet = packet(store, redpacketId);
        if (packet == null || !packet.get("paid").getAsBoolean() || mine(packet, bspId) != null) {
            return null;
        }
        JsonArray grabs = packet.getAsJsonArray("grabs");
        int left = packet.get("number").getAsInt() - grabs.size();
        if (left <= 0) {
            return null;
        }
        BigDecimal rest = money(packet, "money");
        for (JsonElement g : grabs) {
            rest = rest.subtract(money(g.getAsJsonObject(), "money"));
        }
        BigDecimal share = rest;
        if (left > 1) {
            long cents = rest.movePointRight(2).longValue();
            long max = Math.max(1, 2 * cents / left - 1);
            share = BigDecimal.valueOf(1 + (long) (new Random().nextDouble() * max), 2);
        }
        JsonObject g = new JsonObject();
        g.addProperty("bspId", bspId);
        g.addProperty("realName", realName);
        g.addProperty("money", share.toPlainString());
        g.addProperty("opendAt", String.valueOf(System.currentTimeMillis()));
        g.addProperty("subpacketId", text(packet, "id") + "-" + (grabs.size() + 1));
        grabs.add(g);
        store.put(PACKET + redpacketId, packet);
        return share.toPlainString();
    }

    private static JsonObject mine(JsonObject packet, String bspId) {
        for (JsonElement g : packet.getAsJsonArray("grabs")) {
            if (g.getAsJsonObject().get("bspId").getAsString().equals(bspId)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** snatch tells whether there is a share for the user (1 yes, 0 none left, 2 already had); open takes it. */
    private static StubResponse snatchOrOpen(JsonObject req, StubStore store, boolean open) {
        JsonObject packet = packet(store, text(req, "redpacketId"));
        if (packet == null || !packet.get("paid").getAsBoolean()) {
            return StubResponse.fail("-4", "红包不存在");
        }
        String bspId = text(req, "snatcherBspId");
        JsonObject data = new JsonObject();
        data.addProperty("senderRealName", text(packet, "fromBspId"));
        data.addProperty("redpacketDesc", text(packet, "description"));
        if (open) {
            String share = grab(store, text(packet, "id"), bspId, bspId);
            JsonObject mine = mine(packet(store, text(packet, "id")), bspId);
            if (share == null && mine == null) {
                return StubResponse.fail("-7", "红包已被抢完");
            }
            data.addProperty("randomMoney", share != null ? share : text(mine, "money"));
            return StubResponse.ok(data);
        }
        int result = mine(packet, bspId) != null ? 2
                : packet.getAsJsonArray("grabs").size() < packet.get("number").getAsInt() ? 1 : 0;
        data.addProperty("snatchResult", result);
        data.addProperty("snatchResultDesc", result == 1 ? "" : result == 2 ? "已领取" : "手慢了，红包派完了");
        return StubResponse.ok(data);
    }

    /** One page of the packet's grabs after the subpacketId ("1": from the start). */
    private static StubResponse detail(JsonObject req, StubStore store) {
        JsonObject packet = packet(store, text(req, "redpacketId"));
        if (packet == null) {
            return StubResponse.fail("-4", "红包不存在");
        }
        JsonArray grabs = packet.getAsJsonArray("grabs");
        JsonArray page = new JsonArray();
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        boolean after = "1".equals(text(req, "subpacketId"));
        BigDecimal taken = BigDecimal.ZERO;
        for (JsonElement g : grabs) {
            taken = taken.add(money(g.getAsJsonObject(), "money"));
            if (after && page.size() < size) {
                page.add(g);
            }
            after |= text(g.getAsJsonObject(), "subpacketId").equals(text(req, "subpacketId"));
        }
        JsonObject mine = mine(packet, text(req, "bspId"));
        JsonObject data = new JsonObject();
        data.addProperty("luckersTotalNumber", grabs.size());
        data.addProperty("senderRealName", text(packet, "fromBspId"));
        data.addProperty("redpacketDesc", text(packet, "description"));
        data.addProperty("randomMoney", mine == null ? "" : text(mine, "money"));
        data.addProperty("header", "已领取" + grabs.size() + "/" + text(packet, "number") + "个，共"
                + taken.toPlainString() + "/" + text(packet, "money") + "元");
        data.add("luckers", page);
        return StubResponse.ok(data);
    }

    /** The user's received ("1") or sent ("2") packets, newest first, after the subpacketId ("1": from the start). */
    private static StubResponse history(JsonObject req, StubStore store) {
        String bspId = text(req, "bspId");
        boolean received = "1".equals(text(req, "type"));
        JsonArray all = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        JsonArray ids = store.get(IDS) == null ? new JsonArray() : store.get(IDS).getAsJsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject packet = packet(store, ids.get(i).getAsString());
            JsonObject record = new JsonObject();
            record.addProperty("redpacketId", text(packet, "id"));
            record.addProperty("fromBspId", text(packet, "fromBspId"));
            record.addProperty("fromRealName", text(packet, "fromBspId"));
            if (received) {
                JsonObject mine = mine(packet, bspId);
                if (mine == null) continue;
                record.addProperty("money", text(mine, "money"));
                record.addProperty("time", text(mine, "opendAt"));
                record.addProperty("subpacketId", text(mine, "subpacketId"));
                record.addProperty("transferAccountsStatus", "已入账");
            } else {
                if (!bspId.equals(text(packet, "fromBspId")) || !packet.get("paid").getAsBoolean()) continue;
                record.addProperty("money", text(packet, "money"));
                record.addProperty("time", text(packet, "time"));
                record.addProperty("subpacketId", text(packet, "id"));
                record.addProperty("typeDesc", "1".equals(text(packet, "toType")) ? "普通红包" : "拼手气红包");
                record.addProperty("totalNumber", text(packet, "number"));
                record.addProperty("openedNumber", String.valueOf(packet.getAsJsonArray("grabs").size()));
                record.addProperty("receiveStatus", "已领取" + packet.getAsJsonArray("grabs").size() + "/" + text(packet, "number"));
            }
            total = total.add(money(record, "money"));
            all.add(record);
        }
        JsonArray page = new JsonArray();
        boolean after = "1".equals(text(req, "subpacketId"));
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        for (JsonElement r : all) {
            if (after && page.size() < size) page.add(r);
            after |= text(r.getAsJsonObject(), "subpacketId").equals(text(req, "subpacketId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalMoney", total.toPlainString());
        data.addProperty("totalNumber", String.valueOf(all.size()));
        data.addProperty("realName", bspId);
        data.addProperty("hasBoundWechat", "0");
        data.add("records", page);
        return StubResponse.ok(data);
    }
}
