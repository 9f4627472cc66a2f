/*
 * Shows a progress dialog that cannot be cancelled while it uploads two local images and stores
 * their URLs in the user's profile. newInstance puts a bundle holding the user info, both file
 * paths and the tip text into the arguments and shows the dialog. onCreateView then asks for two
 * upload tokens keyed by the first file's MD5, uploads the first file and, only after that
 * succeeds, the second. The first URL is held in waterMarkThumbUrl until updateUserInfo sends both
 * URLs in one profile update and posts a UserInfoEventArgs on success. Every failure shows a toast
 * and dismisses the dialog.
 */
package com.duowan.minivideo.main.personal;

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
import com.duowan.basesdk.upload.Bs2Uploader;
import com.duowan.basesdk.util.GuidUtil;
import com.duowan.baseui.R;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.events.UserInfoEventArgs;
import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.duowan.yyprotocol.MobileSvcType;
import com.duowan.yyprotocol.ProtocolCaller;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.yy.yycloud.bs2.upload.UploadRequest;

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 加载进度弹出窗
 */
public class LogoUploadProgressDialogFragment extends RxDialogFragment {
    public static final String TAG = LogoUploadProgressDialogFragment.class.getSimpleName();
    ProgressBar progressBar;
    TextView tipView;
    /**
     * Read from the arguments in onCreateView; updateUserInfo later edits the UserInfo inside it
     * in place.
     */
    LogoUploadProgressDialogFragmentBundle dataBundle;
    /**
     * Created in onCreateView and used for both the token request and the profile update.
     */
    ProtocolCaller requestClient = null;
    private Bs2Uploader uploader;
    /**
     * Holds the URL of the first upload: cleared when a token response arrives, set when the first
     * upload succeeds, and read by updateUserInfo after the second upload.
     */
    private String waterMarkThumbUrl = "";


    /**
     * Serializable so it can travel in the fragment's arguments Bundle; its TAG is also the
     * argument key.
     */
    public static class LogoUploadProgressDialogFragmentBundle implements Serializable{
        public static final String TAG = LogoUploadProgressDialogFragmentBundle.class.getSimpleName();
        public User.UserInfo userInfo;
        public String localFilePath;
        public String localFilePathRight;
        public String tip;
        /**
         * filePath is uploaded first and its MD5 keys the token request, filePathRight is uploaded
         * second, and tip is shown in the tip view.
         */
        public LogoUploadProgressDialogFragmentBundle(User.UserInfo info,String filePath,String filePathRight,String tip) {
            this.userInfo = info;
            this.tip = tip;
            this.localFilePath = filePath;
            this.localFilePathRight = filePathRight;
        }
    }


    /**
     * Arguments are set before show so onCreateView can read them. The fragment is then made
     * non-cancelable, and onCreateView does the same for the dialog itself.
     */
    public static LogoUploadProgressDialogFragment newInstance(FragmentManager fragmentManager, LogoUploadProgressDialogFragmentBundle dataBundle) {
        LogoUploadProgressDialogFragment progressFragment = new LogoUploadProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LogoUploadProgressDialogFragmentBundle.TAG, dataBundle);
        progressFragment.setArguments(bundle);
        progressFragment.show(fragmentManager, TAG);
        progressFragment.setCancelable(false);
        return progressFragment;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater lets DialogFragment build it before
        // super.onActivityCreated attaches the view to it.
        if (getDialog() == null)
            onGetLayoutInflater(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These window calls assume the fragment is shown as a dialog, so getDialog() is not null
        // here.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.df_progress, container, false);
        requestClient = new ProtocolCaller(MobileSvcType.INSTANCE);
        String localVer = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getOriginalVersion();
        // One uploader, tagged with the app version and the device GUID, performs both uploads.
        uploader = new Bs2Uploader("YOUR_APP_ID", localVer, GuidUtil.getGuid());
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        tipView = (TextView) view.findViewById(R.id.tv_tip);

        dataBundle = (LogoUploadProgressDialogFragmentBundle) getArguments().getSerializable(LogoUploadProgressDialogFragmentBundle.TAG);
        tipView.setText(dataBundle.tip);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        SvUpload.PGetBs2FileNameAndTokenReq tokenReq =  new SvUpload.PGetBs2FileNameAndTokenReq();
        // Only the first file's MD5 identifies the request, even though two tokens come back.
        tokenReq.videoid = MD5Utils.fileMd5(dataBundle.localFilePath);
        // bindUntilEvent(DESTROY) drops the response if the fragment is destroyed first; handling
        // runs on the main thread because it shows toasts and dismisses the dialog.
        requestClient.request(SvUpload.PGetBs2FileNameAndTokenResp.class, tokenReq )
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadTokenResp -> {
                    MLog.debug(TAG,"get token resp:"+uploadTokenResp + "");
                    // Needs code 0 and at least two items: item[0] is for the first file and
                    // item[1] for the second. A nonzero code or a single item goes to
                    // showFailToast.
                    if(uploadTokenResp.code == 0 && uploadTokenResp.item.length >= 2){
                        waterMarkThumbUrl = "";
                        uploader.upload(getContext(),  uploadTokenResp.item[0].token, uploadTokenResp.item[0].fileName, dataBundle.localFilePath, new UploadRequest.Listener() {
                            @Override
                            public void onStart(UploadRequest request) {
                                MLog.info(TAG,"uploadImage onstart");
                            }

                            @Override
                            public void onProgress(UploadRequest request, float v, long l, long l1) {

                            }

                            @Override
                            public void onSuccess(UploadRequest request, String url) {
                                waterMarkThumbUrl = url;
                                // The second upload is nested in the first upload's onSuccess, so
                                // it starts only after waterMarkThumbUrl already holds the first
                                // URL.
                                uploader.upload(getContext(),  uploadTokenResp.item[1].token, uploadTokenResp.item[1].fileName, dataBundle.localFilePathRight, new UploadRequest.Listener() {
                                    @Override
                                    public void onStart(UploadRequest request) {
                                        MLog.info(TAG,"uploadImage onstart");
                                    }

                                    @Override
                                    public void onProgress(UploadRequest request, float v, long l, long l1) {

                                    }

                                    @Override
                                    public void onSuccess(UploadRequest request, String url) {
                                        // Passes the second URL; updateUserInfo takes the first
                                        // URL from waterMarkThumbUrl.
                                        updateUserInfo(url);
                                    }

                                    @Override
                                    public void onError(UploadRequest request, int errorCode) {
                                        // A failed second upload ends the flow after the first
                                        // file was already uploaded, and the profile is not
                                        // updated.
                                        showFailToast();
                                    }
                                });
                            }

                            @Override
                            public void onError(UploadRequest request, int errorCode) {
                                showFailToast();
                            }
                        });
                    }else{
                        showFailToast();
                    }
                }, throwable -> {
                    // Covers failures of the token request itself, such as a transport error.
                    showFailToast();
                    throwable.printStackTrace();
                });

