/*
 * Helpers for the effect editor that keep one-time prompts in AppPrefs and read a magic effect's
 * JSON config file. Both prompt flags default to true, are cleared the first time their prompt is
 * shown, and are never set back to true here, so each prompt appears at most once. The config
 * readers read the whole file as UTF-8 JSON and return null or false on a null path, a missing
 * file, or an IO or JSON error.
 */
package com.duowan.minivideo.main.camera.edit.util;

import android.support.v4.app.FragmentActivity;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectConfigHelper {

    /**
     * 是否第一次使用特效（是否是第一次特效）
     */
    private static final String KEY_FIRST_EFFECT_FLAG = "firstTimeEffect";
    /**
     * Flag for the hot-dance toast, following the same default-true, clear-on-first-show pattern.
     */
    private static final String KEY_FIRST_HOTDANCE_FLAG = "firstHotDance";

    // 是否第一次打开特效（本地缓存）
    public static boolean isFirstTimeEffect() {
        // Reads the flag that showTimeEffectWarning clears, so this turns false once that dialog
        // has been shown.
        return AppPrefs.getInstance().getBoolean(KEY_FIRST_EFFECT_FLAG, true);
    }

    // 添加时间特效，提示冲突
    public static void showTimeEffectWarning(FragmentActivity activity, Runnable confirm, Runnable cancel) {
        // When the flag is already false, no dialog appears and neither confirm nor cancel runs,
        // so a caller can't count on either callback firing.
        if (AppPrefs.getInstance().getBoolean(KEY_FIRST_EFFECT_FLAG, true)){
            new ConfirmDialog.ConfirmBuilder().title("时间特效会使之前添加的所有特效时间混乱，是否确认操作？（建议最先添加时间特效）")
                    .cancelText("取消")
                    .confirmText("确认")
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            confirm.run();
                        }
                    })
                    .cancelListener(new ConfirmDialog.ConfirmBuilder.ConfirmCancelListener() {
                        @Override
                        public void onCancel() {
                            cancel.run();
                        }
                    })
                    .showFullScreen(true)
                    .build()
                    .showSafely(activity);
            // The flag is cleared right after showing, before the user answers, so the dialog
            // won't appear again whatever the answer.
            AppPrefs.getInstance().putBoolean(KEY_FIRST_EFFECT_FLAG, false);
        }
    }

    public static void onBrickEvent(int event) {
        // Only event code 2003 is acted on; any other code is ignored.
        switch (event) {
            case 2003:
                showHotDanceHint();
                break;
        }
    }

    private static void showHotDanceHint() {
        if (AppPrefs.getInstance().getBoolean(KEY_FIRST_HOTDANCE_FLAG, true)) {
            ToastUtil.showShortText("需要识别到肢体才会显示特效哦！");
            AppPrefs.getInstance().putBoolean(KEY_FIRST_HOTDANCE_FLAG, false);
        }
    }

    /**
     * Resolves the musicFiles entries of the first filter_list item against the config file's
     * directory. For example, config /x/fx/config.json with entry a.mp3 gives /x/fx/a.mp3. Entries
     * that don't name an existing regular file are dropped.
     */
    public static String[] loadMusicFiles(String magicConfigFile) {
        if (magicConfigFile == null) {
            return null;
        }
        File file = new File(magicConfigFile);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream inputStream = new FileInputStream(magicConfigFile);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject == null) {
                return null;
            }
            // getJSONArray and getJSONObject throw JSONException for a missing key or an empty
            // array, so such a config ends in the null return at the bottom.
            JSONArray filters = jsonObject.getJSONArray("filter_list");
            if (filters == null) {
                return null;
            }
            JSONObject filterObj = filters.getJSONObject(0);
            JSONObject ext = filterObj.getJSONObject("ext_data");
            if (ext == null) {
                return null;
            }
            JSONArray musicFiles = ext.getJSONArray("musicFiles");
            if (musicFiles == null) {
                return null;
            }
            List<String> files = new ArrayList<>();
            for (int i = 0; i < musicFiles.length(); i++) {
                File musicFile = new File(file.getParent() + "/" + musicFiles.getString(i));
                if (musicFile.exists() && musicFile.isFile()) {
                    files.add(musicFile.getPath());
                }
            }
            // An array comes back only when more than two files remain; one or two existing files
            // still yield null.
            if (files.size() > 2) {
                return files.toArray(new String[files.size()]);
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the top-level isMute boolean; a missing key, a missing file or any read or parse
     * failure counts as not muted.
     */
    public static boolean isMuted(String magicConfigFile) {
        if (magicConfigFile == null) {
            return false;
        }
        File file = new File(magicConfigFile);
        if (!file.exists()) {
            return false;
        }
        try {
            InputStream inputStream = new FileInputStream(magicConfigFile);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String jsonString = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject == null) {
                return false;
            }
            return jsonObject.optBoolean("isMute", false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
