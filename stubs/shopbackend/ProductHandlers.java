// Stand-in for the shop backend (shop-api.example, not reachable here): the product endpoints
// (goods, categories, comments, coupons, recommendations, sharing).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Registers the product endpoints; each reply is built from the ProductState and the request. */
final class ProductHandlers {

    private ProductHandlers() {
    }

    static void register(ShopServer server, ProductState state) {
        server.route("v2/seller/goods/intro", req -> {
            ProductState.Goods g = state.goods(req.account, req.field("id"));
            JsonObject o = new JsonObject();
            o.add("goods", goods(state, req.account, g));
            JsonArray coupons = new JsonArray();
            for (ProductState.Coupon c : state.coupons(req.account, "coupon")) {
                JsonObject co = new JsonObject();
                co.addProperty("money", c.money);
                co.addProperty("limit_money", c.limit_money);
                coupons.add(co);
            }
            o.add("coupons", coupons);
            JsonArray comments = new JsonArray();
            List<ProductState.Comment> all = state.comments(g, "0");
            for (int i = 0; i < Math.min(2, all.size()); i++) comments.add(comment(all.get(i)));
            o.add("comments", comments);
            return o;
        });

        server.route("v1/seller/goods/comments", req -> {
            ProductState.Goods g = state.goods(req.account, req.field("id"));
            List<JsonObject> rows = new ArrayList<>();
            float stars = 0;
            List<ProductState.Comment> all = state.comments(g, "0");
            for (ProductState.Comment c : all) stars += c.star;
            for (ProductState.Comment c : state.comments(g, req.field("cond"))) rows.add(comment(c));
            JsonObject goods = new JsonObject();
            goods.addProperty("score", all.isEmpty() ? 5 : Math.round(stars / all.size() * 10) / 10f);
            goods.addProperty("applause_rate", Float.parseFloat(g.applause_rate));
            JsonObject o = new JsonObject();
            o.add("goods", goods);
            o.add("comments", PersonnelHandlers.page(rows, req.page()));
            return o;
        });

        server.route("v2/goods/goodsCoupons", req -> {
            JsonObject o = new JsonObject();
            o.add("activity", coupons(state.coupons(req.account, "activity"), req.account));
            o.add("coupons", coupons(state.coupons(req.account, "coupon"), req.account));
            return o;
        });

        server.route("v2/goods/share", req -> {
            ProductState.Goods g = state.goods(req.account, req.field("id"));
            JsonObject o = new JsonObject();
            o.addProperty("icon", g.icon());
            o.addProperty("name", g.name);
            o.addProperty("activity", g.activity_name);
            o.addProperty("share_url", "pages/goods/detail?id=" + g.id);
            return o;
        });

        server.route("v8/goods/make/poster", req -> {
            ProductState.Goods g = state.goods(req.account, req.field("goods_id"));
            BigDecimal price = new BigDecimal(g.origin_price);
            BigDecimal pension = price.multiply(new BigDecimal("0.05")).setScale(2, BigDecimal.ROUND_HALF_UP);
            JsonObject goods = new JsonObject();
            goods.addProperty("icon", g.icon());
            goods.addProperty("name", g.name);
            goods.addProperty("origin_price", g.origin_price);
            goods.addProperty("pension_money", pension.toPlainString());
            goods.addProperty("amount_to_price", price.subtract(pension).toPlainString());
            JsonObject business = new JsonObject();
            business.addProperty("hotel_name", req.account.hotel_name);
            business.addProperty("avator", req.account.avatar);
            goods.add("business", business);
            JsonObject o = new JsonObject();
            o.addProperty("qr_code_url", "http://" + req.host + "/files/qr" + g.id + ".png");
            o.add("goods", goods);
            return o;
        });

        server.route("v6/goods/change/status", req -> {
            state.setStatus(req.account, req.field("id"), req.field("status"));
            req.message = "1".equals(req.field("status")) ? "上架成功" : "下架成功";
            return null;
        });

        server.route("v1/goods/delete", req -> {
            state.delete(req.account, req.field("id"));
            req.message = "删除成功";
            return null;
        });

        server.route("v6/goods/add", req -> goods(state, req.account, state.save(req.account, null, req.fields)));

        server.route("v6/goods/update", req -> goods(state, req.account, state.save(req.account, req.field("id"), req.fields)));

        server.route("v5/goods/add", req -> {
            state.save(req.account, null, req.fields);
            req.message = "添加成功";
            return null;
        });

        for (String route : new String[]{"v5/goods/update", "v2/goods/update"}) {
            server.route(route, req -> {
                state.save(req.account, req.field("id"), req.fields);
                req.message = "修改成功";
                return null;
            });
        }

        server.route("v1/seller/goods/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (ProductState.Goods g : state.goodsOf(req.account, req.field("keyword"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(g.id));
                o.addProperty("name", g.name);
                o.addProperty("origin_price", g.origin_price);
                o.addProperty("sale_num", String.valueOf(g.sale_num));
                o.addProperty("applause_rate", g.applause_rate);
                o.addProperty("icon", g.icon());
                o.addProperty("buy_point", g.buy_point);
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", PersonnelHandlers.page(rows, req.page()));
            return o;
        });

