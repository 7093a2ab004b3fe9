/*
 * Walks MainActivity's navigation drawer: pick opens the drawer through the toolbar, clicks one
 * item, then idles the main looper so fragment changes and started screens land. Items that swap
 * the content area are checked by the fragment class in flContent, and items that open other
 * screens by the next started intent. The Likeus Plus page is then built from that intent to check
 * that its text is visible.
 */
package com.weltatra.likeus;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.weltatra.likeus.fragments.ChatFrag;
import com.weltatra.likeus.fragments.LikeusFrag;
import com.weltatra.likeus.fragments.SelectPickUpMapFragment;
import com.weltatra.likeus.navigationdrawer.AppSettings;
import com.weltatra.likeus.navigationdrawer.DiscoverSettings;
import com.weltatra.likeus.navigationdrawer.GetLikeusPlus;
import com.weltatra.likeus.profile.ProfileNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest extends LikeusTestBase {

    /** Taps the toolbar's menu button, which opens the drawer, then one of the drawer's items. */
    private void pick(MainActivity main, int item) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, the navigation button among them, not
        // only the first.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        main.findViewById(item).performClick();
        // Without idling, a fragment transaction committed by the click may not have run when
        // assertShows reads the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShows(MainActivity main, Class<?> fragment) {
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.flContent).getClass());
    }

    private void assertOpens(MainActivity main, Class<? extends Activity> activity) throws Exception {
        // nextScreen takes the intent off the activity's queue of started screens, so each check
        // sees only the screen the latest pick started.
        assertEquals(activity.getName(), nextScreen(main));
    }

    @Test
    public void drawerOpensEachDestination() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShows(main, LikeusFrag.class);
        pick(main, R.id.nav_chats);
        assertShows(main, ChatFrag.class);
        pick(main, R.id.nav_discover);
        // Discover brings back LikeusFrag after chats replaced it.
        assertShows(main, LikeusFrag.class);
        pick(main, R.id.nav_events);
        assertShows(main, SelectPickUpMapFragment.class);
        pick(main, R.id.nav_profile);
        assertOpens(main, ProfileNew.class);
        pick(main, R.id.nav_discover_settings);
        assertOpens(main, DiscoverSettings.class);
        pick(main, R.id.nav_app_settings);
        assertOpens(main, AppSettings.class);
        pick(main, R.id.nav_likeus_plus);
        assertOpens(main, GetLikeusPlus.class);
    }

    @Test
    public void likeusPlusShowsItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.nav_likeus_plus);
        Activity plus = Robolectric.buildActivity(GetLikeusPlus.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ArrayList<View> found = new ArrayList<>();
        plus.getWindow().getDecorView().findViewsWithText(found, "Unlimited likes", View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view carries the text; isShown also needs every ancestor to be
        // visible.
        assertTrue(found.get(0).isShown());
    }
}
