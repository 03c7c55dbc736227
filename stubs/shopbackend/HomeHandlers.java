// Stand-in for the shop backend (shop-api.example, not reachable here): the business analysis,
// supplier market and promotion endpoints.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Registers the home-area endpoints; each reply is built from the HomeState and the request. */
final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(ShopServer server, HomeState state) {
        server.route("v2/home/analyze", req -> state.analyze(req.field("type"), req.field("time"),
                server.orders.ordersOf(req.account, "-1")));

        server.route("v6/supplier/goods/list", req -> {
            List<HomeState.SupplierGood> goods = state.supplierGoods(req.field("category_id"));
            JsonArray categories = new JsonArray();
            for (HomeState.Category c : state.supplierCategories()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("name", c.name);
                categories.add(o);
            }
            JsonArray rows = new JsonArray();
            for (int i = (req.page() - 1) * HomeState.PER_PAGE; i < Math.min(goods.size(), req.page() * HomeState.PER_PAGE); i++) {
                HomeState.SupplierGood g = goods.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", g.id);
                o.addProperty("icon", g.img_url.split(",")[0]);
                o.addProperty("name", g.name);
                o.addProperty("cost_money", g.cost_money);
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("category_list", categories);
            data.add("dataList", rows);
            data.addProperty("total_page", (goods.size() + HomeState.PER_PAGE - 1) / HomeState.PER_PAGE);
            return data;
        });

        server.route("v6/supplier/goods/detail", req -> {
            HomeState.SupplierGood g = state.supplierGood(req.field("id"));
            JsonObject o = new JsonObject();
            o.addProperty("img_url", g.img_url);
            o.addProperty("name", g.name);
            o.addProperty("origin_price", g.origin_price);
            o.addProperty("content", g.content.size() == 0 ? "" : g.content.toString());
            return o;
        });

        server.route("v6/supplier/goods/forward/parameter", req -> {
            HomeState.SupplierGood g = state.supplierGood(req.field("id"));
            BigDecimal max = HomeState.maxProfit(g);
            BigDecimal rebate = max.subtract(HomeState.profit(g, req.field("profit_money")));
            BigDecimal rate = rebate.multiply(BigDecimal.valueOf(100))
                    .divide(new BigDecimal(g.origin_price), 0, BigDecimal.ROUND_HALF_UP);
            JsonObject o = new JsonObject();
            o.addProperty("max_profit_money", HomeState.money(max));
            o.addProperty("now_pension_money_rate", rate + "%");
            o.addProperty("pension_money", HomeState.money(rebate));
            return o;
        });

        server.route("v6/supplier/goods/forward/confirm", req -> {
            state.forward(req.account, req.field("id"), req.field("profit_money"), req.field("category_id"), server.products);
            req.message = "上架成功";
            return null;
        });

        server.route("v7/business/invitationCode/page", req -> {
            List<JsonObject> ranking = state.inviters();
            JsonObject own = new JsonObject();
            own.addProperty("account", req.account.account.substring(0, 3) + "****" + req.account.account.substring(7));
            own.addProperty("avatar", req.account.avatar);
            own.addProperty("money", HomeState.money(state.royaltyOf(req.account)));
            ranking.add(own);
            ranking.sort((a, b) -> new BigDecimal(b.get("money").getAsString())
                    .compareTo(new BigDecimal(a.get("money").getAsString())));
            JsonObject list = new JsonObject();
            list.addProperty("total", ranking.size());
            JsonArray rows = new JsonArray();
            ranking.forEach(rows::add);
            list.add("list", rows);
            JsonObject data = new JsonObject();
            data.addProperty("invitation_user_total", state.invitationsOf(req.account).size());
            data.addProperty("royalty_total", HomeState.money(state.royaltyOf(req.account)));
            data.addProperty("rule_url", state.ruleUrl());
            data.add("share_info", state.shareInfo(req.account));
            data.add("ranking_list", list);
            return data;
        });

        server.route("v7/business/invitation/first/profit", req -> {
            List<HomeState.Invitation> all = state.invitationsOf(req.account);
            List<JsonObject> rows = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                HomeState.Invitation inv = all.get(i);
                JsonObject o = new JsonObject();
                o.add("user", inv.user.deepCopy());
                o.addProperty("royalty", inv.royalty);
                o.addProperty("created_at", inv.created_at);
                rows.add(o);
            }
            JsonArray page = new JsonArray();
            for (int i = (req.page() - 1) * HomeState.PER_PAGE; i < Math.min(rows.size(), req.page() * HomeState.PER_PAGE); i++) {
                page.add(rows.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page_size", HomeState.PER_PAGE);
            data.add("dataList", page);
            return data;
        });
    }
}
