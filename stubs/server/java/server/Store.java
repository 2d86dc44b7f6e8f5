// Part of the stand-in server (see StandInServer): the in-memory store, a set of named
// collections of JSON rows seeded from stubs/server/seed.json, with uploaded pictures beside them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    static final String SEED = "stubs/server/seed.json";

    private final Map<String, List<JsonObject>> collections = new HashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private int nextId;

    /** Drops everything and loads the seed again. */
    public synchronized void reseed() throws IOException {
        collections.clear();
        pictures.clear();
        nextId = 1000;
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                List<JsonObject> rows = rows(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    /** The rows of a collection, made empty on first use; changes to the list are kept. */
    public synchronized List<JsonObject> rows(String collection) {
        List<JsonObject> rows = collections.get(collection);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            collections.put(collection, rows);
        }
        return rows;
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows(collection)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows whose field, read as a string, equals the value. */
    public List<JsonObject> where(String collection, String field, String value) {
        return where(collection, row -> value != null && value.equals(str(row, field)));
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject first(String collection, String field, String value) {
        List<JsonObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row under a new "id" unless it has one; returns the row. */
    public synchronized JsonObject insert(String collection, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        rows(collection).add(row);
        return row;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized void putPicture(String path, byte[] data) {
        pictures.put(path, data);
    }

    public synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    /** A field as a string, or null when it is missing or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The rows as a JSON array (the same row objects). */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