        return view;
    }

    /**
     * Shows a fixed failure text and dismisses without throwing if the host has already saved its
     * state.
     */
    private void showFailToast() {
        ToastUtil.showTextForDuration("设置失败",Toast.LENGTH_SHORT);
        dismissAllowingStateLoss();
    }
    /**
     * Changes the bundle's UserInfo in place, setting both watermark fields, and sends the whole
     * object as the update request.
     */
    private void updateUserInfo(String waterMarkThumbUrlRight) {
        User.UserInfo userInfo = dataBundle.userInfo;
        userInfo.waterMarkThumbUrl = waterMarkThumbUrl;
        userInfo.waterMarkThumbUrlRight = waterMarkThumbUrlRight;
        User.UpdateUserInfoReq updateReq = new User.UpdateUserInfoReq();
        updateReq.userInfo = userInfo;

        requestClient.request(User.UpdateUserInfoResp.class, updateReq)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(updateUserInfoResp -> {
                    MLog.debug(TAG, "updateUserInfoReqFlowable resp:" + updateUserInfoResp + "");
                    // A null response counts as a failure and gets the generic logo-failure toast.
                    if (updateUserInfoResp == null) {
                        MLog.error(TAG, "updateUserInfoReqFlowable fail,request error:updateUserInfoResp = NULL");
                        ToastUtil.showImageToastForDuration("Logo设置失败",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
                        dismissAllowingStateLoss();
                    } else {
                        // Success needs code 0 and a returned userInfo. No toast is shown; the
                        // event carries the server's user info and the first local file path so
                        // listeners can refresh.
                        if (updateUserInfoResp.code == 0 && updateUserInfoResp.userInfo != null) {
                            EventBus.getDefault().post(new UserInfoEventArgs(updateUserInfoResp.userInfo,dataBundle.localFilePath));
                        }else{
                            // Code 2 gets a toast saying editing is unavailable because of system
                            // maintenance; every other failure code gets the generic logo-failure
                            // toast.
                            if(updateUserInfoResp.code == 2){
                                ToastUtil.showImageToastForDuration("由于系统维护,暂无法编辑",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
                            }else{
                                ToastUtil.showImageToastForDuration("Logo设置失败",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
                            }
                            MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + updateUserInfoResp.message);
                        }
                        // Reached for success and for non-null failures alike, so the dialog
                        // always closes once a response arrives.
                        dismissAllowingStateLoss();
                    }
                }, throwable -> {
                    MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                    throwable.printStackTrace();
                    ToastUtil.showImageToastForDuration("Logo设置失败",R.drawable.toast_ico_failure,Toast.LENGTH_SHORT);
                    dismissAllowingStateLoss();
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
