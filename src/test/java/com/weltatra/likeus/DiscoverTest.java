/*
 * Robolectric tests of the discover card stack in MainActivity, run against the test server. They
 * use drags built from raw MotionEvents, button presses, and taps that open a profile, and they
 * cover rewind, report, the match dialog and the empty state. people signs the users up, start
 * opens the screen, and open does both. The touch helpers share downTime and time, so one down,
 * its moves and its up form a single gesture whose pace the test controls. statusFor reads a swipe
 * back through the other user's search, which is how each test checks what the screen posted.
 */
package com.weltatra.likeus;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.likeus.fragments.ChatFrag;
import com.weltatra.likeus.fragments.LikeusFrag;
import com.weltatra.likeus.fragments.ProfileMatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discover screen (LikeusFrag in MainActivity), with real drags, taps and buttons. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends LikeusTestBase {
    private JSONObject me;
    /**
     * Filled in sign-up order; index i is compared with the i-th card swiped, since the first
     * found starts on top.
     */
    private JSONObject[] others;
    private MainActivity main;
    /**
     * The card container; the top card is its last child.
     */
    private ViewGroup stack;
    /**
     * downTime is fixed at the down event; time moves forward with each later event of the same
     * gesture.
     */
    private long downTime, time;

    /** Signs up this user and the named others near them at the given latitude (each test its own). */
    private void people(double lat, String... names) throws Exception {
        me = newUser("Max", "male", "1-1-1990", lat, 13.40);
        others = new JSONObject[names.length];
        // Each other user sits 0.01 degrees north and 0.01 east of me; the profile test expects "1
        // kms away".
        for (int i = 0; i < names.length; i++) others[i] = newUser(names[i], "female", "2-2-1995", lat + 0.01, 13.41);
        signIn(me, lat, 13.40);
    }

    /** Opens the home screen as this user. */
    private void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        stack = main.findViewById(R.id.swipestack);
        // The test waits for either cards or the empty-state view, since a search can find nobody.
        waitFor(() -> stack.getChildCount() > 0 || main.findViewById(R.id.noonenew).isShown());
    }

    private void open(double lat, String... names) throws Exception {
        people(lat, names);
        start();
    }

    private static JSONObject auth(JSONObject user) throws Exception {
        return new JSONObject().put("id", user.getString("id")).put("token", user.getString("token"));
    }

    private String name(int child) {
        return ((TextView) stack.getChildAt(child).findViewById(R.id.tv_name_swipecard)).getText().toString();
    }

    private String names() {
        String names = "";
        // Names run from bottom card to top card, so "Cleo Bea Anna" means Anna is on top.
        for (int i = 0; i < stack.getChildCount(); i++) names += (i == 0 ? "" : " ") + name(i);
        return names;
    }

    private String top() {
        // Returns an empty string when no card is left, instead of failing on getChildAt(-1).
        return stack.getChildCount() == 0 ? "" : name(stack.getChildCount() - 1);
    }

    /** The banner shown on the top card: like, nope, superlike or none. */
    private String banner() {
        View card = stack.getChildAt(stack.getChildCount() - 1);
        for (int id : new int[]{R.id.likebanner, R.id.nopebanner, R.id.superlikebanner}) {
            // Returns the id's resource name, such as "likebanner"; the banners are checked in
            // like, nope, superlike order and the first visible one wins.
            if (card.findViewById(id).getVisibility() == View.VISIBLE) return main.getResources().getResourceEntryName(id);
        }
        return "none";
    }

    private void touch(int action, float dx, float dy) {
        // Offsets are measured from the centre of the stack, so a drag of -w/2 reaches the stack's
        // left edge.
        float x = stack.getWidth() / 2f, y = stack.getHeight() / 2f;
        stack.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x + dx, y + dy, 0));
    }

    private void down() {
        downTime = time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 0, 0);
    }

    private void move(float dx, float dy) {
        // Each move comes 100 ms after the previous event.
        time += 100;
        touch(MotionEvent.ACTION_MOVE, dx, dy);
    }

    /** The finger rests where it is, then lets go (no fling); the card's animation runs to its end. */
    private void up(float dx, float dy) {
        time += 300;
        // A move to the same point 300 ms later leaves no speed at release, so only the distance
        // decides the swipe.
        touch(MotionEvent.ACTION_MOVE, dx, dy);
        touch(MotionEvent.ACTION_UP, dx, dy);
        animate();
    }

    private void drag(float dx, float dy) {
        down();
        move(dx, dy);
        up(dx, dy);
    }

    private void animate() {
        // Runs the main looper 500 ms ahead, long enough for the card's swipe or return animation
        // in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void press(int button) {
        main.findViewById(button).performClick();
        animate();
    }

    /** The swipe this user made on the other, as the other's search shows it ("0": none). */
    private String statusFor(JSONObject other) throws Exception {
        // The search runs as the other user, because only their results carry the like_status this
        // user set on them.
        JSONArray found = call("search", auth(other).put("status", ""), null).getJSONArray("user_data");
        for (int i = 0; i < found.length(); i++) {
            if (found.getJSONObject(i).getString("user_id").equals(me.getString("id"))) return found.getJSONObject(i).getString("like_status");
        }
        // "hidden" means this user is missing from the other's results, which is different from
        // "0", meaning no swipe.
        return "hidden";
    }

    private void waitStatus(JSONObject other, String status) throws Exception {
        waitFor(() -> {
            try {
                return statusFor(other).equals(status);
            } catch (Exception e) {
                // Wrapped because waitFor's condition cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
    }

    private Fragment shown() {
        // The fragment in flContent is the one on screen, such as LikeusFrag, ProfileMatch or
        // ChatFrag.
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    @Test
    public void cardsShowTheNearbyUsersThreeAtATimeFirstOnTop() throws Exception {
        people(10, "Anna", "Bea", "Cleo", "Dora");
        call("updateProfile", auth(others[0]).put("work", "Nurse"), null);
        start();
        assertTrue(shown() instanceof LikeusFrag);
        // Four users are found, but only three cards are stacked, and the first signed up is on
        // top.
        assertEquals("Cleo Bea Anna", names());
        View card = stack.getChildAt(2);
        // The expected age is worked out from the birth date given at sign-up, in whole years up
        // to today.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1995, 2, 2), LocalDate.now()).getYears()),
                ((TextView) card.findViewById(R.id.tv_age_swipecard)).getText().toString());
        assertEquals("Nurse", ((TextView) card.findViewById(R.id.tv_comment_swipecard)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.iv_swipecard)).getDrawable());
        assertFalse(main.findViewById(R.id.noonenew).isShown());
    }

    @Test
    public void dragsSwipeWithTheirBannerAndPostTheirStatus() throws Exception {
        open(15, "Anna", "Bea", "Cleo", "Dora");
        float w = stack.getWidth(), h = stack.getHeight();
        // Half the width left, half the width right and half the height up give nope, like and
        // superlike, posted as "2", "1" and "3".
        float[][] drags = {{-w / 2, 0}, {w / 2, 0}, {0, -h / 2}};
        String[] banners = {"nopebanner", "likebanner", "superlikebanner"}, statuses = {"2", "1", "3"};
        for (int i = 0; i < 3; i++) {
            down();
            move(drags[i][0], drags[i][1]);
            assertEquals(banners[i], banner());
            up(drags[i][0], drags[i][1]);
            waitStatus(others[i], statuses[i]);
        }
        assertEquals("Dora", top());

        down();
        move(w / 5, 0);
        assertEquals("likebanner", banner());
        // A fifth of the width shows the like banner but is too short to swipe, so the card
        // returns to rest.
        up(w / 5, 0);
        assertEquals("Dora", top());
        assertEquals("none", banner());
        // With only Dora left, child 0 is the top card, and it is back at zero offset.
        assertEquals(0f, stack.getChildAt(0).getTranslationX(), 0f);
        settle();
        // settle gives any post time to arrive, so "0" shows that nothing was posted.
        assertEquals("0", statusFor(others[3]));
    }

    @Test
    public void buttonsSwipeTheTopCardAndPostTheirStatus() throws Exception {
        open(20, "Anna", "Bea", "Cleo");
        int[] buttons = {R.id.iv_dislike, R.id.iv_like, R.id.iv_super};
        String[] statuses = {"2", "1", "3"};
        for (int i = 0; i < 3; i++) {
            press(buttons[i]);
            waitStatus(others[i], statuses[i]);
        }
        // Three presses on three users empty the stack.
        assertEquals(0, stack.getChildCount());
    }

    @Test
    public void likeOrSuperlikeOnAnAdmirerOpensTheMatchDialog() throws Exception {
        open(25, "Anna", "Bea", "Cleo", "Dora");
        // Bea, Cleo and Dora like this user first, so a like or superlike on them is mutual; Anna
        // has not.
        for (int i = 1; i < 4; i++) call("like", auth(others[i]).put("suggestion_id", me.getString("id")).put("status", "1"), null);
        press(R.id.iv_like);
        waitStatus(others[0], "1");
        settle();
        // Liking Anna is not mutual, so no dialog opens.
        assertTrue(ShadowDialog.getLatestDialog() == null);

        int[] swipes = {R.id.iv_like, R.id.iv_super, R.id.iv_super};
        // Back closes the first two dialogs; Send closes the last one and moves on to chat.
        int[] closing = {R.id.iv_LikeMatch_Back, R.id.iv_LikeMatch_Back, R.id.iv_LikeMatch_Send};
        for (int i = 0; i < 3; i++) {
            press(swipes[i]);
            final Dialog[] dialog = new Dialog[1];
            final String name = others[i + 1].getString("username");
            // The dialog fills in after the swipe; it is ready once it names that user and both
            // pictures have loaded.
            waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                    && ((TextView) dialog[0].findViewById(R.id.tv_LikeMatch_subtitle)).getText().toString().contains(name)
                    && ((ImageView) dialog[0].findViewById(R.id.iv_LikeMatch_image1)).getDrawable() != null
                    && ((ImageView) dialog[0].findViewById(R.id.iv_LikeMatch_image2)).getDrawable() != null);
            dialog[0].findViewById(closing[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog[0].isShowing());
        }
        // The last dialog was closed with Send, which leaves ChatFrag on screen.
        assertTrue(shown() instanceof ChatFrag);
    }

    @Test
    public void rewindBringsBackTheLastSwipedCardAndTheStackStartsAgain() throws Exception {
        open(30, "Anna", "Bea", "Cleo", "Dora");
        press(R.id.iv_dislike);
        waitStatus(others[0], "2");
        // After Anna is disliked, Dora comes in at the bottom.
        assertEquals("Dora Cleo Bea", names());
        press(R.id.iv_redo);
        // Rewind puts Anna back on top and resets her status to "0", so the next press swipes her
        // again.
        waitFor(() -> names().equals("Cleo Bea Anna"));
        assertEquals("0", statusFor(others[0]));
        press(R.id.iv_like);
        waitStatus(others[0], "1");

        // a rewind that fails takes the cards away with the list, so a swipe has no card to send
        stopServer();
        try {
            press(R.id.iv_redo);
            settle();
            press(R.id.iv_dislike);
        } finally {
            startServer();
        }
        // With the server down, no card remains afterwards.
        assertEquals("", names());
    }

    /** A tap: down and up at one place. */
    private Fragment tap() {
        down();
        // Down and up at the same point with no move counts as a tap, not a drag.
        touch(MotionEvent.ACTION_UP, 0, 0);
        // Running the main looper lets the fragment change happen before shown() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    @Test
    public void tappingTheTopCardShowsItsProfileAndCloseGoesBack() throws Exception {
        // Anna signs up before open adds Bea, so her card is on top, and her picture is a bundled
        // drawable.
        JSONObject anna = call("signup", new JSONObject().put("username", "Anna").put("email", "anna35@mail.test")
                .put("password", "secret").put("gender", "female").put("dob", "2-2-1995").put("login_by", "manual")
                .put("picture", "android.resource://com.weltatra.likeus/drawable/users").put("latitude", 35.01)
                .put("longitude", 13.41), null);
        call("updateProfile", auth(anna).put("work", "Nurse").put("description", "Likes hiking"), null);
        call("answer", auth(anna).put("industry", "1").put("books", "70"), null);
        open(35, "Bea");
        Fragment profile = tap();
        assertTrue(profile instanceof ProfileMatch);
        View view = profile.getView();
        waitFor(() -> ((TextView) view.findViewById(R.id.tv_Profile_Name)).getText().toString().equals("Anna"));
        // Industry "1" shows as Finance. The unanswered qualification is empty and the unanswered
        // music count shows "0"; the distance is the 0.01-degree offset to this user.
        String[] expected = {"1 kms away", "Nurse", "Likes hiking", "Finance", "", "70", "0"};
        int[] ids = {R.id.tv_distance, R.id.tv_Profile_Designation, R.id.tv_Profile_About, R.id.tv_Profile_Industry,
                R.id.tv_Profile_HighestQualification, R.id.tv_Profile_Books, R.id.tv_Profile_Music};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) view.findViewById(ids[i])).getText().toString());
        }
        ViewPager pager = view.findViewById(R.id.pager);
        // The single picture gives the pager one page.
        assertEquals(1, pager.getAdapter().getCount());
        view.findViewById(R.id.closeProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LikeusFrag);
        // The stack is looked up again, because returning to LikeusFrag creates new views.
        stack = main.findViewById(R.id.swipestack);
        // Anna was only viewed, not swiped, so she comes back on top above Bea.
        waitFor(() -> names().equals("Bea Anna"));
    }

    @Test
    public void reportAsksThenBlocksThatUserAndTheCardsKeepTheNope() throws Exception {
        open(40, "Anna", "Bea", "Cleo");
        press(R.id.iv_dislike);
        waitStatus(others[0], "2");
        // Anna was noped, so the tap opens Bea's profile; the report button asks for confirmation
        // in a dialog.
        tap().getView().findViewById(R.id.iv_ProfileMatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown() instanceof LikeusFrag);
        stack = main.findViewById(R.id.swipestack);
        waitFor(() -> top().equals("Cleo"));
        assertEquals(1, stack.getChildCount());
        // Bea, now blocked, no longer finds this user, while the nope on Anna stays as "2".
        assertEquals("hidden", statusFor(others[1]));
        assertEquals("2", statusFor(others[0]));
    }

    @Test
    public void emptyStateShowsWhenNobodyIsFoundOrNoCardIsLeft() throws Exception {
        for (String[] names : new String[][]{{}, {"Anna"}}) {
            // Latitudes 45 and 50 give each case its own place.
            open(45 + 5 * names.length, names);
            if (names.length > 0) {
                assertFalse(main.findViewById(R.id.noonenew).isShown());
                press(R.id.iv_dislike);
            }
            assertTrue(main.findViewById(R.id.noonenew).isShown());
            assertTrue(main.findViewById(R.id.profileImage).isShown());
            assertNotNull(((ImageView) main.findViewById(R.id.profileImage)).getDrawable());
            int[] buttons = {R.id.iv_dislike, R.id.iv_like, R.id.iv_super};
            int[] grey = {R.drawable.dislike_icon_disabled, R.drawable.like_icon_disabled, R.drawable.super_like_icon_disabled};
            for (int i = 0; i < 3; i++) {
                // With no card to act on, the three buttons show their disabled drawables.
                assertEquals(grey[i], shadowOf(((ImageView) main.findViewById(buttons[i])).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void thresholdsAndFlingsChooseTheDirectionAndEachCallbackGetsTheTopCard() throws Exception {
        open(60, "Anna", "Bea", "Cleo", "Dora", "Eve");
        float w = stack.getWidth(), h = stack.getHeight();
        // Just short of both a third of the width and a quarter of the height: no swipe, and Anna
        // stays.
        drag(-(w / 3 - 5), -(h / 4 - 5));
        assertEquals("Anna", top());
        drag(w / 3 + 5, 0);
        waitStatus(others[0], "1");
        // A fifth of the width and just past a quarter of the height upward give a superlike.
        drag(-w / 5, -(h / 4 + 5));
        waitStatus(others[1], "3");
        // Past both limits, the horizontal direction wins and posts a like.
        drag(w / 3 + 5, -(h / 4 + 5));
        waitStatus(others[2], "1");
        down();
        time += 20;
        touch(MotionEvent.ACTION_MOVE, -30, 0);
        time += 20;
        // Moving 30 px in 20 ms steps is too short to pass the distance limit, so the left swipe
        // comes from fling speed alone.
        touch(MotionEvent.ACTION_UP, -30, 0);
        animate();
        waitStatus(others[3], "2");
        View profile = tap().getView();
        // After four swipes the tap reaches Eve, so each callback received the card then on top.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_Profile_Name)).getText().toString().equals("Eve"));
    }

    @Test
    public void theBannerFollowsTheDrag() throws Exception {
        open(65, "Anna");
        // The banner moves between none and like from 10 to 30 px. With 40 px up, 20 px sideways
        // shows superlike but 60 px shows like, and 5 px shows none again.
        float[][] path = {{10, 0}, {30, 0}, {-30, 0}, {20, -40}, {60, -40}, {5, 0}};
        String[] banners = {"none", "likebanner", "nopebanner", "superlikebanner", "likebanner", "none"};
        down();
        for (int i = 0; i < path.length; i++) {
            move(path[i][0], path[i][1]);
            assertEquals(banners[i], banner());
        }
    }
}
