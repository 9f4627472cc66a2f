/*
 * Drives the recording and edit screens under Robolectric, against a replacement server, through
 * three flows. The first holds an effect and checks that its span is kept and saved. The second
 * checks that an undone or overwritten time effect returns when Back is confirmed. The third
 * checks that a saved draft reopens with its music and description. Each flow records a 3 s
 * segment, finishes it and takes the EditActivity that opens, then polls with waitUntil and moves
 * the app's time on with pass. The find helper gathers effect items from a panel's view tree, and
 * itemName reads a panel's first name label.
 */
package com.duowan.minivideo.main.camera.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.item.EffectItemView;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.open;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.pass;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Edit: the edit page of a recorded video shows the server's effect catalogue, whose package
 * downloads by itself on a connected network; an effect held down while the video plays is
 * applied, and finishing the panel keeps it; a time effect undone, or covered by another, on the
 * panel opened again comes back, marked on the bar, when Back is confirmed; the magic and sticker
 * panels list the server's decals and dances. Drafts:
 * "save draft" keeps the edit stage in the store; reopened, the page has its music and
 * description again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditEffectTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before every test in the class, so all three tests share one published server;
        // the effect, decal and dance names the tests wait for are read from the served catalogue.
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void heldEffectFromTheServersCatalogueIsKept() throws Exception {
        RecordActivity record = openRecord(null);
        // the app hears that the device's network (connected) changed
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        waitUntil("the tools show once the video is loaded", () -> edit.findViewById(R.id.edit_filter).isShown());
        Screens.save(edit, "edit-1-recorded");

        edit.findViewById(R.id.edit_filter).performClick();
        // The fragment exists only after the filter button has been clicked, so the tag lookup
        // must come after that click.
        VideoEffectFilterFragment effects = (VideoEffectFilterFragment) edit.getSupportFragmentManager().findFragmentByTag("filter");
        List<EffectItemView> items = new ArrayList<>();
        waitUntil("the server's effect is listed", 10, () -> {
            // The list is cleared on every poll because find appends; without this, items from
            // earlier polls would pile up and index 0 could be stale.
            items.clear();
            find(effects.getView(), items);
            return !items.isEmpty();
        });
        EffectItemView item = items.get(0);
        View icon = item.findViewById(R.id.item_edit_filter_icon);
        // The icon becomes enabled only when the package is ready, and no tap is sent before this,
        // which shows the download started by itself.
        waitUntil("the effect's package is ready with no tap", 10, icon::isEnabled);
        TextView play = (TextView) effects.getView().findViewById(R.id.edit_play_btn);
        play.performClick();
        pass(500);
        // Both touch events take their times from this one uptime value, so the release is stamped
        // 1500 ms after the press.
        long t = SystemClock.uptimeMillis();
        // The controller position is read just before the press and again just before the release;
        // these readings bound where the kept effect may start and end.
        int down = effects.getEffectController().getCurrentPosition();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pass(750);
        // While the icon is held, the play button shows its pause label, which means the preview
        // is playing.
        assertEquals("the preview plays under the held effect", "暂停", play.getText().toString());
        pass(750);
        int up = effects.getEffectController().getCurrentPosition();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("the hold's end pauses it", "播放", play.getText().toString());
        pass(200);
        Screens.save(edit, "edit-2-effects");
        edit.findViewById(R.id.edit_filter_finish).performClick();
        pass(200);

        List<LocalEffectSlot> applied = effects.getAppliedSessions();
        assertEquals(1, applied.size());
        assertEquals("光斑", applied.get(0).effectItem.info.name);
        // it starts once the app's 300 ms wait is over and ends with the hold (the bar moves every 30 ms)
        LocalEffectSlot kept = applied.get(0);
        // With down = 500 the start must fall in 501..830, which is the 300 ms wait plus one 30 ms
        // bar step; with up = 2000 the end must fall in 1971..2000.
        assertTrue(kept.beatIndex + ".." + kept.flags + " held " + down + ".." + up,
                kept.beatIndex > down && kept.beatIndex <= down + 330 && kept.flags > up - 30 && kept.flags <= up);
        // Finishing the panel hides the fragment rather than removing it, so the same effects
        // object can still be queried.
        assertTrue("the panel is closed", effects.isHidden());

        // the magic and sticker panels list the server's decals and dances; a chosen decal can be
        // turned, coloured and sized
        edit.findViewById(R.id.edit_magic).performClick();
        Fragment magic = edit.getSupportFragmentManager().findFragmentByTag("magic");
        waitUntil("the server's decal is listed", 10, () -> "星星".equals(itemName(magic.getView(), R.id.item_edit_magic_name)));
        View decal = (View) magic.getView().findViewById(R.id.item_edit_magic_name).getParent();
        // The download button is clicked only if it is visible; otherwise the package is already
        // on its way and the wait below covers it.
        if (decal.findViewById(R.id.item_edit_magic_download).getVisibility() == View.VISIBLE) {
            decal.findViewById(R.id.item_edit_magic_download).performClick(); // offered as above
        }
        // The decal row becomes clickable once its package is ready, so this wait comes before the
        // click that selects it.
        waitUntil("its package is ready", 10, decal::isClickable);
        decal.performClick();
        pass(100);
        magic.getView().findViewById(R.id.edit_magic_ico_size).performClick();
        pass(100);
        assertTrue("its size slider shows", magic.getView().findViewById(R.id.widget_value_select_bar).isShown());
        Screens.save(edit, "edit-4-magic");
        magic.getView().findViewById(R.id.edit_filter_back).performClick();
        pass(200);
        // Sign-in has to happen before the sticker panel opens.
        AppDriver.signIn("alice", "alice123"); // stickers ask for an account
        edit.findViewById(R.id.edit_tag).performClick();
        Fragment tag = edit.getSupportFragmentManager().findFragmentByTag("tag");
        waitUntil("the server's dance is listed", 10, () -> "摇摆".equals(itemName(tag.getView(), R.id.item_edit_tag_name)));
        pass(100);
        Screens.save(edit, "edit-5-stickers");

        // saving keeps, among what was edited, where the held effect starts and ends
        edit.findViewById(R.id.edit_export_local).performClick();
        // The saved inspirations are parsed and the first entry of the effect type is taken; get()
        // throws when there is none, which fails the test.
        Inspiration effect = InspirationStore.parseInspirations(edit.getVideoEditor().getEditPrivate().inspirations).stream()
                .filter(i -> i.type == Inspiration.InType.EFFECT.ordinal()).findFirst().get();
        // Both spans are joined into strings so that a failure message shows the kept range next
        // to the saved one.
        assertEquals(kept.beatIndex + ".." + kept.flags, effect.startPts + ".." + effect.endPts);
    }

    @Test
    public void undoneTimeEffectComesBackWithBack() throws Exception {
        RecordActivity record = openRecord(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        waitUntil("the tools show once the video is loaded", () -> edit.findViewById(R.id.edit_filter).isShown());
        edit.findViewById(R.id.edit_filter).performClick();
        VideoEffectFilterFragment effects = (VideoEffectFilterFragment) edit.getSupportFragmentManager().findFragmentByTag("filter");
        List<EffectItemView> items = new ArrayList<>();
        waitUntil("the server's time effect is listed", 10, () -> {
            items.clear();
            find(effects.getView(), items);
            // This waits for exactly two items, because index 1 is the time effect used below.
            return items.size() == 2;
        });
        View icon = items.get(1).findViewById(R.id.item_edit_filter_icon);
        waitUntil("its package is ready", 10, icon::isEnabled);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pass(1000);
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        edit.findViewById(R.id.edit_filter_finish).performClick();
        pass(200);
        // The applied slot is kept here so that later checks can compare it by equality after the
        // undo and after the overwrite.
        LocalEffectSlot slow = effects.getAppliedSessions().peek();
        assertEquals("慢动作", slow.effectItem.info.name);

        // opened again, its undo is taken back by Back: it is applied again, marked on the bar
        edit.findViewById(R.id.edit_filter).performClick();
        pass(200);
        // Undo removes the slot, and Back followed by the dialog's confirm takes that undo back.
        effects.getView().findViewById(R.id.edit_undo).performClick();
        effects.getView().findViewById(R.id.edit_filter_back).performClick();
        AppDriver.dialogView(edit, com.duowan.baseui.R.id.tv_confirm).performClick();
        pass(200);
        assertEquals(1, effects.getAppliedSessions().size());
        assertEquals(slow, effects.getAppliedSessions().peek());
        // The layers array is read by reflection only once and checked again after the second
        // Back, so that check reads the same object.
        SparseArray<?> marks = ReflectionHelpers.getField(effects.getView().findViewById(com.duowan.baseui.R.id.mask), "layers");
        assertTrue("its mark is on the bar", marks.get(slow.categoryIndex) != null);

        // so it is when a longer hold of the same effect, over it, is taken back by Back
        edit.findViewById(R.id.edit_filter).performClick();
        pass(200);
        t = SystemClock.uptimeMillis();
        // This hold lasts 1500 ms, longer than the first 1000 ms one, so it covers the kept slot
        // before Back discards it.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pass(1500);
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        effects.getView().findViewById(R.id.edit_filter_back).performClick();
        AppDriver.dialogView(edit, com.duowan.baseui.R.id.tv_confirm).performClick();
        pass(200);
        assertEquals(1, effects.getAppliedSessions().size());
        assertEquals(slow, effects.getAppliedSessions().peek());
        assertTrue("its mark is on the bar again", marks.get(slow.categoryIndex) != null);
    }

    @Test
    public void savedDraftReopensWithItsMusicAndDescription() throws Exception {
        AppDriver.signIn("alice", "alice123");
        RecordActivity record = openRecord(null);
        recordSegment(record, 3000);
        record.findViewById(R.id.finish_record).performClick();
        EditActivity edit = open(EditActivity.class);
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 401;
        music.name = "清晨";
        // The music result is delivered straight to the activity, as if the picker had returned,
        // without opening any music screen.
        edit.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("music_info", music));
        ((EditText) edit.findViewById(R.id.edit_description)).setText("江边散步");
        edit.findViewById(R.id.saveDraft).performClick();

        // The draft id comes from the editor after the save click; it is used both to read the
        // stored stage and to reopen the page.
        long id = edit.getVideoEditor().getDraftId();
        assertEquals("kept at the edit stage", 32, new VideoDraftModel().getLocalVideo(id).stage);
        NavigationUtils.openEditPageWithDraft(edit, 2, id); // as the drafts list does
        // The page opened by the navigation call is a new EditActivity, and its music and
        // description must come from the stored draft.
        EditActivity reopened = open(EditActivity.class);
        Screens.save(reopened, "edit-3-from-draft");
        assertEquals(401, reopened.getVideoEditor().getEditPrivate().musicId);
        assertEquals("清晨", reopened.getVideoEditor().getEditPrivate().musicName);
        assertEquals("江边散步", ((EditText) reopened.findViewById(R.id.edit_description)).getText().toString());
    }

    /**
     * The name that the first item of a panel's list shows, once it shows.
     */
    private static String itemName(View panel, int nameId) {
        // When the label is missing or hidden this returns null, so equals fails and the caller
        // keeps polling until the list shows.
        View name = panel.findViewById(nameId);
        return name != null && name.isShown() ? ((TextView) name).getText().toString() : null;
    }

    /**
     * Walks the tree depth-first and adds each EffectItemView in layout order, without looking
     * inside an item; views that are neither an item nor a ViewGroup add nothing.
     */
    private static void find(View view, List<EffectItemView> out) {
        if (view instanceof EffectItemView) {
            out.add((EffectItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
