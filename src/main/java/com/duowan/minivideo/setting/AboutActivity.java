/*
 * Shows the about screen: a back row that closes the activity, a policy row that opens a web
 * address in an outside viewer, the installed version text, and a button that starts the update
 * check inherited from UpdateActivity. All views are looked up and wired once in onCreate, after
 * the layout is set.
 */
package com.duowan.minivideo.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.upgrade.UpdateActivity;
import com.yy.mobile.util.VersionUtil;

public class AboutActivity extends UpdateActivity {

    private LinearLayout backLayout;
    private View policyView;
    private View checkUpdateView;
    /**
     * Set to this activity in onCreate and passed to VersionUtil.getLocalVer.
     */
    private Context context;

    public static String declareUrl = "http://3g.example/notice/declare.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        policyView = findViewById(R.id.policy);
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fixed address goes through EnvUriSetting.toCustomHost before parsing. The
                // ACTION_VIEW intent then lets the system pick an app that can open the resulting
                // Uri.
                Uri uri = Uri.parse(EnvUriSetting.toCustomHost("https://mv.example/app/declare"));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        TextView appVersionView = (TextView) findViewById(R.id.version);
        VersionUtil.Ver localVer = VersionUtil.getLocalVer(context);
        // The text is an app label, then the version prefix string resource, then the local
        // version's aboutDisplayName.
        appVersionView.setText("燥点小视频" + getString(R.string.str_about_version_str_prefix)
                + localVer.aboutDisplayName(this));

        checkUpdateView = findViewById(R.id.btn_check_new_version);
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        ImageView logoView = (ImageView) findViewById(R.id.about_logo);
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }
}
