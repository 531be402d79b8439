// Stand-in for the chat SDK's shaded copy of Gson: a JSON object, handing on to the served com.google.gson.
package com.sendbird.android.shadow.com.google.gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JsonObject extends JsonElement {

    public JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    public boolean has(String name) {
        return element.getAsJsonObject().has(name);
    }

    public JsonElement get(String name) {
        com.google.gson.JsonElement value = element.getAsJsonObject().get(name);
        return value == null ? null : new JsonElement(value);
    }

    /**
     * Gson's entry set writes through to the object; this stub's is a detached copy.
     */
    public Set<Map.Entry<String, JsonElement>> entrySet() {
        Map<String, JsonElement> entries = new LinkedHashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : element.getAsJsonObject().entrySet()) {
            entries.put(entry.getKey(), new JsonElement(entry.getValue()));
        }
        return entries.entrySet();
    }
}
