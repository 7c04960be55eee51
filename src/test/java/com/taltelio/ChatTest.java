/*
 * Drives a chat between two employees against a stub server. setUp gives three users a role and
 * logs one in, and openChatWith goes from the members list to ChatDetails through a real item
 * click. The tests then compare the message bubbles with what the server holds. Messages are
 * written straight into the server under a per-user conversation key with the owner's name first,
 * and the screen must pick them up while open and ignore them once destroyed.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.taltelio.activity.ActiveMembers;
import com.taltelio.activity.ChatDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Chat between two employees. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        for (String name : new String[]{"Ravi", "Asha", "Imran"}) {
            server.put(new String[]{"users", name, "role"}, new JsonPrimitive("Gold"));
        }
        Stub.logIn("5", "Ravi");
    }

    /**
     * The same shape is compared with what the screen writes, so the property names must match
     * exactly.
     */
    private static JsonObject message(String text, String user) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        message.addProperty("user", user);
        return message;
    }

    private ActivityController<ChatDetails> openChatWith(String partner) throws Exception {
        ActiveMembers members = Robolectric.buildActivity(ActiveMembers.class).setup().get();
        ListView list = members.findViewById(R.id.lv_members);
        Stub.waitFor(() -> list.getAdapter() != null);
        // There are three users but only two rows, so the list leaves out the logged-in account.
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not fixed: item 0 is taken if it is the partner, otherwise item 1, and the
        // next assert catches a partner in neither.
        int position = list.getAdapter().getItem(0).equals(partner) ? 0 : 1;
        assertEquals(partner, list.getAdapter().getItem(position));
        // The intent the click starts is captured rather than run, then passed to a new
        // ChatDetails so that screen gets the same extras.
        list.performItemClick(null, position, 0);
        Intent chat = shadowOf(members).getNextStartedActivity();
        assertEquals(ChatDetails.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(ChatDetails.class, chat).setup();
    }

    private static TextView bubble(ChatDetails chat, int index) {
        // Bubbles are the direct children of layout1 in arrival order, so index 0 is the oldest
        // shown message.
        return (TextView) ((LinearLayout) chat.findViewById(R.id.layout1)).getChildAt(index);
    }

    @Test
    public void twoEmployeesChat() throws Exception {
        // Seeded before the screen opens, so it must become the first bubble.
        server.put(new String[]{"messages", "Ravi_Asha", "-00000000000010000"}, message("Hello Ravi", "Asha"));
        ActivityController<ChatDetails> screen = openChatWith("Asha");
        ChatDetails chat = screen.get();
        assertEquals("Asha", ((TextView) chat.findViewById(R.id.tv_name)).getText().toString());
        LinearLayout bubbles = chat.findViewById(R.id.layout1);
        Stub.waitFor(() -> bubbles.getChildCount() == 1);
        assertEquals("Hello Ravi", bubble(chat, 0).getText().toString());
        // Incoming bubbles use rounded_corner_2; sent ones below use rounded_corner_1 and right
        // gravity.
        assertEquals(R.drawable.rounded_corner_2, shadowOf(bubble(chat, 0).getBackground()).getCreatedFromResId());

        EditText field = chat.findViewById(R.id.et_comments);
        field.setText("Hi Asha");
        chat.findViewById(R.id.img_send).performClick();
        // The field is cleared at once on click, before the server round trip completes.
        assertEquals("", field.getText().toString());
        Stub.waitFor(() -> bubbles.getChildCount() == 2);
        assertEquals("Hi Asha", bubble(chat, 1).getText().toString());
        assertEquals(Gravity.RIGHT, bubble(chat, 1).getGravity() & Gravity.RIGHT);
        assertEquals(R.drawable.rounded_corner_1, shadowOf(bubble(chat, 1).getBackground()).getCreatedFromResId());
        // Sending also writes a copy into the partner's own conversation; its key is generated, so
        // the first key is read instead of a fixed one.
        JsonObject theirs = server.get("messages", "Asha_Ravi").getAsJsonObject();
        assertEquals(message("Hi Asha", "Ravi"), theirs.get(theirs.keySet().iterator().next()));

        server.put(new String[]{"messages", "Ravi_Asha", "-99999999999990000"}, message("See you at 5", "Asha"));
        Stub.waitFor(() -> bubbles.getChildCount() == 3);
        assertEquals("See you at 5", bubble(chat, 2).getText().toString());

        // After destroy, a later message gets 2.5 seconds to arrive and the bubble count must stay
        // at three.
        screen.pause().stop().destroy();
        server.put(new String[]{"messages", "Ravi_Asha", "-99999999999990001"}, message("Are you there?", "Asha"));
        Stub.idle(2500);
        assertEquals(3, bubbles.getChildCount());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatDetails chat = openChatWith("Imran").get();
        ((EditText) chat.findViewById(R.id.et_comments)).setText("   ");
        // Whitespace-only text must not be sent; if it were, the counts below would be two instead
        // of one.
        chat.findViewById(R.id.img_send).performClick();
        ((EditText) chat.findViewById(R.id.et_comments)).setText("Ping");
        chat.findViewById(R.id.img_send).performClick();
        // Waits until the partner's conversation exists, then each side must hold exactly the one
        // Ping message.
        Stub.waitFor(() -> !server.get("messages", "Imran_Ravi").isJsonNull());
        assertEquals(1, server.get("messages", "Imran_Ravi").getAsJsonObject().size());
        assertTrue(server.get("messages", "Ravi_Imran").getAsJsonObject().size() == 1);
    }
}
