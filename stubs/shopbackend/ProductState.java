// Stand-in for the shop backend (shop-api.example, not reachable here): the goods of each shop,
// their categories, comments and the shop's coupons, seeded from /shopbackend/products.json.
package shopbackend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Goods, categories, comments and coupons of the shops. Every public method is synchronized; the
 * lists handed out are copies holding the live entities.
 */
public final class ProductState {

    public static final int MAX_CATEGORIES = 6;

    public static final class Category {
        public int id;
        public String shop_id;
        public String name;
        public int sort;
    }

    public static final class Goods {
        public int id;
        public String shop_id;
        public int category_id;
        public String name;
        /** Comma list of image URLs; the first is the goods' icon. */
        public String img_url;
        public String buy_point;
        /** JSON list of description blocks. */
        public String content;
        /** "-1" is unlimited. */
        public String rest_num;
        public String origin_price;
        public String serve_price;
        public int sale_num;
        /** Visits of the goods' page, summed on the home tab. */
        public int visit;
        public String applause_rate;
        public String activity_name;
        /** 1 on the shelf, 0 off. */
        public int status;
        /** 1 recommended, 2 not. */
        public int recommended;
        public int recommend_sort;
        public int goods_type;

        public String icon() {
            return img_url == null ? "" : img_url.split(",")[0];
        }
    }

    public static final class Comment {
        public int goods_id;
        public String user;
        public String avatar;
        public String comment;
        public String comment_img;
        public float star;
        public String comment_at;
    }

    /** A shop's activity (kind "activity") or coupon (kind "coupon"). */
    public static final class Coupon {
        public String shop_id;
        public String kind;
        public String money;
        public String limit_money;
        public String type_name;
        public String sort_name;
        public String time;
    }

    /** A payment item of the shop (bed fee and the like): status 1 on offer, 0 off. */
    public static final class Bed {
        public int id;
        public String shop_id;
        public String name;
        public List<String> image_url;
        public String description;
        public String price;
        public int stock;
        public int status;
    }

    private static final class Seed {
        List<Bed> beds;
        List<Category> categories;
        List<Goods> goods;
        List<Comment> comments;
        List<Coupon> coupons;
    }

    private List<Bed> beds;
    private List<Category> categories;
    private List<Goods> goods;
    private List<Comment> comments;
    private List<Coupon> coupons;
    private int nextId;

    ProductState() {
        reset();
    }

    public synchronized void reset() {
        Seed seed;
        try (InputStream in = ProductState.class.getResourceAsStream("/shopbackend/products.json")) {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/products.json", e);
        }
        beds = new ArrayList<>(seed.beds);
        categories = new ArrayList<>(seed.categories);
        goods = new ArrayList<>(seed.goods);
        comments = new ArrayList<>(seed.comments);
        coupons = new ArrayList<>(seed.coupons);
        nextId = 1000;
    }

    // ---------------------------------------------------------------- goods

    public synchronized Goods goods(ShopState.Account shop, String id) {
        for (Goods g : goods) {
            if (g.shop_id.equals(shop.id) && String.valueOf(g.id).equals(id)) return g;
        }
        throw new ShopState.Refused("商品不存在");
    }

