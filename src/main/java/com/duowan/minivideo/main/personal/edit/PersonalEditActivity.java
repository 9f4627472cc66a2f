/*
 * Lets the signed-in user edit their own profile (avatar, nickname, gender, birthday, hometown and
 * signature) and send the result to the user service. The `UserInfo` passed to `start` becomes
 * `editedInfo`, which every editor writes into, while `originalInfo` keeps a snapshot of the
 * starting values so that leaving or saving can tell whether anything changed. Gender and photo
 * choices come back from their dialogs as RxBus events, and camera, gallery and crop results
 * arrive through `onActivityResult`. Saving runs in one of two orders: with a pending cropped
 * avatar, `saveProfile` uploads it first and `onPortraitUploaded` then calls `saveUserInfo`;
 * without one, `saveProfile` calls `saveUserInfo` directly.
 */
package com.duowan.minivideo.main.personal.edit;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.basesdk.RxBus;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.data.DataCache;
import com.duowan.basesdk.image.ImageLoadUtil;
import com.duowan.basesdk.util.FileUtil;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.basesdk.util.StringUtils;
import com.duowan.basesdk.util.WindowUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dfragment.OkCancelDialogFragment;
import com.duowan.baseui.dfragment.ProgressDialogHelper;
import com.duowan.baseui.dfragment.TimeOutProgressDialogFragment;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.UserInfoUpdateEvent;
import com.duowan.minivideo.protocol.ServiceChannel;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.userinfo.IUserCore;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.userinfo.event.PortraitUploadEvent;
import com.duowan.minivideo.userinfo.event.UserEvents;
import com.duowan.minivideo.utils.BirthdayUtil;
import com.duowan.minivideo.widget.timepicker.OptionsWheelPicker;
import com.duowan.minivideo.widget.timepicker.PickerOption;
import com.duowan.minivideo.widget.timepicker.TimeWheelPicker;
import com.duowan.yyprotocol.ProtocolConstants;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.provincecity.City;
import com.yy.mobile.util.provincecity.Province;
import com.yy.mobile.util.provincecity.ProvinceCityUtil;
import com.yy.sv.user.bean.proto.nano.User;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 个人编辑Activity
 */
public class PersonalEditActivity extends BaseActivity {
    public static final String TAG = PersonalEditActivity.class.getSimpleName();
    /**
     * Channel to the user service, created in onCreate and used only by saveUserInfo to send the
     * update request.
     */
    private ServiceChannel requester;

    private EventBinder eventBinder;

    /**
     * Replaced in onCreate by the object from the launch intent; every editor writes into it, and
     * its proto form is what saveUserInfo sends.
     */
    private UserInfo editedInfo = new UserInfo();
    /**
     * Holds only nickname, area, province, city, gender, signature, birthday and the 144 icon URL,
     * copied before any edit, as the baseline for checkChange.
     */
    private UserInfo originalInfo = new UserInfo();

    private String maleLabel;
    private String femaleLabel;
    /**
     * Set when the camera is launched and read back in onActivityResult to find the captured
     * photo, so both steps must run on the same activity instance.
     */
    private String cameraFileName;
    /**
     * Cropped image waiting to be uploaded; a non-null value that is still a file counts as an
     * unsaved change, it is deleted when replaced, and it is removed in onDestroy.
     */
    private File avatarFile = null;

    /**
     * Positions in the picker's lists, not province or city ids; initPickers seeds them from
     * editedInfo and each selection updates them, so the picker reopens on the last choice.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;

    SodaCircleImageView avatarView;
    EditText nicknameEdit;
    LinearLayout birthdayLayout;
    TextView birthdayText;
    TextView genderText;
    TextView homeText;
    EditText signEdit;
    TextView titleText;
    TextView saveText;
    LinearLayout backLayout;
    private OptionsWheelPicker cityPicker;
    private TimeWheelPicker datePicker;
    /**
     * Shared with datePicker: it is updated on every selection and passed back in before each
     * show, so the picker reopens on the last picked date.
     */
    private Calendar birthdayCalendar;

