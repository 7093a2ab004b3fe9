/*
 * Robolectric tests for the chat list in MainActivity and for the Chat conversation screen, run
 * against real server calls. Helpers create mutual likes and messages directly through call.
 * openChats then signs in, presses the drawer's Chats entry and waits until the conversation
 * RecyclerView has an adapter. row waits for a view holder at the given position, so assertions
 * run only after the asynchronous replies have been bound. The last test checks ChatItemAdapter on
 * its own, without a server or activity.
 */
package com.weltatra.likeus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.likeus.adapters.ChatItemAdapter;
import com.weltatra.likeus.adapters.ChatItemStructure;
import com.weltatra.likeus.chat.Chat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends LikeusTestBase {

    private static void likeEachOther(JSONObject a, JSONObject b) throws Exception {
        // Each user likes the other with status "1"; the tests below then expect the pair among
        // the matches.
        for (JSONObject[] pair : new JSONObject[][]{{a, b}, {b, a}}) {
            call("like", new JSONObject().put("id", pair[0].getString("id")).put("token", pair[0].getString("token"))
                    .put("suggestion_id", pair[1].getString("id")).put("status", "1"), null);
        }
    }

    private static void send(JSONObject from, JSONObject to, String text) throws Exception {
        call("sendMessage", new JSONObject().put("id", from.getString("id")).put("token", from.getString("token"))
                .put("user_id", to.getString("id")).put("message", text), null);
    }

    /** Signs this user in, opens the home screen, presses "Chats" in the drawer and waits for the lists. */
    private static MainActivity openChats(JSONObject user) throws Exception {
        signIn(user, 52.52, 13.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_chats).performClick();
        // The list may not exist yet, so the null check comes before the cast.
        waitFor(() -> main.findViewById(R.id.messagesList) != null
                && ((RecyclerView) main.findViewById(R.id.messagesList)).getAdapter() != null);
        return main;
    }

    private static View row(MainActivity main, int list, final int position) throws InterruptedException {
        final RecyclerView recycler = (RecyclerView) main.findViewById(list);
        // Polls until the RecyclerView has bound a holder at that position, which means the server
        // reply has arrived and been laid out.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertShown(View view, boolean shown) {
        // Hidden views are expected to be INVISIBLE, so a view set to GONE would fail this check.
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, view.getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatsShowNewMatchesAndConversations() throws Exception {
        JSONObject me = newUser("Mia", "female", "1-1-1995", 52.52, 13.40);
        JSONObject bea = newUser("Bea", "female", "1-1-1994", 52.52, 13.40);
        JSONObject cleo = newUser("Cleo", "female", "1-1-1993", 52.52, 13.40);
        likeEachOther(me, bea);
        likeEachOther(me, cleo);
        // Cleo is a match with a message and Bea a match without one. Bea is therefore expected
        // first among new matches and Cleo first among conversations.
        send(cleo, me, "hi Mia");

        MainActivity main = openChats(me);
        View match = row(main, R.id.newMatches, 0);
        View talk = row(main, R.id.messagesList, 0);
        assertShown(main.findViewById(R.id.placeholderlayout), false);
        assertEquals("Bea", text(match, R.id.name));
        assertEquals("Cleo", text(talk, R.id.name));
        assertEquals("hi Mia", text(talk, R.id.message));
        ImageView picture = (ImageView) talk.findViewById(R.id.image);
        // A user without a picture shows the no_user drawable.
        assertEquals(R.drawable.no_user, shadowOf(picture.getDrawable()).getCreatedFromResId());

        match.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // Tapping the match row passes the matched user's id and name as the "userid" and "name"
        // extras.
        assertEquals(bea.getString("id"), chat.getStringExtra("userid"));
        assertEquals("Bea", chat.getStringExtra("name"));
    }

    @Test
    public void placeholderAndEmptyListTextsFollowWhatTheServerHas() throws Exception {
        JSONObject me = newUser("Nora", "female", "1-1-1995", 52.52, 13.40);
        JSONObject dan = newUser("Dan", "male", "1-1-1994", 52.52, 13.40);

        MainActivity main = openChats(me);
        // With no match at all, the placeholder replaces the whole chat layout.
        assertShown(main.findViewById(R.id.placeholderlayout), true);
        assertShown(main.findViewById(R.id.originalLayout), false);

        likeEachOther(me, dan);
        main = openChats(me);
        // Reopening after each server change loads fresh lists, and waiting for a row ensures the
        // reply was bound before visibility is checked.
        row(main, R.id.newMatches, 0);
        assertShown(main.findViewById(R.id.placeholderlayout), false);
        assertShown(main.findViewById(R.id.noNewMatchesText), false);
        // With one match and no messages, the match list shows, and the conversation list is
        // replaced by its empty-state text.
        assertShown(main.findViewById(R.id.noMessagesText), true);
        assertShown(main.findViewById(R.id.messagesList), false);

        send(me, dan, "hello");
        main = openChats(me);
        row(main, R.id.messagesList, 0);
        // Once a message exists, Dan moves from new matches to conversations, so the matches side
        // now shows its empty-state text.
        assertShown(main.findViewById(R.id.noNewMatchesText), true);
        assertShown(main.findViewById(R.id.newMatches), false);
        assertShown(main.findViewById(R.id.noMessagesText), false);
    }

    /** Opens the first conversation of the chat list in Chat, as its tap does. */
    private static Chat openFirstConversation(JSONObject user, int expectedMessages) throws Exception {
        MainActivity main = openChats(user);
        row(main, R.id.messagesList, 0).performClick();
        // Builds Chat from the very intent that the row tap started.
        Chat chat = Robolectric.buildActivity(Chat.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.lv_Chat);
        // Waits until the ListView has laid out exactly the expected number of message rows.
        waitFor(() -> list.getChildCount() == expectedMessages);
        return chat;
    }

    @Test
    public void sentMessageReachesTheServerAndTheOtherUser() throws Exception {
        JSONObject me = newUser("Ola", "female", "1-1-1995", 52.52, 13.40);
        JSONObject eve = newUser("Eve", "female", "1-1-1994", 52.52, 13.40);
        likeEachOther(me, eve);
        send(eve, me, "hi Ola");
        send(me, eve, "hi Eve");

        Chat chat = openFirstConversation(me, 2);
        ListView list = (ListView) chat.findViewById(R.id.lv_Chat);
        assertEquals("Eve", ((TextView) chat.findViewById(R.id.tv_ChatName)).getText().toString());
        // The other user's messages use the textMessage view and one's own use textMessageMe, in
        // the order they were sent.
        assertEquals("hi Ola", text(list.getChildAt(0), R.id.textMessage));
        assertEquals("hi Eve", text(list.getChildAt(1), R.id.textMessageMe));

        EditText field = (EditText) chat.findViewById(R.id.et_ChatMessage);
        // A whitespace-only message must produce no toast once pending work has settled.
        field.setText("   ");
        chat.findViewById(R.id.bt_ChatSend).performClick();
        settle();
        assertNull(ShadowToast.getLatestToast());
        field.setText("see you");
        chat.findViewById(R.id.bt_ChatSend).performClick();
        // The sent message is appended as a third own row, and the input field is cleared.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("see you", text(list.getChildAt(2), R.id.textMessageMe));
        assertEquals("", field.getText().toString());

        // The recipient sees the same three messages, with the new one shown as a row from the
        // other side.
        Chat other = openFirstConversation(eve, 3);
        assertEquals("see you", text(((ListView) other.findViewById(R.id.lv_Chat)).getChildAt(2), R.id.textMessage));
        MainActivity chats = openChats(eve);
        // The chat list's latest message for this conversation is updated too.
        assertEquals("see you", text(row(chats, R.id.messagesList, 0), R.id.message));
    }

    @Test
    public void senderPicksTheRowLayoutAlsoInARecycledRow() {
        // The int in each item selects the row layout: 0 gives the other side's textMessage and 1
        // gives one's own textMessageMe.
        List<ChatItemStructure> items = Arrays.asList(new ChatItemStructure("theirs", 0, ""),
                new ChatItemStructure("mine", 1, ""), new ChatItemStructure("also mine", 1, ""));
        ChatItemAdapter adapter = new ChatItemAdapter(RuntimeEnvironment.getApplication(), items);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        assertEquals("theirs", text(adapter.getView(0, null, parent), R.id.textMessage));
        View mine = adapter.getView(1, null, parent);
        assertEquals("mine", text(mine, R.id.textMessageMe));
        // Passing an own-message row back as convertView for another own message must still
        // produce the own-message layout.
        assertEquals("also mine", text(adapter.getView(2, mine, parent), R.id.textMessageMe));
    }
}
