// Stand-in for the shop backend (shop-api.example, not reachable here): the in-memory data of the
// local shop server and the rules that change it, seeded from /shopbackend/seed.json.
package shopbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts (each one is a shop), elders of a shop, their relatives and the binding applications.
 * Every public method is synchronized; getters return copies of the lists (the entities inside are
 * the live ones, so tests can read what a request changed).
 */
public final class ShopState {

    /** A request the rules refuse; the server answers it with {@link #code} and {@link #getMessage()}. */
    public static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refused(String message) {
            this(1, message);
        }
    }

    /** A login account together with its shop profile. */
    public static final class Account {
        public String id;
        public String account;
        public String password;
        public String usertype;
        public String jg_username;
        public String jg_password;
        public String hotel_name;
        public String avatar;
        public String address;
        public String tel;
        public String owner;
        public String bed_fee;
        public String bed_num;
        public String nurse_num;
        public String label;
        public String description;
        public String supporting_facilities;
        public List<String> image_url = new ArrayList<>();
        public String score;
        public String latitude;
        public String longitude;
        /** Shop opening time, Unix seconds. */
        public long open_at;
        public int is_agreed;
        /** Balances of the "mine" page (all_money, withdraw_able_bed_money, ...), as strings. */
        public Map<String, String> funds = new LinkedHashMap<>();
    }

    public static final class Elder {
        public int id;
        /** Id of the account (shop) the elder lives in. */
        public String shop_id;
        public String name;
        public String avatar;
        public String bed_no;
        public String identity_card;
        public String tel;
        public String money;
        /** Set by repeatConfirm: the shop confirmed this is the elder meant by a duplicate name. */
        public boolean confirmed;
        public String created_at;
    }

    public static final class Relative {
        public int id;
        public int elder_id;
        public String name;
        public String avatar;
        /** Phone number of the relative. */
        public String account;
        public String relation;
        /** 1 = guardian, 0 = ordinary relative. */
        public int identity;
        public String nickname;
        public String identity_card;
    }

    /** A relative's request to be bound to an elder: status 0 pending, 1 passed, 2 refused. */
    public static final class Application {
        public int id;
        public int elder_id;
        public String name;
        public String avatar;
        public String account;
        public String relation;
        public String nickname;
        public String identity_card;
        public int status;
        public String created_at;
    }

    /** The shape of seed.json. */
    private static final class Seed {
        List<Account> accounts;
        List<Elder> elders;
        List<Relative> relatives;
        List<Application> applications;
        List<String> relations;
        JsonArray banner;
        JsonObject upgrade;
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    public static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern IMAGE_KEY = Pattern.compile("image_url\\[(\\d+)]");

    private final SecureRandom random = new SecureRandom();
    private List<Account> accounts;
    private List<Elder> elders;
    private List<Relative> relatives;
    private List<Application> applications;
    private List<String> relations;
    private JsonArray banner;
    private JsonObject upgrade;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private int nextElderId;
    private int nextRelativeId;

    ShopState() {
        reset();
    }

    /** Drops every change, token and SMS code and reloads seed.json. */
    public synchronized void reset() {
        Seed seed;
        try (InputStream in = ShopState.class.getResourceAsStream("/shopbackend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /shopbackend/seed.json is missing");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/seed.json", e);
        }
        accounts = orEmpty(seed.accounts);
        elders = orEmpty(seed.elders);
        relatives = orEmpty(seed.relatives);
        applications = orEmpty(seed.applications);
        relations = orEmpty(seed.relations);
        banner = seed.banner != null ? seed.banner : new JsonArray();
        upgrade = seed.upgrade != null ? seed.upgrade : new JsonObject();
        tokens.clear();
        smsCodes.clear();
        nextElderId = 1;
        for (Elder e : elders) {
            nextElderId = Math.max(nextElderId, e.id + 1);
        }
        nextRelativeId = 1;
        for (Relative r : relatives) {
            nextRelativeId = Math.max(nextRelativeId, r.id + 1);
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }

    // ---------------------------------------------------------------- getters for tests and handlers

    public synchronized List<Elder> getElders() {
        return new ArrayList<>(elders);
    }

    public synchronized List<Relative> getRelatives() {
        return new ArrayList<>(relatives);
    }

    public synchronized List<Application> getApplications() {
        return new ArrayList<>(applications);
    }

    public synchronized List<String> getRelations() {
        return new ArrayList<>(relations);
    }

    public synchronized JsonArray getBanner() {
        return banner.deepCopy();
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (a.account.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account a token belongs to, or null when the token is missing or unknown. */
    public synchronized Account accountForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        if (id == null) {
            return null;
        }
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account rules

    /** Checks the password and opens a new random token for the account. */
    public synchronized String login(String phone, String password) {
        if (isBlank(phone)) {
            throw new Refused("请填写账号");
        }
        if (isBlank(password)) {
            throw new Refused("请填写密码");
        }
        Account a = accountByPhone(phone.trim());
        if (a == null) {
            throw new Refused("账号不存在");
        }
        if (!a.password.equals(password)) {
            throw new Refused("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** Creates a 6-digit code for a known phone, valid for five minutes. */
    public synchronized String sendSmsCode(String phone) {
        if (isBlank(phone)) {
            throw new Refused("请填写手机号");
        }
        if (!PHONE.matcher(phone).matches()) {
            throw new Refused("手机号格式不正确");
        }
        if (accountByPhone(phone) == null) {
            throw new Refused("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        return code;
    }

    public synchronized void verifySmsCode(String phone, String code) {
        if (isBlank(phone)) {
            throw new Refused("请填写手机号");
        }
        if (isBlank(code)) {
            throw new Refused("请填写验证码");
        }
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code.trim())) {
            throw new Refused("验证码错误");
        }
        if (System.currentTimeMillis() > sms.expiresAt) {
            throw new Refused("验证码已过期，请重新获取");
        }
    }

    /** Sets a new password when the SMS code matches; the code is used up. */
    public synchronized void resetPassword(String phone, String code, String password) {
        checkNewPassword(password);
        verifySmsCode(phone, code);
        Account a = accountByPhone(phone);
        if (a == null) {
            throw new Refused("该手机号未注册");
        }
        a.password = password;
        smsCodes.remove(phone);
    }

    public synchronized void changePassword(Account a, String origin, String newPassword) {
        if (isBlank(origin)) {
            throw new Refused("请填写原密码");
        }
        if (!a.password.equals(origin)) {
            throw new Refused("原密码错误");
        }
        checkNewPassword(newPassword);
        a.password = newPassword;
    }

    private static void checkNewPassword(String password) {
        if (isBlank(password)) {
            throw new Refused("请输入新密码");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Refused("密码长度为6-20位");
        }
    }

    public synchronized void agree(Account a) {
        a.is_agreed = 1;
    }

    /**
     * Applies the profile fields present in {@code fields} (avatar, label, owner, tel, bed_fee,
     * bed_num, nurse_num, description, supporting_facilities, image_url[i]). Refused when none is.
     */
    public synchronized void editProfile(Account a, Map<String, String> fields) {
        // Everything is checked before anything is changed, so a refused edit changes nothing.
        String avatar = fields.containsKey("avatar") ? required(fields.get("avatar"), "请上传头像") : a.avatar;
        String tel = fields.containsKey("tel") ? required(fields.get("tel"), "请填写电话") : a.tel;
        String owner = fields.containsKey("owner") ? required(fields.get("owner"), "请填写院长姓名") : a.owner;
        String fee = fields.containsKey("bed_fee") ? required(fields.get("bed_fee"), "请填写床位费") : a.bed_fee;
        if (fields.containsKey("bed_fee") && !fee.matches("\\d+(\\.\\d{1,2})?")) {
            throw new Refused("床位费必须是数字");
        }
        String bedNum = fields.containsKey("bed_num") ? count(fields.get("bed_num"), "床位数") : a.bed_num;
        String nurseNum = fields.containsKey("nurse_num") ? count(fields.get("nurse_num"), "护工数") : a.nurse_num;
        Map<Integer, String> images = new TreeMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            Matcher m = IMAGE_KEY.matcher(e.getKey());
            if (m.matches() && !isBlank(e.getValue())) {
                images.put(Integer.parseInt(m.group(1)), e.getValue().trim());
            }
        }
        boolean changed = !images.isEmpty();
        for (String key : new String[]{"avatar", "tel", "owner", "bed_fee", "bed_num", "nurse_num",
                "label", "description", "supporting_facilities"}) {
            changed |= fields.containsKey(key);
        }
        if (!changed) {
            throw new Refused("没有要修改的内容");
        }
        a.avatar = avatar;
        a.tel = tel;
        a.owner = owner;
        a.bed_fee = fee;
        a.bed_num = bedNum;
        a.nurse_num = nurseNum;
        if (fields.containsKey("label")) {
            a.label = joinLabels(fields.get("label"));
        }
        if (fields.containsKey("description")) {
            a.description = trim(fields.get("description"));
        }
        if (fields.containsKey("supporting_facilities")) {
            a.supporting_facilities = trim(fields.get("supporting_facilities"));
        }
        if (!images.isEmpty()) {
            a.image_url = new ArrayList<>(images.values());
        }
    }

    private static String count(String value, String what) {
        String v = required(value, "请填写" + what);
        if (!v.matches("\\d{1,6}")) {
            throw new Refused(what + "必须是整数");
        }
        return String.valueOf(Integer.parseInt(v));
    }

    /** "a,,b ," becomes "a,b": the app splits the label on commas. */
    private static String joinLabels(String label) {
        List<String> parts = new ArrayList<>();
        for (String p : label.split(",")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return String.join(",", parts);
    }

    // ---------------------------------------------------------------- elders

    public synchronized List<Elder> eldersOf(Account shop, String keyword) {
        List<Elder> list = new ArrayList<>();
        for (Elder e : elders) {
            if (e.shop_id.equals(shop.id) && (isBlank(keyword)
                    || e.name.contains(keyword.trim()) || e.bed_no.contains(keyword.trim()))) {
                list.add(e);
            }
        }
        return list;
    }

    /** Elders of the shop with exactly this name (the possible duplicates). */
    public synchronized List<Elder> eldersNamed(Account shop, String name) {
        if (isBlank(name)) {
            throw new Refused("请填写老人姓名");
        }
        List<Elder> list = new ArrayList<>();
        for (Elder e : elders) {
            if (e.shop_id.equals(shop.id) && e.name.equals(name.trim())) {
                list.add(e);
            }
        }
        return list;
    }

    public synchronized Elder elder(Account shop, String id) {
        for (Elder e : elders) {
            if (String.valueOf(e.id).equals(trim(id)) && e.shop_id.equals(shop.id)) {
                return e;
            }
        }
        throw new Refused(isBlank(id) ? "缺少老人id" : "老人不存在");
    }

    public synchronized Elder addElder(Account shop, Map<String, String> fields) {
        Elder e = new Elder();
        e.name = required(fields.get("name"), "请填写老人姓名");
        e.bed_no = required(fields.get("bed_no"), "请填写床位号");
        e.identity_card = idCard(fields.get("identity_card"));
        e.avatar = trim(fields.get("avatar"));
        e.tel = trim(fields.get("tel"));
        for (Elder other : elders) {
            if (other.shop_id.equals(shop.id) && !e.identity_card.isEmpty()
                    && other.identity_card.equalsIgnoreCase(e.identity_card)) {
                throw new Refused("该身份证号的老人已存在");
            }
        }
        e.id = nextElderId++;
        e.shop_id = shop.id;
        e.money = "0.00";
        e.created_at = now();
        elders.add(e);
        return e;
    }

    /** Updates the fields present and not blank (name, identity_card, bed_no, avatar, tel). */
    public synchronized Elder editElder(Account shop, String id, Map<String, String> fields) {
        Elder e = elder(shop, id);
        String idCard = isBlank(fields.get("identity_card")) ? null : idCard(fields.get("identity_card"));
        boolean changed = idCard != null;
        for (String key : new String[]{"name", "bed_no", "avatar", "tel"}) {
            changed |= !isBlank(fields.get(key));
        }
        if (!changed) {
            throw new Refused("请填写要修改的内容");
        }
        if (idCard != null) {
            e.identity_card = idCard;
        }
        if (!isBlank(fields.get("name"))) {
            e.name = fields.get("name").trim();
        }
        if (!isBlank(fields.get("bed_no"))) {
            e.bed_no = fields.get("bed_no").trim();
        }
        if (!isBlank(fields.get("avatar"))) {
            e.avatar = fields.get("avatar").trim();
        }
        if (!isBlank(fields.get("tel"))) {
            e.tel = fields.get("tel").trim();
        }
        return e;
    }

    public synchronized void confirmElder(Account shop, String id) {
        if (isBlank(id)) {
            throw new Refused("请选择老人");
        }
        elder(shop, id).confirmed = true;
    }

    private static String idCard(String value) {
        String v = trim(value);
        if (!v.isEmpty() && !ID_CARD.matcher(v).matches()) {
            throw new Refused("身份证号格式不正确");
        }
        return v.toUpperCase();
    }

    // ---------------------------------------------------------------- relatives

    public synchronized List<Relative> relativesOf(Elder e) {
        List<Relative> list = new ArrayList<>();
        for (Relative r : relatives) {
            if (r.elder_id == e.id) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized int relativeCount(Elder e) {
        return relativesOf(e).size();
    }

    public synchronized int relativeCount(Account shop) {
        int n = 0;
        for (Elder e : eldersOf(shop, null)) {
            n += relativeCount(e);
        }
        return n;
    }

    public synchronized Relative relative(Account shop, String id) {
        for (Relative r : relatives) {
            if (String.valueOf(r.id).equals(trim(id)) && ownsElder(shop, r.elder_id)) {
                return r;
            }
        }
        throw new Refused(isBlank(id) ? "缺少亲属id" : "亲属不存在");
    }

    public synchronized void kickRelative(Account shop, String id) {
        relatives.remove(relative(shop, id));
    }

    /**
     * Changes the relation and/or the guardian flag. {@code relation} is a relation name or the
     * index of one in the relation list (GuanXiListActivity sends the index); blank keeps it.
     * {@code identity} is "1" or "0"; blank keeps it.
     */
    public synchronized Relative editRelative(Account shop, String id, String relation, String identity) {
        Relative r = relative(shop, id);
        if (isBlank(relation) && isBlank(identity)) {
            throw new Refused("请选择要修改的内容");
        }
        if (!isBlank(relation)) {
            String rel = relation.trim();
            if (rel.matches("\\d+")) {
                int index = Integer.parseInt(rel);
                if (index >= relations.size()) {
                    throw new Refused("关系不存在");
                }
                rel = relations.get(index);
            } else if (!relations.contains(rel)) {
                throw new Refused("关系不存在");
            }
            relation = rel;
        }
        if (!isBlank(identity) && !identity.trim().matches("[01]")) {
            throw new Refused("监护人设置有误");
        }
        if (!isBlank(relation)) {
            r.relation = relation;
        }
        if (!isBlank(identity)) {
            r.identity = Integer.parseInt(identity.trim());
        }
        return r;
    }

    // ---------------------------------------------------------------- applications

    /** The shop's applications with this status, newest first. */
    public synchronized List<Application> applicationsOf(Account shop, int status) {
        List<Application> list = new ArrayList<>();
        for (Application a : applications) {
            if (a.status == status && ownsElder(shop, a.elder_id)) {
                list.add(a);
            }
        }
        Collections.sort(list, (x, y) -> y.created_at.compareTo(x.created_at) != 0
                ? y.created_at.compareTo(x.created_at) : y.id - x.id);
        return list;
    }

    public synchronized Application application(Account shop, String id) {
        for (Application a : applications) {
            if (String.valueOf(a.id).equals(trim(id)) && ownsElder(shop, a.elder_id)) {
                return a;
            }
        }
        throw new Refused(isBlank(id) ? "缺少申请id" : "申请不存在");
    }

    /** status 1 approves (the applicant becomes a relative of the elder), 2 refuses. */
    public synchronized Application decide(Account shop, String id, String status) {
        Application a = application(shop, id);
        if (!"1".equals(trim(status)) && !"2".equals(trim(status))) {
            throw new Refused("审核状态有误");
        }
        if (a.status != 0) {
            throw new Refused(a.status == 1 ? "该申请已通过，不能重复审核" : "该申请已拒绝，不能重复审核");
        }
        a.status = Integer.parseInt(trim(status));
        if (a.status == 1) {
            for (Relative r : relatives) {
                if (r.elder_id == a.elder_id && r.account.equals(a.account)) {
                    return a;
                }
            }
            Relative r = new Relative();
            r.id = nextRelativeId++;
            r.elder_id = a.elder_id;
            r.name = a.name;
            r.avatar = a.avatar;
            r.account = a.account;
            r.relation = a.relation;
            r.identity = 0;
            r.nickname = a.nickname;
            r.identity_card = a.identity_card;
            relatives.add(r);
        }
        return a;
    }

    public synchronized Elder elderOf(Application a) {
        for (Elder e : elders) {
            if (e.id == a.elder_id) {
                return e;
            }
        }
        return null;
    }

    private boolean ownsElder(Account shop, int elderId) {
        for (Elder e : elders) {
            if (e.id == elderId) {
                return e.shop_id.equals(shop.id);
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- app

    /** The newest app version for this os ("1" = Android). */
    public synchronized JsonObject upgrade(String os) {
        String key = isBlank(os) ? "1" : os.trim();
        if (!upgrade.has(key)) {
            throw new Refused("不支持的系统类型");
        }
        return upgrade.getAsJsonObject(key).deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static String trim(String s) {
        return isBlank(s) ? "" : s.trim();
    }

    private static String required(String value, String message) {
        if (isBlank(value)) {
            throw new Refused(message);
        }
        return value.trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