    /**
     * The user info travels as a Serializable extra; onCreate reads fields from it straight away,
     * so a null userInfo makes onCreate throw a NullPointerException at the first field copy.
     */
    public static void start(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, PersonalEditActivity.class);
        intent.putExtra(UserInfo.TAG, userInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.initWindow(this);
        // Keeps the keyboard closed on entry, even though the nickname field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_profile);
        requester = new ServiceChannel(ProtocolConstants.USER_SERVICE);
        editedInfo = (UserInfo) getIntent().getSerializableExtra(UserInfo.TAG);
        // The baseline is taken before any view or listener can change editedInfo, so later
        // comparisons see only the user's own edits.
        originalInfo.nickName = editedInfo.nickName;
        originalInfo.area = editedInfo.area;
        originalInfo.province = editedInfo.province;
        originalInfo.city = editedInfo.city;
        originalInfo.gender = editedInfo.gender;
        originalInfo.signature = editedInfo.signature;
        originalInfo.birthday = editedInfo.birthday;
        originalInfo.iconUrl144144 = editedInfo.iconUrl144144;
        avatarView = (SodaCircleImageView) findViewById(R.id.civ_head);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        genderText = (TextView) findViewById(R.id.tv_sex);
        homeText = (TextView) findViewById(R.id.tv_home);
        signEdit = (EditText) findViewById(R.id.et_sign);
        titleText = (TextView) findViewById(R.id.tv_title);
        saveText = (TextView) findViewById(R.id.tv_save);
        titleText.setText("编辑资料");
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        // Checks run in this order: network, then empty nickname, then change detection; with
        // nothing changed the page just closes without a request. Both login types call
        // saveProfile on OK, and only the prompt text differs; cancelling leaves the user on the
        // page, unlike confirmExit.
        saveText.setOnClickListener(view -> {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showWithIcon("网络连接失败", R.drawable.toast_ico_failure, 0);
            } else if (nicknameEdit.getText().toString().isEmpty()) {
                ToastUtils.showText("昵称不能为空");
            } else {
                String nick = nicknameEdit.getText().toString();
                String signature = signEdit.getText().toString();

                // The text fields are not mirrored into the model as the user types, so they are
                // copied in here before the comparison.
                editedInfo.nickName = nick;
                editedInfo.signature = signature;

                // A pending avatar counts as a change on its own, because editedInfo's icon fields
                // change only after the upload has finished.
                if (editedInfo.checkChange(originalInfo) || (avatarFile != null && avatarFile.isFile())) {
                    if (com.duowan.basesdk.login.LoginInfo.isThirdPartyLogin()) {
                        OkCancelDialogFragment.showDialog("是否保存修改?", "确认", "取消", true, true
                                , new OkCancelDialogFragment.OnOkCancelListener() {

                                    @Override
                                    public void onOk() {
                                        saveProfile();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, PersonalEditActivity.this.getSupportFragmentManager());
                    } else {
                        OkCancelDialogFragment.showDialog("是否保存修改资料并同步至YY ", "是", "否", true, true
                                , new OkCancelDialogFragment.OnOkCancelListener() {

                                    @Override
                                    public void onOk() {
                                        saveProfile();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }, PersonalEditActivity.this.getSupportFragmentManager());

                    }
                } else {
                    finish();
                }
            }
        });
        // The dialog's choice does not come back here; it arrives as a PhotoSelectEvent through
        // the RxBus subscription set up further down.
        avatarView.setOnClickListener(view -> new PhotoSelectDialogFragment()
                .show(getSupportFragmentManager(), PhotoSelectDialogFragment.class.getSimpleName())
        );
        findViewById(R.id.ll_sex).setOnClickListener(view -> new GenderSelectDialogFragment()
                .show(getSupportFragmentManager(), GenderSelectDialogFragment.class.getSimpleName())
        );
        // Hides the keyboard so it does not cover the wheel, then restores the last chosen
        // province and city positions.
        findViewById(R.id.ll_home).setOnClickListener(view -> {
            hideKeyboard();

            cityPicker.setSelectOptions(provinceIndex, cityIndex);
            cityPicker.show();
        });
        femaleLabel = this.getString(R.string.str_female);
        maleLabel = this.getString(R.string.str_male);
        ImageLoadUtil.loadPortrait(avatarView, editedInfo.iconUrl144144, R.drawable.default_portrait);
        // 填充昵称
        if (!TextUtils.isEmpty(editedInfo.nickName)) {
            nicknameEdit.setText(editedInfo.nickName);
        }
        // 填充性别
        genderText.setText(editedInfo.gender == Gender.Male ? "男" : "女");
        // 填充生日
        if (editedInfo.birthday > 0) {
            birthdayText.setText(BirthdayUtil.formatBirthday(this, editedInfo.birthday));
        }
        // 填充家乡
        if (editedInfo.area == 156) {
            if (editedInfo.province >= 0 && editedInfo.city >= 0) {
                setHomeText(ProvinceCityUtil.instance(this).getProvince(editedInfo.province),
                        ProvinceCityUtil.instance(this).getCity(editedInfo.province, editedInfo.city));
            }
        } else {
            homeText.setText("请选择家乡");
        }
        // 填充内心独白
        if (!TextUtils.isEmpty(editedInfo.signature)) {
            signEdit.setText(editedInfo.signature);
        }
        // The back arrow goes through onBackPressed, so it shares the unsaved-changes prompt in
        // confirmExit.
        backLayout.setOnClickListener(view -> {
            hideKeyboard();
            onBackPressed();
        });
        RxBus.getDefault().toObservable(GenderSelectDialogFragment.GenderSelectEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenderSelectDialogFragment.GenderSelectEvent>() {
                    @Override
                    public void accept(GenderSelectDialogFragment.GenderSelectEvent genderSelectEvent) throws Exception {
                        // Only the model and the label change here; nothing is sent until the user
                        // saves.
                        editedInfo.gender = genderSelectEvent.gender;
                        genderText.setText(genderSelectEvent.gender == Gender.Male
                                ? maleLabel
                                : femaleLabel);
                    }
                }, throwable -> MLog.error(TAG, throwable));

        RxBus.getDefault().toObservable(PhotoSelectDialogFragment.PhotoSelectEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PhotoSelectDialogFragment.PhotoSelectEvent>() {
                    @Override
                    public void accept(PhotoSelectDialogFragment.PhotoSelectEvent photoSelectEvent) throws Exception {
                        // Type 0 means camera and type 1 means gallery; any other type is ignored,
                        // and a denied permission does nothing.
                        switch (photoSelectEvent.type) {
                            case 0:
                                checkPermissions(new BaseActivity.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The timestamp gives each capture a new name; the name is
                                        // kept in a field because the camera result does not carry
                                        // it back.
                                        cameraFileName = "CAMERA_PREFIX" + System.currentTimeMillis() + ".jpg";
                                        File file = com.duowan.basesdk.util.PhotoFileUtil.getPhotoFile(PersonalEditActivity.this, cameraFileName);
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                        } else {
                                            ContentValues contentValues = new ContentValues(1);
                                            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                            Uri uri = PersonalEditActivity.this.getActivityContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        }
                                        // Removes any file already at that path, so the image
                                        // check in onActivityResult passes only if the camera
                                        // actually wrote a photo.
                                        file.delete();
                                        // Request code 91 marks a camera capture in
                                        // onActivityResult.
                                        startActivityForResult(intent, 91);
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                                break;
                            case 1:
                                checkPermissions(new BaseActivity.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        openGallery();
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                                break;

                        }
                    }

                }, throwable -> MLog.error(TAG, throwable));
        birthdayLayout.setOnClickListener(view -> {
            hideKeyboard();

            // Passes the shared calendar back in so the wheel opens on the last chosen date, or on
            // the stored birthday the first time.
            datePicker.setDate(birthdayCalendar);
            datePicker.show();
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The limit is 20 weighted units as counted by getCharLength, with ASCII as 1 and
                // other characters as 2. Characters are cut from the end one at a time, with a
                // toast for each cut; for example, 11 Chinese characters weigh 22, so one is
                // removed to reach 20.
                if (getCharLength(editable.toString()) > 20) {
                    int leftNum = 20;
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();

                    while (getCharLength(str) > leftNum) {
                        str = str.substring(0, str.length() - 1);
                        ToastUtils.showTextWithDuration("已超出最大字数限制", 0);
                    }
                    // setText runs this watcher again, but the text is now within the limit, so
                    // the second pass does nothing.
                    nicknameEdit.setText(str);
                    Editable newable = nicknameEdit.getText();
                    int newLen = newable.length();
                    // Keeps the cursor where it was unless that position is past the shortened
                    // text, in which case it moves to the end.
                    if (selEndIndex <= newLen) {
                        newLen = selEndIndex;
                    }
                    Selection.setSelection(newable, newLen);
                }
            }
        });
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same trimming as the nickname, with a limit of 40 weighted units for the
                // signature.
                if (getCharLength(editable.toString()) > 40) {
                    int leftNum = 40;
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();

                    while (getCharLength(str) > leftNum) {
                        str = str.substring(0, str.length() - 1);
                        ToastUtils.showTextWithDuration("已超出最大字数限制", 0);
                    }
                    signEdit.setText(str);
                    Editable newable = signEdit.getText();
                    int newLen = newable.length();
                    if (selEndIndex <= newLen) {
                        newLen = selEndIndex;
                    }
                    Selection.setSelection(newable, newLen);
                }
            }
        });

