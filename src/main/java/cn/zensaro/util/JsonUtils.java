/*
 * Wraps two shared Gson instances for converting between objects, JSON text and JSON trees. gson
 * serializes every field, while exposeGson sees only fields marked with the Expose annotation, so
 * the Exposed methods must be paired with each other to read back what they wrote. parseItems
 * splits a JSON array into elements and hands each element's text to a caller-supplied ItemParser,
 * collecting the results. parseStringMap reads a JSON object into a map of strings.
 */
package cn.zensaro.util;

import cn.zensaro.core.log.Logger2;
import cn.zensaro.support.google.gson.Gson;
import cn.zensaro.support.google.gson.GsonBuilder;
import cn.zensaro.support.google.gson.JsonArray;
import cn.zensaro.support.google.gson.JsonElement;
import cn.zensaro.support.google.gson.JsonSyntaxException;
import cn.zensaro.support.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class JsonUtils {
    public static <T> T fromJsonElementType(final JsonElement json, final TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJsonElement(final JsonElement json, final Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonStringType(final String json, final TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJsonString(final String json, final Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * A null from the parser discards everything and returns null, while an exception returns the
     * list built so far, which is still null if the text itself failed to parse as an array.
     */
    public static <T> Collection<T> parseItems(final String json, ItemParser<T> parser) {
        // items parsed before a failure are still returned
        Collection<T> collection = null;
        try {
            final JsonArray jsonArray = fromJsonString(json, JsonArray.class);
            if (jsonArray == null) {
                return null;
            }
            collection = new ArrayList<T>();
            for (JsonElement o : jsonArray) {
                // Each element is serialized back to text so the parser works on strings rather
                // than Gson trees.
                final T e = parser.fromJson(o.toString());
                if (e == null) {
                    return null;
                }
                collection.add(e);
            }
            return collection;
        } catch (Exception e) {
            Logger2.warn(STRINGS[0], STRINGS[1] + e.getMessage());
            e.printStackTrace();
            return collection;
        }
    }

    public static String toJson(final Object src) {
        return gson.toJson(src);
    }


    /**
     * Callers return null to signal an element that cannot be converted, which makes parseItems
     * return null.
     */
    public static interface ItemParser<T> {

        public T fromJson(String json);

    }

    public static JsonElement toExposedJsonTree(final Object src) {
        return exposeGson.toJsonTree(src);
    }

    public static <T> T fromExposedJsonType(final String json, final TypeToken<T> typeToken) {
        return exposeGson.fromJson(json, typeToken.getType());
    }

    public static <T> T fromExposedJson(final String json, final Class<T> classOfT) {
        return exposeGson.fromJson(json, classOfT);
    }

    public static String toExposedJson(final Object src) {
        return exposeGson.toJson(src);
    }

    public static Map<String, String> parseStringMap(final String json) throws JsonSyntaxException {
        // The anonymous TypeToken subclass captures the generic Map type, which a plain class
        // literal cannot express; malformed JSON surfaces as JsonSyntaxException.
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    // masked string table, decoded when the class loads
    private static final String[] STRINGS = {decode(""), decode("")};
    /**
     * Gson instances hold no per-call state, so the two shared instances are used across all
     * calls.
     */
    private static Gson gson = new GsonBuilder().create();
    private static Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Each char is XORed with one of five masks picked by its index modulo 5, then interned.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
