package com.norrorix.lapoarekode;

import com.google.gson.JsonParser;
import com.sendbird.android.model.ReadStatus;
import com.sendbird.android.model.SystemEvent;
import com.sendbird.android.model.SystemMessage;
import com.sendbird.android.model.TypeStatus;
import com.sendbird.android.model.User;
import com.sendbird.android.shadow.com.google.gson.JsonElement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat SDK's model classes, built from their JSON. */
public class SdkTest {
    private static JsonElement json(String text) {
        return new JsonElement(JsonParser.parseString(text));
    }

    @Test
    public void userBuildsFromItsJson() {
        // Key order here matters, because the toJson check below compares strings exactly, so
        // reordering keys would fail it.
        String text = "{\"id\":7,\"nickname\":\"Anu\",\"picture\":\"p.png\",\"guest_id\":\"g7\",\"is_online\":true,\"last_seen_at\":1700}";
        User user = User.build(json(text));
        // The id getter returns guest_id, not the numeric id; likewise name comes from nickname
        // and the image URL from picture.
        assertEquals("g7", user.getId());
        assertEquals("Anu", user.getName());
        assertEquals("p.png", user.getImageUrl());
        assertTrue(user.isOnline());
        // No muted key is given, so the builder is expected to default it to false.
        assertFalse(user.isMuted());
        assertEquals(1700, user.getLastSeenAt());
        assertEquals(text, user.toJson());
        // A JSON null for last_seen_at is expected to read as 0 rather than fail.
        assertEquals(0, User.build(json("{\"id\":7,\"nickname\":\"Anu\",\"picture\":\"p.png\",\"last_seen_at\":null}")).getLastSeenAt());
        // Without nickname and guest_id, build is expected to give null instead of a partial User.
        assertNull(User.build(json("{\"id\":7,\"picture\":\"p.png\"}")));
    }

    @Test
    public void readAndTypeStatusBuildFromTheirJson() {
        String text = "{\"user\":{\"id\":1,\"name\":\"Anu\",\"image\":\"a.png\",\"guest_id\":\"g1\"},\"ts\":1234}";
        ReadStatus read = ReadStatus.build(json(text));
        assertEquals("g1", read.getUserId());
        assertEquals(1234, read.getTimestamp());
        assertEquals(text, read.toJson());
        TypeStatus typing = TypeStatus.build(json(text));
        assertEquals("g1", typing.getUserId());
        assertEquals(1234, typing.getTimestamp());
        // Lacking image and guest_id inside user, ReadStatus is expected to refuse the input.
        assertNull(ReadStatus.build(json("{\"user\":{\"id\":1,\"name\":\"Anu\"},\"ts\":1234}")));
        // TypeStatus is expected to refuse input with no ts and no guest_id.
        assertNull(TypeStatus.build(json("{\"user\":{\"id\":1,\"name\":\"Anu\",\"image\":\"a.png\"}}")));
    }

    @Test
    public void systemEventAndMessageBuildFromTheirJson() {
        // The cat value must map to CATEGORY_CHANNEL_JOIN, and data values are read through typed
        // getters; count is read both as int and as long.
        SystemEvent event = SystemEvent.build(json("{\"cat\":10100,\"channel_id\":42,\"data\":{\"name\":\"Anu\",\"count\":3,\"muted\":true}}"));
        assertEquals(SystemEvent.CATEGORY_CHANNEL_JOIN, event.getCategory());
        assertEquals(42, event.getChannelId());
        assertEquals("Anu", event.getDataAsString("name"));
        assertEquals(3, event.getDataAsInt("count"));
        assertEquals(3, event.getDataAsLong("count"));
        assertTrue(event.getDataAsBoolean("muted"));
        // An absent data key gives null rather than throwing.
        assertNull(event.getDataAsString("missing"));
        // An object with no cat gives CATEGORY_NONE, while a non-object root such as an array
        // makes build return null.
        assertEquals(SystemEvent.CATEGORY_NONE, SystemEvent.build(json("{}")).getCategory());
        assertNull(SystemEvent.build(json("[1]")));

        String text = "{\"msg_id\":5,\"ts\":99,\"channel_id\":42,\"message\":\"Anu joined\",\"cat\":10100}";
        SystemMessage message = SystemMessage.build(json(text), true);
        assertEquals("Anu joined", message.getMessage());
        assertEquals(SystemMessage.CATEGORY_CHANNEL_JOIN, message.getCategory());
        assertEquals(text, message.toJson());
        // A message lacking msg_id and message text, or lacking msg_id, ts and channel_id, is
        // expected to build as null.
        assertNull(SystemMessage.build(json("{\"ts\":99,\"channel_id\":42}"), true));
        assertNull(SystemMessage.build(json("{\"message\":\"Anu joined\"}"), true));
    }
}
