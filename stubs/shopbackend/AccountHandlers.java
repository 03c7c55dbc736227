// Stand-in for the shop backend (shop-api.example, not reachable here): the account and core
// endpoints (login, SMS code, password, agreement, profile, home, message badge, upgrade, upload).
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Registers the account endpoints; each reply is built from the ShopState and the request. */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(ShopServer server) {
        ShopState state = server.state();

        server.openRoute("v2/login", req -> {
            String token = state.login(req.field("account"), req.fields.get("password"));
            req.message = "登录成功";
            return user(state.accountForToken(token), token);
        });

        server.openRoute("v1/sms/code", req -> {
            String phone = req.field("phone");
            String code = state.sendSmsCode(phone);
            System.out.println("[shopbackend] SMS code for " + phone + " (usage " + req.field("usage") + "): " + code);
            req.message = "验证码已发送";
            return null;
        });

        server.openRoute("v1/sms/code/verify", req -> {
            state.verifySmsCode(req.field("phone"), req.field("code", "sms_code"));
            req.message = "验证成功";
            return null;
        });

        server.openRoute("v1/password/reset", req -> {
            state.resetPassword(req.field("phone", "account"), req.field("code", "sms_code"), req.fields.get("password"));
            req.message = "密码重置成功";
            return null;
        });

        server.route("v1/password/change", req -> {
            state.changePassword(req.account, req.fields.get("origin"), req.fields.get("new"));
            req.message = "密码修改成功";
            return null;
        });

        server.route("v1/logout", req -> {
            state.logout(req.field("token"));
            req.message = "退出成功";
            return null;
        });

        server.route("v6/business/agreement/agree", req -> {
            state.agree(req.account);
            return null;
        });

        server.route("v6/business/agreement/isAgree", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_agreed", req.account.is_agreed);
            return o;
        });

        server.route("v2/user", req -> user(req.account, req.field("token")));

        server.route("v3/user", req -> {
            ShopState.Account a = req.account;
            JsonObject o = user(a, req.field("token"));
            o.addProperty("goods_num", "0");
            o.addProperty("elder_num", String.valueOf(state.eldersOf(a, null).size()));
            o.addProperty("family_num", String.valueOf(state.relativeCount(a)));
            o.addProperty("score", s(a.score));
            o.addProperty("latitude", s(a.latitude));
            o.addProperty("longitude", s(a.longitude));
            for (Map.Entry<String, String> e : a.funds.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            return o;
        });

        server.route("v1/user/edit", req -> {
            state.editProfile(req.account, req.fields);
            req.message = "修改成功";
            return user(req.account, req.field("token"));
        });

        server.route("v2/message/messagePage", req -> {
            JsonObject o = new JsonObject();
            o.add("goods", num(server.messages.unread(req.account, 4)));
            o.add("apply", num(state.applicationsOf(req.account, 0).size()));
            o.add("order", num(server.messages.unread(req.account, 3)));
            return o;
        });

        server.openRoute("v1/app/upgrade", req -> state.upgrade(req.field("os")));

        ShopServer.Handler upload = req -> {
            ShopServer.Upload file = req.files.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new ShopState.Refused("请选择要上传的图片");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", server.saveUpload(req, file));
            req.message = "上传成功";
            return o;
        };
        server.route("v1/image/upload", upload);
        server.route("v8/upload/image", upload);
    }

    /** The UserEntity / UserInfoEntity fields. */
    static JsonObject user(ShopState.Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("token", token);
        o.addProperty("usertype", a.usertype);
        o.addProperty("jg_username", s(a.jg_username));
        o.addProperty("jg_password", s(a.jg_password));
        o.addProperty("account", a.account);
        o.addProperty("address", s(a.address));
        o.addProperty("avatar", s(a.avatar));
        o.addProperty("bed_fee", s(a.bed_fee));
        o.addProperty("bed_num", s(a.bed_num));
        o.addProperty("hotel_name", s(a.hotel_name));
        o.addProperty("label", s(a.label));
        o.addProperty("nurse_num", s(a.nurse_num));
        o.addProperty("owner", s(a.owner));
        o.addProperty("tel", s(a.tel));
        o.addProperty("description", s(a.description));
        o.addProperty("supporting_facilities", s(a.supporting_facilities));
        return o;
    }

    /** ShopHomeEntity: counts from the state; StartHandlers fills the goods, orders and trading in. */
    static JsonObject home(ShopState state, ShopState.Account a) {
        JsonObject org = new JsonObject();
        org.addProperty("open_at", a.open_at);
        org.addProperty("avatar", s(a.avatar));
        org.addProperty("name", s(a.hotel_name));

        JsonObject goods = new JsonObject();
        goods.addProperty("sale_goods", 0);
        goods.addProperty("shelves_goods", 0);
        goods.addProperty("recommended", 0);

        JsonObject order = new JsonObject();
        order.addProperty("waiting", 0);
        order.addProperty("service", 0);
        order.addProperty("confirmed", 0);
        order.addProperty("refund", 0);

        JsonObject personnel = new JsonObject();
        personnel.addProperty("elder", state.eldersOf(a, null).size());
        personnel.addProperty("care", a.nurse_num != null && a.nurse_num.matches("\\d+") ? Integer.parseInt(a.nurse_num) : 0);
        personnel.addProperty("apply", state.applicationsOf(a, 0).size());

        JsonObject trading = new JsonObject();
        trading.addProperty("good_visit", 0);
        trading.addProperty("order_num", 0);
        trading.addProperty("order_price", "0.00");

        JsonObject o = new JsonObject();
        JsonArray banner = state.getBanner();
        o.add("banner", banner);
        o.add("org", org);
        o.add("goods", goods);
        o.add("order", order);
        o.add("personnel", personnel);
        o.add("trading", trading);
        return o;
    }

    private static JsonObject num(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("num", n);
        return o;
    }

    static String s(String value) {
        return value != null ? value : "";
    }
}
