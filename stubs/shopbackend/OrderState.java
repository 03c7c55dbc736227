// Stand-in for the shop backend (shop-api.example, not reachable here): the orders of the shops, their
// goods rows, service feedback, refunds and courier numbers, and the rules that change them, seeded
// from /shopbackend/order.json.
package shopbackend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Orders by shop. Status: 0 待支付, 7 待接单, 1 待服务, 8 服务中, 4 已完成, 5 已取消. */
public final class OrderState {

    public static final class Order {
        public int id;
        public String shop_id;
        public String order_id;
        public String title;
        public int status;
        public String created_at;
        public String remark;
        public String origin_price;
        public String serve_price;
        public float deliver_fee;
        /** Paid by the shop when it accepts the order. */
        public String coupons_money;
        public String use_pension_money;
        public String pay_price;
        public int elder_id;
        public String elder_name;
        public String bed_no;
        public String elder_avatar;
        public String user_name;
        public String relation_name;
        public String phone;
        /** The customer's request to cancel the order; null when there is none. */
        public String cancel_note;
        /** The shop's reason for refusing the last cancel request. */
        public String cancel_refuse_note;
        public List<OrderGoods> goods = new ArrayList<>();
    }

    /** One goods row of an order; its refund, when there is one, has the row's id. */
    public static final class OrderGoods {
        public int id;
        public int goods_id;
        public String name;
        public String icon;
        public String origin_price;
        /** 1 = virtual (a service), 2 = a thing that is sent. */
        public int goods_type;
        public String buy_point;
        public int goods_num;
        public int serviced_num;
        public List<Service> services = new ArrayList<>();
        public Refund refund;
        public String express_number;
        public List<ExpressStep> express = new ArrayList<>();
    }

    /** One service feedback: note, Unix seconds, photos "a,b". */
    public static final class Service {
        public String content;
        public String created_at;
        public String img_url;
    }

    /** refund_status: 1 waiting for the shop, 2 refunded, 3 refused. */
    public static final class Refund {
        public int refund_status;
        public String user_note;
        public String back_money;
        public String created_at;
        public String refuse_note;
        public String refuse_img;
    }

    public static final class ExpressStep {
        public String time;
        public String status;
    }

    /** The shape of order.json. */
    private static final class Seed {
        List<Order> orders;
        Map<String, String> balances;
    }

    private List<Order> orders = new ArrayList<>();
    /** What each shop has left to pay the coupons of the orders it accepts. */
    private Map<String, BigDecimal> balances = new HashMap<>();

    OrderState() {
        reset();
    }

    /** Drops every change and reloads order.json. */
    public synchronized void reset() {
        Seed seed;
        try (InputStream in = OrderState.class.getResourceAsStream("/shopbackend/order.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /shopbackend/order.json is missing");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/order.json", e);
        }
        orders = new ArrayList<>(seed.orders);
        balances = new HashMap<>();
        for (Map.Entry<String, String> e : seed.balances.entrySet()) {
            balances.put(e.getKey(), new BigDecimal(e.getValue()));
        }
    }

    public synchronized List<Order> getOrders() {
        return orders;
    }

    public synchronized String balance(ShopState.Account shop) {
        return balances.getOrDefault(shop.id, BigDecimal.ZERO).toPlainString();
    }

