package com.alvonix.net.gson;

import com.alvonix.net.base.mvp.BaseModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the reply envelope with the number adapters, so quoted, null or boolean numbers read as numbers.
 */
public class GsonUtils {

    /**
     * Boxed and primitive types are registered separately: Gson matches adapters by exact type, so
     * a Float adapter alone would not cover float fields.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .create();

    /** The envelope with data read as one T. */
    public static <T> BaseModel<T> fromJsonObject(String json, Class<T> clazz) {
        // The generic type is built at runtime. With the raw BaseModel.class, an object in data
        // would come back as a map instead of a T.
        Type type = TypeToken.getParameterized(BaseModel.class, clazz).getType();
        return GSON.fromJson(json, type);
    }

    /** The envelope with data read as a list of T. */
    public static <T> BaseModel<List<T>> fromJsonArray(String json, Class<T> clazz) {
        // The list type is built first and then wrapped, giving BaseModel<List<T>>.
        Type listType = TypeToken.getParameterized(List.class, clazz).getType();
        Type type = TypeToken.getParameterized(BaseModel.class, listType).getType();
        return GSON.fromJson(json, type);
    }
}
