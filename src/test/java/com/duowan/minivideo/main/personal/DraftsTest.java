/*
 * Runs the app under Robolectric against a replacement server started once from a sample data
 * file, and checks the drafts screen and the per-owner local stores behind it. The first test
 * records a one-second segment, opens the drafts screen and taps the one listed draft; the
 * recorder must then receive the draft's id. It also checks that an exporting video blocks that
 * tap with a toast, and that edit mode shows the select and delete bar. The second test stores
 * record, edit and expose rows owned by "0" through accessors built without an owner, then reads
 * them back through accessors bound to "0". The third test signs out, stores two tagged drafts,
 * signs in and waits until they move to the new account's store.
 */
package com.duowan.minivideo.main.personal;

import android.content.Intent;
import android.view.View;

import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.login.LoginSession;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.personal.sketch.VideoInfoManager;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.EditPrivateAccessor;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.ExposePrivateAccessor;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.opt.RecordPrivateAccessor;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import io.objectbox.query.Query;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.nextStarted;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.recordSegment;
import static com.duowan.minivideo.main.personal.Views.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The drafts list, kept in the local store: a recording left in the recorder is kept as
 * a draft, listed on the drafts screen, and a tap opens the recorder on it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class DraftsTest {

    /**
     * Starts and publishes the server once, before any test runs; the returned server is not kept,
     * so this class does not stop it.
     */
    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void aRecordingLeftInTheRecorderIsListedAndReopensTheRecorder() throws Exception {
        device();
        signIn("alice", "alice123");
        recordSegment(openRecord(null), 1000);
        // The recorder's record time is taken as the draft's id, because the recorder later has to
        // receive exactly this value as its draft-id extra.
        long draftId = CameraModel.getInstance().getRecordTime();

        // The screen is opened with an empty intent; its list is the shenqutypeList view, and each
        // row is found by its videoPicIv thumbnail.
        SmallVideoSketchActivity drafts = open(SmallVideoSketchActivity.class, new Intent());
        View list = drafts.findViewById(R.id.shenqutypeList);
        // Exactly one thumbnail is required, so alice's store must hold no other draft at this
        // point; the wait covers a list that fills after the screen opens.
        waitUntil("the draft is listed", () -> all(list, R.id.videoPicIv).size() == 1);
        Screens.save(drafts, "drafts");
        // The tap goes to the thumbnail's parent, which is the whole row, not to the image itself.
        tap((View) all(list, R.id.videoPicIv).get(0).getParent());
        Intent record = nextStarted(RecordActivity.class);
        // A missing extra reads as the default 0, so it fails unless the record time is also 0.
        assertEquals(draftId, record.getLongExtra("KEY_DATA_DRAFT_ID", 0));
        // while a prepared video is exporting, a tap opens no draft
        VideoInfo exporting = VideoInfoManager.getInstance().prepareVideoInfo();
        // The exporting flag is set on the VideoInfo that the manager prepared, and the same row
        // is tapped again; the expected toast text comes from the screen's own resources.
        exporting.exportState = 1;
        tap((View) all(list, R.id.videoPicIv).get(0).getParent());
        assertEquals(drafts.getString(R.string.shenqu_sketch_video_uploading), toast());
        // The flag is reset to 0 so the exporting state does not carry into the edit-mode steps
        // that follow.
        exporting.exportState = 0;

        // edit mode: the bar to select and delete drafts
        tap(drafts.findViewById(R.id.chk_title_right));
        // Edit mode is checked through the visibility of the ll_contaier_btn bar after a tap on
        // the title's right button.
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.ll_contaier_btn).getVisibility());
        Screens.save(drafts, "drafts-edit");
    }

    /**
     * A draft's record, edit and expose rows of another owner (here the signed-out owner "0",
     * whose store is always open) are saved into and deleted from that owner's store.
     */
    @Test
    public void partsOfAnotherOwnersDraftAreSavedAndDeletedInThatOwnersStore() throws Exception {
        device();
        signIn("alice", "alice123");
        // The row is inserted through an accessor built without an owner while alice is signed in;
        // the later read through an accessor bound to "0" shows that the row's own owner field
        // chose the store.
        RecordPrivate record = new RecordPrivate();
        record.owner = "0";
        new RecordPrivateAccessor().insertRecordPrivate(record);
        // A positive id shows that the insert gave the row an id that the "0" store can be asked
        // for.
        assertTrue(record.id > 0);
        assertNotNull(new RecordPrivateAccessor("0").get(record.id));
        // The delete also goes through an owner-less accessor; the null read from the "0" store
        // shows it followed the row's owner too, and no row is left behind.
        new RecordPrivateAccessor().deleteRecordPrivate(record);
        assertNull(new RecordPrivateAccessor("0").get(record.id));

        // Edit rows go through the same insert, read and delete sequence, with the same owner "0".
        EditPrivate edit = new EditPrivate();
        edit.owner = "0";
        new EditPrivateAccessor().insertEditPrivate(edit);
        assertTrue(edit.id > 0);
        assertNotNull(new EditPrivateAccessor("0").get(edit.id));
        new EditPrivateAccessor().deleteEditPrivate(edit);
        assertNull(new EditPrivateAccessor("0").get(edit.id));

        // Expose rows go through the same sequence once more.
        ExposePrivate expose = new ExposePrivate();
        expose.owner = "0";
        new ExposePrivateAccessor().insertExposePrivate(expose);
        assertTrue(expose.id > 0);
        assertNotNull(new ExposePrivateAccessor("0").get(expose.id));
        new ExposePrivateAccessor().deleteExposePrivate(expose);
        assertNull(new ExposePrivateAccessor("0").get(expose.id));
    }

    /**
     * Every draft kept while signed out moves into the store of the account that signs in.
     */
    @Test
    public void everyDraftKeptWhileSignedOutMovesToTheAccountThatSignsIn() throws Exception {
        device();
        // A sign-in that is still connecting could finish after the logout below and bring an
        // account back, so the test waits it out first.
        waitUntil("no sign-in is under way", () -> LoginSession.getLoginState() != LoginStateType.Connecting);
        if (AccountUtils.isLoggedIn()) {
            LoginCoreImpl.getInstance().logout();
        }
        LocalVideoAccessor store = new LocalVideoAccessor();
        // With nobody signed in, the owner-less accessor resolves to owner "0", the signed-out
        // store.
        assertEquals("0", store.getOwner());
        // The query is built while the owner is "0" and is run again after sign-in; the wait below
        // relies on it still reading the signed-out store.
        Query<LocalVideo> signedOut = store.query().build();
        // A nanoTime mark in draftDir tags this run's two drafts, so drafts left by other tests
        // are not counted.
        String mark = "draft-" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            LocalVideo draft = store.createLocalVideo();
            draft.draftDir = mark;
            store.insertLocalVideo(draft);
        }
        // Only marked rows are counted, so other rows already in the signed-out store do not
        // affect the 2.
        assertEquals(2, marked(signedOut.find(), mark));

        signIn("carol", "carol123");
        // The move happens after sign-in without any call from the test, so the test waits until
        // no marked row remains in the signed-out store.
        waitUntil("the drafts have left the signed-out store", () -> marked(signedOut.find(), mark) == 0);
        // The accessor's owner now follows the signed-in uid written as a string; for example, uid
        // 10003 gives "10003".
        assertEquals(String.valueOf(AccountUtils.getUid()), store.getOwner());
        // Both marked drafts must arrive in the account's store: a lost or duplicated draft
        // changes the count from 2.
        assertEquals(2, marked(store.findAll(), mark));
    }

    /**
     * Counts the videos whose draftDir equals the mark. Calling equals on the mark means a null
     * draftDir counts as 0 rather than throwing, and an empty list gives 0.
     */
    private static int marked(List<LocalVideo> videos, String mark) {
        int count = 0;
        for (LocalVideo video : videos) {
            count += mark.equals(video.draftDir) ? 1 : 0;
        }
        return count;
    }
}
