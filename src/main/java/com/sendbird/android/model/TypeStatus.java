/*
 * Turns a JSON element recording which user was typing, and when, into a TypeStatus, keeping the
 * raw object for toJson and toJsonElement. Parsing goes through the nested User class, and any
 * failure makes build return null instead of throwing.
 */
package com.sendbird.android.model;

import com.sendbird.android.shadow.com.google.gson.Gson;
import com.sendbird.android.shadow.com.google.gson.JsonElement;
import com.sendbird.android.shadow.com.google.gson.JsonObject;

public class TypeStatus {
    private User user;
    private long timestamp;
    private JsonObject jsonObj;

    /**
     * "user" must be an object and "ts" must be readable as a long. A missing key throws inside
     * the try, so the method returns null and callers must check for it.
     */
    public static TypeStatus build(JsonElement obj) {
        TypeStatus status = new TypeStatus();
        try {
            status.jsonObj = obj.getAsJsonObject();
            // Failures in the nested parser are rethrown after printing, so they also reach this
            // catch and produce null.
            status.user = User.build(status.jsonObj.get("user"));
            status.timestamp = status.jsonObj.get("ts").getAsLong();
        } catch (Exception e) {
            e.printStackTrace();
            status = null;
        }

        return status;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(jsonObj);
    }

    public JsonElement toJsonElement() {
        return jsonObj;
    }

    protected TypeStatus() { }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        // Gives the guest_id string, not the numeric id, so a user without guest_id reports "",
        // the same as an instance with no user.
        return user == null ? "" : user.getGuestId();
    }

    private static class User {
        private long id = -1;
        private String name = "";
        private String imageUrl = "";
        private String guestId = "";

        protected User() { }

        /**
         * Reads "name" and "image", unlike the model User parser's "nickname" and "picture". Only
         * "guest_id" is optional and defaults to "".
         */
        public static User build(JsonElement obj) throws Exception {
            User user = new User();
            try {
                JsonObject jsonObj = obj.getAsJsonObject();
                user.id = jsonObj.get("id").getAsLong();
                user.name = jsonObj.get("name").getAsString();
                user.imageUrl = jsonObj.get("image").getAsString();
                user.guestId = jsonObj.has("guest_id") ? jsonObj.get("guest_id").getAsString() : "";
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            return user;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getGuestId() {
            return guestId;
        }
    }
}