        // Needs editedInfo already loaded, because the pickers' starting positions come from its
        // province, city and birthday.
        initPickers();

        // The binder is created only if it is still null, then binds this activity so that
        // PortraitUploadEvent reaches onPortraitUploaded.
        if (eventBinder == null) {
            eventBinder = new PersonalEditActivityEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is the same for every field in this window, so this closes the keyboard
        // whichever field has focus.
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Never calls the default back handling; the page closes only through finish() inside
        // confirmExit or after a save.
        confirmExit();
    }

    /**
     * Uses the same change test as the save button but skips the network and nickname checks; here
     * the negative button finishes and discards the edits instead of staying on the page.
     */
    private void confirmExit() {
        // 用户关闭页面提示用户保存数据
        String nick = nicknameEdit.getText().toString();
        String signature = signEdit.getText().toString();

        editedInfo.nickName = nick;
        editedInfo.signature = signature;

        if (editedInfo.checkChange(originalInfo) || (avatarFile != null && avatarFile.isFile())) {
            if (com.duowan.basesdk.login.LoginInfo.isThirdPartyLogin()) {
                OkCancelDialogFragment.showDialog("是否保存修改?", "确认", "放弃", true, true
                        , new OkCancelDialogFragment.OnOkCancelListener() {

                            @Override
                            public void onOk() {
                                saveProfile();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }, PersonalEditActivity.this.getSupportFragmentManager());
            } else {
                OkCancelDialogFragment.showDialog("是否保存修改资料并同步至YY ", "是", "否", true, true
                        , new OkCancelDialogFragment.OnOkCancelListener() {

                            @Override
                            public void onOk() {
                                saveProfile();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }, PersonalEditActivity.this.getSupportFragmentManager());

            }
        } else {
            finish();
        }

    }

    private void saveProfile() {
        // Checked again because confirmExit reaches this method without checking the nickname.
        if (nicknameEdit.getText().toString().isEmpty()) {
            ToastUtils.showText("昵称不能为空");
        } else {
            // Shows a blocking dialog with a 30-second timeout; its listener receives a
            // DismissReason but ignores it, and always shows the failure toast and logs an error.
            ProgressDialogHelper.showProgressDialog("保存中...", false, false, 30000L, new TimeOutProgressDialogFragment.OnDismissListener() {

                @Override
                public void onDismiss(TimeOutProgressDialogFragment.DismissReason dismissReason) {
                    ToastUtils.showWithIcon("保存失败", R.drawable.toast_ico_failure, 0);
                    MLog.error(TAG, "save error onDismiss ");
                }
            }, PersonalEditActivity.this.getSupportFragmentManager());
            // With a pending avatar, only the upload starts here; the profile fields are sent
            // later by onPortraitUploaded, and only if the upload succeeds.
            if (avatarFile != null && avatarFile.isFile()) {
                try {
                    // 判断本地文件小于5M时
                    if (FileUtil.getFileSize(avatarFile) <= 5 * 1024 * 1024) {
                        CoreManager.getCore(IUserCore.class).uploadPortrait(avatarFile.getAbsolutePath(), editedInfo);
                    } else {
                        // An oversized image stops the whole save, so the text fields are not sent
                        // either, and avatarFile stays set for another attempt.
                        ProgressDialogHelper.dismissProgressDialog(true);
                        ToastUtils.showText("图片大小超过限制");
                    }
                } catch (Exception e) {
                    ToastUtils.showWithIcon("保存失败", R.drawable.toast_ico_failure, 0);
                    ProgressDialogHelper.dismissProgressDialog(true);
                    MLog.error(TAG, "save error onSavePhoto ");
                    e.printStackTrace();
                }
            } else {
                saveUserInfo();
            }
        }
    }

    private void saveUserInfo() {
        // Reads the fields again because this can run after an asynchronous upload, and the text
        // may have changed since saveProfile ran.
        String nick = nicknameEdit.getText().toString();
        String signature = signEdit.getText().toString();

        editedInfo.nickName = nick;
        editedInfo.signature = signature;

        User.UpdateUserInfoReq updateUserInfoReq = new User.UpdateUserInfoReq();
        updateUserInfoReq.userInfo = editedInfo.getProtoUserInfo();
        Flowable<User.UpdateUserInfoResp> updateUserInfoReqFlowable = requester.request(User.UpdateUserInfoResp.class, updateUserInfoReq);

        updateUserInfoReqFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(PersonalEditActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(o -> {
                    ProgressDialogHelper.dismissProgressDialog(true);
                    User.UpdateUserInfoResp resp = (User.UpdateUserInfoResp) o;
                    MLog.debug(TAG, "updateUserInfoReqFlowable resp:" + String.valueOf(resp));
                    // There are three outcomes: a null response is only logged; code 0 with user
                    // info updates the cached entry for that uid and closes the page; anything
                    // else shows a failure toast, with a separate message for code 2.
                    if (resp == null) {
                        MLog.error(TAG, "updateUserInfoReqFlowable fail,request error:updateUserInfoResp = NULL");
                    } else if (resp.code == 0 && resp.userInfo != null) {
                        UserInfo userInfo = DataCache.getInstance().get(String.valueOf(resp.userInfo.uid), UserInfo.class);
                        userInfo.setProtoUserInfo(resp.userInfo);
                        DataCache.getInstance().put(userInfo);
                        ToastUtils.showWithIcon("保存成功", R.drawable.toast_ico_success, 0);
                        // 通知本端用户更新信息
                        RxBus.getDefault().post(new UserInfoUpdateEvent(resp.userInfo));
                        finish();
                    } else {
                        if (resp.code == 2) {
                            ToastUtils.showWithIcon("由于系统维护,暂无法编辑", R.drawable.toast_ico_failure, 0);
                        } else {
                            ToastUtils.showWithIcon("保存失败", R.drawable.toast_ico_failure, 0);
                        }
                        MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + resp.message);
                    }
                }, throwable -> {
                    // A transport error ends the same way as a failed response: the dialog closes
                    // and the page stays open for a retry.
                    ProgressDialogHelper.dismissProgressDialog(true);
                    ToastUtils.showWithIcon("保存失败", R.drawable.toast_ico_failure, 0);
                    MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                    throwable.printStackTrace();
                });
    }

    /**
     * The province name must not be null. Entries grouped under the "直辖市" province show only the
     * city name; any other entry shows the province, a space, then the city.
     */
    private void setHomeText(String proviceStr, String cityStr) {
        if (proviceStr.equals("直辖市")) {
            homeText.setText(cityStr);
        } else {
            homeText.setText(proviceStr + " " + cityStr);
        }
    }

    private void initPickers() {
        // Builds two parallel lists, province options and city names per province, sharing the
        // index i, which is the shape setPicker expects for linked wheels.
        ArrayList<PickerOption> provinceOptions = new ArrayList<>();
        ArrayList<ArrayList<String>> cityNames = new ArrayList<ArrayList<String>>();
        List<Province> provinces = ProvinceCityUtil.instance(this).getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            // The option's id is the list index i, not the province's own id; onOptionSelected
            // reads this id back.
            provinceOptions.add(new PickerOption(i, province.getName(), "", ""));
            List<City> cityList = province.getCityList();
            ArrayList<String> ss = new ArrayList<>();
            for (int k = 0; k < cityList.size(); k++) {
                ss.add(cityList.get(k).getName());
                // Ids are compared as strings against editedInfo's ints; if nothing matches, both
                // indices stay 0 and the picker opens on the first entry.
                if (province.getId().equals(String.valueOf(editedInfo.province)) && cityList.get(k).getId().equals(String.valueOf(editedInfo.city))) {
                    provinceIndex = i;
                    cityIndex = k;
                }
            }
            cityNames.add(ss);
        }

        cityPicker = new OptionsWheelPicker.Builder(this, new OptionsWheelPicker.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int option1, int options2, int options3, View v) {
                provinceIndex = option1;
                cityIndex = options2;
                // A selection always sets area to 156, which onCreate requires before it shows a
                // province and city.
                editedInfo.area = 156;
                editedInfo.province = (int) provinceOptions.get(option1).getId();
                // The city id is parsed from the city entry's own id string, while the province
                // above comes from the option's index.
                editedInfo.city = Integer.valueOf(provinces.get(option1).getCityList().get(options2).getId());
                String tx = provinceOptions.get(option1).getName();
                String ty = cityNames.get(option1).get(options2);
                setHomeText(tx, ty);
            }
        })
                .setTitle("家乡")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(provinceIndex, cityIndex)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleColor(Color.parseColor("#333333"))
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#f5c400"))
                .setSelectedTextColor(Color.BLACK)
                .setCyclic(false)
                .setLabels("省", "市", "区")
                .setOutsideColor(0x66000000)
                .build();

