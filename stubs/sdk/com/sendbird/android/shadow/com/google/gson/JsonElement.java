// Stand-in for the chat SDK's shaded copy of Gson (not served by any registry):
// the members the model classes call, handing on to the served com.google.gson.
package com.sendbird.android.shadow.com.google.gson;

public class JsonElement {
    final com.google.gson.JsonElement element;

    public JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public boolean isJsonNull() {
        return element.isJsonNull();
    }

    public String getAsString() {
        return element.getAsString();
    }

    public long getAsLong() {
        return element.getAsLong();
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }
}
