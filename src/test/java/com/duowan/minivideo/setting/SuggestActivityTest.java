package com.duowan.minivideo.setting;

import android.content.Intent;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.type;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Feedback (SuggestActivity, the screen of route /SUGGEST/Activity that the web feedback page's
 * button opens): the text and the contact reach the server, which keeps them; an empty text is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        AppDriver.device();
        openMain();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        int before = server.data.feedbacks.size();
        SuggestActivity suggest = openSuggest();

        type(suggest, R.id.edt_suggest, "视频播放到一半卡住了");
        type(suggest, R.id.edt_contact, "13800000009");
        tap(suggest.findViewById(R.id.txt_commit));
        assertTrue(suggest.isFinishing());

        waitUntil("the server keeps the feedback", 100, () -> server.data.feedbacks.size() > before);
        ServerData.Feedback kept = server.data.feedbacks.get(before);
        JSONObject text = new JSONObject(kept.text);
        assertEquals("视频播放到一半卡住了", text.getString("feedback"));
        assertEquals("13800000009", text.getString("contactInfo"));
        assertEquals("soda-android", text.getString("appId"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        int before = server.data.feedbacks.size();
        SuggestActivity suggest = openSuggest();

        type(suggest, R.id.edt_suggest, "   ");
        suggest.findViewById(R.id.txt_commit).performClick();
        AppDriver.idle();
        assertEquals(app().getString(R.string.str_input_exceed_min), toast());
        assertFalse(suggest.isFinishing());
        assertEquals(before, server.data.feedbacks.size());
    }

    /**
     * With the intent of its route, as ARouterNavigationUtils.toFeedback() opens it (ARouter keeps
     * the Application of its first init, so a test can't catch what it starts after the first).
     */
    private static SuggestActivity openSuggest() throws Exception {
        return open(SuggestActivity.class, new Intent().putExtra("extra_app_id", "soda-android"));
    }
}
