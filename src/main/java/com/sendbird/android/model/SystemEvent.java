/*
 * Parses a system event JSON object into a category code, a channel id and a flat key/value table
 * copied from its "data" object, keeping the source object for toJson and toJsonElement. build
 * returns null when the input does not fit. The typed getDataAs methods read from the copied table
 * and fall back to a default instead of throwing.
 */
package com.sendbird.android.model;

import com.sendbird.android.shadow.com.google.gson.Gson;
import com.sendbird.android.shadow.com.google.gson.JsonElement;
import com.sendbird.android.shadow.com.google.gson.JsonObject;

import java.util.Hashtable;
import java.util.Map;

public class SystemEvent {
    /**
     * These are the values to compare with getCategory. An event with no "cat" key reports
     * CATEGORY_NONE.
     */
    public static final int CATEGORY_NONE = 0;
    public static final int CATEGORY_CHANNEL_JOIN = 10100;
    public static final int CATEGORY_CHANNEL_LEAVE = 10101;
    public static final int CATEGORY_USER_CHANNEL_MUTE = 10201;

    private JsonObject jsonObj;
    private int category;
    /**
     * Filled only from the top-level "data" object, and empty rather than null after a successful
     * build that had no such key.
     */
    private Hashtable<String, JsonElement> data;
    private long channelId;

    public static SystemEvent build(JsonElement obj) {
        SystemEvent evt = new SystemEvent();
        try {
            evt.jsonObj = obj.getAsJsonObject();
            evt.category = evt.jsonObj.has("cat") ? evt.jsonObj.get("cat").getAsInt() : CATEGORY_NONE;
            evt.data = new Hashtable<>();

            // A "data" key holding something other than an object makes getAsJsonObject throw, so
            // the whole event becomes null rather than just losing its data.
            JsonObject data = evt.jsonObj.has("data") ? evt.jsonObj.get("data").getAsJsonObject() : null;
            if (data != null) {
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    evt.data.put(entry.getKey(), entry.getValue());
                }
            }
            // An absent channel_id gives 0.
            evt.channelId = evt.jsonObj.has("channel_id") ? evt.jsonObj.get("channel_id").getAsLong() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            evt = null;
        }

        return evt;
    }

    protected SystemEvent() { }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(jsonObj);
    }

    public JsonElement toJsonElement() {
        return jsonObj;
    }

    /**
     * A missing key makes data.get return null and the call then throws, so the result is null. A
     * value that cannot be read as a string also gives null.
     */
    public String getDataAsString(String key) {
        String val;
        try {
            val = data.get(key).getAsString();
        } catch (Exception e) {
            val = null;
        }

        return val;
    }

    /**
     * Gson also parses numeric strings here, so "42" gives 42, while a missing key or "abc" falls
     * back to 0. A result of 0 cannot tell absence apart from a stored zero.
     */
    public int getDataAsInt(String key) {
        int val;
        try {
            val = data.get(key).getAsInt();
        } catch (Exception e) {
            val = 0;
        }

        return val;
    }

    public long getDataAsLong(String key) {
        long val;
        try {
            val = data.get(key).getAsLong();
        } catch (Exception e) {
            val = 0;
        }

        return val;
    }

    /**
     * Missing or unreadable values give false.
     */
    public boolean getDataAsBoolean(String key) {
        boolean val;
        try {
            val = data.get(key).getAsBoolean();
        } catch (Exception e) {
            val = false;
        }

        return val;
    }

    public int getCategory() {
        return category;
    }

    public long getChannelId() {
        return channelId;
    }
}
