/*
 * Builds a system message from JSON by combining fields parsed by the MessageModel superclass with
 * this class's text and category, and keeps the source object for serialization. build returns
 * null on any parse failure.
 */
package com.sendbird.android.model;

import com.sendbird.android.shadow.com.google.gson.Gson;
import com.sendbird.android.shadow.com.google.gson.JsonElement;
import com.sendbird.android.shadow.com.google.gson.JsonObject;

public class SystemMessage extends MessageModel {
    public static final int CATEGORY_NONE = 0;
    public static final int CATEGORY_CHANNEL_JOIN = 10100;
    public static final int CATEGORY_CHANNEL_LEAVE = 10101;
    public static final int CATEGORY_CHANNEL_INVITE = 10102;
    public static final int CATEGORY_TOO_MANY_MESSAGES = 10200;
    public static final int CATEGORY_MESSAGING_USER_BLOCKED = 10300;
    public static final int CATEGORY_MESSAGING_USER_DEACTIVATED = 10400;

    private JsonObject jsonObj;
    private String message = "";
    private int category;

    protected SystemMessage() { }

    /**
     * present is stored first through setPresent, and the superclass parse steps then read from
     * the same object. An exception in any of them, or a missing "message", yields null instead of
     * a partly filled message.
     */
    public static SystemMessage build(JsonElement obj, boolean present) {
        SystemMessage msg = new SystemMessage();
        try {
            JsonObject jsonObj = obj.getAsJsonObject();

            msg.setPresent(present);
            msg.parseMessageId(jsonObj);
            msg.parseMessageTimestamp(jsonObj);
            msg.parseChannelId(jsonObj);
            msg.jsonObj = jsonObj;
            msg.message = jsonObj.get("message").getAsString();
            // An absent "cat" leaves CATEGORY_NONE; compare the result with the constants above.
            msg.category = jsonObj.has("cat") ? jsonObj.get("cat").getAsInt() : CATEGORY_NONE;
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }

        return msg;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(jsonObj);
    }

    public JsonElement toJsonElement() {
        return jsonObj;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Changes only the message field, so toJson still writes the original "message" held in
     * jsonObj.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public int getCategory() {
        return category;
    }
}
