/*
 * Edits a user's profile (avatar, nickname, gender, birthday, hometown and signature) and saves it
 * to the server. onCreate copies the incoming UserInfo into originalInfo as a baseline, fills the
 * views, and wires up dialogs, pickers and RxBus events that write straight into the shared
 * userInfo object. A new avatar goes from camera or gallery through the crop screen into
 * avatarFile. Saving uploads that file first and lets onPortraitUploaded call saveUserInfo; with
 * no new avatar, saveChanges calls saveUserInfo directly. Leaving with unsaved differences asks
 * whether to save before finishing.
 */
package com.duowan.minivideo.main.personal;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.duowan.basesdk.RxBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.basesdk.util.MediaFileUtil;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dfragment.OkCancelDialogFragment;
import com.duowan.baseui.dfragment.TimeOutDialogHelper;
import com.duowan.baseui.dfragment.TimeOutProgressDialogFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.userinfo.UserInfoApi;
import com.duowan.minivideo.userinfo.event.HttpResult;
import com.duowan.minivideo.userinfo.event.UserDetailResult;
import com.duowan.minivideo.utils.DateStringUtils;
import com.duowan.minivideo.widget.timepicker.DateWheelPicker;
import com.duowan.minivideo.widget.timepicker.LinkedOptionsPicker;
import com.duowan.minivideo.widget.timepicker.ProvinceBean;
import com.duowan.yyprotocol.MobileSvcType;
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
 * Screen state lives in userInfo, which every picker, dialog event and text field writes into;
 * originalInfo stays fixed so handleBack can detect edits.
 */
public class PersonalEditActivity extends BaseActivity {
    public static final String TAG = PersonalEditActivity.class.getSimpleName();

