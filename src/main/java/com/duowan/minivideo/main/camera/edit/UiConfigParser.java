/*
 * Reads a JSON UI config file and reports its contents through a UiConfigCallback. One shared
 * instance, created on first use, parses the file into a root object and then makes three
 * independent passes: leftPanel components, durationMS and limitCount. A failure in one pass is
 * logged and sent to onError but does not stop the later passes, so one call can yield several
 * onError calls mixed with successful results.
 */
package com.duowan.minivideo.main.camera.edit;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

public class UiConfigParser {
    private UiConfigParser() {
    }

    public static UiConfigParser getInstance() {
        return UiConfigParser.SingletonHolder.instance;
    }

    /**
     * Runs on the caller's thread, and all callbacks fire before it returns. An empty or null
     * path, a missing file or unparsable JSON ends with onError and no other callback.
     */
    public void parseUiConfig(String path, UiConfigCallback callback) {
        if (TextUtils.isEmpty(path)) {
            callback.onError(new Exception("sorry,the uiconfig file path is null or empty."));
        } else {
            File file = new File(path);
            if (file.exists()) {
                FileReader reader = null;

                try {
                    reader = new FileReader(file);
                } catch (FileNotFoundException e) {
                    MLog.error("UiConfigParseManager", "parse leftPanel error : ", e, new Object[0]);
                    callback.onError(e);
                }

                if (reader == null) {
                    callback.onError(new Exception("sorry,can not find uiconfig file."));
                    return;
                }

                com.google.gson.JsonObject root;
                try {
                    root = (new JsonParser()).parse(reader).getAsJsonObject();
                } catch (Exception e) {
                    MLog.error("UiConfigParseManager", "parse uiconfig error : ", e, new Object[0]);
                    callback.onError(e);
                    return;
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        MLog.error("UiConfigParseManager", "close uiconfig error : ", e, new Object[0]);
                    }
                }

                try {
                    // Each element must be an object with a string "component", and it is reported
                    // with its panel name and its full JSON text. Elements after a bad one are
                    // skipped because the exception leaves the loop: for [{"component":"a"},{}],
                    // "a" is reported and then onError is called.
                    Iterator iterator = root.getAsJsonArray("leftPanel").iterator();

                    while(iterator.hasNext()) {
                        com.google.gson.JsonElement element = (com.google.gson.JsonElement)iterator.next();
                        if (element != null && element.getAsJsonObject() != null) {
                            callback.onLeftPanelComponent("leftPanel", element.getAsJsonObject().getAsJsonPrimitive("component").getAsString(), element.getAsJsonObject().toString());
                        }
                    }
                } catch (Exception e) {
                    MLog.error("UiConfigParseManager", "parse leftPanel error : ", e, new Object[0]);
                    callback.onError(e);
                }

                try {
                    // A missing or non-numeric durationMS goes to onError instead of onDuration,
                    // and limitCount below is handled the same way.
                    callback.onDuration(Float.valueOf(root.getAsJsonObject().getAsJsonPrimitive("durationMS").getAsFloat()));
                } catch (Exception e) {
                    MLog.error("UiConfigParseManager", "parse effectDuration error : ", e, new Object[0]);
                    callback.onError(e);
                }

                try {
                    callback.onLimitCount(root.getAsJsonObject().getAsJsonPrimitive("limitCount").getAsInt());
                } catch (Exception e) {
                    MLog.error("UiConfigParseManager", "parse limt error : ", e, new Object[0]);
                    callback.onError(e);
                }
            } else {
                callback.onError(new Exception("sorry,can not find uiconfig file."));
            }
        }
    }

    public interface UiConfigCallback {
        void onDuration(float durationMs);

        void onLimitCount(int limitCount);

        void onError(Exception e);

        void onLeftPanelComponent(String panel, String component, String json);
    }

    /**
     * The holder class is loaded only when getInstance first runs, which creates the single
     * instance lazily without locking.
     */
    private static final class SingletonHolder {
        private static final UiConfigParser instance = new UiConfigParser();
    }
}
