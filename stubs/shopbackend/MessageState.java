// Stand-in for the shop backend (shop-api.example, not reachable here): the order and stock notices of
// the message tab, seeded from /shopbackend/messages.json.
package shopbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The notices (type 3 order, 4 stock) of each shop, as the list endpoint gives them, and which are read. */
public final class MessageState {
    private final List<JsonObject> notices = new ArrayList<>();

    public MessageState() {
        reset();
    }

    /** Drops every change and reloads messages.json. */
    public synchronized void reset() {
        notices.clear();
        try (InputStream in = MessageState.class.getResourceAsStream("/shopbackend/messages.json")) {
            if (in == null) {
                throw new IllegalStateException("class-path resource /shopbackend/messages.json is missing");
            }
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("notices")) notices.add(e.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /shopbackend/messages.json", e);
        }
    }

    /** The shop's notices of this type, newest first, without their shop and type; they are read from now on. */
    public synchronized JsonArray noticesOf(ShopState.Account shop, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notices) {
            if (of(n, shop, type)) {
                n.addProperty("read", true);
                JsonObject o = n.deepCopy();
                o.remove("shop_id");
                o.remove("type");
                o.remove("read");
                list.add(o);
            }
        }
        list.sort((x, y) -> y.get("created_at").getAsString().compareTo(x.get("created_at").getAsString()));
        JsonArray rows = new JsonArray();
        for (JsonObject o : list) rows.add(o);
        return rows;
    }

    /** How many of the shop's notices of this type no list has shown yet. */
    public synchronized int unread(ShopState.Account shop, int type) {
        int count = 0;
        for (JsonObject n : notices) {
            if (of(n, shop, type) && !n.has("read")) count++;
        }
        return count;
    }

    private static boolean of(JsonObject notice, ShopState.Account shop, int type) {
        return notice.get("shop_id").getAsString().equals(shop.id) && notice.get("type").getAsInt() == type;
    }
}