    /** The shop's goods whose name holds the keyword, newest first. */
    public synchronized List<Goods> goodsOf(ShopState.Account shop, String keyword) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.shop_id.equals(shop.id) && g.name.contains(keyword)) list.add(0, g);
        }
        return list;
    }

    public synchronized List<Goods> goodsIn(Category c) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.category_id == c.id) list.add(g);
        }
        return list;
    }

    /** Adds (id null) or updates the goods from the form fields of v6/goods/add|update. */
    public synchronized Goods save(ShopState.Account shop, String id, Map<String, String> fields) {
        Goods g = id == null ? new Goods() : goods(shop, id);
        String name = ShopState.trim(fields.get("name"));
        if (name.isEmpty()) throw new ShopState.Refused("商品名称不能为空");
        Category c = category(shop, ShopState.trim(fields.get("category_id")));
        if (ShopState.isBlank(fields.get("img_url"))) throw new ShopState.Refused("主图不能为空");
        String price = money(fields.get("origin_price"), "商品价格不正确");
        String serve = money(ShopState.isBlank(fields.get("serve_price")) ? "0" : fields.get("serve_price"), "服务价格不正确");
        String rest = ShopState.isBlank(fields.get("rest_num")) ? "-1" : fields.get("rest_num").trim();
        if (!rest.matches("-1|\\d+")) throw new ShopState.Refused("库存不正确");
        g.name = name;
        g.category_id = c.id;
        g.img_url = fields.get("img_url");
        g.content = fields.get("content");
        g.buy_point = ShopState.trim(fields.get("buy_point"));
        g.rest_num = rest;
        g.origin_price = price;
        g.serve_price = serve;
        if (fields.containsKey("recommended")) g.recommended = "1".equals(fields.get("recommended")) ? 1 : 2;
        g.goods_type = "2".equals(fields.get("goods_type")) ? 2 : 1;
        if (id == null) {
            g.id = ++nextId;
            g.shop_id = shop.id;
            g.status = 1;
            g.applause_rate = "100";
            g.recommend_sort = nextId;
            goods.add(g);
        }
        return g;
    }

    public synchronized void setStatus(ShopState.Account shop, String id, String status) {
        if (!status.matches("[01]")) throw new ShopState.Refused("状态不正确");
        goods(shop, id).status = Integer.parseInt(status);
    }

    public synchronized void delete(ShopState.Account shop, String id) {
        goods.remove(goods(shop, id));
    }

    /** The shop's recommended goods in their order. */
    public synchronized List<Goods> recommended(ShopState.Account shop) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.shop_id.equals(shop.id) && g.recommended == 1) list.add(g);
        }
        list.sort(Comparator.comparingInt(g -> g.recommend_sort));
        return list;
    }

    /** Swaps the goods with its neighbour in the recommended list (step -1 up, 1 down). */
    public synchronized void moveRecommended(ShopState.Account shop, String id, int step) {
        List<Goods> list = recommended(shop);
        int i = list.indexOf(goods(shop, id));
        if (i < 0) throw new ShopState.Refused("该商品不在推荐列表中");
        if (i + step < 0 || i + step >= list.size()) throw new ShopState.Refused(step < 0 ? "已经是第一个了" : "已经是最后一个了");
        Goods other = list.get(i + step);
        int sort = other.recommend_sort;
        other.recommend_sort = list.get(i).recommend_sort;
        list.get(i).recommend_sort = sort;
    }

    // ---------------------------------------------------------------- categories

    public synchronized List<Category> categoriesOf(ShopState.Account shop) {
        List<Category> list = new ArrayList<>();
        for (Category c : categories) {
            if (c.shop_id.equals(shop.id)) list.add(c);
        }
        list.sort(Comparator.comparingInt(c -> c.sort));
        return list;
    }

    public synchronized Category category(ShopState.Account shop, String id) {
        for (Category c : categoriesOf(shop)) {
            if (String.valueOf(c.id).equals(id)) return c;
        }
        throw new ShopState.Refused("商品分类不存在");
    }

    public synchronized Category addCategory(ShopState.Account shop, String name) {
        List<Category> list = categoriesOf(shop);
        if (ShopState.isBlank(name)) throw new ShopState.Refused("分类名称不能为空");
        if (list.size() >= MAX_CATEGORIES) throw new ShopState.Refused("最多添加六个分类");
        for (Category c : list) {
            if (c.name.equals(name.trim())) throw new ShopState.Refused("分类已存在");
        }
        Category c = new Category();
        c.id = ++nextId;
        c.shop_id = shop.id;
        c.name = name.trim();
        c.sort = list.isEmpty() ? 1 : list.get(list.size() - 1).sort + 1;
        categories.add(c);
        return c;
    }

    public synchronized void renameCategory(ShopState.Account shop, String id, String name) {
        if (ShopState.isBlank(name)) throw new ShopState.Refused("分类名称不能为空");
        category(shop, id).name = name.trim();
    }

    public synchronized void deleteCategory(ShopState.Account shop, String id) {
        Category c = category(shop, id);
        if (!goodsIn(c).isEmpty()) throw new ShopState.Refused("该分类下还有商品，不能删除");
        categories.remove(c);
    }

    /** Swaps the category with its neighbour (step -1 up, 1 down). */
    public synchronized void moveCategory(ShopState.Account shop, String id, int step) {
        List<Category> list = categoriesOf(shop);
        int i = list.indexOf(category(shop, id));
        if (i + step < 0 || i + step >= list.size()) throw new ShopState.Refused(step < 0 ? "已经是第一个了" : "已经是最后一个了");
        Collections.swap(list, i, i + step);
        int sort = list.get(i).sort;
        list.get(i).sort = list.get(i + step).sort;
        list.get(i + step).sort = sort;
    }

    // ---------------------------------------------------------------- payment items

    /** The shop's payment items, newest first. */
    public synchronized List<Bed> bedsOf(ShopState.Account shop) {
        List<Bed> list = new ArrayList<>();
        for (Bed b : beds) {
            if (b.shop_id.equals(shop.id)) list.add(0, b);
        }
        return list;
    }

    public synchronized Bed bed(ShopState.Account shop, String id) {
        for (Bed b : beds) {
            if (b.shop_id.equals(shop.id) && String.valueOf(b.id).equals(id)) return b;
        }
        throw new ShopState.Refused("缴费项目不存在");
    }

    /** Adds (id null) or updates the item from name, price, stock, description and image_url[i]. */
    public synchronized Bed saveBed(ShopState.Account shop, String id, Map<String, String> fields) {
        Bed b = id == null ? new Bed() : bed(shop, id);
        String name = ShopState.trim(fields.get("name"));
        if (name.isEmpty()) throw new ShopState.Refused("名称不能为空");
        String price = money(fields.get("price"), "价格不正确");
        String stock = ShopState.trim(fields.get("stock"));
        if (!stock.matches("\\d*")) throw new ShopState.Refused("库存不正确");
        java.util.TreeMap<Integer, String> byIndex = new java.util.TreeMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey().matches("image_url\\[\\d+]") && !ShopState.isBlank(e.getValue())) {
                byIndex.put(Integer.parseInt(e.getKey().replaceAll("\\D", "")), e.getValue().trim());
            }
        }
        List<String> images = new ArrayList<>(byIndex.values());
        if (images.isEmpty()) throw new ShopState.Refused("图片不能为空");
        b.name = name;
        b.price = price;
        b.stock = stock.isEmpty() ? 0 : Integer.parseInt(stock);
        b.description = ShopState.trim(fields.get("description"));
        b.image_url = images;
        if (id == null) {
            b.id = ++nextId;
            b.shop_id = shop.id;
            b.status = 1;
            beds.add(b);
        }
        return b;
    }

    // ---------------------------------------------------------------- comments and coupons

    /** The goods' comments, newest first, by cond: 0 all, 1 with pictures, 2 praise (4 stars up), 3 negative (2 stars down). */
    public synchronized List<Comment> comments(Goods g, String cond) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.goods_id != g.id) continue;
            boolean in = "1".equals(cond) ? !ShopState.isBlank(c.comment_img)
                    : "2".equals(cond) ? c.star >= 4 : "3".equals(cond) ? c.star <= 2 : true;
            if (in) list.add(c);
        }
        list.sort((a, b) -> b.comment_at.compareTo(a.comment_at));
        return list;
    }

    /** The shop's coupons of this kind ("activity" or "coupon"). */
    public synchronized List<Coupon> coupons(ShopState.Account shop, String kind) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.shop_id.equals(shop.id) && c.kind.equals(kind)) list.add(c);
        }
        return list;
    }

    /** The amount with two decimals, refused with the message when it is no amount. */
    static String money(String value, String message) {
        try {
            BigDecimal d = new BigDecimal(ShopState.trim(value));
            if (d.signum() < 0) throw new ShopState.Refused(message);
            return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            throw new ShopState.Refused(message);
        }
    }
}