        server.route("v2/goods/category/list", req -> {
            JsonArray list = new JsonArray();
            for (ProductState.Category c : state.categoriesOf(req.account)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(c.id));
                o.addProperty("name", c.name);
                list.add(o);
            }
            return list;
        });

        server.route("v1/goods/category/add", req -> {
            state.addCategory(req.account, req.field("name"));
            req.message = "添加成功";
            return null;
        });

        server.route("v1/goods/category/edit", req -> {
            state.renameCategory(req.account, req.field("id"), req.field("name"));
            req.message = "修改成功";
            return null;
        });

        server.route("v1/goods/category/delete", req -> {
            state.deleteCategory(req.account, req.field("id"));
            req.message = "删除成功";
            return null;
        });

        server.route("v2/goods/categoryUp", req -> {
            state.moveCategory(req.account, req.field("id"), -1);
            return null;
        });

        server.route("v2/goods/categoryDown", req -> {
            state.moveCategory(req.account, req.field("id"), 1);
            return null;
        });

        server.route("v2/goods/recommendedList", req -> {
            JsonArray list = new JsonArray();
            for (ProductState.Goods g : state.recommended(req.account)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(g.id));
                o.addProperty("name", g.name);
                o.addProperty("buy_point", g.buy_point);
                o.addProperty("icon", g.icon());
                o.addProperty("present_price", g.origin_price);
                o.addProperty("applause_rate", g.applause_rate);
                o.addProperty("sale_num", String.valueOf(g.sale_num));
                o.addProperty("sort_id", String.valueOf(g.recommend_sort));
                list.add(o);
            }
            return list;
        });

        server.route("v2/goods/recommendedUp", req -> {
            state.moveRecommended(req.account, req.field("id"), -1);
            return null;
        });

        server.route("v2/goods/recommendedDown", req -> {
            state.moveRecommended(req.account, req.field("id"), 1);
            return null;
        });

        server.route("v2/seller/index", req -> {
            ShopState.Account a = req.account;
            int onSale = 0;
            int sold = 0;
            JsonArray category = new JsonArray();
            for (ProductState.Category c : state.categoriesOf(a)) {
                JsonArray goods = new JsonArray();
                for (ProductState.Goods g : state.goodsIn(c)) {
                    if (g.status == 1) onSale++;
                    sold += g.sale_num;
                    if (String.valueOf(g.status).equals(req.field("status"))) goods.add(goods(state, a, g));
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", c.name);
                o.add("goods", goods);
                category.add(o);
            }
            JsonObject org = new JsonObject();
            org.addProperty("name", a.hotel_name);
            org.add("image_url", ShopServer.GSON.toJsonTree(a.image_url));
            org.addProperty("tel", a.tel);
            org.addProperty("description", a.description);
            org.addProperty("supporting_facilities", a.supporting_facilities);
            org.addProperty("label", a.label);
            org.addProperty("score", a.score);
            org.addProperty("address", a.address);
            org.addProperty("in_sale_goods_number", String.valueOf(onSale));
            org.addProperty("sale_num", String.valueOf(sold));
            JsonObject o = new JsonObject();
            o.add("org", org);
            o.add("category", category);
            return o;
        });

        server.route("v8/business/share", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + req.host + "/shop/" + req.account.id);
            o.addProperty("avatar", req.account.avatar);
            o.addProperty("hotel_name", req.account.hotel_name);
            o.addProperty("activity", req.account.description);
            o.addProperty("share_url", "pages/shop/index?id=" + req.account.id);
            return o;
        });

        server.route("v8/business/bed/list", req -> {
            List<ProductState.Bed> beds = state.bedsOf(req.account);
            JsonArray list = new JsonArray();
            int from = (req.page() - 1) * PersonnelHandlers.PER_PAGE;
            for (int i = from; i < Math.min(beds.size(), from + PersonnelHandlers.PER_PAGE); i++) {
                list.add(ShopServer.GSON.toJsonTree(beds.get(i)));
            }
            JsonObject o = new JsonObject();
            o.add("dataList", list);
            o.addProperty("total", beds.size());
            o.addProperty("per_page", PersonnelHandlers.PER_PAGE);
            return o;
        });

        server.route("v8/business/bed/show", req -> ShopServer.GSON.toJsonTree(state.bed(req.account, req.field("id"))));

        server.route("v8/business/bed/create", req -> {
            state.saveBed(req.account, null, req.fields);
            return new JsonArray();
        });

        server.route("v8/business/bed/edit", req -> {
            state.saveBed(req.account, req.field("id"), req.fields);
            return new JsonArray();
        });

        server.route("v8/business/bed/status", req -> {
            if (!req.field("status").matches("[01]")) throw new ShopState.Refused("状态不正确");
            state.bed(req.account, req.field("id")).status = Integer.parseInt(req.field("status"));
            return null;
        });

        server.route("v2/goods/remove", req -> {
            state.goods(req.account, req.field("id")).recommended = 2;
            req.message = "移除成功";
            return null;
        });
    }

    static JsonObject goods(ProductState state, ShopState.Account shop, ProductState.Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("img_url", g.img_url);
        o.addProperty("icon", g.icon());
        o.addProperty("buy_point", g.buy_point);
        o.addProperty("category_id", String.valueOf(g.category_id));
        o.addProperty("category_name", state.category(shop, String.valueOf(g.category_id)).name);
        o.addProperty("content", g.content);
        o.addProperty("rest_num", g.rest_num);
        o.addProperty("origin_price", g.origin_price);
        o.addProperty("serve_price", g.serve_price);
        o.addProperty("sale_num", String.valueOf(g.sale_num));
        o.addProperty("applause_rate", g.applause_rate);
        o.addProperty("activity_name", g.activity_name);
        o.addProperty("status", g.status);
        o.addProperty("recommended", g.recommended);
        o.addProperty("goods_type", g.goods_type);
        return o;
    }

    private static JsonObject comment(ProductState.Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", c.avatar);
        o.addProperty("user", c.user);
        o.addProperty("comment", c.comment);
        o.addProperty("comment_img", c.comment_img);
        o.addProperty("star", c.star);
        o.addProperty("comment_at", c.comment_at);
        return o;
    }

    private static JsonArray coupons(List<ProductState.Coupon> list, ShopState.Account shop) {
        JsonArray array = new JsonArray();
        for (ProductState.Coupon c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("limit_money", c.limit_money);
            o.addProperty("money", c.money);
            o.addProperty("type_name", c.type_name);
            o.addProperty("sort_name", c.sort_name);
            o.addProperty("hotel_name", shop.hotel_name);
            o.addProperty("time", c.time);
            array.add(o);
        }
        return array;
    }
}
