// Stand-in for the shop backend (shop-api.example, not reachable here): the home tab's goods, order
// and trading figures from the products' and orders' states, and the invite-elder page the home tab shares.
package shopbackend;

import com.google.gson.JsonObject;

/** Registers the start chain's endpoints; each reply is built from the states and the request. */
final class StartHandlers {

    private StartHandlers() {
    }

    static void register(ShopServer server) {
        ShopState state = server.state();
        ShopServer.Handler home = req -> {
            JsonObject o = AccountHandlers.home(state, req.account);
            JsonObject goods = o.getAsJsonObject("goods");
            int sale = 0;
            int off = 0;
            int visits = 0;
            for (ProductState.Goods g : server.products.goodsOf(req.account, "")) {
                if (g.status == 1) sale++; else off++;
                visits += g.visit;
            }
            goods.addProperty("sale_goods", sale);
            goods.addProperty("shelves_goods", off);
            goods.addProperty("recommended", server.products.recommended(req.account).size());
            // Each counter is the size of the OrderActivityNew tab that its tile opens (pages 0-3).
            JsonObject order = o.getAsJsonObject("order");
            String[] counters = {"waiting", "service", "confirmed", "refund"};
            String[] tabs = {"7", "1", "4", "-2"};
            for (int i = 0; i < tabs.length; i++) {
                order.addProperty(counters[i], server.orders.ordersOf(req.account, tabs[i]).size());
            }
            JsonObject trading = o.getAsJsonObject("trading");
            trading.addProperty("good_visit", visits);
            JsonObject sums = server.home.analyzeAll(server.orders.ordersOf(req.account, "-1"));
            trading.addProperty("order_num", Integer.parseInt(sums.get("total_order").getAsString()));
            trading.addProperty("order_price", sums.get("total_turnover").getAsString());
            return o;
        };
        server.route("v2/home/index", home);
        server.route("v5/home/index", home);

        server.route("v2/tool/elder", req -> {
            ShopState.Account a = req.account;
            JsonObject o = new JsonObject();
            o.addProperty("title", "邀请老人入驻" + AccountHandlers.s(a.hotel_name));
            o.addProperty("applis_num", "已有" + state.eldersOf(a, null).size() + "位老人入驻，邀请家人一起来");
            o.addProperty("icon", AccountHandlers.s(a.avatar));
            o.addProperty("url", "https://h5app.example/elder/invite.html?business_id=" + a.id);
            return o;
        });
    }
}
