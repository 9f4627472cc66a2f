/*
 * Feedback form made of a text field with a live character count, an optional contact field, an
 * incident date and hour, and one attached photo; on submit these are validated and packed into a
 * single text payload. The category label comes from the SuggestClassify held by the
 * ClassifyService and becomes a "#label#" prefix, and an appended contact follows another '#'.
 * Photo selection, preview and removal run through activity results that rewrite uploadPhotoPaths
 * and then refresh the preview and tip. The host SuggestActivity's bugReportEntry flag turns on a
 * stricter mode with a required contact and a check for invalid characters.
 */
package com.duowan.minivideo.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.jswebview.dialog.manager.SimpleDialogHolder;
import com.duowan.minivideo.d.BaseMarker;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.photopick.PhotoUploadPreviewActivity;
import com.duowan.minivideo.setting.photopick.PictureTakerActivity;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.duowan.minivideo.utils.HourPickerDialog;
import com.duowan.minivideo.utils.PictureTakerLauncher;
import com.yy.mobile.config.BasicConfig;
import com.duowan.minivideo.smallvideov2.PressedRecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SuggestClassifyDetailedFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    private static final String LOG_TAG = SuggestClassifyDetailedFragment.class.getSimpleName();

    
    private EditText suggestEdit;
    private EditText contactEdit;
    private TextView wordCountView;
    private TextView commitButton;
    private View photoUploadTip;
    private View addPhotoView;
    private View removePhotoView;
    private View photoContainer;
    private PressedRecycleImageView photoView;
    private View footerView;

    /**
     * Category used to prefix the payload. It is reread from the ClassifyService in onCreateView,
     * and submit tolerates null or an empty label.
     */
    private SuggestClassify classify;

    /**
     * Created lazily in submit; whenever it is showing, onResume and onDestroyView hide and
     * dismiss it.
     */
    private SimpleDialogHolder webHelper;
    /**
     * Selected photo paths; only the first is previewed and sent, and the add, remove and result
     * handlers keep the preview in step with this list.
     */
    private ArrayList<String> uploadPhotoPaths = new ArrayList<String>();
    private TextView startDateView;
    private TextView startTimeView;
    private DatePickerDialog datePicker;
    
    /**
     * Defaults to -1 and is round-tripped through the saved-state Bundle under the key used in
     * onCreate and onSaveInstanceState.
     */
    private int checkboxPosition=-1;

    /**
     * 是否需要强制输入通讯方式
     */
    private Boolean contactRequired = false;
    
    public static SuggestClassifyDetailedFragment newInstance() {
        return new SuggestClassifyDetailedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is non-null only when the fragment is recreated, so a fresh instance keeps
        // checkboxPosition at -1 and takes classify from onCreateView.
        Bundle bundle = savedInstanceState;
        if(bundle!=null){
            checkboxPosition = bundle.getInt("SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION",-1);
            classify = ServiceLocator.getService(ClassifyService.class).getClassify();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated footer layout is the fragment's whole view; every widget below is looked up
        // in it.
        footerView = inflater.inflate(R.layout.layout_suggest_classifylist_detailed_foot, container, false);
        startDateView = (TextView) footerView.findViewById(R.id.start_date);
        startTimeView = (TextView) footerView.findViewById(R.id.start_time);

        footerView.findViewById(R.id.date_picker_view).setVisibility(View.VISIBLE);
        // Paint.setFlags replaces all flags, dropping anti-aliasing, so anti-aliasing is switched
        // back on right after each underline.
        startDateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
        startDateView.getPaint().setAntiAlias(true);
        startTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        startTimeView.getPaint().setAntiAlias(true);

        // Both fields start at the current moment; submit later joins their texts into the
        // feedback time.
        startDateView.setText(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day"));
        startTimeView.setText(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "hour"));
        datePicker = new DatePickerDialog();
        // Picker years run from 1970 to 2020; onDateSet also refuses any day after today.
        datePicker.setDateOnClickListener(this, getActivity(), startDateView, 1970, 2020);


        View timeView = footerView.findViewById(R.id.timeView);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HourPickerDialog.showHourPickerDialog(getActivity(), startTimeView,
                        startDateView.getText().toString());
            }
        });


        suggestEdit = (EditText) footerView.findViewById(R.id.edt_suggest);
        wordCountView = (TextView) footerView.findViewById(R.id.tv_text_num);
        contactEdit = (EditText) footerView.findViewById(R.id.edt_contact);
        commitButton = (TextView) footerView.findViewById(R.id.txt_commit);

        photoUploadTip = footerView.findViewById(R.id.photo_upload_limit_tip);
        addPhotoView = footerView.findViewById(R.id.iv_add);
        addPhotoView.setOnClickListener(addPhotoClick);
        removePhotoView = footerView.findViewById(R.id.iv_remove);
        removePhotoView.setOnClickListener(removePhotoClick);
        photoContainer = footerView.findViewById(R.id.rl_image);
        photoView = (PressedRecycleImageView) footerView.findViewById(R.id.iv_show);
        // A placeholder color fills the preview until showPhotoPreview loads a photo.
        photoView.setImageResource(R.color.gallery_loading);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setOnClickListener(previewPhotoClick);

        classify = ServiceLocator.getService(ClassifyService.class).getClassify();
        commitButton.setOnClickListener(submitClick);
        commitButton.setClickable(true);
        // From here on every edit runs updateWordCount, which also enables or disables the commit
        // button.
        suggestEdit.addTextChangedListener(textWatcher);

        // Only a SuggestActivity host supplies the flag; under any other host contactRequired
        // stays false.
        if (getActivity() instanceof SuggestActivity) {
            contactRequired = ((SuggestActivity)getActivity()).bugReportEntry;
        }

        if (contactRequired) {
            // In strict mode the contact field takes plain text and gets a different hint.
            contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            contactEdit.setHint("姓名+工号：必填，有机会赢取大奖");
        }

        return footerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog left open from a submit attempt is closed when the fragment returns.
        if(webHelper!=null&&webHelper.isShowing()){
            webHelper.hide();
            webHelper.dismiss();
        }

        if(commitButton!=null){

            // Submit disables the button before sending; it is made clickable again here.
            commitButton.setClickable(true);
        }
    }

    /**
     * Called with the full text length on every edit. Zero disables commit and dims the count, and
     * any positive length enables it. The toast fires from 200 characters on, while submit rejects
     * only more than 200 trimmed characters, so exactly 200 warns yet still passes.
     */
    private void updateWordCount(int length) {
        wordCountView.setText(length + "");
        if (length > 0) {
            commitButton.setEnabled(true);
            wordCountView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            commitButton.setEnabled(false);
            wordCountView.setTextColor(Color.parseColor("#4dffffff"));
        }
        onWordCountChanged(length);
        if (length > 199) {
            showToastMessage(getString(R.string.str_input_exceed_max),Toast.LENGTH_LONG);
        }
    }

    private void onWordCountChanged(int length) {

    }

    private SuggestActivity.IKeyInterface keyInterface;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strContent = suggestEdit.getText().toString();
            updateWordCount(strContent.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Starts the picture picker for REQUEST_PICK_PHOTO_CODE with the current paths. The branches
     * differ only in the seventh argument, 10 in strict mode and 1 otherwise. Both pass 5242880 (5
     * × 1024 × 1024), the value the preview screen gets as params_picture_max_size.
     */
    private void openPictureTaker() {
        if (contactRequired) {
            PictureTakerLauncher.startPictureTaker(null, SuggestClassifyDetailedFragment.this,
                    REQUEST_PICK_PHOTO_CODE, PictureTakerActivity.METHOD_MULTIPLE, 1,
                    uploadPhotoPaths, 10, 5242880);
        } else {
            PictureTakerLauncher.startPictureTaker(null, SuggestClassifyDetailedFragment.this,
                REQUEST_PICK_PHOTO_CODE, PictureTakerActivity.METHOD_MULTIPLE, 1,
                uploadPhotoPaths, 1, 5242880);
        }
    }

    private View.OnClickListener addPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPictureTaker();
        }
    };

    /**
     * Request codes for the picker and for an update result; the preview screen uses the literal
     * 3000 instead.
     */
    private static final int REQUEST_PICK_PHOTO_CODE = 2010;
    private static final int REQUEST_UPDATE_PHOTO_CODE = 2011;

    /**
     * Removes the stored back-key handler from the activity once and clears it so it is not removed
     * twice. Nothing happens when the activity is not alive.
     */
    private void removeKeyInterface() {
        if(keyInterface!=null&&isActivityAlive()){
            ((SuggestActivity)getActivity()).removeKeyInterface(keyInterface);
            keyInterface = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success a pick clears the list and falls through into the update case, which appends
        // the returned "portrait_clip_key" paths. So a pick replaces the selection and an update
        // adds to it: starting from [a], a pick returning [b] leaves [b], while an update
        // returning [b] leaves [a, b].
        switch (requestCode) {
            case REQUEST_PICK_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    uploadPhotoPaths.clear();
                }
            case REQUEST_UPDATE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] ret = data.getStringArrayExtra("portrait_clip_key");
                    if (ret != null) {
                        uploadPhotoPaths.addAll(Arrays.asList(ret));
                    }
                    showPhotoPreview(uploadPhotoPaths);
                    // The upload tip shows only while no photo is selected.
                    photoUploadTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
            // Result of the preview screen started with 3000: its "result_preview_photos" list
            // replaces the selection wholesale, and an empty or missing list leaves none.
            case 3000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("result_preview_photos");
                    uploadPhotoPaths.clear();
                    if (paths != null) {
                        uploadPhotoPaths.addAll(paths);
                    }
                    showPhotoPreview(uploadPhotoPaths);
                    photoUploadTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);

                }
            default:
                break;
        }
        // Logs the list after every result, including cancelled ones.
        MLog.info(LOG_TAG, "mUploadPhotoPaths:%s", uploadPhotoPaths);
    }

    /**
     * Swaps between the add button and the preview container. A null or empty list clears the
     * image; otherwise only the path at index 0 is loaded.
     */
    private void showPhotoPreview(List<String> mUploadPhotoPaths) {
        if (mUploadPhotoPaths == null || mUploadPhotoPaths.isEmpty()) {
            addPhotoView.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
            photoView.setImageDrawable(null);
        } else {
            String path = mUploadPhotoPaths.get(0);
            ImageLoader.loadImage(photoView, path, new ColorDrawable(getResources().getColor(R.color.gallery_loading)));
            addPhotoView.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener previewPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected, tapping the preview opens the picker instead; otherwise the
            // preview screen gets all paths and reports back under 3000.
            if (uploadPhotoPaths.isEmpty()) {
                openPictureTaker();
            } else {
                Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
                intent.putExtra("params_with_back_nav", true);
                intent.putExtra("params_preview_photos", uploadPhotoPaths);
                intent.putExtra("params_picture_max_size", 5242880);
                intent.putExtra("params_preview_position", 0);
                getActivity().startActivityFromFragment(SuggestClassifyDetailedFragment.this, intent, 3000);
            }
        }
    };

    private View.OnClickListener removePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes every selected path, not just the one on screen.
            uploadPhotoPaths.clear();
            showPhotoPreview(uploadPhotoPaths);
            photoUploadTip.setVisibility(uploadPhotoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putInt("SUGGEST_CLASSIFYDETAILED_CHECKBOXPOSITION",checkboxPosition);
    }

    @Override
    public void onDestroyView() {
        // Any back-key handler is removed before the view goes away, and the button is reset for a
        // later view.
        if(getActivity() instanceof SuggestActivity){
            removeKeyInterface();
        }
        // Mirrors onResume so the dialog does not outlive the view.
        if(webHelper!=null&&webHelper.isShowing()){
            webHelper.hide();
            webHelper.dismiss();
        }
        if(commitButton!=null){
            commitButton.setEnabled(true);
            commitButton.setClickable(true);
        }

        super.onDestroyView();
    }

    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Network, view and activity checks come first, so no validation toast appears when
            // sending cannot go ahead.
            if (!checkNetwork())
                return;
            if (suggestEdit == null)
                return;

            if (!isActivityAlive()) {
                return;
            }


            StringBuilder stringBuilder = new StringBuilder();


            // True when there is no category label or the label equals the one literal below. Only
            // then are the 1–200 length limits applied, so with any other label, empty or long
            // content is accepted.
            boolean typeLimitTag = false;//是否需要对提交内容类型

            if (classify != null && classify.getSuperClassify() != null && classify.getSuperClassify().length() > 0){
                String strTypeTip = classify.getSuperClassify();
                if ("其他问题".equals(strTypeTip)){
                    typeLimitTag = true;
                }
                // A label X gives the payload prefix "#X#".
                stringBuilder.append("#").append(strTypeTip).append("#");
            } else {
                typeLimitTag = true;
            }

            String strContent = suggestEdit.getText().toString().trim();
            if(!MLog.isLogLevelAboveDebug())
            MLog.debug(getActivity(),"suggest_txt ="+(strContent==null?"null":strContent));
            // Carriage returns and line feeds become spaces, keeping the payload on one line.
            if(!TextUtils.isEmpty(strContent)&&strContent!=null) {
                strContent = strContent.replace('\r',' ');
                strContent = strContent.replace('\n',' ');
            }
            // A non-empty builder means a category prefix was written. Both branches apply the
            // same limits, but only this one skips appending empty content, so label X with no
            // text yields just "#X#".
            if(!TextUtils.isEmpty(stringBuilder)) {
                if (typeLimitTag) {
                    if (strContent == null || strContent.length() < 1) {
                        showToastText(getString(R.string.str_input_exceed_min));
                        return;
                    } else if (strContent != null && strContent.length() > 200) {
                        showToastText(getString(R.string.str_input_exceed_max));
                        return;
                    }
                }
                if (!TextUtils.isEmpty(strContent) && strContent != null) {
                    // '#' inside the text becomes a space, leaving '#' only as the separator
                    // around the label and before the contact.
                    strContent = strContent.replace('#', ' ');
                    stringBuilder.append(strContent);
                }
            }else{
                if (typeLimitTag) {
                    if (strContent == null || strContent.length() < 1) {
                        showToastText(getString(R.string.str_input_exceed_min));
                        return;
                    } else if (strContent != null && strContent.length() > 200) {
                        showToastText(getString(R.string.str_input_exceed_max));
                        return;
                    }
                }
                strContent = strContent.replace('#',' ');
                stringBuilder.append(strContent);
            }
            String contactString = contactEdit.getText().toString().trim();
            // Contact is optional in normal mode, but a non-empty trimmed value must have 5 to 50
            // characters; "1234" is refused.
            if (!TextUtils.isEmpty(contactString) && contactString != null) {
                if (contactString.length() < 5) {
                    showToastText(getString(R.string.str_feedback_input_exceed_min, 5));
                    return;
                } else if (contactString.length() > 50) {
                    showToastText(getString(R.string.str_feedback_input_exceed_max, 50));
                    return;
                }
            }
            if (contactRequired) {
                // Strict mode refuses content that ShenquUtils.hasInvalidChars flags and stops on
                // an empty contact; otherwise the contact is appended after a '#'.
                if (ShenquUtils.hasInvalidChars(strContent)) {
                    showToastText("请不要输入emoji表情，避免影响传输");
                    return;
                }
                if (TextUtils.isEmpty(contactString)) {
                    if (webHelper == null) {
                        webHelper = new SimpleDialogHolder(getActivity(), false, false);
                    }
                    return;
                }
                contactString = contactString.replace("#", " ");
                stringBuilder.append("#").append(contactString);
            }
            if(!MLog.isLogLevelAboveDebug())
                MLog.debug(getActivity(),"suggest_stringBuilder ="+stringBuilder.toString());
            // Disabled to prevent repeated submits; onResume and onDestroyView turn it back on.
            if(commitButton!=null){
                commitButton.setEnabled(false);
                commitButton.setClickable(false);
            }

            if(BasicConfig.getInstance().isDebuggable())
            {
            }
            // Joins the date text, a space, the hour text and ":00:00"; an hour text of 14 makes
            // the string end with "14:00:00".
            String format = startDateView.getText().toString()+" "+startTimeView.getText().toString()+":00:00";
            MLog.info(LOG_TAG,"anwei-sendFeedback timeFormat = " + format);
            if (!BlankUtil.isBlank(format)) {

                String url = "";
                // Only the first selected photo path is sent; with none, the URL stays empty.
                if(!uploadPhotoPaths.isEmpty())
                {
                    url = uploadPhotoPaths.get(0);
                }
                // Sending casts the ClassifyService to FeedbackService, so the registered service
                // must implement both. The payload goes as the description with an empty content
                // argument. Then a BaseMarker is posted, which SettingEventBinder routes to
                // onUploadFailEvent, and the activity finishes.
                if(!contactRequired) {
                    ((FeedbackService) ServiceLocator.getService(ClassifyService.class)).sendFeedback(getActivity(), format, "",
                            stringBuilder.toString(), SuggestActivity.appId, contactString, url);

                    EventBus.getInstance().post(new BaseMarker());
                    getActivity().finish();
                }
            }
        }
    };


    @Override
    public void onDateSet(DatePickerDialog datepicker, int year, int month, int day) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH)+1;
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
        if(year>yearNow||(year==yearNow&&(month>monthNow||(month==monthNow&&day>dayNow)))) {
            showToastRes(R.string.str_set_invalid_date);
            return;
        }
        String mm = month < 10 ? ("0" + month) : ("" + month);
        String dd = day < 10 ? ("0" + day) : ("" + day);
        startDateView.setText(year + "-" + mm + "-" + dd);
    }
}
