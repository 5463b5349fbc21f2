package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;

/*
 * Stand-in for the app server's database: everything the stub server keeps, in memory while it
 * runs. Users are kept as the "user" object the app reads (UserDataBean.user); other areas keep
 * their records under a name of their own in records(area). The server handles one request at a
 * time while holding this object's lock; tests read through the synchronized methods.
 */
public class Store {
    /** users by _id, in registration order */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** password MD5 by user _id */
    final Map<String, String> passwords = new HashMap<>();
    /** inviter's _id by invited user's _id */
    final Map<String, String> inviters = new HashMap<>();
    /** user _id by token */
    final Map<String, String> tokens = new HashMap<>();
    /** verification code by phone number */
    final Map<String, String> codes = new HashMap<>();
    /** OSS objects by object name */
    final Map<String, StoredObject> objects = new HashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    /** the app version the server offers (UpdateVersionUrl), null until one is published */
    JsonObject version;
    private long lastId;

    static class StoredObject {
        final byte[] data;
        final String contentType;
        final String etag;

        StoredObject(byte[] data, String contentType, String etag) {
            this.data = data;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    /** A new 24-hex-digit record id. */
    public synchronized String newId() {
        long id = Math.max(System.currentTimeMillis(), lastId + 1);
        lastId = id;
        return String.format("%024x", id);
    }

    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user _id a token was issued to, or null. */
    public synchronized String userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized JsonObject user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized JsonObject userByPhone(String phone) {
        return findUser("telphone", phone);
    }

    /** The first user whose string field equals value, or null. */
    public synchronized JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** The last verification code sent to a phone number and not used yet, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The bytes stored under an OSS object name, or null. */
    public synchronized byte[] object(String name) {
        StoredObject object = objects.get(name);
        return object == null ? null : object.data;
    }

    /** The records an area keeps under its own name; the list is live (add, remove, edit). */
    public synchronized List<JsonObject> records(String area) {
        List<JsonObject> list = records.get(area);
        if (list == null) {
            list = new ArrayList<>();
            records.put(area, list);
        }
        return list;
    }

    /** Publishes the app version that UpdateVersionUrl reports. */
    public synchronized void publishVersion(int versionCode, String versionName, String url, String content) {
        version = new JsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("url", url);
        version.addProperty("content", content);
    }
}
