/*
 * Base for message models: subclasses call the parse helpers to fill messageId, timestamp and
 * channelId from a message's JSON. A missing msg_id or channel_id reads as 0, but ts is required:
 * without it get returns null and getAsLong throws NullPointerException.
 */
package com.sendbird.android.model;

import com.sendbird.android.shadow.com.google.gson.JsonObject;

public abstract class MessageModel {
    protected long messageId;
    protected long timestamp;
    protected long channelId;
    protected boolean present;

    protected MessageModel() { }

    public void setPresent(boolean present) {
        this.present = present;
    }

    protected void parseMessageId(JsonObject jsonObj) {
        messageId = jsonObj.has("msg_id") ? jsonObj.get("msg_id").getAsLong() : 0;
    }

    protected void parseMessageTimestamp(JsonObject jsonObj) {
        timestamp = jsonObj.get("ts").getAsLong();
    }

    protected void parseChannelId(JsonObject jsonObj) {
        channelId = jsonObj.has("channel_id") ? jsonObj.get("channel_id").getAsLong() : 0;
    }
}
