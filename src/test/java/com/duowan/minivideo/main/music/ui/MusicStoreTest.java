/*
 * Drives the music store inside Robolectric against a local replacement server that is started
 * once for the whole class. Each test opens the store for a result from the main screen, waits for
 * the lists the store fills from the server, acts on rows, and checks what the store shows or
 * hands back. The server's data is shared by every test, so a test that adds music, types or
 * routes puts them back in a finally block, holding the data's lock while it changes them. The
 * helpers poll through waitUntil and lay out the window and idle the main looper on each try, so
 * posted work and server answers reach the views.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.minivideo.DeviceMediaStore;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.utils.StoragePaths;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music store (MusicStoreActivity, opened for a result as the recorder opens it): the
 * server's music page by page, collecting into the favourites tab, search, and choosing a piece,
 * which is downloaded once and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MusicStoreTest {

    private static ReplacementServer server;
    private MainActivity main;
    /**
     * Every store opened through openStore, so each one can be destroyed after the test; JUnit
     * makes a new instance for each test, so this list only holds the current test's stores.
     */
    private final List<ActivityController<MusicStoreActivity>> stores = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // publish() returns the server itself, and that server is kept for the tests that change
        // its data and routes.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
        // the pieces' files (the sample names them without content)
        server.data.files.put("music-401.mp3", new byte[4096]);
        // The sizes are what the tests check: aChosenPieceIsDownloadedOnceAndHandedBack expects
        // the kept file of piece 401 to be exactly 4096 bytes long.
        server.data.files.put("music-402.mp3", new byte[2048]);
    }

    @Before
    public void start() throws Exception {
        // Each test starts from a fresh device and main screen, so openStore always has an
        // activity to start the store from.
        device();
        main = openMain();
    }

    /**
     * A store left open would take the next store's answers (they go to every store on one bus).
     */
    @After
    public void closeStores() {
        // Each store is taken through pause, stop and destroy in that order, matching the
        // lifecycle a store finished by the user would go through.
        for (ActivityController<MusicStoreActivity> store : stores) {
            store.pause().stop().destroy();
        }
    }

    @Test
    public void storeListsTheServersMusicPageByPage() throws Exception {
        // The lock keeps the server's handlers from reading the list while the 25 extra pieces are
        // being added.
        synchronized (server.data) {
            // The 25 pieces get ids 900 to 924, so the finally block can remove exactly these
            // pieces with the id >= 900 test.
            for (int i = 0; i < 25; i++) {
                ServerData.Music m = new ServerData.Music();
                m.id = 900 + i;
                m.name = "曲" + i;
                m.singer = "Alice";
                m.duration = 30;
                server.data.music.add(m);
            }
        }
        try {
            MusicStoreActivity store = openStore();
            ListView list = list(store, MusicStoreFragment.class);
            // The first page holds 20 rows even though the server has more than 20 pieces to give.
            waitUntil("the first page is listed", () -> items(list).size() == 20);
            assertTrue(rowWithText(store, list, "清晨") != null);
            Screens.save(store, "music-store-1-list");

            // the user scrolls down once the first page has settled
            settle();
            // Selecting the last row scrolls the list to its end, and that is what makes the store
            // ask for the next page.
            list.setSelection(items(list).size() - 1);
            // 27 is the 25 pieces added here plus the two the sample already lists in this tab.
            // layout() always returns true, so the window is laid out again before each count.
            waitUntil("the last page is added", () -> layout(store) && items(list).size() == 27);
        } finally {
            synchronized (server.data) {
                // Removing the added pieces even if an assertion failed keeps later tests from
                // seeing the extra 25 pieces.
                server.data.music.removeIf(m -> m.id >= 900);
            }
        }
    }

    @Test
    public void aTypeTabShownAfterItLoadedAsksItsFirstPageOnce() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The server's own handler is kept so the wrapper below can pass every call on to it, and
        // so the finally block can put it back.
        ReplacementServer.HttpRoute real = route("MUSIC_LIST");
        // Only calls for type id "2" are recorded, each one as the page number it asked for, so
        // the test can count how often the new tab asked.
        server.http("/musicLib/listMusic", call -> {
            if ("2".equals(call.param("mtypeId"))) {
                asked.add(call.param("page"));
            }
            return real.handle(call);
        });
        // Type 2 with one piece of that type, so the tab's list should hold exactly one row.
        ServerData.MusicType light = new ServerData.MusicType();
        light.id = 2;
        light.name = "轻音乐";
        ServerData.Music piece = new ServerData.Music();
        piece.id = 950;
        piece.name = "慢板";
        piece.type = 2;
        piece.duration = 30;
        synchronized (server.data) {
            server.data.musicTypes.add(light);
            server.data.music.add(piece);
        }
        try {
            MusicStoreActivity store = openStore();
            // the tab next to the default one is made (and loads) before it is shown
            waitUntil("轻音乐 has loaded", () -> asked.size() == 1);
            settle();
            ((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(2);
            ListView list = list(store, MusicStoreFragment.class, 2);
            waitUntil("慢板 is listed", () -> rowWithText(store, list, "慢板") != null);
            // Settling, laying out and settling again gives any repeated request for the first
            // page time to arrive before the two assertions.
            settle();
            layout(store);
            settle();
            assertEquals(1, items(list).size());
            // A single "1" means the first page was asked for only once, when the tab was built,
            // and not again when it was shown.
            assertEquals(Collections.singletonList("1"), asked);
        } finally {
            // The real handler goes back in place so the other tests get the server's normal type
            // lists.
            server.http("/musicLib/listMusic", real);
            synchronized (server.data) {
                server.data.musicTypes.remove(light);
                server.data.music.remove(piece);
            }
        }
    }

    @Test
    public void collectedMusicIsInTheFavouritesUntilCancelled() throws Exception {
        // Collecting needs a signed-in user, so the test signs in before opening the store.
        signIn("alice", "alice123");
        MusicStoreActivity store = openStore();
        ListView hot = list(store, MusicStoreFragment.class);
        // A one-element array lets the polling lambda store the row it finds, since a lambda
        // cannot assign a local variable.
        View[] row = new View[1];
        waitUntil("夜路 is listed", () -> (row[0] = rowWithText(store, hot, "夜路")) != null);
        row[0].findViewById(R.id.collect).performClick();
        // The collect button's tag is the row's MusicStoreInfoData; the wait ends once the
        // server's answer has turned on its collected flag.
        waitUntil("夜路 is collected", () -> ((MusicStoreInfoData) row[0].findViewById(R.id.collect).getTag()).isCollected());

        ViewPager tabs = store.findViewById(R.id.pager);
        // Position 0 of the pager is the favourites tab. The false argument switches to it without
        // the scroll animation.
        tabs.setCurrentItem(0, false);
        ListView favourites = list(store, MusicStoreFavoriteFragment.class);
        waitUntil("夜路 is among the favourites", () -> rowWithText(store, favourites, "夜路") != null);
        Screens.save(store, "music-store-6-favourites");

        // The same row view from the default tab is clicked again, which un-collects the piece.
        row[0].findViewById(R.id.collect).performClick();
        waitUntil("夜路 is no longer collected", () -> !((MusicStoreInfoData) row[0].findViewById(R.id.collect).getTag()).isCollected());
        // the next time the store opens, its favourites are empty
        MusicStoreActivity again = openStore();
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(0);
        // A second store is opened so its favourites tab is loaded from the server again rather
        // than kept from the first store.
        Fragment emptied = fragment(again, MusicStoreFavoriteFragment.class);
        ViewGroup noData = emptied.getView().findViewById(R.id.status_layout);
        // An empty-state view placed inside status_layout shows that the favourites came back
        // empty. The assertion below also checks that the adapter holds no music.
        waitUntil("the favourites show they are empty", () -> layout(again) && noData.getChildCount() > 0);
        assertTrue(items(((PullToRefreshListView) emptied.getView().findViewById(R.id.musicstoreList)).getRefreshableView()).isEmpty());
    }

    @Test
    public void searchListsTheMatchingMusicAndABlankQueryIsNotSent() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The search route is wrapped so the test can record every nameKey the store sends.
        ReplacementServer.HttpRoute real = route("MUSIC_SEARCH");
        server.http("/musicLib/searchMusic", call -> {
            asked.add(call.param("nameKey"));
            return real.handle(call);
        });
        try {
            MusicStoreActivity store = openStore();
            store.findViewById(R.id.music_search_tv).performClick();
            MusicStoreSearchFragment search = (MusicStoreSearchFragment) fragment(store, MusicStoreSearchFragment.class);
            TextView input = search.getView().findViewById(R.id.search_input);
            input.setText("   ");
            // Moving the clock on by a second lets any delayed search work run; the empty list
            // then shows that a query of only spaces was never sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(asked.isEmpty());

            input.setText("夜");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ListView found = ((PullToRefreshListView) search.getView().findViewById(R.id.MusicSearchList)).getRefreshableView();
            // The search list is a PullToRefreshListView, and its inner ListView is the one that
            // holds the rows.
            waitUntil("夜路 is found", () -> !items(found).isEmpty());
            assertEquals(1, items(found).size());
            assertEquals("夜路", items(found).get(0).name);
            layout(store);
            Screens.save(search.getDialog(), "music-store-5-search");
            // Exactly one recorded query shows that the blank text sent nothing and that "夜" was
            // sent once.
            assertArrayEquals(new String[]{"夜"}, asked.toArray());
        } finally {
            server.http("/musicLib/searchMusic", real);
        }
    }

    @Test
    public void aChosenPieceIsDownloadedOnceAndHandedBack() throws Exception {
        MusicStoreActivity store = openStore();
        MusicStoreInfoData chosen = use(store, row(store, "清晨"));
        // 401 is the id of 清晨 in the sample. The kept file has the 4096 bytes given to
        // music-401.mp3 in server().
        assertEquals(401, chosen.id);
        assertEquals(4096, new File(chosen.musicPath).length());

        // the piece is kept: choosing it again hands it back without asking the server for it
        MusicStoreActivity again = openStore();
        View row = row(again, "清晨");
        // Settling first keeps the second store's own startup requests from failing when the file
        // is removed from the server.
        settle();
        // With the file gone from the server, a second download could not give back the same file,
        // so getting the same path shows the kept file was used.
        byte[] kept = server.data.files.remove("music-401.mp3");
        try {
            assertEquals(chosen.musicPath, use(again, row).musicPath);
        } finally {
            // The bytes are put back even if the check fails, because later tests download this
            // piece too.
            server.data.files.put("music-401.mp3", kept);
        }
    }

    @Test
    public void aClippedPieceIsHandedBackWithItsStart() throws Exception {
        // the device reads the piece's length from its file and plays it from the server or the file
        String file = StoragePaths.createFileInDir("musicstore", "music-402.mp3");
        // The retriever is told the file is 45000 ms long. The result checked at the end carries
        // 45 as the recorded duration, in seconds.
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        MusicStoreActivity store = openStore();
        View row = row(store, "夜路");
        // a playing row's disk turns for ever: frames run only as the test moves the clock on
        ShadowChoreographer.setPaused(true);
        String url = ((MusicStoreInfoData) row.findViewById(R.id.collect).getTag()).musicUrl;
        // Both the server's address and the local file are given the same 45000 ms length, so
        // playback has media information whichever source the store plays from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(45000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(45000, 0));
        // Waiting a second before tapping keeps the tap from being ignored as a rapid tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
        // The row's bottom bar only becomes visible once the piece is playing.
        waitUntil("夜路 plays", () -> layout(store) && row.findViewById(R.id.musicBottom).getVisibility() == View.VISIBLE);
        Screens.save(store, "music-store-2-playing");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.musicShoot).performClick();
        MusicClipCompoent[] clip = new MusicClipCompoent[1];
        // The clip dialog is a fragment found by its tag, and the wait also requires its dialog to
        // be showing.
        waitUntil("the clip dialog shows", 100, () -> (clip[0] = (MusicClipCompoent) store.getSupportFragmentManager()
                .findFragmentByTag("MusicClipCompoent")) != null && clip[0].getDialog() != null && clip[0].getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup waves = (ViewGroup) ((ViewGroup) clip[0].getView().findViewById(R.id.music_wave_layout)).getChildAt(0);
        // The wave layout's first child must have its bars drawn, which shows the clip view read
        // the piece's length.
        assertTrue(waves.getChildCount() > 0);
        Screens.save(clip[0].getDialog(), "music-store-3-clip");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The clip action hands the clipped piece back, and the store then finishes.
        clip[0].getView().findViewById(R.id.music_clip_action).performClick();
        waitUntil("the store hands the piece back", store::isFinishing);
        Intent result = shadowOf(store).getResultIntent();
        assertEquals(402, ((MusicStoreInfoData) result.getParcelableExtra("music_info")).id);
        // Start 0 and duration 45 are the start and length of the clip. Nothing was dragged, so
        // the clip spans the whole 45-second piece.
        assertEquals(0, result.getIntExtra("music_start_time", -1));
        assertEquals(45, result.getIntExtra("music_record_duration", -1));
    }

    @Test
    public void localMusicListsTheDevicesOwnPieces() throws Exception {
        // An empty file is enough for the listing. Its path is stored in the media row inserted
        // below, which is where the local list reads its pieces from.
        File piece = new File(app().getExternalFilesDir(null), "sea.mp3");
        piece.getParentFile().mkdirs();
        piece.createNewFile();
        ContentValues music = new ContentValues();
        music.put(MediaStore.Audio.Media.TITLE, "海边");
        music.put(MediaStore.Audio.Media.ARTIST, "Dave");
        music.put(MediaStore.Audio.Media.DATA, piece.getAbsolutePath());
        music.put(MediaStore.Audio.Media.DURATION, 30000);
        music.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        music.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // The row is inserted through DeviceMediaStore.register(), which is the provider that the
        // store queries when it lists local music.
        DeviceMediaStore.register().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);
        MusicStoreActivity store = openStore();
        store.findViewById(R.id.titlebar_right).performClick();
        MusicStoreLocalMusic[] shown = new MusicStoreLocalMusic[1];
        // The local music dialog is a MusicStoreLocalMusic fragment, found under the tag
        // "MusicStoreCacheFragment".
        waitUntil("the local music is shown", () -> (shown[0] = (MusicStoreLocalMusic) store.getSupportFragmentManager()
                .findFragmentByTag("MusicStoreCacheFragment")) != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing());
        ListView local = shown[0].getView().findViewById(R.id.local_muisc_list);
        waitUntil("海边 is listed", () -> rowWithText(store, local, "海边") != null);
        Screens.save(shown[0].getDialog(), "music-store-4-local");

        shown[0].getView().findViewById(R.id.titlebar_left).performClick();
        // The dialog counts as closed once it has been released or is no longer showing.
        waitUntil("the local music is closed", () -> shown[0].getDialog() == null || !shown[0].getDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The store as the recorder opens it (for a result).
     */
    private MusicStoreActivity openStore() throws Exception {
        // This starts the store from the main screen, and nextStarted then takes the intent it
        // started. That intent is why the store is opened for a result.
        NavigationUtils.openMusicStore(main, 0, 20, "music_from_record");
        // setup() takes the store through create, start and resume and makes it visible, so its
        // views and fragments exist when this method returns.
        ActivityController<MusicStoreActivity> store = Robolectric.buildActivity(MusicStoreActivity.class, nextStarted(MusicStoreActivity.class)).setup();
        // Every store opened here is destroyed after the test, so a store left open cannot take
        // the answers meant for the next store.
        stores.add(store);
        return store.get();
    }

    /**
     * The row of the piece in the store's default tab.
     */
    private static View row(MusicStoreActivity store, String name) throws Exception {
        // The default tab is the first MusicStoreFragment with a view, found through list(store,
        // type).
        ListView hot = list(store, MusicStoreFragment.class);
        View[] row = new View[1];
        waitUntil(name + " is listed", () -> (row[0] = rowWithText(store, hot, name)) != null);
        return row[0];
    }

    /**
     * "Use this music" on the row (a while after the store opened: rapid taps are ignored); waits
     * for the store to hand the piece back.
     */
    private static MusicStoreInfoData use(MusicStoreActivity store, View row) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.musicAction).performClick();
        waitUntil("the store hands the piece back", store::isFinishing);
        // RESULT_OK together with an existing file at musicPath shows the piece was downloaded
        // before it was handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        MusicStoreInfoData music = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        assertNotNull(music);
        assertTrue(new File(music.musicPath).isFile());
        return music;
    }

    /**
     * Waits until a fragment of that class has created its view. The window is laid out on every
     * try, because that is when the pager builds its pages.
     */
    private static Fragment fragment(MusicStoreActivity store, Class<? extends Fragment> type) throws Exception {
        Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName() + " is shown", () -> {
            layout(store);
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                // Fragments whose view does not exist yet are skipped, because the callers look up
                // views inside them right away.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The music the list holds.
     */
    private static List<MusicStoreInfoData> items(ListView list) {
        // A ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are
        // added, so the store's own adapter is unwrapped first.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // The list returned is the adapter's music, including rows that are scrolled out of view.
        return ((MusicStoreInfoAdapter) adapter).getMusicList();
    }

    /**
     * The list of the store's tab of that type id.
     */
    private static ListView list(MusicStoreActivity store, Class<? extends Fragment> type, int typeId) throws Exception {
        ListView[] found = new ListView[1];
        waitUntil("the tab of type " + typeId + " is shown", () -> {
            layout(store);
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                // Each tab carries its MusicStoreNavInfo in its arguments under "key_nav_info".
                // Fragments without arguments cannot match.
                MusicStoreNavInfo nav = f.getArguments() == null ? null : f.getArguments().getParcelable("key_nav_info");
                // The match is by the tab's type id and not by its pager position, and the tab
                // needs a view before its list can be taken.
                if (type.isInstance(f) && f.getView() != null && nav != null && nav.id == typeId) {
                    found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.musicstoreList)).getRefreshableView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static ListView list(MusicStoreActivity store, Class<? extends Fragment> type) throws Exception {
        Fragment page = fragment(store, type);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.musicstoreList)).getRefreshableView();
    }

    /**
     * The server's own route of that name (to put back what a test replaced).
     */
    private static ReplacementServer.HttpRoute route(String name) throws Exception {
        // The field is static, which is why field.get is given null; setAccessible is needed
        // because the field is not public.
        Field field = Class.forName("com.duowan.minivideo.replacement.HttpRoutes").getDeclaredField(name);
        field.setAccessible(true);
        return (ReplacementServer.HttpRoute) field.get(null);
    }

    /**
     * Lets what the app has in flight (requests, posted work) finish.
     */
    private static void settle() throws Exception {
        // Twenty rounds of idling and sleeping take about a second: each idle runs the work posted
        // to the main looper, and each sleep gives other threads, such as the server's, time to
        // answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean layout(Activity activity) {
        // The decor view is measured and laid out at the full display size, so the lists create
        // their child rows.
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        // Always true, so a call can go first in a && condition inside a waitUntil lambda and lay
        // out the window on each try.
        return true;
    }

    /**
     * The shown row of the list that holds the text, or null.
     */
    private static View rowWithText(Activity activity, ListView list, String text) {
        // Only rows the list has on screen are searched, because getChildCount counts shown
        // children; a row scrolled out of view gives null.
        layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holdsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holdsText(View view, String text) {
        // The search is depth first through every descendant, and the text must match exactly, not
        // just be part of the view's text.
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

