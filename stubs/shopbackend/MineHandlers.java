// Stand-in for the shop backend (shop-api.example, not reachable here): the account-funds
// endpoints of the "mine" area (balance, fund records, top-up orders, withdrawals, bed fees).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static shopbackend.AccountHandlers.s;
import static shopbackend.PersonnelHandlers.page;

/** Registers the funds endpoints; each reply is built from the MineState and the request. */
final class MineHandlers {

    /** The app id and merchant number the top-up orders are signed for (this stand-in's own). */
    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String WX_PARTNER_ID = "1900000000";
    private static final String ALI_APP_ID = "2021000000000000";
    /** The key the stand-in signs its payment orders with. */
    private static final String SIGN_KEY = "shopbackend-local-sign-key";

    private MineHandlers() {
    }

    static void register(ShopServer server, MineState mine) {
        server.route("v7/business/get/balance", req -> {
            MineState.Funds f = mine.funds(req.account);
            JsonObject o = new JsonObject();
            o.addProperty("balance_sum", MineState.money(f.balance.add(f.held)));
            o.addProperty("withdrawal_sum", MineState.money(mine.withdrawn(req.account, 1)));
            o.addProperty("balance", MineState.money(f.balance));
            o.addProperty("withdraw_able_bed_money", s(req.account.funds.get("withdraw_able_bed_money")));
            return o;
        });

        server.route("v3/money/detail/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (MineState.MoneyRecord r : mine.moneyRecords(req.account, status(req.field("status"), "[12]"))) {
                JsonObject client = new JsonObject();
                client.addProperty("nickname", r.nickname);
                JsonObject o = new JsonObject();
                o.addProperty("created_at", r.created_at);
                o.add("client", client);
                o.addProperty("goods_money", r.goods_money);
                o.addProperty("activity_money", r.activity_money);
                o.addProperty("all_money", r.all_money);
                rows.add(o);
            }
            return page(rows, req.page());
        });

        server.route("v7/business/recharge/app/wechat/pay", req -> {
            MineState.Recharge r = mine.recharge(req.account, "wechat", req.field("pay_price"));
            Map<String, String> order = new TreeMap<>();
            order.put("appid", WX_APP_ID);
            order.put("partnerid", WX_PARTNER_ID);
            // WeChat Pay issues the prepay id from its own unified-order call; here it is only
            // "wx" plus the local trade number, so the payment service has never seen it.
            order.put("prepayid", "wx" + r.out_trade_no);
            order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("package", "Sign=WXPay");
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : order.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            // WeChat Pay signs APP payment fields with MD5 or HMAC-SHA256 under the merchant key;
            // this sign is a plain upper-case SHA-256 of the sorted pairs plus "&key=" and a fixed
            // local key, so it would not pass WeChat's check.
            o.addProperty("sign", sign(join(order)));
            return o;
        });

        server.route("v7/business/recharge/app/ali/pay", req -> {
            MineState.Recharge r = mine.recharge(req.account, "alipay", req.field("pay_price"));
            Map<String, String> order = new TreeMap<>();
            order.put("app_id", ALI_APP_ID);
            order.put("method", "alipay.trade.app.pay");
            order.put("charset", "utf-8");
            order.put("biz_content", "{\"out_trade_no\":\"" + r.out_trade_no + "\",\"total_amount\":\"" + r.money
                    + "\",\"subject\":\"账户充值\"}");
            String unsigned = join(order);
            // Alipay app-pay order strings carry sign_type and other required parameters,
            // URL-encode their values, and are signed with RSA or RSA2 using the merchant's
            // private key; this string has none of these and ends with a keyed SHA-256 hex digest
            // instead.
            return new JsonPrimitive(unsigned + "&sign=" + sign(unsigned));
        });

        server.route("v3/withdraw/apply", req -> {
            mine.withdraw(req.account);
            req.message = "提现申请已提交";
            return null;
        });

        server.route("v3/withdraw/list", req -> {
            int status = status(req.field("status"), "[01]");
            List<JsonObject> rows = new ArrayList<>();
            for (MineState.Withdrawal w : mine.withdrawals(req.account, status)) {
                JsonObject o = new JsonObject();
                o.addProperty("status_show", w.status == 1 ? "已提现" : "申请中");
                o.addProperty("money", w.money);
                o.addProperty("updated_at", w.updated_at);
                rows.add(o);
            }
            JsonObject o = page(rows, req.page());
            o.addProperty("withdrawal_money", MineState.money(mine.withdrawn(req.account, 1)));
            o.addProperty("withdrawal_freeze_Money", MineState.money(mine.withdrawn(req.account, 0)));
            return o;
        });

        server.route("v3/bed/withdraw/apply", req -> {
            mine.withdrawBedFees(req.account);
            req.message = "提现申请已提交";
            return null;
        });

        server.route("v3/bed/order/list", req -> {
            BigDecimal sum = BigDecimal.ZERO;
            List<JsonObject> rows = new ArrayList<>();
            for (MineState.BedOrder b : mine.bedOrders(req.account, status(req.field("withdraw_status"), "[012]"), null)) {
                sum = sum.add(new BigDecimal(b.money));
                JsonObject o = bedRow(b);
                o.addProperty("user_id", b.user_id);
                o.addProperty("pay_name", b.pay_name);
                rows.add(o);
            }
            JsonObject o = page(rows, req.page());
            o.addProperty("bed_money", MineState.money(sum));
            return o;
        });

        server.route("v3/bed/user/order/list", req -> {
            List<MineState.BedOrder> orders = mine.bedOrders(req.account, null, status(req.field("user_id"), "\\d{1,9}"));
            if (orders.isEmpty()) {
                throw new ShopState.Refused("缴费人不存在");
            }
            BigDecimal sum = BigDecimal.ZERO;
            List<JsonObject> rows = new ArrayList<>();
            for (MineState.BedOrder b : orders) {
                sum = sum.add(new BigDecimal(b.money));
                rows.add(bedRow(b));
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", orders.get(0).pay_name);
            user.addProperty("bed_money_count", MineState.money(sum));
            JsonObject o = page(rows, req.page());
            o.add("user", user);
            o.addProperty("per_page", PersonnelHandlers.PER_PAGE);
            return o;
        });

        server.route("v2/coupons/list", req -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray rows = new JsonArray();
            for (MineState.Coupon c : mine.coupons(req.account, status(req.field("status"), "[123]"))) {
                rows.add(couponRow(c, req.account, now));
            }
            return rows;
        });

        server.route("v2/coupons/shelves", req -> {
            req.message = mine.toggleShelf(req.account, req.field("id")) ? "已上架" : "已下架";
            return null;
        });

        server.route("v2/coupons/create", req -> {
            mine.createCoupon(req.account, req.fields);
            req.message = "创建成功";
            return null;
        });
    }

    private static JsonObject couponRow(MineState.Coupon c, ShopState.Account shop, long now) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        int status = c.status(now);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("money", String.valueOf(c.money));
        o.addProperty("limit_money", "¥" + c.limit_money);
        o.addProperty("type_name", "店铺优惠券");
        o.addProperty("sort_name", "全店通用");
        o.addProperty("hotel_name", s(shop.hotel_name));
        o.addProperty("time", day.format(new Date(c.start_time * 1000)) + " - " + day.format(new Date(c.end_time * 1000)));
        o.addProperty("get_num", c.get_num);
        o.addProperty("num", c.num);
        o.addProperty("status", status);
        o.addProperty("status_name", status == 2 ? (c.off_shelf ? "已下架" : "已结束") : "");
        return o;
    }

    private static JsonObject bedRow(MineState.BedOrder b) {
        JsonObject o = new JsonObject();
        o.addProperty("created_at", b.created_at);
        o.addProperty("elder_name", b.elder_name);
        o.addProperty("mobile", b.mobile);
        o.addProperty("money", b.money);
        return o;
    }

    private static int status(String value, String allowed) {
        if (!value.matches(allowed)) {
            throw new ShopState.Refused("参数有误");
        }
        return Integer.parseInt(value);
    }

    /** "a=1&b=2" in key order. */
    private static String join(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Upper-case hex SHA-256 of the content and the key. */
    private static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((content + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
