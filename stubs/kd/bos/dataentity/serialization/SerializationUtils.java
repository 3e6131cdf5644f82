package kd.bos.dataentity.serialization;

import com.google.gson.Gson;

/**
 * Stand-in for the host platform's JSON serialization, handed on to Gson.
 */
public class SerializationUtils {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
