/*
 * Shows a progress dialog that cannot be cancelled while two local images are uploaded and the
 * user's profile is updated with their URLs. onCreateView asks the server for upload file names
 * and tokens, keyed by the MD5 of the first file. The first returned item uploads localFilePath,
 * and the second item uploads localFilePathRight only after that succeeds. The first URL waits in
 * waterMarkThumbUrl until the second upload finishes; updateUserInfo then sends both in one
 * request and posts a LogoChangeEvent on success. Each failure path shows a toast and dismisses
 * the dialog, and both server subscriptions end at the fragment's DESTROY event.
 */
package com.duowan.minivideo.main.personal.logo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.upload.Uploader;
import com.duowan.basesdk.util.SystemUtils;
import com.duowan.baseui.R;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.minivideo.main.events.LogoChangeEvent;
import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.duowan.yyprotocol.ProtocolClient;
import com.duowan.yyprotocol.ProtocolConstants;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.yy.yycloud.bs2.upload.UploadTask;

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LogoUploadProgressDialogFragment extends RxDialogFragment {
    public static final String TAG = LogoUploadProgressDialogFragment.class.getSimpleName();
    ProgressBar progressBar;
    TextView tipView;
    /**
     * Read from the fragment arguments in onCreateView. Its userInfo is later edited in place and
     * sent to the server.
     */
    LogoUploadProgressDialogFragmentBundle dialogData;
    private Uploader uploader;
    /**
     * URL of the first uploaded file, held until the second upload completes. It is cleared before
     * each upload chain starts.
     */
    private String waterMarkThumbUrl="";

    /**
     * Stores the data in the arguments Bundle under the bundle class's TAG, the same key
     * onCreateView reads it back with.
     */
    public static LogoUploadProgressDialogFragment showDialog(FragmentManager manager, LogoUploadProgressDialogFragmentBundle data) {
        LogoUploadProgressDialogFragment dialogFragment = new LogoUploadProgressDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(LogoUploadProgressDialogFragmentBundle.TAG, data);
        dialogFragment.setArguments(arguments);
        dialogFragment.show(manager, TAG);
        // Called after show, which only commits a transaction; onCreateView also makes the dialog
        // itself non-cancelable.
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Uses commitAllowingStateLoss, so showing the dialog after the host's state was saved
        // does not throw, though the transaction may be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called so the dialog is created before
        // the base onActivityCreated runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Created in onCreateView and reused by updateUserInfo, so updateUserInfo can only run after
     * onCreateView.
     */
    ProtocolClient protocolClient = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(1);
        // A color value of 0 is fully transparent, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.df_progress, container, false);

        protocolClient = new ProtocolClient(ProtocolConstants.DEFAULT_SERVER);
        String localVer = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getOriginalVersion();
        uploader = new Uploader("YOUR_BS2_APP_ID", localVer, SystemUtils.getDeviceId());

        progressBar = view.findViewById(R.id.pb_loading);
        tipView = view.findViewById(R.id.tv_tip);
        dialogData = (LogoUploadProgressDialogFragmentBundle) getArguments().getSerializable(LogoUploadProgressDialogFragmentBundle.TAG);
        tipView.setText(dialogData.tip);
        Dialog dialog = getDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        SvUpload.PGetBs2FileNameAndTokenReq getTokenReq = new SvUpload.PGetBs2FileNameAndTokenReq();
        // The token request is keyed by the MD5 of the first file only; the right-hand file is not
        // hashed.
        getTokenReq.videoid = MD5Utils.fileMd5(dialogData.localFilePath);
        protocolClient.send(SvUpload.PGetBs2FileNameAndTokenResp.class, getTokenReq)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    MLog.debug(TAG,"get token resp code:"+resp.code);
                    // Two items are required, one per file. A non-zero code or fewer items fails
                    // the whole operation before any upload starts.
                    if(resp.code ==0 && resp.item.length >= 2 ){
                        waterMarkThumbUrl = "";
                        uploader.upload( getContext(), resp.item[0].token, resp.item[0].fileName, dialogData.localFilePath, new UploadTask.Listener() {
                            @Override
                            public void onStart(UploadTask uploadTaskInfo) {
                                MLog.info(TAG, "uploadImage onstart");
                            }

                            @Override
                            public void onSuccess(UploadTask uploadTaskInfo, String url) {
                                waterMarkThumbUrl = url;
                                // The second upload starts only inside the first one's success
                                // callback, so the two never overlap and a failed first upload
                                // skips the second.
                                uploader.upload( getContext(), resp.item[1].token, resp.item[1].fileName, dialogData.localFilePathRight, new UploadTask.Listener() {
                                    @Override
                                    public void onStart(UploadTask uploadTaskInfo) {
                                        MLog.info(TAG, "uploadImage onstart");
                                    }

                                    @Override
                                    public void onSuccess(UploadTask uploadTaskInfo, String url) {
                                        // Both URLs are known at this point: the first in
                                        // waterMarkThumbUrl, the second from this callback.
                                        updateUserInfo(url);
                                    }

                                    @Override
                                    public void onProgress(UploadTask uploadTaskInfo, float percent, long byteCurrent, long byteTotal) {

                                    }

                                    @Override
                                    public void onFailure(UploadTask uploadTaskInfo, int code) {
                                        showErrorAndDismiss();
                                    }
                                });
                            }
                            @Override
                            public void onProgress(UploadTask uploadTaskInfo, float percent, long byteCurrent, long byteTotal) {
                            }

                            @Override
                            public void onFailure(UploadTask uploadTaskInfo, int code) {
                                showErrorAndDismiss();
                            }
                        });

                    }else {
                        showErrorAndDismiss();
                    }
                }, throwable -> {
                    // Errors on the token request take the same failure path as a bad response
                    // code.
                    showErrorAndDismiss();
                    throwable.printStackTrace();
                });

        return view;
    }

    private void showErrorAndDismiss() {
        // Each failure before updateUserInfo ends here, with a generic failure toast. The dialog
        // closes even if the host's state was already saved.
        ToastUtils.show("设置失败", Toast.LENGTH_SHORT);
        dismissAllowingStateLoss();
    }

    private void updateUserInfo( String waterMarkThumbUrlRight) {
        // Writes both watermark URLs into the userInfo object taken from the arguments and sends
        // that whole object as the update request.
        User.UserInfo newUserInfo = dialogData.userInfo;
        newUserInfo.waterMarkThumbUrl = waterMarkThumbUrl;
        newUserInfo.waterMarkThumbUrlRight = waterMarkThumbUrlRight;;
        User.UpdateUserInfoReq request = new User.UpdateUserInfoReq();
        request.userInfo = newUserInfo;
        protocolClient.send(User.UpdateUserInfoResp.class,request)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(updateUserInfoResp -> {
                    MLog.debug(TAG, "updateUserInfoReqFlowable resp:" + updateUserInfoResp);
                    // A null response counts as a failure and closes the dialog.
                    if (updateUserInfoResp == null){
                        MLog.error(TAG, "updateUserInfoReqFlowable fail,request error:" + "updateUserInfoResp = NULL");
                        ToastUtils.showWithIcon("Logo设置失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                        dismissAllowingStateLoss();
                    }else{
                        // Success needs code 0 and a returned userInfo. Only then is the change
                        // broadcast, carrying the server's userInfo and the first local file path.
                        if(updateUserInfoResp.code == 0 && updateUserInfoResp.userInfo != null){
                            EventBus.getDefault().post(new LogoChangeEvent(updateUserInfoResp.userInfo, dialogData.localFilePath));
                        }else {
                            // Code 2 gets its own message and any other code gets the generic one;
                            // in both cases the server's message is logged.
                            if(updateUserInfoResp.code == 2){
                                ToastUtils.showWithIcon("由于系统维护,暂无法编辑", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                            }else{
                                ToastUtils.showWithIcon("Logo设置失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                            }
                            MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + updateUserInfoResp.message);
                        }
                        // Reached on both success and failure of a non-null response, so the
                        // dialog closes once the update request is answered.
                        dismissAllowingStateLoss();
                    }
                }, throwable -> {
                    // Transport errors also close the dialog with the generic failure toast.
                    MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                    throwable.printStackTrace();
                    ToastUtils.showWithIcon("Logo设置失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                    dismissAllowingStateLoss();
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serializable carrier for the dialog's input: the userInfo to update, the tip shown in the
     * dialog, and the two local image paths, with localFilePath uploaded first and
     * localFilePathRight second.
     */
    public static class LogoUploadProgressDialogFragmentBundle implements Serializable {
        public static final String TAG = LogoUploadProgressDialogFragmentBundle.class.getSimpleName();
        public User.UserInfo userInfo;
        public String tip;
        public String localFilePath;
        public String localFilePathRight;

        public LogoUploadProgressDialogFragmentBundle(User.UserInfo userInfo, String localFilePath, String localFilePathRight, String tip) {
            this.userInfo = userInfo;
            this.tip = tip;
            this.localFilePath = localFilePath;
            this.localFilePathRight = localFilePathRight;
        }
    }

}
