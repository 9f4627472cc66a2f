/*
 * Manages on-disk storage for downloaded game resources under a data directory on external
 * storage. Each resource md5 gets a subdirectory, a sibling md5.zip path and, inside the
 * subdirectory, a check.json that holds an expected file count. saveCheckFileCount and
 * getCheckFileCount write and read that count, and countFiles counts what is actually on disk,
 * which a caller can compare against it. toExpressionInfo turns a GameItem into an ExpressionInfo,
 * and fillResourcePaths scans an unzipped folder to fill an ExpressionExtInfo with resource paths.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import android.os.Environment;

import com.duowan.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.zalsaza.common.FileChecker;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDataUtils {

    /**
     * Read only while cachedDir is empty, so changing it after the first getDataDir call has no
     * effect.
     */
    static String dirName = "soda/.gamedata";
    private static String cachedDir = "";

    /**
     * Builds the path once; on every call it then recreates the directory if it is missing and
     * stores the absolute form back into cachedDir.
     */
    public static String getDataDir() {
        if (FP.empty(cachedDir)) {
            cachedDir = Environment.getExternalStorageDirectory() + "/" + dirName;
        }
        File dir = new File(cachedDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cachedDir = dir.getAbsolutePath();
        return cachedDir;
    }

    public static String getGameListPath() {
        return getDataDir() + File.separator + "gamelist.json";
    }

    /**
     * Goes through getSubDir, so it also creates the md5 directory; the zip is its sibling,
     * dir/md5.zip beside dir/md5/.
     */
    public static String getZipPath(String md5) {
        return getSubDir(md5) + ".zip";
    }

    public static String getCheckFilePath(String md5) {
        return getSubDir(md5) + File.separator + "check.json";
    }

    public static String getSubDir(String subName) {
        String dirPath = getDataDir() + File.separator + subName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Resolves fileName against the data directory itself and creates nothing below it.
     */
    public static boolean isGameFileExist(String fileName) {
        String filePath = getDataDir() + File.separator + fileName;
        return FileUtil.isFileExist(filePath);
    }

    /**
     * The numeric id and the item type become strings. expandJsonObj comes from getExpandJsonObj,
     * so an empty expandJson gives a default config.
     */
    public static ExpressionInfo toExpressionInfo(GameItem gameItem) {
        GameBean gameBean = gameItem.getGameBean();
        ExpressionInfo info = new ExpressionInfo();
        info.mImgId = String.valueOf(gameBean.id);
        info.mTitle = gameBean.name;
        info.mThumbnailUrl = gameBean.thumb;
        info.mUrl = gameBean.url;
        info.md5 = gameBean.md5;
        info.mTip = gameBean.tip;
        info.operationType = gameBean.operationType;
        info.mType = String.valueOf(gameItem.type);
        info.mResourceType = gameBean.resourceType;
        info.mTopicName = gameBean.topicName;
        info.expandJsonObj = gameBean.getExpandJsonObj();
        return info;
    }

    /*
     * 同步操作，需要放到线程中调用
     * */
    public static void fillResourcePaths(ExpressionInfo expressionInfo, String unzipedDir, ExpressionExtInfo extInfo) {
        // Linked before any check, so it is set even when the folder fails FileChecker.isValid.
        extInfo.expressionInfo = expressionInfo;
        File unzipDir = new File(unzipedDir);
        if (FileChecker.isValid(unzipDir)) {
            // Scans only the top level. A .conf file sets filePath to this folder and ends the
            // scan when operationType is empty or "3"; a .ofgame file sets filePath to itself and
            // ends the scan. Voice paths are set only for files reached before a return, so
            // listing order decides which of them get filled.
            File[] children = unzipDir.listFiles();
            for (File file : children) {
                if (FileChecker.isValid(file)) {
                    String filename = file.getAbsolutePath().toLowerCase();
                    if (filename.endsWith(".conf")) {
                        extInfo.filePath = file.getParent();
                        if (StringUtils.isEmpty(expressionInfo.operationType) || expressionInfo.operationType.equals("3")) {
                            return;
                        }
                    }
                    if (filename.endsWith(".ofgame")) {
                        extInfo.filePath = file.getAbsolutePath();
                        return;
                    }
                    if (filename.endsWith("bgmusic.mp3")) {
                        extInfo.voicePath = file.getAbsolutePath();
                    }
                    if (filename.endsWith("effectconfig.txt")) {
                        extInfo.changeVoicePath = file.getAbsolutePath();
                    }
                    if (filename.endsWith("example.mp3")) {
                        extInfo.changeVoiceExPath = file.getAbsolutePath();
                    }
                }
            }
        }
    }

    /**
     * Overwrites check.json with an object such as {"count":12}; writeBytes keeps the low byte of
     * each char, which is enough for this ASCII text. Failures are printed and swallowed, so
     * callers cannot tell whether the write worked.
     */
    public static void saveCheckFileCount(String md5, int fileCount) {
        String checkFilePath = getCheckFilePath(md5);
        File checkFile = new File(checkFilePath);
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new FileOutputStream(checkFile));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("count", fileCount);
            String jsonStr = jsonObject.toString();
            MLog.info("GameDataUtils", "upzipFile jsonStr:" + jsonStr);
            dos.writeBytes(jsonStr);
            dos.flush();
            dos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored count, e.g. 12 for {"count":12}, or -1 when the file is missing,
     * unreadable or has no integer count.
     */
    public static int getCheckFileCount(String md5) {
        String checkFilePath = getCheckFilePath(md5);
        File checkFile = new File(checkFilePath);
        BufferedReader br = null;
        int fileCount = -1;
        try {
            br = new BufferedReader(new FileReader(checkFile));
            String line = null;
            String jsonStr = "";
            while ((line = br.readLine()) != null) {
                jsonStr += line;
            }
            br.close();
            MLog.info("GameDataUtils", "getCheckFileCount jsonStr:" + jsonStr);
            fileCount = new JSONObject(jsonStr).getInt("count");
            MLog.info("GameDataUtils", "getCheckFileCount count:" + fileCount);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileCount;
    }


    /**
     * Counts regular files recursively but not directories: a.png plus sub/b.conf and sub/c.mp3
     * gives 3, and an empty directory gives 0. A path that is not a directory, even a missing one,
     * counts as 1.
     */
    public static int countFiles(String dir) {
        File subDir = new File(dir);
        if (subDir.isDirectory()) {
            int count = 0;
            File[] files = subDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    count += countFiles((files[i].getAbsolutePath()));
                } else {
                    count++;
                }
            }
            return count;
        } else {
            return 1;
        }
    }

}
