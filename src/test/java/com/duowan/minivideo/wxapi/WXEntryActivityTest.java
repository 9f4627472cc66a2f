/*
 * Feeds a mini program message to WXEntryActivity through its callback and checks the intent it
 * starts: SchemeLaunchActivity, with the route from the message's extInfo as its data, resolvable
 * through the app's manifest.
 */
package com.duowan.minivideo.wxapi;

import android.content.Intent;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.SchemeLaunchActivity;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import java.io.File;

import static com.duowan.minivideo.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * WeChat's callback: a message from the app's mini program starts the app at SchemeLaunchActivity
 * with the mini program's route.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // the app's start asks its servers (the effect list): the replacement answers
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Test
    public void miniProgramMessageStartsTheAppAtItsRoute() throws Exception {
        // setup() takes the activity through create, start and resume, so it is live when the
        // callback is called.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXAppExtendObject ext = new WXAppExtendObject();
        // extInfo is JSON holding the mini program's identity and a route; only the route is
        // expected back as the started intent's data.
        ext.extInfo = "{\"miniProgramIdentity\":\"wx8dcb565029a913c4\",\"route\":\"sodamobile://PersonalCenter/10002\"}";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = ext;

        entry.onShowMessageFromWXReq(msg);
        // nextStarted gives the intent started for SchemeLaunchActivity.
        Intent started = AppDriver.nextStarted(SchemeLaunchActivity.class);
        assertEquals("sodamobile://PersonalCenter/10002", started.getDataString());
        // A non-null resolveActivity shows the package manager knows an activity for the started
        // intent.
        assertNotNull(app().getPackageManager().resolveActivity(started, 0));
    }
}
