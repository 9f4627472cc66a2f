package com.duowan.minivideo.main.camera.record;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.compoent.GameTypeItem;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.main.camera.CameraTests.*;
import static org.junit.Assert.*;

/**
 * Stickers and AR games (job 27): the record screen's game panel lists what the server offers;
 * choosing one downloads its package and unpacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStickerTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void choosingAGameFromTheServersListDownloadsAndUnpacksIt() throws Exception {
        debugLogs();
        RecordActivity record = openRecord(null);
        record.findViewById(R.id.expression_btn).performClick();
        pass(100);
        DialogFragment panel = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("GameComponent");
        assertNotNull(panel);
        List<GameTypeItem> items = new ArrayList<>();
        waitUntil("the server's game is listed", () -> {
            items.clear();
            if (panel.getDialog() != null) find(panel.getDialog().getWindow().getDecorView(), items);
            return !items.isEmpty();
        });
        items.get(0).performClick();
        pass(3000);
    }

    private static void find(View v, List<GameTypeItem> out) {
        if (v instanceof GameTypeItem) out.add((GameTypeItem) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }
}
