// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Billing stand-in of the stand-in backend: goods come from the data file, a prepay makes an
 * order, and every order stays unpaid (status 1, never the paid status 2), so no payment makes
 * a user VIP or adds points; only a test's own StandInBackend.setVip does. Also the free
 * download quota and the share-to-claim state.
 */
final class Billing {

    static final int ORDER_UNPAID = 1;

    private final StandInBackend server;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();

    Billing(StandInBackend server) {
        this.server = server;
    }

    /** GET user/goods/category?category=MEMBER|POINTS: DtoResUserGoodsItem list. */
    void goods(Call c) {
        String category = c.q("category");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.catalogue.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (category == null || category.isEmpty() || category.equalsIgnoreCase(Json.str(g, "category"))) {
                JsonObject copy = g.deepCopy();
                copy.addProperty("purchased", false);
                out.add(copy);
            }
        }
        c.ok(out);
    }

    private JsonObject newOrder(Call c, String channel) {
        String goodsId = c.q("goodsId");
        JsonObject goods = server.catalogue.find("goods", goodsId);
        if (goods == null) {
            c.fail(300101, "no such goods: " + goodsId);
            return null;
        }
        int count = Math.max(1, c.qi("count", 1));
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", "T" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6));
        order.addProperty("goodsId", goodsId);
        order.addProperty("status", ORDER_UNPAID);
        order.addProperty("uid", c.user.uid);
        order.addProperty("channel", channel);
        order.addProperty("count", count);
        order.addProperty("amount", Json.num(goods, "price", 0) * count);
        orders.put(Json.str(order, "tradeNo"), order);
        return order;
    }

    /** GET user/alipay/prepay?paymentChannel&goodsId&count: DtoResPayData; the order string pays nothing. */
    void alipayPrepay(Call c) {
        JsonObject order = newOrder(c, c.q("paymentChannel"));
        if (order == null) {
            return;
        }
        String tradeNo = Json.str(order, "tradeNo");
        c.ok(Json.obj("orderStr", "stand-in-unpaid-order&out_trade_no=" + tradeNo, "tradeNo", tradeNo));
    }

    /** GET user/wechatPay/prepay?...: the prepay fields of a stand-in order that is never paid. */
    void wechatPrepay(Call c) {
        JsonObject order = newOrder(c, c.q("paymentChannel"));
        if (order == null) {
            return;
        }
        String tradeNo = Json.str(order, "tradeNo");
        c.ok(Json.obj("tradeNo", tradeNo, "appId", "", "partnerId", "", "prepayId", "stand-in-" + tradeNo,
                "nonceStr", UUID.randomUUID().toString().replace("-", ""), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packageValue", "Sign=WXPay", "sign", ""));
    }

    /** GET user/order/detail?tradeNo: DtoResOrderData, always unpaid. */
    void orderDetail(Call c) {
        JsonObject order = orders.get(c.q("tradeNo"));
        if (order == null || Json.num(order, "uid", -1) != c.user.uid) {
            c.fail(300102, "order not found");
            return;
        }
        c.ok(Json.obj("tradeNo", Json.str(order, "tradeNo"), "goodsId", Json.str(order, "goodsId"), "status", ORDER_UNPAID));
    }

    /** GET user/v1/quota/share/status: {"hasShared"}. */
    void shareStatus(Call c) {
        c.ok(Json.obj("hasShared", c.user.hasShared));
    }

    /** POST user/v1/quota/share/claim: once per user, adds the data file's share bonus to the download quota. */
    void shareClaim(Call c) {
        if (c.user.hasShared) {
            c.fail(300110, "already claimed");
            return;
        }
        c.user.hasShared = true;
        JsonObject quota = server.catalogue.obj("downloadQuota");
        int bonus = Json.num(quota, "shareBonus", 1);
        for (Map.Entry<String, JsonElement> e : quota.entrySet()) {
            if (e.getValue().isJsonObject()) {
                c.user.quotaBonus.merge(e.getKey(), bonus, Integer::sum);
            }
        }
        c.ok(Json.obj("hasShared", true, "bonus", bonus));
    }

    private int limit(Accounts.User u, String bizType) {
        JsonObject quota = server.catalogue.obj("downloadQuota");
        JsonElement t = quota.get(bizType);
        JsonObject kind = t != null && t.isJsonObject() ? t.getAsJsonObject() : quota.getAsJsonObject("default");
        int base = Json.num(kind, u.isVip() ? "vip" : "free", 3);
        return base + u.quotaBonus.getOrDefault(bizType, 0);
    }

    /** GET canvas/downloadQuota/count?bizType: DtoResUserDownloadUsageData. */
    void quotaCount(Call c) {
        String biz = c.q("bizType") == null ? "default" : c.q("bizType");
        int limit = limit(c.user, biz);
        int used = c.user.quotaUsed.getOrDefault(biz, 0);
        c.ok(Json.obj("limit", limit, "used", used, "remaining", Math.max(0, limit - used)));
    }

    /** POST canvas/downloadQuota/incr?bizType&count: uses quota; refused past the limit. */
    void quotaIncr(Call c) {
        String biz = c.q("bizType") == null ? "default" : c.q("bizType");
        int count = Math.max(1, c.qi("count", 1));
        int used = c.user.quotaUsed.getOrDefault(biz, 0);
        if (used + count > limit(c.user, biz)) {
            c.fail(300120, "download quota used up");
            return;
        }
        c.user.quotaUsed.put(biz, used + count);
        c.ok(Json.obj("used", used + count));
    }
}
