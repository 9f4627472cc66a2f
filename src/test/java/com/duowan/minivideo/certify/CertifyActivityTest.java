package com.duowan.minivideo.certify;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.duowan.minivideo.setting.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
        CertifyActivity certify = open(CertifyActivity.class, null);

        List<View> views = new ArrayList<>();
        collect(certify.getWindow().getDecorView(), views);
        Button start = null;
        for (View v : views) {
            if (v instanceof Button && "开始认证".contentEquals(((Button) v).getText())) {
                start = (Button) v;
            }
        }
        // the status line is the one above the button
        ViewGroup screen = (ViewGroup) start.getParent();
        TextView status = (TextView) screen.getChildAt(screen.indexOfChild(start) - 1);
        waitUntil("alice's status from the server shows", () -> "未认证".contentEquals(status.getText()));
        tap(start);
        assertEquals("人脸核验不可用，无法进行实名认证", status.getText().toString());
        assertEquals("人脸核验不可用", toast());
        assertFalse(certify.isFinishing());
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
