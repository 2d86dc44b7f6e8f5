// Part of the stand-in server (see StandInServer): one request, its parameters from the query, a
// form body or a JSON body, and the answers the app's beans read.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public final Store store;
    public final String method;
    /** The JSON body, or an empty object; a JSON array body is held under "list". */
    public final JsonObject body;
    private final Map<String, String> params = new HashMap<String, String>();

    Req(Store store, String query, String contentType, byte[] raw) {
        this.store = store;
        parseForm(query);
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject json = new JsonObject();
        if (text.startsWith("{")) {
            json = JsonParser.parseString(text).getAsJsonObject();
        } else if (text.startsWith("[")) {
            json.add("list", JsonParser.parseString(text));
        } else if (!text.isEmpty()) {
            parseForm(text);
        }
        body = json;
        method = param("method");
    }

    private void parseForm(String form) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A parameter from the JSON body, else from the form or query; null when absent. */
    public String param(String name) {
        JsonElement value = body.get(name);
        if (value != null && !value.isJsonNull()) {
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return params.get(name);
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** {"status":"1"} with the given field set to the value (none when field is null). */
    public static JsonObject ok(String field, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("errMsg", "");
        if (field != null) {
            answer.add(field, value);
        }
        return answer;
    }

    public static JsonObject ok() {
        return ok(null, null);
    }

    /** {"status":"0","errMsg":message}. */
    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("errMsg", message);
        return answer;
    }
}
