/*
 * Opens another user's page, bob's, while signed in as alice. It first checks that the
 * /Person/Activity/ route resolves to PersonalActivity. It then opens that page with a bundle
 * built by hand and checks bob's name, number and works against the server. The server is started
 * once for the class and stopped after it.
 */
package com.duowan.minivideo.main.personal;

import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.basesdk.init.PageController;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.replacement.ServerData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.duowan.minivideo.AppDriver.device;
import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static com.duowan.minivideo.main.personal.Views.all;
import static com.duowan.minivideo.main.personal.Views.fragment;
import static com.duowan.minivideo.main.personal.Views.text;
import static org.junit.Assert.assertEquals;

/**
 * Another user's page, which the route /Person/Activity/ names: that user's name, number and works as the
 * server has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PersonalActivityTest {

    /**
     * Shared by the class; started in server() and stopped in stopServer().
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void routeOpensTheUsersPageWithNameAndWorks() throws Exception {
        device();
        // Signed in as alice, so the page shown is another user's.
        signIn("alice", "alice123");
        ServerData.User bob = server.data.userByAccount("bob");
        openMain();
        // the route names the page (the routes load after the services, on the app's start thread);
        // it is opened with the bundle the route carries
        waitUntil("the routes are loaded", () -> PageController.getInstance().isInitialized());
        Postcard route = ARouter.getInstance().build("/Person/Activity/");
        // completion() fills in the postcard's destination from the loaded routes. The test checks
        // that destination instead of navigating, and opens the page directly below.
        LogisticsCenter.completion(route);
        assertEquals(PersonalActivity.class, route.getDestination());
        // The bundle carries bob's uid; its other three arguments are empty strings and false.
        Intent intent = new Intent().putExtra(PersonalActivityBundle.TAG, new PersonalActivityBundle(bob.uid, "", "", false));
        PersonalActivity page = open(PersonalActivity.class, intent);

        PersonalFragment person = fragment(page.getSupportFragmentManager().getFragments(), PersonalFragment.class);
        // the clock moves: a request sent before the channel is ready is sent again 3 s later
        waitUntil("bob's name is shown", 100, () -> bob.nick.equals(text(page.getWindow().getDecorView(), R.id.tv_username)));
        // As on the Me tab, the number is "ID:" followed by the user's yyid.
        assertEquals("ID:" + bob.yyid, text(page.getWindow().getDecorView(), R.id.tv_uid));
        AnchorFragment works = fragment(person.getChildFragmentManager().getFragments(), AnchorFragment.class);
        // Counted from the server, so the list must show exactly as many fl_anchor items as bob
        // has videos; drafts are not filtered out here.
        int count = server.data.videosOf(bob.uid).size();
        waitUntil("his works are listed", 100, () -> all(works.getView(), R.id.fl_anchor).size() == count);
        Screens.save(page, "personal-page");
    }
}
