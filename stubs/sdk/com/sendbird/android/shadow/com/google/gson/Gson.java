// Stand-in for the chat SDK's shaded copy of Gson: serialises a JSON tree with the served com.google.gson.
package com.sendbird.android.shadow.com.google.gson;

public class Gson {
    public String toJson(JsonElement tree) {
        return new com.google.gson.Gson().toJson(tree.element);
    }
}
