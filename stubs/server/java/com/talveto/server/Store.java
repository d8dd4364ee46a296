package com.talveto.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data, in memory: named tables of JSON rows plus a settings object, seeded from
 * seed.json. Every top-level array of the seed becomes a table of that name and the "settings"
 * object the settings. Rows are live: a handler changes a row in place to update it. The server
 * handles one request at a time, so handlers need no locking.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final JsonObject settings;
    private final Map<String, byte[]> files = new HashMap<>();

    private Store(JsonObject seed) {
        JsonElement s = seed.get("settings");
        settings = s != null && s.isJsonObject() ? s.getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<JsonObject> rows = table(entry.getKey());
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    public static Store load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    /**
     * The live rows of a table, created empty on first use.
     */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * The first row whose field equals value (compared as text), or null.
     */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Json.str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Every row whose field equals value (compared as text), in table order.
     */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(Json.str(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Appends the row, giving it the next id first when it has none. Returns the row.
     */
    public JsonObject insert(String table, JsonObject row) {
        if (Json.str(row, "id") == null) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, String id) {
        return table(table).removeIf(row -> id != null && id.equals(Json.str(row, "id")));
    }

    /**
     * One more than the largest numeric id of the table (1 for an empty table).
     */
    public String nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(Json.str(row, "id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * A value of the seed's "settings" object (hotline, VIP prices, ...), or null.
     */
    public JsonElement setting(String key) {
        return settings.get(key);
    }

    /**
     * Keeps an uploaded file: a row {id, image = the stored path "uploads/FOLDER/ID.EXT", size} in
     * the table, and its bytes under that path, which the server then serves. An empty file is
     * answered with Json.fail.
     */
    public JsonObject keepUpload(String table, String folder, Request.Upload file) {
        if (file.data.length == 0) {
            throw new Answer(Json.fail("上传的文件为空"));
        }
        String ext = file.fileName == null || !file.fileName.contains(".") ? "jpg"
                : file.fileName.substring(file.fileName.lastIndexOf('.') + 1).toLowerCase();
        JsonObject upload = new JsonObject();
        upload.addProperty("id", nextId(table));
        upload.addProperty("image", "uploads/" + folder + "/" + Json.str(upload, "id") + "." + ext);
        upload.addProperty("size", String.valueOf(file.data.length));
        files.put(Json.str(upload, "image"), file.data);
        return insert(table, upload);
    }

    /**
     * The bytes kept under a stored path, or null.
     */
    public byte[] file(String path) {
        return files.get(path);
    }
}
