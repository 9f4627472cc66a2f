/*
 * Signs alice in, opens settings, taps the personal-auth row, then opens CertifyActivity and waits
 * for the status the server keeps before tapping start. After the tap, the status text and the
 * toast must both show the unavailable messages while the screen stays open.
 */
package com.duowan.minivideo.certify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.duowan.minivideo.AppDriver.open;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.tap;
import static com.duowan.minivideo.AppDriver.toast;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Real-name certification, opened from the settings screen: the user's status as the server
 * keeps it, then the face check it needs, which is not in this app, and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CertifyActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server reference is not kept, because this test reads nothing back from it.
        ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        AppDriver.device();
        openMain();
    }

    @Test
    public void saysTheFaceCheckIsNotAvailable() throws Exception {
        signIn("alice", "alice123");
        SettingActivity setting = open(SettingActivity.class, new Intent());
        tap(setting.findViewById(R.id.ll_personal_auth));
        // The screen is opened here with a null intent; whatever the tap on the row started is not
        // read.
        CertifyActivity certify = open(CertifyActivity.class, null);

        TextView status = certify.findViewById(R.id.certify_status);
        View start = certify.findViewById(R.id.certify_start);
        // The status arrives from the server later, so it is polled; contentEquals compares the
        // CharSequence without first turning it into a String.
        waitUntil("alice's status from the server shows", () -> "未认证".contentEquals(status.getText()));
        // The screen is saved only after the server's status shows, so the saved picture includes
        // it.
        Screens.save(certify, "certify");
        tap(start);
        assertEquals("人脸核验不可用，无法进行实名认证", status.getText().toString());
        assertEquals("人脸核验不可用", toast());
        // A screen that is not finishing means the refused check leaves the user on this screen.
        assertFalse(certify.isFinishing());
    }
}
