// Stand-in for the shop backend (shop-api.example, not reachable here): the personnel endpoints
// (binding applications, elders, relatives, duplicate elders).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopbackend.AccountHandlers.s;

/** Registers the personnel endpoints; each reply is built from the ShopState and the request. */
final class PersonnelHandlers {

    static final int PER_PAGE = 10;

    private PersonnelHandlers() {
    }

    static void register(ShopServer server) {
        ShopState state = server.state();

        server.route("v1/elder/apply/list", req -> {
            int status = status(req.field("status"));
            List<JsonObject> rows = new ArrayList<>();
            for (ShopState.Application a : state.applicationsOf(req.account, status)) {
                ShopState.Elder e = state.elderOf(a);
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("avatar", s(a.avatar));
                o.addProperty("name", s(a.name));
                o.addProperty("elder_name", s(e.name));
                o.addProperty("status", a.status);
                o.addProperty("created_at", s(a.created_at));
                rows.add(o);
            }
            JsonObject nums = new JsonObject();
            nums.addProperty("to_handle", state.applicationsOf(req.account, 0).size());
            nums.addProperty("pass", state.applicationsOf(req.account, 1).size());
            nums.addProperty("reject", state.applicationsOf(req.account, 2).size());
            JsonObject page = page(rows, req.page());
            page.add("nums", nums);
            return page;
        });

        server.route("v2/elder/apply/detail",
                req -> application(state, state.application(req.account, req.field("id"))));

        server.route("v1/elder/apply/approve", req -> {
            ShopState.Application a = state.decide(req.account, req.field("id"), req.field("status"));
            req.message = a.status == 1 ? "已通过" : "已拒绝";
            return application(state, a);
        });

        server.route("v1/elder/list", req -> {
            List<ShopState.Elder> elders = state.eldersOf(req.account, req.field("keyword"));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = elders.size() - 1; i >= 0; i--) {
                ShopState.Elder e = elders.get(i);
                JsonObject o = elderRow(state, e);
                o.addProperty("money", s(e.money));
                rows.add(o);
            }
            return page(rows, req.page());
        });

        server.route("v1/elder/show", req -> elder(state, state.elder(req.account, req.field("id"))));

        server.route("v1/elder/edit", req -> {
            ShopState.Elder e = state.editElder(req.account, req.field("id"), req.fields);
            req.message = "修改成功";
            return elder(state, e);
        });

        server.route("v5/elder/add", req -> {
            ShopState.Elder e = state.addElder(req.account, req.fields);
            req.message = "创建成功";
            return elder(state, e);
        });

        server.route("v1/elder/relative/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (ShopState.Relative r : state.relativesOf(state.elder(req.account, req.field("id")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", r.id);
                o.addProperty("avatar", s(r.avatar));
                o.addProperty("name", s(r.name));
                o.addProperty("account", s(r.account));
                o.addProperty("relation", s(r.relation));
                o.addProperty("identity", r.identity);
                rows.add(o);
            }
            return page(rows, req.page());
        });

        server.route("v1/elder/relative/show", req -> {
            ShopState.Relative r = state.relative(req.account, req.field("id"));
            JsonObject client = new JsonObject();
            client.addProperty("id", r.id);
            client.addProperty("elder_id", r.elder_id);
            client.addProperty("account", s(r.account));
            client.addProperty("avatar", s(r.avatar));
            client.addProperty("identity_card", s(r.identity_card));
            client.addProperty("name", s(r.name));
            client.addProperty("nickname", s(r.nickname));
            client.addProperty("relation", s(r.relation));
            client.addProperty("identity", r.identity);
            JsonArray relations = new JsonArray();
            for (String name : state.getRelations()) {
                relations.add(name);
            }
            JsonObject o = new JsonObject();
            o.add("client", client);
            o.add("relations", relations);
            return o;
        });

        server.route("v1/elder/relative/kick", req -> {
            state.kickRelative(req.account, req.field("id"));
            req.message = "解除绑定成功";
            return null;
        });

        server.route("v1/elder/relative/edit", req -> {
            state.editRelative(req.account, req.field("id"), req.field("relation"), req.field("identity"));
            req.message = "修改成功";
            return null;
        });

        server.route("v2/elder/repeatElderList", req -> {
            JsonArray rows = new JsonArray();
            for (ShopState.Elder e : state.eldersNamed(req.account, req.field("name"))) {
                JsonObject o = elderRow(state, e);
                o.addProperty("money", s(e.money));
                rows.add(o);
            }
            return rows;
        });

        server.route("v2/elder/repeatConfirm", req -> {
            state.confirmElder(req.account, req.field("id"));
            req.message = "确认成功";
            return new JsonArray();
        });
    }

    /** {"data": rows of this page, "last_page": ceil(total / PER_PAGE), at least 1}. */
    static JsonObject page(List<JsonObject> rows, int page) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(rows.size(), page * PER_PAGE); i++) {
            data.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("last_page", Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE));
        return o;
    }

    private static int status(String status) {
        if (!status.matches("[012]")) {
            throw new ShopState.Refused("审核状态有误");
        }
        return Integer.parseInt(status);
    }

    /** The RepeatElderEntity / list-row fields. */
    private static JsonObject elderRow(ShopState state, ShopState.Elder e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("avatar", s(e.avatar));
        o.addProperty("name", s(e.name));
        o.addProperty("bed_no", s(e.bed_no));
        o.addProperty("relative_num", state.relativeCount(e));
        return o;
    }

    /** The PersonnelDetailModel fields. */
    private static JsonObject elder(ShopState state, ShopState.Elder e) {
        JsonObject o = elderRow(state, e);
        o.addProperty("identity_card", s(e.identity_card));
        o.addProperty("tel", s(e.tel));
        o.addProperty("money", s(e.money));
        return o;
    }

    /** One application for the review screen, with the elder it asks for. */
    private static JsonObject application(ShopState state, ShopState.Application a) {
        ShopState.Elder e = state.elderOf(a);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("status", a.status);
        o.addProperty("name", s(a.name));
        o.addProperty("nickname", s(a.nickname));
        o.addProperty("avatar", s(a.avatar));
        o.addProperty("account", s(a.account));
        o.addProperty("relation", s(a.relation));
        o.addProperty("identity_card", s(a.identity_card));
        o.addProperty("elder_id", e.id);
        o.addProperty("elder_name", s(e.name));
        o.addProperty("elder_avatar", s(e.avatar));
        o.addProperty("bed_no", s(e.bed_no));
        o.addProperty("created_at", s(a.created_at));
        return o;
    }
}
