// Stand-in for the shop backend (shop-api.example, not reachable here): the account funds of the
// "mine" area (balance, fund records, withdrawals, bed fees, top-up orders), seeded from
// /shopbackend/mine.json.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Funds per shop. Amounts are kept as BigDecimal and answered as strings with two decimals. Every
 * public method is synchronized; lists come back newest first, as copies.
 */
public final class MineState {

    /** A shop's balance: withdrawable, and held until its orders settle. */
    public static final class Funds {
        public BigDecimal balance;
        public BigDecimal held;
    }

    /** One order's income: status 1 withdrawable, 2 held. */
    public static final class MoneyRecord {
        public String shop_id;
        public int status;
        public String nickname;
        public String goods_money;
        public String activity_money;
        public String all_money;
        public String created_at;
    }

    /** A withdrawal of the balance: status 0 applied for, 1 paid out. */
    public static final class Withdrawal {
        public String shop_id;
        public String money;
        public int status;
        public String updated_at;
    }

    /** A relative's bed-fee payment: withdraw_status 0 not withdrawn, 2 applied for, 1 withdrawn. */
    public static final class BedOrder {
        public String shop_id;
        public int user_id;
        public String pay_name;
        public String elder_name;
        public String mobile;
        public String money;
        public int withdraw_status;
        public String created_at;
    }

    /** A top-up order handed to a payment service; nothing here can pay it, so it stays unpaid. */
    public static final class Recharge {
        public String shop_id;
        public String out_trade_no;
        public String channel;
        public String money;
        public boolean paid;
    }

    /** A shop coupon: spend {@code money} yuan to take {@code limit_money} off; times are Unix seconds. */
    public static final class Coupon {
        public int id;
        public String shop_id;
        public int money;
        public int limit_money;
        public int num;
        public int limit_num;
        public int get_num;
        public long start_time;
        public long end_time;
        /** Taken off the shelf by the shop: it counts as ended. */
        public boolean off_shelf;

        /** 1 in progress, 2 ended or off the shelf, 3 not started. */
        public int status(long now) {
            if (off_shelf || end_time < now) {
                return 2;
            }
            return start_time > now ? 3 : 1;
        }
    }

    /** The shape of mine.json. */
    private static final class Seed {
        Map<String, Funds> funds;
        List<MoneyRecord> money_records;
        List<Withdrawal> withdrawals;
        List<BedOrder> bed_orders;
        List<Coupon> coupons;
    }

    private Map<String, Funds> funds;
    private List<MoneyRecord> moneyRecords;
    private List<Withdrawal> withdrawals;
    private List<BedOrder> bedOrders;
    private final List<Recharge> recharges = new ArrayList<>();
    private List<Coupon> coupons;

    MineState() {
        reset();
    }

    public synchronized void reset() {
        Seed seed;
        try (InputStream in = MineState.class.getResourceAsStream("/shopbackend/mine.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /shopbackend/mine.json is missing");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/mine.json", e);
        }
        funds = seed.funds != null ? new LinkedHashMap<>(seed.funds) : new LinkedHashMap<String, Funds>();
        moneyRecords = new ArrayList<>(seed.money_records);
        withdrawals = new ArrayList<>(seed.withdrawals);
        bedOrders = new ArrayList<>(seed.bed_orders);
        recharges.clear();
        coupons = new ArrayList<>(seed.coupons);
    }

    public synchronized Funds funds(ShopState.Account a) {
        Funds f = funds.get(a.id);
        if (f == null) {
            f = new Funds();
            f.balance = BigDecimal.ZERO;
            f.held = BigDecimal.ZERO;
            funds.put(a.id, f);
        }
        return f;
    }