        cityPicker.setPicker(provinceOptions, cityNames);

        // The shared calendar starts from the stored yyyyMMdd birthday and is later passed to the
        // picker by setDate.
        birthdayCalendar = BirthdayUtil.toCalendar(this, editedInfo.birthday);
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Calendar months start at 0, so the range runs from 1 January 1900 to 31 December 2050.
        minDate.set(1900, 0, 1);
        maxDate.set(2050, 11, 31);
        datePicker = new TimeWheelPicker.Builder(this, new TimeWheelPicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The shared calendar is updated before validation, so the picker reopens on this
                // date even if setBirthday rejects it.
                birthdayCalendar.setTime(date);
                // Converts the month to 1-based, as setBirthday expects.
                setBirthday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("完成")
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText("出生日期")
                .setOutSideCancelable(true)
                .setCyclic(true)
                .setTitleColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#f5c400"))
                .setCancelColor(Color.parseColor("#999999"))
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setDate(birthdayCalendar)
                .setRangeDate(minDate, maxDate)
                .setLabels("年", "月", "日", "时", "分", "秒")
                .setCenterLabel(false)
                .setDialog(false)
                .build();
    }

    @Override
    protected void onDestroy() {
        // after quit,cancel dialog
        ProgressDialogHelper.dismissProgressDialog(true);
        // A cropped avatar that was never uploaded is deleted here; after an upload the file is
        // already gone, and delete simply fails.
        if (avatarFile != null) {
            avatarFile.delete();
            avatarFile = null;
        }
        super.onDestroy();
        if (eventBinder != null) {
            // Unbound after super.onDestroy, so no more portrait events reach this instance.
            eventBinder.unBindEvent();
        }
    }