    /**
     * The shop's orders in a list tab: "-1" all, "-2" those with a cancel or refund request waiting,
     * else the orders with that status.
     */
    public synchronized List<Order> ordersOf(ShopState.Account shop, String tab) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.shop_id.equals(shop.id) && ("-1".equals(tab) || ("-2".equals(tab) ? waiting(o) : tab.equals(String.valueOf(o.status))))) {
                list.add(o);
            }
        }
        return list;
    }

    static boolean waiting(Order o) {
        if (o.cancel_note != null) {
            return true;
        }
        for (OrderGoods g : o.goods) {
            if (g.refund != null && g.refund.refund_status == 1) {
                return true;
            }
        }
        return false;
    }

    public synchronized Order order(ShopState.Account shop, String id) {
        for (Order o : orders) {
            if (o.shop_id.equals(shop.id) && String.valueOf(o.id).equals(id)) {
                return o;
            }
        }
        throw new ShopState.Refused("订单不存在");
    }

    /** The goods row (or refund, which has the row's id) with this id, among the shop's orders. */
    public synchronized OrderGoods goodsRow(ShopState.Account shop, String id) {
        return orderOfRow(shop, id).goods.stream().filter(g -> String.valueOf(g.id).equals(id)).findFirst().get();
    }

    public synchronized Order orderOfRow(ShopState.Account shop, String id) {
        for (Order o : orders) {
            for (OrderGoods g : o.goods) {
                if (o.shop_id.equals(shop.id) && String.valueOf(g.id).equals(id)) {
                    return o;
                }
            }
        }
        throw new ShopState.Refused("订单商品不存在");
    }

    /** Accepts a waiting order and pays its coupon; answers the part of the coupon the balance lacks, or null. */
    public synchronized String accept(ShopState.Account shop, String id) {
        Order o = order(shop, id);
        if (o.status != 7) {
            throw new ShopState.Refused("该订单不是待接单状态");
        }
        o.status = 1;
        BigDecimal left = balances.getOrDefault(shop.id, BigDecimal.ZERO).subtract(new BigDecimal(o.coupons_money));
        balances.put(shop.id, left);
        return left.signum() < 0 ? left.negate().setScale(2).toPlainString() : null;
    }

    public synchronized void start(ShopState.Account shop, String id) {
        Order o = order(shop, id);
        if (o.status != 1) {
            throw new ShopState.Refused("该订单不是待服务状态");
        }
        if (o.cancel_note != null) {
            throw new ShopState.Refused("用户申请取消订单，不能开始服务");
        }
        o.status = 8;
    }

    public synchronized void cancel(ShopState.Account shop, String id) {
        Order o = order(shop, id);
        if (o.status != 7) {
            throw new ShopState.Refused("只能取消待接单的订单");
        }
        o.status = 5;
    }

    /** Records one service of a goods row; the order is done when every row is fully served. */
    public synchronized void handle(ShopState.Account shop, String rowId, String content, String imgUrl) {
        Order o = orderOfRow(shop, rowId);
        OrderGoods g = goodsRow(shop, rowId);
        if (o.status != 8) {
            throw new ShopState.Refused("订单不在服务中");
        }
        if (ShopState.isBlank(content)) {
            throw new ShopState.Refused("服务内容不能为空");
        }
        if (ShopState.isBlank(imgUrl) || imgUrl.split(",").length < 2) {
            throw new ShopState.Refused("最少上传两张服务反馈图片");
        }
        if (g.serviced_num >= g.goods_num) {
            throw new ShopState.Refused("该商品已全部服务完成");
        }
        Service s = new Service();
        s.content = content.trim();
        s.created_at = String.valueOf(System.currentTimeMillis() / 1000);
        s.img_url = imgUrl;
        g.services.add(s);
        g.serviced_num++;
        if (o.goods.stream().allMatch(r -> r.serviced_num >= r.goods_num)) {
            o.status = 4;
        }
    }

    /** Agrees to the customer's cancel request: the order is cancelled and paid back. */
    public synchronized void acceptCancel(ShopState.Account shop, String id) {
        Order o = order(shop, id);
        if (o.cancel_note == null) {
            throw new ShopState.Refused("该订单没有取消申请");
        }
        o.cancel_note = null;
        o.status = 5;
    }

    public synchronized void refuseCancel(ShopState.Account shop, String id, String note) {
        Order o = order(shop, id);
        if (o.cancel_note == null) {
            throw new ShopState.Refused("该订单没有取消申请");
        }
        if (ShopState.isBlank(note)) {
            throw new ShopState.Refused("请输入拒绝理由");
        }
        o.cancel_note = null;
        o.cancel_refuse_note = note.trim();
    }

    /** The shop's refunds with this refund_status, newest first. */
    public synchronized List<OrderGoods> refundsOf(ShopState.Account shop, String status) {
        List<OrderGoods> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            for (OrderGoods g : orders.get(i).goods) {
                if (orders.get(i).shop_id.equals(shop.id) && g.refund != null && String.valueOf(g.refund.refund_status).equals(status)) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    private Refund pendingRefund(ShopState.Account shop, String id) {
        Refund r = goodsRow(shop, id).refund;
        if (r == null || r.refund_status != 1) {
            throw new ShopState.Refused("该退款申请已处理");
        }
        return r;
    }

    public synchronized void sureRefund(ShopState.Account shop, String id) {
        pendingRefund(shop, id).refund_status = 2;
    }

    public synchronized void refuseRefund(ShopState.Account shop, String id, String note, String imgs) {
        Refund r = pendingRefund(shop, id);
        if (ShopState.isBlank(note)) {
            throw new ShopState.Refused("请输入拒绝理由");
        }
        r.refund_status = 3;
        r.refuse_note = note.trim();
        r.refuse_img = ShopState.trim(imgs);
    }

    /** Sets the courier number of a goods row sent by post; the first tracking step says so. */
    public synchronized void setExpress(ShopState.Account shop, String id, String number) {
        OrderGoods g = goodsRow(shop, id);
        if (!number.trim().matches("[A-Za-z0-9]{6,30}")) {
            throw new ShopState.Refused("请输入正确的快递单号");
        }
        g.express_number = number.trim();
        ExpressStep step = new ExpressStep();
        step.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        step.status = "商家已发货，快递单号：" + g.express_number;
        g.express.add(0, step);
    }

    /** Binds the order (or the order of the refund with this id) to one of the shop's elders. */
    public synchronized Order bindElder(ShopState.Account shop, ShopState.Elder elder, String orderId) {
        Order o;
        try {
            o = order(shop, orderId);
        } catch (ShopState.Refused notAnOrder) {
            o = orderOfRow(shop, orderId);
        }
        o.elder_id = elder.id;
        o.elder_name = elder.name;
        o.bed_no = elder.bed_no;
        o.elder_avatar = elder.avatar;
        return o;
    }
}