    /** Sum of the paid-out withdrawals (status 1) or of those applied for (status 0). */
    public synchronized BigDecimal withdrawn(ShopState.Account a, int status) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Withdrawal w : withdrawals) {
            if (w.shop_id.equals(a.id) && w.status == status) {
                sum = sum.add(new BigDecimal(w.money));
            }
        }
        return sum;
    }

    public synchronized List<MoneyRecord> moneyRecords(ShopState.Account a, int status) {
        List<MoneyRecord> rows = new ArrayList<>();
        for (int i = moneyRecords.size() - 1; i >= 0; i--) {
            MoneyRecord r = moneyRecords.get(i);
            if (r.shop_id.equals(a.id) && r.status == status) {
                rows.add(r);
            }
        }
        return rows;
    }

    public synchronized List<Withdrawal> withdrawals(ShopState.Account a, int status) {
        List<Withdrawal> rows = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.shop_id.equals(a.id) && w.status == status) {
                rows.add(w);
            }
        }
        return rows;
    }

    /** Applies to withdraw the whole withdrawable balance; the balance drops to 0 at once. */
    public synchronized Withdrawal withdraw(ShopState.Account a) {
        Funds f = funds(a);
        if (f.balance.signum() <= 0) {
            throw new ShopState.Refused("暂无可提现余额");
        }
        Withdrawal w = new Withdrawal();
        w.shop_id = a.id;
        w.money = money(f.balance);
        w.status = 0;
        w.updated_at = now();
        withdrawals.add(w);
        f.balance = BigDecimal.ZERO;
        a.funds.put("withdraw_able_all_money", money(BigDecimal.ZERO));
        return w;
    }

    /** Bed-fee payments of one withdraw status (or of one payer when userId is not null). */
    public synchronized List<BedOrder> bedOrders(ShopState.Account a, Integer status, Integer userId) {
        List<BedOrder> rows = new ArrayList<>();
        for (int i = bedOrders.size() - 1; i >= 0; i--) {
            BedOrder o = bedOrders.get(i);
            if (o.shop_id.equals(a.id) && (status == null || o.withdraw_status == status)
                    && (userId == null || o.user_id == userId)) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** Applies to withdraw every bed fee not yet withdrawn: they become "applied for". */
    public synchronized BigDecimal withdrawBedFees(ShopState.Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BedOrder o : bedOrders(a, 0, null)) {
            sum = sum.add(new BigDecimal(o.money));
            o.withdraw_status = 2;
        }
        if (sum.signum() <= 0) {
            throw new ShopState.Refused("暂无可提现的床位费");
        }
        a.funds.put("withdraw_able_bed_money", money(BigDecimal.ZERO));
        return sum;
    }

    /** Opens an unpaid top-up order; the amount must be a positive sum of at most 50000 yuan. */
    public synchronized Recharge recharge(ShopState.Account a, String channel, String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(ShopState.trim(amount));
        } catch (NumberFormatException e) {
            throw new ShopState.Refused("请输入正确的充值金额");
        }
        if (value.signum() <= 0 || value.scale() > 2) {
            throw new ShopState.Refused("请输入正确的充值金额");
        }
        if (value.compareTo(new BigDecimal("50000")) > 0) {
            throw new ShopState.Refused("单次充值金额不能超过50000元");
        }
        Recharge r = new Recharge();
        r.shop_id = a.id;
        r.channel = channel;
        r.money = money(value);
        r.out_trade_no = "R" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6);
        recharges.add(r);
        return r;
    }

    public synchronized List<Recharge> getRecharges() {
        return new ArrayList<>(recharges);
    }

    /** The shop's coupons of this status, newest first. */
    public synchronized List<Coupon> coupons(ShopState.Account a, int status) {
        long now = System.currentTimeMillis() / 1000;
        List<Coupon> rows = new ArrayList<>();
        for (int i = coupons.size() - 1; i >= 0; i--) {
            Coupon c = coupons.get(i);
            if (c.shop_id.equals(a.id) && c.status(now) == status) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** Takes a coupon off the shelf, or puts it back; answers whether it is on the shelf now. */
    public synchronized boolean toggleShelf(ShopState.Account a, String id) {
        for (Coupon c : coupons) {
            if (c.shop_id.equals(a.id) && String.valueOf(c.id).equals(ShopState.trim(id))) {
                c.off_shelf = !c.off_shelf;
                return !c.off_shelf;
            }
        }
        throw new ShopState.Refused(ShopState.isBlank(id) ? "缺少优惠券id" : "优惠券不存在");
    }

    /** Creates a coupon from the form fields; every rule is checked before anything is kept. */
    public synchronized Coupon createCoupon(ShopState.Account a, Map<String, String> fields) {
        Coupon c = new Coupon();
        c.shop_id = a.id;
        c.limit_money = positive(fields.get("limit_money"), "优惠券面额");
        c.money = positive(fields.get("money"), "使用条件");
        c.num = positive(fields.get("num"), "发放数量");
        c.limit_num = positive(fields.get("limit_num"), "每人限领数量");
        if (c.money <= c.limit_money) {
            throw new ShopState.Refused("使用条件须大于优惠券面额");
        }
        if (c.limit_num > c.num) {
            throw new ShopState.Refused("每人限领数量不能超过发放数量");
        }
        try {
            c.start_time = Long.parseLong(ShopState.trim(fields.get("start_time")));
            c.end_time = Long.parseLong(ShopState.trim(fields.get("end_time")));
        } catch (NumberFormatException e) {
            throw new ShopState.Refused("请选择使用时间");
        }
        if (c.end_time <= c.start_time) {
            throw new ShopState.Refused("结束时间须晚于开始时间");
        }
        if (c.end_time < System.currentTimeMillis() / 1000) {
            throw new ShopState.Refused("结束时间已过");
        }
        c.id = 1;
        for (Coupon other : coupons) {
            c.id = Math.max(c.id, other.id + 1);
        }
        coupons.add(c);
        return c;
    }

    private static int positive(String value, String what) {
        String v = ShopState.trim(value);
        if (v.isEmpty()) {
            throw new ShopState.Refused("请填写" + what);
        }
        if (!v.matches("\\d{1,6}") || Integer.parseInt(v) == 0) {
            throw new ShopState.Refused(what + "须为正整数");
        }
        return Integer.parseInt(v);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
