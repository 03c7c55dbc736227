// Stand-in for the shop backend (shop-api.example, not reachable here): the order endpoints (lists,
// detail, accept/start/cancel, service feedback, cancel requests, refunds, courier numbers, elder binding).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static shopbackend.AccountHandlers.s;

/** Registers the order endpoints; each reply is built from the OrderState and the request. */
final class OrderHandlers {

    private OrderHandlers() {
    }

    static void register(ShopServer server, OrderState orders) {
        ShopState state = server.state();

        server.route("v5/order/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (OrderState.Order o : orders.ordersOf(req.account, req.field("status"))) {
                rows.add(listRow(o));
            }
            JsonObject nums = new JsonObject();
            nums.addProperty("wait_order_num", orders.ordersOf(req.account, "7").size());
            nums.addProperty("wait_serve_num", orders.ordersOf(req.account, "1").size());
            nums.addProperty("completed_num", orders.ordersOf(req.account, "4").size());
            nums.addProperty("wait_refund", orders.ordersOf(req.account, "-2").size());
            nums.addProperty("wait_pay_num", orders.ordersOf(req.account, "0").size());
            nums.addProperty("all_num", orders.ordersOf(req.account, "-1").size());
            JsonObject page = PersonnelHandlers.page(rows, req.page());
            JsonObject o = new JsonObject();
            o.add("nums", nums);
            o.addProperty("total_page", rows.isEmpty() ? 0 : page.get("last_page").getAsInt());
            o.add("dataList", page.get("data"));
            return o;
        });

        server.route("v5/order/detail", req -> detail(req.account, orders.order(req.account, req.field("id"))));

        server.route("v7/order/accept", req -> {
            String shortfall = orders.accept(req.account, req.field("id"));
            req.message = "接单成功";
            JsonArray data = new JsonArray();
            if (shortfall != null) {
                JsonObject charge = new JsonObject();
                charge.addProperty("wait_recharge", shortfall);
                data.add(charge);
            }
            return data;
        });

        server.route("v5/order/start", req -> {
            orders.start(req.account, req.field("id"));
            return new JsonArray();
        });

        server.route("v5/order/cancel", req -> {
            orders.cancel(req.account, req.field("id"));
            return new JsonArray();
        });

        server.route("v5/order/handle", req -> {
            orders.handle(req.account, req.field("id"), req.field("content"), req.field("img_url"));
            return new JsonObject();
        });

        server.route("v5/order/cancel/apply/accept", req -> {
            orders.acceptCancel(req.account, req.field("id"));
            return new JsonObject();
        });

        server.route("v5/order/cancel/apply/refuse", req -> {
            orders.refuseCancel(req.account, req.field("id"), req.field("refuse_note"));
            return new JsonObject();
        });

        server.route("v2/refund/sure", req -> {
            orders.sureRefund(req.account, req.field("id"));
            return new JsonObject();
        });

        server.route("v2/refund/refuse", req -> {
            orders.refuseRefund(req.account, req.field("id"), req.field("refuse_note"), req.field("refuse_img"));
            return new JsonObject();
        });

        server.route("v2/refund/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (OrderState.OrderGoods g : orders.refundsOf(req.account, req.field("status"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("remaining_time", g.refund.refund_status == 1 ? remainingTime(g.refund) : "");
                o.addProperty("refund_status", g.refund.refund_status);
                o.addProperty("refund_status_name", REFUND_STATUS[g.refund.refund_status]);
                o.addProperty("goods_num", g.goods_num);
                o.addProperty("pay_price", g.refund.back_money);
                JsonArray goods = new JsonArray();
                goods.add(goodsLine(g));
                o.add("goods", goods);
                rows.add(o);
            }
            return PersonnelHandlers.page(rows, req.page());
        });

        server.route("v2/refund/show", req -> {
            OrderState.Order order = orders.orderOfRow(req.account, req.field("id"));
            OrderState.OrderGoods g = orders.goodsRow(req.account, req.field("id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("refund_status", g.refund.refund_status);
            o.addProperty("back_money", g.refund.back_money);
            o.addProperty("order_time", order.created_at);
            o.addProperty("order_id", order.order_id);
            o.addProperty("user_note", g.refund.user_note);
            o.addProperty("refuse_img", s(g.refund.refuse_img));
            JsonObject elder = new JsonObject();
            elder.addProperty("id", String.valueOf(order.elder_id));
            elder.addProperty("name", order.elder_name);
            elder.addProperty("bed_no", order.bed_no);
            o.add("elder", elder);
            JsonObject payer = new JsonObject();
            payer.addProperty("payer_name", order.user_name);
            payer.addProperty("phone", order.phone);
            payer.addProperty("relation", order.relation_name);
            o.add("order", payer);
            JsonObject row = goodsLine(g);
            row.addProperty("origin_price", g.origin_price);
            row.addProperty("order_goods_id", g.id);
            row.addProperty("status", order.status);
            row.addProperty("text", "");
            if (!g.services.isEmpty()) {
                OrderState.Service last = g.services.get(g.services.size() - 1);
                row.addProperty("note", last.content);
                row.addProperty("img_url", last.img_url);
                row.addProperty("completed_at", last.created_at);
            }
            JsonArray goods = new JsonArray();
            goods.add(row);
            o.add("goods", goods);
            return o;
        });

        server.route("v2/order/bindElder", req -> {
            orders.bindElder(req.account, state.elder(req.account, req.field("elder_id")), req.field("order_id"));
            req.message = "绑定成功";
            return new JsonObject();
        });

        server.route("v7/order/express/get", req -> {
            OrderState.OrderGoods g = orders.goodsRow(req.account, req.field("id"));
            JsonObject o = new JsonObject();
            o.addProperty("deliveryStatusName", g.express_number == null ? "未发货" : "已发货 " + g.express_number);
            o.add("list", ShopServer.GSON.toJsonTree(g.express));
            return o;
        });

        server.route("v7/order/express/set", req -> {
            orders.setExpress(req.account, req.field("id"), req.field("number"));
            req.message = "保存成功";
            return null;
        });
    }

    private static final String[] REFUND_STATUS = {"", "待处理", "已退款", "已拒绝"};

    /** What is left of the shop's 48 hours to answer a refund, from its application time, in whole hours. */
    private static String remainingTime(OrderState.Refund refund) {
        long passed;
        try {
            passed = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(refund.created_at).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad refund time: " + refund.created_at, e);
        }
        long left = TimeUnit.HOURS.toMillis(48) - passed;
        return (left <= 0 ? 0 : (left + TimeUnit.HOURS.toMillis(1) - 1) / TimeUnit.HOURS.toMillis(1)) + "小时";
    }

    private static String statusName(int status) {
        switch (status) {
            case 0: return "待支付";
            case 7: return "待接单";
            case 1: return "待服务";
            case 8: return "服务中";
            case 4: return "已完成";
            default: return "已取消";
        }
    }

    /** {icon, name, goods_num, buy_point} of a goods row. */
    private static JsonObject goodsLine(OrderState.OrderGoods g) {
        JsonObject o = new JsonObject();
        o.addProperty("icon", g.icon);
        o.addProperty("name", g.name);
        o.addProperty("goods_num", g.goods_num);
        o.addProperty("buy_point", s(g.buy_point));
        return o;
    }

    /** The OrderListModel.DataListBean fields. */
    private static JsonObject listRow(OrderState.Order o) {
        JsonObject row = new JsonObject();
        row.addProperty("id", o.id);
        row.addProperty("status", o.status);
        row.addProperty("status_name", statusName(o.status));
        row.addProperty("order_time", o.created_at);
        row.addProperty("pay_price", o.pay_price);
        JsonObject elder = new JsonObject();
        elder.addProperty("name", o.elder_name);
        elder.addProperty("bed_no", o.bed_no);
        elder.addProperty("avatar", o.elder_avatar);
        row.add("elder", elder);
        JsonArray goods = new JsonArray();
        int count = 0;
        int done = 0;
        for (OrderState.OrderGoods g : o.goods) {
            goods.add(goodsLine(g));
            count += g.goods_num;
            done += g.serviced_num;
        }
        row.add("goods", goods);
        row.addProperty("goods_num", count);
        row.addProperty("completed_goods_num", done);
        return row;
    }

    /** The DetailBeanV5 fields. */
    private static JsonObject detail(ShopState.Account shop, OrderState.Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("id", o.id);
        d.addProperty("order_id", o.order_id);
        d.addProperty("title", statusName(o.status));
        d.addProperty("created_at", o.created_at);
        d.addProperty("status", o.status);
        d.addProperty("remark", o.remark);
        d.addProperty("origin_price", o.origin_price);
        d.addProperty("serve_price", o.serve_price);
        d.addProperty("deliver_fee", o.deliver_fee);
        d.addProperty("coupons_money", o.coupons_money);
        d.addProperty("use_pension_money", o.use_pension_money);
        d.addProperty("pay_price", o.pay_price);
        JsonObject address = new JsonObject();
        address.addProperty("elder_name", o.elder_name);
        address.addProperty("bed_no", o.bed_no);
        address.addProperty("user_name", o.user_name);
        address.addProperty("relation_name", o.relation_name);
        address.addProperty("phone", o.phone);
        d.add("address", address);
        if (o.cancel_note != null) {
            JsonObject refund = new JsonObject();
            refund.addProperty("user_note", o.cancel_note);
            d.add("refund", refund);
        }
        JsonArray rows = new JsonArray();
        for (OrderState.OrderGoods g : o.goods) {
            JsonObject row = new JsonObject();
            row.addProperty("id", g.id);
            row.addProperty("goods_num", g.goods_num);
            row.addProperty("serviced_num", g.serviced_num);
            JsonObject goods = new JsonObject();
            goods.addProperty("id", g.goods_id);
            goods.addProperty("name", g.name);
            goods.addProperty("icon", g.icon);
            goods.addProperty("origin_price", g.origin_price);
            goods.addProperty("goods_type", g.goods_type);
            row.add("goods", goods);
            row.add("services", ShopServer.GSON.toJsonTree(g.services));
            if (g.refund != null) {
                JsonObject refund = new JsonObject();
                refund.addProperty("id", g.id);
                refund.addProperty("refund_status", g.refund.refund_status);
                refund.addProperty("user_note", g.refund.user_note);
                refund.addProperty("back_money", g.refund.back_money);
                row.add("order_refund", refund);
            }
            rows.add(row);
        }
        d.add("order_goods", rows);
        JsonObject business = new JsonObject();
        business.addProperty("hotel_name", shop.hotel_name);
        business.addProperty("avatar", shop.avatar);
        d.add("business", business);
        return d;
    }
}
