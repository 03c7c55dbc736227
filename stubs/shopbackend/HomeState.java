// Stand-in for the shop backend (shop-api.example, not reachable here): the data of the business
// analysis, the supplier market and the promotion, seeded from /shopbackend/home.json.
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplier categories and goods with what the shops put on sale from them, and the users each shop
 * invited; the analysis adds up the orders area's orders.
 */
public final class HomeState {

    public static final class Category {
        public String id;
        public String name;
    }

    public static final class SupplierGood {
        public String id;
        public String category_id;
        public String name;
        public String cost_money;
        public String origin_price;
        /** Comma-separated image URLs. */
        public String img_url;
        /** Detail blocks [{type: 0 text | 1 image URL, value}]. */
        public JsonArray content;
    }

    /** A supplier good a shop put on sale as its own goods, with its profit on top of the supply price. */
    public static final class Forward {
        public String shop_id;
        public SupplierGood good;
        public ProductState.Goods goods;
        public String profit_money;
    }

    /** A user that registered through a shop's invitation, and the royalty the shop earned from them. */
    public static final class Invitation {
        public String shop_id;
        public JsonObject user;
        public String royalty;
        public String created_at;
    }

    private static final class Seed {
        List<Category> supplier_categories;
        List<SupplierGood> supplier_goods;
        List<Invitation> invitations;
        List<JsonObject> inviters;
        JsonObject share_info;
        String rule_url;
    }

    static final int PER_PAGE = 10;

    private Seed seed;
    private final List<Forward> forwards = new ArrayList<>();

    HomeState() {
        reset();
    }

    public synchronized void reset() {
        try (InputStream in = HomeState.class.getResourceAsStream("/shopbackend/home.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /shopbackend/home.json is missing");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/home.json", e);
        }
        forwards.clear();
    }

    public synchronized List<Forward> getForwards() {
        return new ArrayList<>(forwards);
    }

    // ---------------------------------------------------------------- business analysis

    /**
     * The shop's orders in the period: type 1 the day starting at time (seconds), 2 the week "start-end"
     * (end is the first second of its last day), 3 the month that holds time.
     */
    public synchronized JsonObject analyze(String type, String time, List<OrderState.Order> shopOrders) {
        return analyze(period(type, time), shopOrders);
    }

    /** The shop's orders of all time, counted as the analysis counts them (the home tab's trading). */
    public synchronized JsonObject analyzeAll(List<OrderState.Order> shopOrders) {
        return analyze(new long[]{Long.MIN_VALUE, Long.MAX_VALUE}, shopOrders);
    }

    private JsonObject analyze(long[] period, List<OrderState.Order> shopOrders) {
        int orders = 0;
        int paid = 0;
        int goods = 0;
        int open = 0;
        int completed = 0;
        int refunds = 0;
        BigDecimal turnover = BigDecimal.ZERO;
        Set<String> buyers = new LinkedHashSet<>();
        for (OrderState.Order o : shopOrders) {
            long at = seconds(o.created_at, "yyyy-MM-dd HH:mm:ss");
            // an unpaid order (0) is not counted yet
            if (o.status == 0 || at < period[0] || at >= period[1]) {
                continue;
            }
            orders++;
            buyers.add(o.user_name);
            // cancelled orders are paid back
            if (o.status == 5) {
                refunds++;
                continue;
            }
            paid++;
            for (OrderState.OrderGoods g : o.goods) {
                goods += g.goods_num;
            }
            turnover = turnover.add(new BigDecimal(o.pay_price));
            if (o.status == 4) {
                completed++;
            } else {
                open++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_order", String.valueOf(orders));
        data.addProperty("total_turnover", money(turnover));
        JsonArray list = new JsonArray();
        list.add(figure("下单人数", String.valueOf(buyers.size())));
        list.add(figure("客单价", paid == 0 ? "0.00"
                : money(turnover.divide(BigDecimal.valueOf(paid), 2, RoundingMode.HALF_UP))));
        list.add(figure("商品件数", String.valueOf(goods)));
        list.add(figure("待服务订单", String.valueOf(open)));
        list.add(figure("已完成订单", String.valueOf(completed)));
        list.add(figure("退款订单", String.valueOf(refunds)));
        data.add("list", list);
        return data;
    }

    private static long[] period(String type, String time) {
        try {
            if ("2".equals(type)) {
                String[] ends = time.split("-");
                long start = Long.parseLong(ends[0]);
                long end = Long.parseLong(ends[1]);
                if (ends.length != 2 || end < start) {
                    throw new ShopState.Refused("时间有误");
                }
                return new long[]{start, end + 24 * 3600};
            }
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(Long.parseLong(time) * 1000);
            Calendar to = (Calendar) from.clone();
            if ("1".equals(type)) {
                to.add(Calendar.DAY_OF_MONTH, 1);
            } else if ("3".equals(type)) {
                from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), 1, 0, 0, 0);
                to.setTimeInMillis(from.getTimeInMillis());
                to.add(Calendar.MONTH, 1);
            } else {
                throw new ShopState.Refused("报表类型有误");
            }
            return new long[]{from.getTimeInMillis() / 1000, to.getTimeInMillis() / 1000};
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new ShopState.Refused("时间有误");
        }
    }