    // ASCII 字符计 1，其余字符计 2
    private int getCharLength(CharSequence cs) {
        // Sums 1 for characters from 1 to 126 and 2 for everything else, including 0, 127 and
        // above. Surrogate pairs count as 4 because each half counts 2, so "ab中" weighs 4 and one
        // emoji also weighs 4. The double sum and rounding never change the integer total.
        double valueLength = 0;
        for (int i = 0; i < cs.length(); i++) {
            final char c = cs.charAt(i);
            if (c > 0 && c < 127) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }
        }
        return (int) Math.round(valueLength);
    }

    //生日设置
    public void setBirthday(int birthdayYear, int birthdayMonth, int birthdayDay) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Rejects dates after today by comparing year, then month, then day, and leaves the stored
        // birthday and label unchanged.
        if (birthdayYear > currentYear
                || (birthdayYear == currentYear && birthdayMonth > currentMonth)
                || (birthdayYear == currentYear && birthdayMonth == currentMonth && birthdayDay > currentDay)) {
            ToastUtils.showRes(R.string.str_set_invalid_date, 0);
            return;
        }

        try {

            // Zero-pads month and day to build the yyyyMMdd integer; for example, 2001, 9, 5 gives
            // "2001" + "09" + "05", which is 20010905.
            String monthStr = "";
            if (birthdayMonth < 10) {
                monthStr = "0" + birthdayMonth;
            } else {
                monthStr = "" + birthdayMonth;
            }
            String dayStr = "";
            if (birthdayDay < 10) {
                dayStr = "0" + birthdayDay;
            } else {
                dayStr = "" + birthdayDay;
            }
            editedInfo.birthday = Integer.parseInt(birthdayYear + monthStr + dayStr);
            birthdayText.setText(BirthdayUtil.formatDate(this, birthdayYear, monthStr, dayStr));
        } catch (Throwable e) {
            MLog.error(this, e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera capture is handled even when data is null, since the photo is written to the
        // EXTRA_OUTPUT path. Any other result with null data is ignored.
        if (data == null || 91 == requestCode) {
            if (91 == requestCode) {
                // The camera result code is not checked; a cancelled capture leaves no file,
                // because the path was cleared before launch, so the image check fails and nothing
                // happens.
                File file = com.duowan.basesdk.util.PhotoFileUtil.getPhotoFile(this, cameraFileName);
                MLog.debug(this, "PictureTaskerAct.onActivityResult, file = " + file);
                if (YYImageUtils.isImage(file)) {
                    MLog.debug(this, "PictureTaskerAct.onActivityResult, file is image");
                    // Request code 92 marks a crop; its output comes back in the RESULT_OK branch
                    // below.
                    UCropActivity.start(this, file.getPath(), 92);
                }
            }
            return;
        }

        switch (resultCode) {
            case RESULT_OK:
                // Request code 90 is the gallery pick from openGallery; the chosen Uri is resolved
                // to a path and sent to the crop screen.
                if (requestCode == 90) {
                    String imagePath = com.duowan.basesdk.util.PhotoFileUtil.getPathFromUri(this, data.getData());
                    if (imagePath != null) {
                        UCropActivity.start(this, imagePath, 92);
                    }
                } else if (requestCode == 92) {
                    // The crop screen returns the cropped file's path in this extra.
                    String imagePath = data.getStringExtra("UCropActivity_output_temp");
                    if (!StringUtils.isEmpty(imagePath)) {
                        // When offline, the cropped file is deleted and the pending avatar stays
                        // as it was.
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            com.duowan.basesdk.util.PhotoFileUtil.deleteFile(imagePath);
                            ToastUtils.showWithIcon("网络异常", R.drawable.toast_ico_failure, 0);
                        } else {
                            // Deletes the previous pending crop before replacing it, so only one
                            // temporary avatar file exists at a time.
                            if (avatarFile != null) {
                                avatarFile.delete();
                                avatarFile = null;
                            }
                            avatarFile = new File(imagePath);
                            if (avatarFile != null) {
                                ImageLoadUtil.loadLocalImage(avatarView, avatarFile.getAbsolutePath());
                            }
                        }
                    }
                }
                break;
            // Any result with result code 1 and non-null data is read as a hometown choice,
            // whatever the request code, and its province and city strings are shown joined by a
            // space.
            case 1:
                editedInfo.area = 156;
                editedInfo.province = data.getIntExtra("selected_province_int", 0);
                editedInfo.city = data.getIntExtra("selected_city_int", 0);
                String provinceStr = data.getStringExtra("selected_province_str");
                String cityStr = data.getStringExtra("selected_city_str");
                homeText.setText(provinceStr + " " + cityStr);
                break;
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The result comes back to onActivityResult under request code 90.
        startActivityForResult(intent, 90);
    }

    /**
     * Delivered through the EventBinder bound in onCreate.
     */
    @BusEvent(sync = true)
    public void onPortraitUploaded(PortraitUploadEvent portraitUploadEvent) {
        // The dialog is closed before the profile request, so saveUserInfo then runs without a
        // progress dialog.
        ProgressDialogHelper.dismissProgressDialog(true);
        RequestError error = portraitUploadEvent.getError();
        Map<String, String> icons = portraitUploadEvent.getIcons();
        String imageFilePath = portraitUploadEvent.getFilePath();
        if (error != null) {
            MLog.info(this, "on onUploadPortrait error =" + error);
            // A 403 status means the service is under maintenance; any other error shows a generic
            // upload failure, and the profile fields are not sent.
            if (error.responseData != null && error.responseData.statusCode == 403) {
                ToastUtils.showWithIcon("由于系统维护,暂无法编辑", R.drawable.toast_ico_failure, 0);
            } else {
                ToastUtils.showWithIcon("头像上传失败", R.drawable.toast_ico_failure, 0);
            }
        } else {
            MLog.info(this, "on onUploadPortrait response icons =" + icons);
            UserInfo userInfo = editedInfo;
            if (userInfo != null) {
                // The upload result maps size keys such as "60*60" to URLs; all four icon fields
                // are filled before the profile request, so saveUserInfo sends the new portrait
                // with the text fields.
                userInfo.iconUrl = icons.get("60*60");
                userInfo.iconUrl100100 = icons.get("100*100");
                userInfo.iconUrl144144 = icons.get("144*144");
                userInfo.iconUrl640640 = icons.get("640*640");

                RxBus.getDefault().post(new UserEvents.PortraitChangedEvent(getMyUid(), icons));
                ImageLoadUtil.loadPortrait(avatarView, userInfo.iconUrl144144, R.drawable.default_portrait);
                saveUserInfo();
            }
        }
        // The uploaded file is deleted on both success and error; avatarFile then no longer passes
        // isFile, so later change checks no longer count it as a pending avatar.
        com.duowan.basesdk.util.PhotoFileUtil.deleteFile(imageFilePath);
    }

}
