/*
 * Robolectric tests of user search and the @-picker against the replacement server, which is
 * published once for the class. Each test first opens the main screen and opens the search screens
 * with intents from it. Results are found with rowWithText, which lays the window out at screen
 * size and scans a RecyclerView's shown rows for a TextView holding the given text. Two tests
 * replace the server's search route with one that answers an error code. Each puts the server's
 * own route back in a finally block, fetched by reflection with route, so later tests see the real
 * search.
 */
package com.duowan.minivideo.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivity;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.idle;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User search (SearchActivity) and the @-picker (SearchAtActivity) against the replacement
 * server's users (alice 10001, bob 10002, carol 10003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SearchTest {

    private static ReplacementServer server;
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void start() throws Exception {
        device();
        main = openMain();
    }

    @Test
    public void searchShowsTheServersUsersAndATapOpensTheirPage() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent(main, SearchActivity.class));
        // before a search the server's recommended users are listed
        waitUntil("users are recommended", () -> rowWithText(search, R.id.recyclerview_recommend, "Carol") != null);
        Screens.save(search, "search-0-recommend");
        // A query with a space inside it must still find exactly one user, the one whose row shows
        // Bob.
        type(search, R.id.search_textview, "bo b");
        search.findViewById(R.id.search_text).performClick();

        // A one-slot array lets the lambda hand out the row it found, since a lambda can't assign
        // the local variable itself.
        View[] row = new View[1];
        waitUntil("bob is found", () -> (row[0] = rowWithText(search, R.id.recyclerview, "Bob")) != null);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        Screens.save(search, "search-1-result");

        row[0].performClick();
        // Tapping the row must start the personal page. Its bundle extra carries the id of the
        // tapped user.
        Intent page = nextStarted(PersonalActivity.class);
        PersonalActivityBundle user = (PersonalActivityBundle) page.getSerializableExtra(PersonalActivityBundle.TAG);
        assertEquals(10002, user.getUserId());
    }

    @Test
    public void anEmptyQueryIsNotSentAndAServerErrorIsShown() throws Exception {
        // the search service as it answers when busy, keeping the keys it is asked for
        List<String> asked = new CopyOnWriteArrayList<>();
        // The real route is saved first, so the finally block can restore it even when an
        // assertion fails.
        ReplacementServer.HttpRoute real = route("SEARCH");
        server.http("/zaodian-search", call -> {
            // Runs for each request to this path, so asked records every search that reached the
            // server. The thread-safe list covers the route running on another thread.
            asked.add(call.param("key"));
            return "{\"code\":\"1506\"}";
        });
        try {
            SearchActivity search = open(SearchActivity.class, new Intent(main, SearchActivity.class));
            // Search is clicked with nothing typed. After idle the spinner must stay hidden, and
            // the later size of one shows that nothing was sent.
            search.findViewById(R.id.search_text).performClick();
            idle();
            assertEquals(View.GONE, search.findViewById(R.id.refresh_circle_search).getVisibility());

            type(search, R.id.search_textview, "carol");
            search.findViewById(R.id.search_text).performClick();
            waitUntil("the error is shown", () -> "搜索出错".equals(toast()));
            // Only one request arrived: the empty search sent none, and the typed one sent its key
            // unchanged.
            assertEquals(1, asked.size());
            assertEquals("carol", asked.get(0));
            // After an error with no earlier results, both the result list and the spinner stay
            // hidden.
            assertEquals(View.GONE, search.findViewById(R.id.refresh_layout).getVisibility());
            assertEquals(View.GONE, search.findViewById(R.id.refresh_circle_search).getVisibility());
        } finally {
            server.http("/zaodian-search", real);
        }
    }

    @Test
    public void atPickerReturnsTheChosenUserToItsCaller() throws Exception {
        signIn("alice", "alice123");
        SearchAtActivity at = open(SearchAtActivity.class, new Intent(main, SearchAtActivity.class));
        type(at, R.id.search_textview, "carol");
        // The picker's search is started through its own tap target, not search_text.
        at.findViewById(R.id.search_text_bigger_area).performClick();

        View[] row = new View[1];
        waitUntil("carol is found", () -> (row[0] = rowWithText(at, R.id.recyclerview_search, "Carol")) != null);
        Screens.save(at, "search-2-at");
        row[0].performClick();
        // Tapping a row must finish the picker at once. The result code and the extras are read
        // back through its shadow.
        assertTrue(at.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(at).getResultCode());
        Intent chosen = shadowOf(at).getResultIntent();
        // The 0 default makes a missing extra fail against the expected uid.
        assertEquals(10003, chosen.getLongExtra("AtUid", 0));
        assertEquals("Carol", chosen.getStringExtra("AtName"));
    }

    @Test
    public void aFailedRepeatSearchKeepsTheEarlierResultsShown() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent(main, SearchActivity.class));
        type(search, R.id.search_textview, "bob");
        search.findViewById(R.id.search_text).performClick();
        // A first, successful search fills the list before the route is swapped, so the failed
        // repeat below has results to keep.
        waitUntil("bob is found", () -> rowWithText(search, R.id.recyclerview, "Bob") != null);
        ReplacementServer.HttpRoute real = route("SEARCH");
        // This replacement only answers the error code and records nothing.
        server.http("/zaodian-search", call -> "{\"code\":\"1506\"}");
        try {
            search.findViewById(R.id.search_text).performClick();
            waitUntil("the error is shown", () -> "搜索出错".equals(toast()));
            // After the failed repeat the earlier list stays visible while the spinner stays
            // hidden.
            assertEquals(View.VISIBLE, search.findViewById(R.id.refresh_layout).getVisibility());
            assertEquals(View.GONE, search.findViewById(R.id.refresh_circle_search).getVisibility());
        } finally {
            server.http("/zaodian-search", real);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The server's own route of that name (to put back what a test replaced).
     */
    private static ReplacementServer.HttpRoute route(String name) throws Exception {
        // HttpRoutes is loaded by name and its static field is read after setAccessible, so the
        // field's access level doesn't matter. A missing class or field throws and fails the test.
        Field field = Class.forName("com.duowan.minivideo.replacement.HttpRoutes").getDeclaredField(name);
        field.setAccessible(true);
        return (ReplacementServer.HttpRoute) field.get(null);
    }

    /**
     * The shown row of the list that holds the text, or null.
     */
    private static View rowWithText(Activity activity, int listId, String text) {
        // The decor view is measured exactly at the display's pixel size and laid out from 0,0, so
        // the RecyclerView attaches its rows. Without a layout pass getChildCount can be zero and
        // no row is found.
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        RecyclerView list = activity.findViewById(listId);
        // Only the list's direct children are checked, i.e. the rows attached by that layout; rows
        // off screen are not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holdsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the given text;
     * a partial match doesn't count.
     */
    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
