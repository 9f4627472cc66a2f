// Stand-in for the closed YY push SDK (com.yy.pushsvc): the keep-alive activity handed to GeTui; it closes at once.
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.os.Bundle;

public class KeepAliveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
