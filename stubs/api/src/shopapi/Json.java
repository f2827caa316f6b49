// Replacement of the shop's API server for runs and tests: small helpers over Gson's JSON tree.
package shopapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.Collection;
import java.util.Map;

final class Json {
    static final Gson GSON = new Gson();

    private Json() {}

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value != null) o.add(key, el(value));
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    static JsonArray list(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(el(i));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return list((Collection<?>) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            ((Map<?, ?>) v).forEach((k, x) -> put(o, String.valueOf(k), x));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    static JsonElement parse(String text) {
        if (text == null || text.isBlank()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    /** The first of the keys that holds a value, or null. */
    static JsonElement get(JsonElement e, String... keys) {
        if (e == null || !e.isJsonObject()) return null;
        for (String k : keys) {
            JsonElement v = e.getAsJsonObject().get(k);
            if (v != null && !v.isJsonNull()) return v;
        }
        return null;
    }

    static String s(JsonElement e, String... keys) {
        JsonElement v = get(e, keys);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    static Double d(JsonElement e, String... keys) {
        JsonElement v = get(e, keys);
        try {
            return v != null && v.isJsonPrimitive() ? v.getAsDouble() : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static int i(JsonElement e, String key, int def) {
        Double v = d(e, key);
        return v == null ? def : (int) Math.round(v);
    }

    static boolean b(JsonElement e, String key) {
        JsonElement v = get(e, key);
        return v != null && v.isJsonPrimitive() && v.getAsBoolean();
    }

    static JsonObject obj(JsonElement e, String... keys) {
        JsonElement v = get(e, keys);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonElement e, String... keys) {
        JsonElement v = get(e, keys);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    /** Depth-first search for the first value under any of the keys, at any depth. */
    static JsonElement find(JsonElement e, String... keys) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonElement v = get(e, keys);
            if (v != null) return v;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement f = find(en.getValue(), keys);
                if (f != null) return f;
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonElement f = find(x, keys);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String findS(JsonElement e, String... keys) {
        JsonElement v = find(e, keys);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }
}