    private static JsonObject figure(String name, String num) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("num", num);
        return o;
    }

    // ---------------------------------------------------------------- supplier market

    public synchronized List<Category> supplierCategories() {
        return new ArrayList<>(seed.supplier_categories);
    }

    /** The goods of a category, all goods when categoryId is blank. */
    public synchronized List<SupplierGood> supplierGoods(String categoryId) {
        boolean known = ShopState.isBlank(categoryId);
        List<SupplierGood> goods = new ArrayList<>();
        for (Category c : seed.supplier_categories) {
            known |= c.id.equals(categoryId);
        }
        if (!known) {
            throw new ShopState.Refused("分类不存在");
        }
        for (SupplierGood g : seed.supplier_goods) {
            if (ShopState.isBlank(categoryId) || g.category_id.equals(categoryId)) {
                goods.add(g);
            }
        }
        return goods;
    }

    public synchronized SupplierGood supplierGood(String id) {
        for (SupplierGood g : seed.supplier_goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new ShopState.Refused(ShopState.isBlank(id) ? "缺少商品id" : "商品不存在");
    }

    /** The most the shop may add: the retail price less the supply price. */
    public static BigDecimal maxProfit(SupplierGood good) {
        return new BigDecimal(good.origin_price).subtract(new BigDecimal(good.cost_money));
    }

    /**
     * The shop's profit (blank is none) checked against the maximum. What it leaves of the maximum
     * goes back to the user as rebate.
     */
    public static BigDecimal profit(SupplierGood good, String profitMoney) {
        if (ShopState.isBlank(profitMoney)) {
            return BigDecimal.ZERO;
        }
        BigDecimal profit;
        try {
            profit = new BigDecimal(profitMoney.trim());
        } catch (NumberFormatException e) {
            throw new ShopState.Refused("利润格式不正确");
        }
        if (profit.signum() < 0) {
            throw new ShopState.Refused("利润不能为负数");
        }
        if (profit.compareTo(maxProfit(good)) > 0) {
            throw new ShopState.Refused("利润不能超过" + money(maxProfit(good)) + "元");
        }
        return profit;
    }

    /** Puts the supplier good among the shop's goods, on sale in the shop's category. */
    public synchronized Forward forward(ShopState.Account account, String id, String profitMoney, String categoryId,
                                        ProductState products) {
        SupplierGood good = supplierGood(id);
        if (ShopState.isBlank(profitMoney)) {
            throw new ShopState.Refused("请填写利润");
        }
        BigDecimal profit = profit(good, profitMoney);
        if (ShopState.isBlank(categoryId)) {
            throw new ShopState.Refused("请选择分类");
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("name", good.name);
        fields.put("category_id", categoryId);
        fields.put("img_url", good.img_url);
        fields.put("content", good.content.toString());
        fields.put("origin_price", good.origin_price);
        Forward f = new Forward();
        f.shop_id = account.id;
        f.good = good;
        f.goods = products.save(account, null, fields);
        f.profit_money = money(profit);
        forwards.add(f);
        return f;
    }

    // ---------------------------------------------------------------- promotion

    public synchronized List<Invitation> invitationsOf(ShopState.Account account) {
        List<Invitation> list = new ArrayList<>();
        for (Invitation i : seed.invitations) {
            if (i.shop_id.equals(account.id)) {
                list.add(i);
            }
        }
        return list;
    }

    /** The royalty the shop earned from all its invited users. */
    public synchronized BigDecimal royaltyOf(ShopState.Account account) {
        BigDecimal total = BigDecimal.ZERO;
        for (Invitation i : invitationsOf(account)) {
            total = total.add(new BigDecimal(i.royalty));
        }
        return total;
    }

    /** The other inviters, as seeded ({account, avatar, money}). */
    public synchronized List<JsonObject> inviters() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : seed.inviters) {
            list.add(o.deepCopy());
        }
        return list;
    }

    /** The share card of the shop's invitation (its id is the invitation code). */
    public synchronized JsonObject shareInfo(ShopState.Account account) {
        JsonObject o = new JsonObject();
        for (String key : seed.share_info.keySet()) {
            o.addProperty(key, seed.share_info.get(key).getAsString().replace("{code}", account.id));
        }
        return o;
    }

    public synchronized String ruleUrl() {
        return seed.rule_url;
    }

    // ---------------------------------------------------------------- helpers

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static long seconds(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in home.json: " + date, e);
        }
    }
}