    /**
     * The only shown way to open the screen; onCreate reads the UserInfo back from the same extra
     * key and dereferences it at once, so the extra must be present.
     */
    public static void start(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, PersonalEditActivity.class);
        intent.putExtra(UserInfo.TAG, userInfo);
        activity.startActivity(intent);
    }

    /**
     * Sends the UpdateUserInfoReq in saveUserInfo; built in onCreate for the mobile service type.
     */
    private ProtocolRequester requester;
    /**
     * Replaced in onCreate by the object from the Intent, so this initial instance is never
     * edited.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Baseline filled field by field in onCreate, so later edits to userInfo leave it unchanged
     * and checkChange can compare against it.
     */
    private UserInfo originalInfo = new UserInfo();
    /**
     * Cropped avatar waiting to be uploaded; its presence alone counts as an unsaved change, and
     * it is deleted when replaced by a newer crop or when the activity is destroyed.
     */
    private File avatarFile = null;
    /**
     * Row positions of the hometown picker, not the stored ids; both start at 0, so with no match
     * the picker opens on the first province and its first city.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;

    SodaCircleImageView portraitView;
    EditText nicknameEdit;
    LinearLayout birthdayLayout;
    TextView birthdayText;
    TextView sexText;
    TextView homeText;
    EditText signatureEdit;
    TextView titleText;
    TextView saveText;
    LinearLayout backLayout;

    private EventBinder eventBinder16;

    private String maleLabel;
    private String femaleLabel;
    /**
     * Kept in a field because onActivityResult rebuilds the camera file from this name after the
     * camera app returns.
     */
    private String cameraFileName;
    private LinkedOptionsPicker cityPicker;
    private DateWheelPicker birthdayPicker;
    /**
     * Shared by the birthday row click and the picker's select listener, so reopening the picker
     * starts at the last chosen date.
     */
    private Calendar birthdayCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_profile);

        requester = new ProtocolRequester(MobileSvcType.INSTANCE);
        // The field initializer is discarded here; a missing extra would fail on the next line.
        userInfo = (UserInfo) getIntent().getSerializableExtra(UserInfo.TAG);
        // Copies values instead of keeping a reference so that edits to userInfo do not also
        // change the baseline.
        originalInfo.nickName = userInfo.nickName;
        originalInfo.area = userInfo.area;
        originalInfo.province = userInfo.province;
        originalInfo.city = userInfo.city;
        originalInfo.gender = userInfo.gender;
        originalInfo.signature = userInfo.signature;
        originalInfo.birthday = userInfo.birthday;
        originalInfo.iconUrl144144 = userInfo.iconUrl144144;

        portraitView = findViewById(R.id.civ_head);
        nicknameEdit = findViewById(R.id.et_nickname);
        birthdayLayout = findViewById(R.id.ll_birthday);
        birthdayText = findViewById(R.id.tv_birthday);
        sexText = findViewById(R.id.tv_sex);
        homeText = findViewById(R.id.tv_home);
        signatureEdit = findViewById(R.id.et_sign);
        titleText = findViewById(R.id.tv_title);
        saveText = findViewById(R.id.tv_save);

        titleText.setText("编辑资料");

        backLayout = findViewById(R.id.ll_back);
        // Save path: check the network, reject an empty nickname, then confirm in a dialog; only
        // the OK button reaches saveChanges.
        saveText.setOnClickListener(view -> {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                return;
            }
            String nickName = nicknameEdit.getText().toString();
            if (nickName.isEmpty()) {
                ToastUtil.showShortText("昵称不能为空");
                return;
            }
            // Both branches do the same thing on OK, and Cancel just closes the dialog;
            // third-party login accounts only see different prompt text.
            boolean isThirdLogin = AccountUtils.isThirdLogin();
            if (isThirdLogin) {
                OkCancelDialogFragment.showOkCancel("是否保存修改?",
                        "确认", "取消", true, true,
                        new OkCancelDialogFragment.OkCancelListener() {
                            @Override
                            public void onOk() {
                                // 保存修改内容到服务器
                                saveChanges();
                            }
                            @Override
                            public void onCancel() {
                            }
                        }, getSupportFragmentManager());
            } else {
                OkCancelDialogFragment.showOkCancel("是否保存修改资料并同步至YY ",
                        "是", "否", true, true,
                        new OkCancelDialogFragment.OkCancelListener() {
                            @Override
                            public void onOk() {
                                // 同步数据
                                saveChanges();
                            }
                            @Override
                            public void onCancel() {
                            }
                        }, getSupportFragmentManager());
            }
        });

        portraitView.setOnClickListener(view -> {
            PhotoSelectDialogFragment dialogFragment = new PhotoSelectDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), PhotoSelectDialogFragment.class.getSimpleName());
        });

        findViewById(R.id.ll_sex).setOnClickListener(view -> {
            GenderSelectDialogFragment dialogFragment = new GenderSelectDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), GenderSelectDialogFragment.class.getSimpleName());
        });

        // Re-applies the stored indexes before showing, so the picker opens on the province and
        // city chosen last.
        findViewById(R.id.ll_home).setOnClickListener(view -> {
            hideKeyboard();
            cityPicker.setSelectOptions(provinceIndex, cityIndex);
            cityPicker.show();
        });

        femaleLabel = getString(R.string.str_female);
        maleLabel = getString(R.string.str_male);

        // 填充界面
        ImageLoader3.loadImage(portraitView, userInfo.iconUrl144144, R.drawable.default_portrait);

        String name = userInfo.nickName;
        if (!TextUtils.isEmpty(name)) {
            nicknameEdit.setText(name);
        }
        // Any gender other than Male is shown with the female label, and these literals differ
        // from the resource labels used by the gender event.
        sexText.setText(userInfo.gender == Gender.Male ? "男" : "女");

        // A birthday of 0 or less is treated as unset and leaves the placeholder text in place.
        if (userInfo.birthday > 0) {
            birthdayText.setText(DateStringUtils.formatDateFromInt(this, userInfo.birthday));
        }

        // The hometown is shown only when both indexes are non-negative; a non-China area shows
        // the choose-hometown prompt instead.
        if (userInfo.area == 156) { //是否是中国（国家代码）
            if (userInfo.province >= 0 && userInfo.city >= 0) {
                String province = ProvinceCityUtil.instance(this).getProvince(userInfo.province);
                String city = ProvinceCityUtil.instance(this).getCity(userInfo.province, userInfo.city);
                setHomeText(province, city);
            }
        } else {
            homeText.setText("请选择家乡");
        }

        String signName = userInfo.signature;
        if (!TextUtils.isEmpty(signName)) {
            signatureEdit.setText(signName);
        }

        backLayout.setOnClickListener(view -> {
            hideKeyboard();
            onBackPressed();
        });

        // 绑定选择事件
        RxBus.getDefault().observe(GenderSelectDialogFragment.GenderEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGenderEvent((GenderSelectDialogFragment.GenderEvent) o);
                    }

                    public void onGenderEvent(GenderSelectDialogFragment.GenderEvent event) throws Exception {
                        userInfo.gender = event.gender;
                        sexText.setText(event.gender == Gender.Male ? maleLabel : femaleLabel);
                    }
                }, error -> MLog.error(TAG, error));

        // Event type 0 starts the camera and type 1 the gallery, each after its permissions are
        // granted; any other type and a denied permission do nothing.
        RxBus.getDefault().observe(PhotoSelectDialogFragment.SelectEvent.class, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSelectEvent((PhotoSelectDialogFragment.SelectEvent) o);
                    }

                    public void onSelectEvent(PhotoSelectDialogFragment.SelectEvent event) throws Exception {
                        switch (event.type) {
                            case 0: // 拍照
                                requestPermissions(new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // 用于保存调用相机拍照后所生成的文件
                                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The millisecond timestamp gives each capture its own
                                        // file name, for example CAMERA_PREFIX1700000000000.jpg.
                                        cameraFileName = CAMERA_PREFIX + System.currentTimeMillis() + ".jpg";
                                        File file = MediaFileUtil.getPhotoFile(PersonalEditActivity.this, cameraFileName);

                                        // Android 7.0 以上通过 MediaStore 获取 Uri
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                            Uri photoURI = Uri.fromFile(file);
                                            i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                        } else {
                                            ContentValues contentValues = new ContentValues(1);
                                            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                                            Uri uri = getHostContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        }

                                        // Any file at that path is removed before capture, so the
                                        // result handler, which decides by checking whether this
                                        // file is an image, sees only what the camera writes.
                                        file.delete();
                                        // 91 is the same value as REQUEST_CODE_CAMERA, which
                                        // onActivityResult matches.
                                        startActivityForResult(i, 91);
                                    }

                                    @Override
                                    public void onDenied() {
                                    }
                                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                                break;
                            case 1: // 相册
                                requestPermissions(new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        openGallery();
                                    }

                                    @Override
                                    public void onDenied() {
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                                break;
                            default:
                                break;
                        }
                    }
                }, error -> MLog.error(TAG, error));

        // birthdayCalendar is parsed in initPickers, which runs later in onCreate; clicks arrive
        // after that, so it is set by then.
        birthdayLayout.setOnClickListener(view -> {
            hideKeyboard();
            birthdayPicker.setDate(birthdayCalendar);
            birthdayPicker.show();
        });

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // countLength weighs ASCII as 1 and other characters as 2, so the limit of 20
                // allows 20 Latin letters or 10 Chinese characters. Eleven Chinese characters
                // count 22, and one is trimmed from the end to reach 20.
                if (countLength(s.toString()) > 20) {
                    String cString = s.toString();
                    int selectionEnd = Selection.getSelectionEnd(s);
                    while (countLength(cString) > 20) {
                        cString = cString.substring(0, cString.length() - 1);
                        ToastUtil.showTextForDuration("已超出最大字数限制", Toast.LENGTH_SHORT);
                    }

                    // Calling setText re-enters this watcher, but the trimmed text is within the
                    // limit so the second call changes nothing.
                    nicknameEdit.setText(cString);
                    Editable editable = nicknameEdit.getText();
                    int len = editable.length();
                    // Puts the cursor back where it was, clamped to the new length. A cursor at 11
                    // after trimming to 10 characters lands at 10.
                    if (selectionEnd <= len) {
                        Selection.setSelection(editable, selectionEnd);
                    } else {
                        Selection.setSelection(editable, len);
                    }
                }
            }
        });

        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the nickname, with a limit of 40 units, for example 20 Chinese
                // characters or 40 ASCII characters.
                if (countLength(s.toString()) > 40) {
                    String cString = s.toString();
                    int selectionEnd = Selection.getSelectionEnd(s);
                    while (countLength(cString) > 40) {
                        cString = cString.substring(0, cString.length() - 1);
                        ToastUtil.showTextForDuration("已超出最大字数限制", Toast.LENGTH_SHORT);
                    }
                    signatureEdit.setText(cString);
                    Editable editable = signatureEdit.getText();
                    int len = editable.length();
                    if (selectionEnd <= len) {
                        Selection.setSelection(editable, selectionEnd);
                    } else {
                        Selection.setSelection(editable, len);
                    }
                }
            }
        });

        // Must run before the hometown and birthday rows can be clicked, since their handlers use
        // cityPicker, birthdayPicker and birthdayCalendar.
        initPickers();
        if (eventBinder16 == null) {
            eventBinder16 = new PersonalEditEventBinder<>();
        }
        eventBinder16.bindEvent(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the nickname field's window token, which hides the keyboard for the window
        // whichever field has focus.
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Text fields are copied into userInfo first, because checkChange compares only userInfo
        // with originalInfo and typing does not update userInfo.
        String name = nicknameEdit.getText().toString();
        String sign = signatureEdit.getText().toString();
        userInfo.nickName = name;
        userInfo.signature = sign;
        // A pending cropped avatar counts as a change even when every text field matches the
        // baseline.
        if (userInfo.checkChange(originalInfo) || (avatarFile != null && avatarFile.isFile())) {
            boolean isThirdLogin = AccountUtils.isThirdLogin();
            if (isThirdLogin) {
                OkCancelDialogFragment.showOkCancel("是否保存修改?",
                        "确认", "放弃", true, true,
                        new OkCancelDialogFragment.OkCancelListener() {
                            @Override
                            public void onOk() {
                                // 保存修改内容到服务器
                                saveChanges();
                            }
                            @Override
                            public void onCancel() {
                                // Declining discards the edits and closes the screen; the pending
                                // avatar file is removed later in onDestroy.
                                finish();
                            }
                        }, getSupportFragmentManager());
            } else {
                OkCancelDialogFragment.showOkCancel("是否保存修改资料并同步至YY ",
                        "是", "否", true, true,
                        new OkCancelDialogFragment.OkCancelListener() {
                            @Override
                            public void onOk() {
                                // 同步数据
                                saveChanges();
                            }
                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }, getSupportFragmentManager());
            }
        } else {
            finish();
        }
    }

    // 保存修改内容到服务器
    private void saveChanges() {
        String name = nicknameEdit.getText().toString();
        if (name.isEmpty()) {
            ToastUtil.showShortText("昵称不能为空");
            return;
        }
        // Shows a progress dialog that times out after 30 * 1000 ms = 30 s and cannot be
        // cancelled; its dismiss listener shows a failure toast for whatever reason it receives.
        TimeOutDialogHelper.showTimeOutProgress("保存中...",
                false, false, 30 * 1000,
                new TimeOutProgressDialogFragment.DismissReasonListener() {
                    @Override
                    public void onDismissed(TimeOutProgressDialogFragment.DismissReason reason) {
                        ToastUtil.showImageToastForDuration("保存失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                    }
                }, getSupportFragmentManager());

        if (avatarFile != null && avatarFile.isFile()) {
            try {
                //头象文件大小判断
                long fileSize = FileUtil2.getFileSize(avatarFile);
                // The limit is 1024 * 1024 * 5 = 5,242,880 bytes; a larger file closes the
                // progress dialog and stops, leaving the avatar pending.
                if (fileSize > 1024 * 1024 * 5) {
                    TimeOutDialogHelper.dismissCurrent(true);
                    ToastUtil.showShortText("图片大小超过限制");
                    return;
                }
                // Only the upload happens here; onPortraitUploaded receives the HttpResult, fills
                // in the icon URLs and then calls saveUserInfo to send the other fields.
                ServiceLocator.getService(UserInfoApi.class).uploadPortraitFile(avatarFile.getAbsolutePath(), userInfo);
            } catch (Exception e) {
                ToastUtil.showImageToastForDuration("保存失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                TimeOutDialogHelper.dismissCurrent(true);
                e.printStackTrace();
            }
        } else {
            saveUserInfo();
        }
    }

    private void saveUserInfo() {
        // Reads the fields again because this method is also reached from onPortraitUploaded,
        // after more typing may have happened.
        String name = nicknameEdit.getText().toString();
        String sign = signatureEdit.getText().toString();
        userInfo.nickName = name;
        userInfo.signature = sign;

        User.UpdateUserInfoReq req = new User.UpdateUserInfoReq();
        // The request carries the whole userInfo, including any icon URLs set by
        // onPortraitUploaded.
        req.userInfo = userInfo.getProtoUserInfo();
        requester.request(User.UpdateUserInfoResp.class, req)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        resp -> {
                            TimeOutDialogHelper.dismissCurrent(true);
                            MLog.debug(TAG, "updateUserInfoReqFlowable resp:" + resp);
                            // A null response closes the dialog and only logs, so the user sees no
                            // toast and stays on the screen.
                            if (resp == null) {
                                MLog.error(TAG, "updateUserInfoReqFlowable fail,request error:updateUserInfoResp = NULL");
                            } else if (resp.code != 0 || resp.userInfo == null) {
                                // Code 2 gets the system-maintenance message; every other non-zero
                                // code, and a success code without userInfo, gets the generic
                                // failure toast.
                                if (resp.code == 2) {
                                    ToastUtil.showImageToastForDuration("由于系统维护,暂无法编辑",
                                            R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtil.showImageToastForDuration("保存失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                                }
                                MLog.error(TAG, "getUserInfoRespFlowable fail,request error:" + resp.message);
                            } else {
                                // Updates the cached UserInfo for the returned uid and posts a
                                // UserInfoHolder so other screens can refresh before this one
                                // closes.
                                UserInfo user = DataCacheManager.getInstance().get(String.valueOf(resp.userInfo.uid), UserInfo.class);
                                user.setProtoUserInfo(resp.userInfo);
                                DataCacheManager.getInstance().put(user);
                                ToastUtil.showImageToastForDuration("保存成功", R.drawable.toast_ico_success, Toast.LENGTH_SHORT);
                                RxBus.getDefault().post(new UserInfoHolder(resp.userInfo));
                                finish();
                            }
                        },
                        error -> {
                            TimeOutDialogHelper.dismissCurrent(true);
                            ToastUtil.showImageToastForDuration("保存失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                            MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + error.getMessage());
                            error.printStackTrace();
                        }
                );
    }

    /**
     * When the province name equals the group label checked here, only the city is shown;
     * otherwise the text is province and city joined by one space.
     */
    private void setHomeText(String province, String city) {
        if (province.equals("直辖市")) {
            homeText.setText(city);
        } else {
            homeText.setText(province + " " + city);
        }
    }



    private void initPickers() {
        // Both lists are filled in the same order, so index i of provinceOptions matches index i
        // of cityOptions and of provinces.
        final ArrayList<ProvinceBean> provinceOptions = new ArrayList<>();
        final ArrayList<ArrayList<String>> cityOptions = new ArrayList<>();
        final List<Province> provinces = ProvinceCityUtil.instance(this).getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            Province p = provinces.get(i);
            // Each ProvinceBean gets its list index i as its id, not the Province's own id string.
            provinceOptions.add(new ProvinceBean(i, p.getName(), "", ""));
            List<City> cityList = p.getCityList();
            ArrayList<String> items = new ArrayList<>();
            for (int j = 0; j < cityList.size(); j++) {
                items.add(cityList.get(j).getName());
                // The initial position is found by comparing the stored province and city numbers,
                // as strings, with each Province and City id; the last match wins, and with no
                // match both stay 0.
                if (p.getId().equals(String.valueOf(userInfo.province)) && cityList.get(j).getId().equals(String.valueOf(userInfo.city))) {
                    provinceIndex = i;
                    cityIndex = j;
                }
            }
            cityOptions.add(items);
        }


        cityPicker = new LinkedOptionsPicker.Builder(this, new LinkedOptionsPicker.OnSelectListener() {
            @Override
            public void onSelected(int options1, int options2, int options3, View v) {
                // Stores the rows for the next opening, then writes the area, a province value
                // taken from the ProvinceBean index, and a city value parsed from the City id into
                // userInfo.
                provinceIndex = options1;
                cityIndex = options2;
                userInfo.area = 156;    // 中国
                userInfo.province = (int)provinceOptions.get(options1).getId();
                userInfo.city = Integer.valueOf(provinces.get(options1).getCityList().get(options2).getId());
                String province = provinceOptions.get(options1).getName();
                String city = cityOptions.get(options1).get(options2);
                setHomeText(province, city);
            }
        }).setTitleText("家乡")
                .setContentTextSize(20)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(provinceIndex, cityIndex)
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setTitleColor(0xff333333)
                .setCancelColor(0xff999999)
                .setSubmitColor(0xfff5c400)
                .setCenterTextColor(0xff000000)
                .setCyclic(false)
                .setLabels("省", "市", "区")
                .setOutsideColor(0x66000000)
                .build();
        cityPicker.setPicker(provinceOptions, cityOptions);

        // Turns the stored yyyyMMdd birthday into a Calendar used as the picker's starting date.
        birthdayCalendar = DateStringUtils.parseDateToCalendar(this, userInfo.birthday);

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months start at 0, so these calls set January 1, 1900 and December 31, 2050 as
        // the wheel range.
        startDate.set(1900, 0, 1);
        endDate.set(2050, 11, 31);
        birthdayPicker = new DateWheelPicker.Builder(this, new DateWheelPicker.OnSelectListener() {
            @Override
            public void onSelected(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The shared calendar is updated here, before setBirthday validates the date, so
                // the next opening starts on this pick even if it is rejected.
                birthdayCalendar.setTime(date);
                // Adds 1 to Calendar.MONTH because setBirthday expects months from 1 to 12.
                setBirthday(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")
                .setSubmitText("完成")
                .setButtonTextSize(18)
                .setContentTextSize(20)
                .setTitleText("出生日期")
                .setOutSideCancelable(true)
                .setCyclic(true)
                .setTitleColor(0xff333333)
                .setSubmitColor(0xfff5c400)
                .setCancelColor(0xff999999)
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setDate(birthdayCalendar)
                .setRangeDate(startDate, endDate)
                .setLabels("年", "月", "日", "时", "分", "秒")
                .setCenterLabel(false)
                .setDialogMode(false)
                .build();
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing, then deletes the unsaved cropped avatar so the
        // temp file does not stay behind.
        TimeOutDialogHelper.dismissCurrent(true);
        if (avatarFile != null) {
            avatarFile.delete();
            avatarFile = null;
        }
        super.onDestroy();

        if (eventBinder16 != null) {
            eventBinder16.unBindEvent();
        }
    }

    //计算字串的宽度
    private int countLength(CharSequence text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters from 1 to 126 count as 1 and all others as 2, so "abc你好" measures 3 + 2 +
            // 2 = 7.
            if (c > 0 && c < 127) {
                result += 1;
            } else {
                result += 2;
            }
        }
        return Math.round(result);
    }

    public void setBirthday(int year, int month, int day) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Rejects dates after today by comparing year, then month, then day. If today is
        // 2024-05-10, then 2024-05-11 and 2024-06-01 are rejected and 2024-05-10 is accepted.
        if (year > curYear || (year == curYear && (month > curMonth || month == curMonth && day > curDay))) {
            ToastUtil.showResourceForDuration(R.string.str_set_invalid_date, Toast.LENGTH_SHORT);
            return;
        }
        try {
            String monthStr = "";
            String dayStr = "";
            // Pads month and day to two digits so the concatenated string always has the form
            // yyyyMMdd.
            if (month < 10) {
                monthStr = "0" + Integer.toString(month);
            } else {
                monthStr = monthStr + month;
            }
            if (day < 10) {
                dayStr = "0" + Integer.toString(day);
            } else {
                dayStr = dayStr + day;
            }

            // For example, 1990, 3 and 7 become "1990" + "03" + "07", which parses to 19900307 and
            // is stored in userInfo.
            int birthday = Integer.parseInt(year + monthStr + dayStr);
            userInfo.birthday = birthday;
            birthdayText.setText(DateStringUtils.formatDate(this, year, monthStr, dayStr));
        } catch (Throwable th) {
            MLog.error(this, th);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch is handled only here, whether or not a data Intent came back. Whether a
        // photo exists is judged by the file itself, not by resultCode.
        if(data == null || REQUEST_CODE_CAMERA == requestCode) {

            //相机的回调
           if(REQUEST_CODE_CAMERA == requestCode){
               // Rebuilds the path from the name saved when the camera was started; if the file is
               // not an image, for example because the capture was cancelled, nothing happens.
               File file = MediaFileUtil.getPhotoFile(this, cameraFileName);
               MLog.debug(this, "PictureTaskerAct.onActivityResult, file = " + file);
               if(YYImageUtils.isImage(file)){
                   MLog.debug(this, "PictureTaskerAct.onActivityResult, file is image");
                   // Camera and gallery results both go through the crop screen; only its output,
                   // under REQUEST_CODE_CROP, becomes the avatar.
                   UCropActivity.start(this, file.getPath(), REQUEST_CODE_CROP);
               }
           }

            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:

                //相册回调
                if(REQUEST_CODE_GALLERY == requestCode){
                    // If the picked Uri cannot be turned into a file path, the choice is ignored.
                    final Uri uri = data.getData();
                    final String path = MediaFileUtil.getPathFromUri(this, uri);
                    if( path != null){
                        UCropActivity.start(this, path, REQUEST_CODE_CROP);
                    }

                }

                //裁剪回调
                else if(REQUEST_CODE_CROP == requestCode){
                    // The crop screen returns its output path in this extra; an empty or missing
                    // path leaves the current avatar as it is.
                    String path = data.getStringExtra("UCropActivity_output_temp");
                    if(StringUtils2.isEmptyOrNullString(path)){
                        break;
                    }

                    // Without a network the cropped file is deleted at once and the avatar is not
                    // changed.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        MediaFileUtil.deleteFile(path);
                        ToastUtil.showImageToastForDuration("网络异常", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
                        break;
                    }

                    // Only the newest crop is kept; the earlier pending file is deleted before it
                    // is replaced.
                    if(avatarFile != null){
                        avatarFile.delete();
                        avatarFile = null;
                    }
                    avatarFile = new File(path);
                    if(avatarFile != null){
                        //显示裁剪后的头像
                        ImageLoader3.loadLocalImage(portraitView, avatarFile.getAbsolutePath());
                    }
                }

                break;
            // A result code of 1 is read as a province and city selection carrying two ids and two
            // names; area is set to the same value as in the picker listener.
            case 1: // 选择省市的返回
                userInfo.area = 156;
                userInfo.province = data.getIntExtra("selected_province_int", 0);
                userInfo.city = data.getIntExtra("selected_city_int", 0);
                String province = data.getStringExtra("selected_province_str");
                String city = data.getStringExtra("selected_city_str");
                homeText.setText(province + " " + city);
                break;
        }
    }

    /**
     * These values must match those passed to startActivityForResult; the camera start uses the
     * literal 91.
     */
    private static final int REQUEST_CODE_CAMERA  = 91;
    private static final int REQUEST_CODE_GALLERY = 90;
    private static final int REQUEST_CODE_CROP    = 92;
    private static final String CAMERA_PREFIX = "CAMERA_PREFIX";

    private void openGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    //上传头象回调
    @BusEvent(sync = true)
    public void onPortraitUploaded(HttpResult event) {
        // Closes the progress dialog from saveChanges on every outcome; the success path then runs
        // saveUserInfo without a progress dialog.
        TimeOutDialogHelper.dismissCurrent(true);
        final RequestError error = event.getError();
        Map<String,String> headers = event.getHeaders();
        String outPutFilePath = event.getBody();
        // On error the flow stops after the toast, so none of the other edited fields are saved. A
        // 403 status gets the maintenance message and anything else gets the upload-failure
        // message.
        if (error != null) {
            MLog.info(this, "on onUploadPortrait error =" + error);
            if(error.responseData != null && error.responseData.statusCode==403){
                ToastUtil.showImageToastForDuration("由于系统维护,暂无法编辑", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            }else{
                ToastUtil.showImageToastForDuration("头像上传失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            }

        } else {
            MLog.info(this, "on onUploadPortrait response icons =" + headers);
            if (userInfo != null) {

                // url 上传后的图片地址
                userInfo.iconUrl = headers.get("60*60");
                userInfo.iconUrl100100 = headers.get("100*100");
                userInfo.iconUrl144144 = headers.get("144*144");
                userInfo.iconUrl640640 = headers.get("640*640");

                // Posts the new icon map keyed by the current user id, then shows the 144*144
                // image and saves the rest of the profile with the new URLs.
                RxBus.getDefault().post(new UserDetailResult.KeyedParams(getCurrentUserId(), headers));

                ImageLoader3.loadImage(portraitView, userInfo.iconUrl144144, R.drawable.default_portrait);
                saveUserInfo();
            }
        }
        // Runs on both paths, deleting the file whose path is carried in the event body.
        MediaFileUtil.deleteFile(outPutFilePath);
    }
}
