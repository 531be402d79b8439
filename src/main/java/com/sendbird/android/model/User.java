/*
 * Parses a user JSON object into display fields plus online, mute and last-seen state, keeping the
 * raw object for toJson and toJsonElement. build returns null when a required key is missing or
 * mistyped. getId exposes the guest id string rather than the numeric id.
 */
package com.sendbird.android.model;

import com.sendbird.android.shadow.com.google.gson.Gson;
import com.sendbird.android.shadow.com.google.gson.JsonElement;
import com.sendbird.android.shadow.com.google.gson.JsonObject;

public class User {
    private long id = -1;
    private String name = "";
    private String imageUrl = "";
    private String guestId = "";

    private JsonObject jsonObj;
    private boolean online;
    private boolean isMuted;

    private long lastSeenAt;

    /**
     * "id", "nickname" and "picture" are required; a missing one throws inside the try and the
     * method returns null.
     */
    public static User build(JsonElement obj) {
        User user = new User();
        try {
            user.jsonObj = obj.getAsJsonObject();
            user.id = user.jsonObj.get("id").getAsLong();
            user.name = user.jsonObj.get("nickname").getAsString();
            user.imageUrl = user.jsonObj.get("picture").getAsString();
            user.guestId = user.jsonObj.has("guest_id") ? user.jsonObj.get("guest_id").getAsString() : "";
            // An absent is_online or is_muted counts as false.
            user.online = user.jsonObj.has("is_online") ? user.jsonObj.get("is_online").getAsBoolean() : false;
            user.isMuted = user.jsonObj.has("is_muted") ? user.jsonObj.get("is_muted").getAsBoolean() : false;
            // last_seen_at is optional and may be JSON null. Both cases leave lastSeenAt at 0, so
            // 0 covers absence as well as an explicit null.
            if (user.jsonObj.has("last_seen_at")) {
                if (user.jsonObj.get("last_seen_at").isJsonNull()) {
                    user.lastSeenAt = 0;
                } else {
                    user.lastSeenAt = user.jsonObj.get("last_seen_at").getAsLong();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }

        return user;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(jsonObj);
    }

    public JsonElement toJsonElement() {
        return jsonObj;
    }

    protected User() { }

    /**
     * Returns guest_id, or "" when the JSON had none. The numeric id parsed in build is not
     * returned by any getter.
     */
    public String getId() {
        return guestId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public long getLastSeenAt() {
        return lastSeenAt;
    }
}
