/*
 * Exercises the game panel of the record screen against the sample server and checks the result
 * through the ExpressionManager service and the unpacked package on disk. One test goes through
 * the UI: it opens the panel, collects its item views by walking the dialog's view tree, taps the
 * first item, then polls until the expression is set and its game.ofgame file exists. The other
 * test enters through an intent bundle carrying materialType and materialId. It clears the current
 * expression first, so that only a choice made by the newly opened screen can satisfy the wait.
 */
package com.duowan.minivideo.main.camera.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.compoent.GameTypeItem;
import com.duowan.minivideo.main.camera.record.game.data.GameDataUtils;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.camera.CameraTests.openRecord;
import static com.duowan.minivideo.main.camera.CameraTests.pass;
import static org.junit.Assert.assertEquals;

/**
 * Stickers and AR games: the record screen's game panel lists what the server offers;
 * choosing one downloads its package and unpacks it, and it becomes the current expression.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStickerTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void choosingAGameFromTheServersListDownloadsAndUnpacksIt() throws Exception {
        RecordActivity record = openRecord(null);
        // Clicking the expression button adds the panel as a DialogFragment under the tag
        // GameComponent; pass gives that step time before the fragment is looked up.
        record.findViewById(R.id.expression_btn).performClick();
        pass(100);
        DialogFragment panel = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("GameComponent");
        List<GameTypeItem> items = new ArrayList<>();
        // The dialog may not exist yet and the list fills from the server asynchronously, so each
        // poll rebuilds the item list from scratch; clearing first keeps items found on earlier
        // polls from being counted twice.
        waitUntil("the server's game is listed", 10, () -> {
            items.clear();
            if (panel.getDialog() != null) {
                find(panel.getDialog().getWindow().getDecorView(), items);
            }
            return !items.isEmpty();
        });
        // The first listed item must show the server's game name in its tv_name TextView.
        assertEquals("眨眼", ((TextView) items.get(0).findViewById(R.id.tv_name)).getText().toString());
        Screens.save(panel.getDialog(), "record-3-games");

        items.get(0).performClick();
        ExpressionManager expressions = ServiceLocator.getService(ExpressionManager.class);
        // The click's effect arrives asynchronously, so the test polls for the current expression
        // rather than reading it at once.
        waitUntil("the game is the current expression", 10, () -> expressions.getCurrentExpression() != null);
        ExpressionInfo chosen = expressions.getCurrentExpression();
        // mImgId holds the server's material id, the same 941 that the link test names.
        assertEquals("941", chosen.mImgId);
        // The package is unpacked into a directory derived from the expression's md5; waiting for
        // game.ofgame there shows that the unpack ran, not just the download.
        File unpacked = new File(GameDataUtils.getSubDir(chosen.md5), "game.ofgame");
        waitUntil("its package is unpacked", 10, unpacked::isFile);
    }

    /**
     * A record link naming a game (materialType "expression" and its materialId) has the record
     * screen choose it without the panel.
     */
    @Test
    public void aLinkNamingAGameChoosesIt() throws Exception {
        Bundle link = new Bundle();
        link.putString("materialType", "expression");
        link.putString("materialId", "941");
        ExpressionManager expressions = ServiceLocator.getService(ExpressionManager.class);
        expressions.setCurrentExpression(null);
        // The material fields travel in a Bundle under the extra name "bundle"; no panel is
        // opened, so only the link can set the expression.
        openRecord(new Intent().putExtra("bundle", link));
        waitUntil("the linked game is the current expression", 10, () -> expressions.getCurrentExpression() != null
                && "941".equals(expressions.getCurrentExpression().mImgId));
    }

    /**
     * Depth-first walk that collects every GameTypeItem in view order; it does not descend into a
     * GameTypeItem, so nothing nested inside one is collected.
     */
    private static void find(View view, List<GameTypeItem> out) {
        if (view instanceof GameTypeItem) {
            out.add((GameTypeItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
