/*
 * Shows the signed-in user's real-name status. onCreate wires the back and start buttons and
 * subscribes to RealNameVerifyStatusEvent until the activity is destroyed. It then asks for the
 * status through the UserChangeListener. showStatus filters the replies and picks the text to
 * show.
 */
package com.duowan.minivideo.certify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.user.UserChangeListener;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.garvato.core.ent.event.RealNameVerifyStatusEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 实名认证：进入时查询自己的实名状态（3306/7，回复 3306/8 经 UserInfoCoreImpl 以
 * RealNameVerifyStatusEvent 送达）并显示；开始认证需要人脸核验 SDK，本应用里没有，点了就显示不可用。
 */
@Route(path = "/Certify/Activity")
public class CertifyActivity extends BaseActivity {

    private static final String TAG = "CertifyActivity";

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_certify);

        findViewById(R.id.certify_back).setOnClickListener(v -> finish());

        statusView = findViewById(R.id.certify_status);

        Button startButton = findViewById(R.id.certify_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.info(TAG, "face check requested, no face check sdk in this app");
                statusView.setText("人脸核验不可用，无法进行实名认证");
                showToastWithDuration("人脸核验不可用", 0);
            }
        });

        // Subscribed before the status is requested, so a fast reply is not missed. bindUntilEvent
        // ends the subscription on destroy, and stream errors are only logged.
        EventBus.getInstance().toObservable(RealNameVerifyStatusEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> showStatus(event), e -> MLog.error(TAG, e));

        // The status is requested by reporting the user's own uid to onUserChanged. With no
        // listener registered nothing is asked, and the status text stays as the layout set it.
        if (AccountUtils.isSignedIn()) {
            UserChangeListener listener = ServiceLocator.get(UserChangeListener.class);
            if (listener != null) {
                listener.onUserChanged(AccountUtils.getUid());
            }
        } else {
            statusView.setText("请先登录");
        }
    }

    private void showStatus(RealNameVerifyStatusEvent event) {
        MLog.info(TAG, "real name status result=" + event.getResult() + ", uid=" + event.getUid()
                + ", status=" + event.getStatus());
        // The bus is shared, so replies for other uids, including those arriving after an account
        // switch, are ignored.
        if (event.getUid() != AccountUtils.getUid()) {
            return;
        }
        // result is checked before status. For example, result 0 with status 3 shows the
        // state_check string, while any non-zero result shows the failure text whatever the
        // status.
        if (event.getResult() != 0) {
            statusView.setText("查询认证状态失败");
        } else if (event.getStatus() == 0) {
            statusView.setText(getString(R.string.str_safe_personal_state_auth));
        } else if (event.getStatus() == 3) {
            statusView.setText(getString(R.string.str_safe_personal_state_check));
        } else {
            statusView.setText(getString(R.string.str_safe_personal_state_unauth));
        }
    }
}
