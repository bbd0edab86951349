/*
 * Replacement for the Firebase Realtime Database client (not served here, and no database server
 * can be reached): one in-memory JSON tree per process, read and written by path.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Resolves slash-separated paths against one shared JSON tree in memory; keys containing '.', '#',
 * '$', '[' or ']' are stored as given, whereas the real client throws a DatabaseException.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String key : keys(path)) {
            if (!node.isJsonObject())
                return null;
            node = node.getAsJsonObject().get(key);
            if (node == null)
                return null;
        }
        return node.deepCopy();
    }

    synchronized void set(String path, JsonElement value) {
        String[] keys = keys(path);
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                if (value == null)
                    return;
                child = new JsonObject();
                parent.add(keys[i], child);
            }
            parent = child.getAsJsonObject();
        }
        String last = keys[keys.length - 1];
        if (value == null)
            parent.remove(last);
        else
            parent.add(last, value);
    }

    private static String[] keys(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
