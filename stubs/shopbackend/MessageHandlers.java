// Stand-in for the shop backend (shop-api.example, not reachable here): the message list endpoint
// (binding, order and stock notices).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** v2/message/list: type 1 from the shop's binding applications, 3 and 4 from the MessageState. */
final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(ShopServer server, MessageState messages) {
        ShopState state = server.state();

        server.route("v2/message/list", req -> {
            switch (req.field("type")) {
                case "1":
                    return bindNotices(state, req.account);
                case "3":
                case "4":
                    // Reading the notices clears their unread count on the message tab.
                    return messages.noticesOf(req.account, Integer.parseInt(req.field("type")));
                default:
                    throw new ShopState.Refused("消息类型有误");
            }
        });
    }

    /** One notice for each binding application, newest first, titled by its state. */
    private static JsonArray bindNotices(ShopState state, ShopState.Account shop) {
        List<ShopState.Application> all = new ArrayList<>();
        for (int status = 0; status <= 2; status++) all.addAll(state.applicationsOf(shop, status));
        all.sort((x, y) -> y.created_at.compareTo(x.created_at));
        String[] titles = {"新的绑定申请，请及时审核", "绑定申请已通过", "绑定申请已拒绝"};
        JsonArray rows = new JsonArray();
        for (ShopState.Application a : all) {
            JsonObject apply = new JsonObject();
            apply.addProperty("id", a.id);
            apply.addProperty("elder_name", state.elderOf(a).name);
            apply.addProperty("name", a.name);
            apply.addProperty("phone", a.account);
            JsonObject o = new JsonObject();
            o.addProperty("created_at", a.created_at);
            o.addProperty("title", titles[a.status]);
            o.add("elder_applies", apply);
            rows.add(o);
        }
        return rows;
    }
}
