/*
 * Builds the nickname watermark effect for video editing and schedules it on an effect editor.
 * prepareEffectFile unzips a bundled effect archive into a directory under the app root, then
 * generateMarkPics draws "@nickname" onto every PNG there through addTextToPic and saveBitmap.
 * addTickerMasks then registers the effect file for alternating timed segments. The singleton
 * keeps textPaint, textSize and textDescent as instance state: generateMarkPics rebuilds the paint
 * on every call, and addTextToPic reads it, so initPaint has to run before any direct call to
 * addTextToPic. prepareLogo does the same unpacking for a separate logo effect and can swap in a
 * user-supplied logo image.
 */
package com.duowan.minivideo.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.util.DirUtil;
import com.duowan.basesdk.util.FileUtil2;
import com.zalsaza.gpuimagefilter.filter.EffectEditor;
import com.zalsaza.gpuimagefilter.filter.TickerEffectEditor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Soda 水印制作
 *
 */
public class SodaWatermarkHelper {
    /**
     * One instance is created lazily on the first getInstance call, and the constructor is
     * private, so every caller shares the paint state and paths below.
     */
    private static LazySingleton<SodaWatermarkHelper> instance = new LazySingleton<SodaWatermarkHelper>() {
        @Override
        protected SodaWatermarkHelper newInstance() {
            return new SodaWatermarkHelper();
        }
    };

    /**
     * Resolved once, when the singleton is built, from the configured root directory; the other
     * effect paths hang off this directory.
     */
    private final String sodaEffectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String personLogoEffectDir = sodaEffectDir + File.separator + "personLogoEffect";
    /**
     * prepareEffectFile returns this path, which assumes the unzipped archive contains a file with
     * this name.
     */
    private final String effectFilePath = sodaEffectDir + File.separator + "effect0.ofeffect";
    private final String effectZipName = "myeffect.zip";
    private final String logoZipName = "logo_shake.zip";

    private final String personLogoEffectFile = personLogoEffectDir + File.separator + "effect0.ofeffect";
    /**
     * The left and right logo paths and personalLogoDir all point to the same folder on external
     * storage, each built separately from the same pieces.
     */
    private final String personalLogoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "soda/personalogo" + File.separator + "personaltaglogo.png";
    private final String personalLogoRightPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "soda/personalogo" + File.separator + "personaltaglogoright.png";
    private final String personalLogoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "soda/personalogo";
    private TextPaint textPaint;
    private int textSize;
    private int textDescent;

    private SodaWatermarkHelper() {

    }

    public static SodaWatermarkHelper getInstance() {
        return instance.get();
    }

    /**
     * Soda 滚动水印方案
     *
     * @param context
     * @param videoDuration 毫秒
     */
    public List<Integer> addTickerMasks(TickerEffectEditor tickerFilter, Context context, String userId, int videoDuration) {
        // Ids of the created effect filters, one per visible segment, in time order. The caller
        // gets them back to manage the effects later.
        List<Integer> idList = new ArrayList<Integer>();
        //是否要展示
        boolean show = true;
        // 资源文件中，前4s是有logo的
        int maskStartTime = 0;
        // The first segment is 4000 ms long and every later one is 3000 ms, so segment boundaries
        // fall at 4000 + 3000k.
        int maskEndTime = 4000;

        // The effect files are prepared before the duration is checked, so a negative duration
        // still unzips and stamps the files but returns an empty list.
        String path = prepareEffectFile(context, userId);
        MLog.info("MaskUtil", "duration " + videoDuration);
        // Trace for videoDuration 10000: [0,4000] shown, [4000,7000] hidden, [7000,10000] shown,
        // then start 10000 is still within the duration but that segment is hidden, and start
        // 13000 ends the loop; two ids are returned. The last shown segment may end past the
        // duration, e.g. [7000,10000] for an 8000 ms video.
        do {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + videoDuration);
            // Only matters on the first pass, where it lets a negative duration produce no
            // segments; later passes are already stopped by the while condition.
            if (maskStartTime > videoDuration) {
                break;
            }
            if (show) {
                int editTickerEffectId = tickerFilter.createEffectFilter();
                int editTickerParamId = tickerFilter.addEffectParam(path, editTickerEffectId);
                MLog.info("MaskUtil", "editTickerEffectFilterID " + editTickerEffectId + " paramID " + editTickerParamId);
                // Every shown segment reuses the same effect file through a new filter and param
                // id pair.
                tickerFilter.setEffectTimeRange(maskStartTime, maskEndTime, editTickerParamId, editTickerEffectId);
                MLog.info("MaskUtil", "官方水印 editTickerEffectId " + editTickerEffectId + " paramid " + editTickerParamId + " startTime " + maskStartTime + " endTime " + maskEndTime);
                idList.add(editTickerEffectId);
                show = false;
            } else {
                show = true;
            }
            // 之后每段 3 秒，展示与隐藏交替
            maskStartTime = maskEndTime;
            maskEndTime += 3000;
        } while (maskStartTime <= videoDuration);
        return idList;
    }

    /**
     * Follows the same shown/hidden schedule as the TickerEffectEditor overload, with the int
     * times widened to double in the comparisons. addEffectParam here takes an extra argument,
     * passed as 0.
     */
    public List<Integer> addTickerMasks(EffectEditor tickerFilter, Context context, String userId, double videoDuration) {
        List<Integer> idList = new ArrayList<Integer>();
        //是否要展示
        boolean show = true;
        // 资源文件中，前4s是有logo的
        int maskStartTime = 0;
        int maskEndTime = 4000;

        String path = prepareEffectFile(context, userId);
        MLog.info("MaskUtil", "duration " + videoDuration);
        do {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + videoDuration);
            // Same first-pass guard as the int overload, written as a negated comparison against
            // the double duration.
            if (!(maskStartTime <= videoDuration)) {
                break;
            }
            if (show) {
                int editTickerEffectId = tickerFilter.createEffectFilter();
                int editTickerParamId = tickerFilter.addEffectParam(path, editTickerEffectId, 0);
                MLog.info("MaskUtil", "editTickerEffectFilterID " + editTickerEffectId + " paramID " + editTickerParamId);
                tickerFilter.setEffectTimeRange(maskStartTime, maskEndTime, editTickerParamId, editTickerEffectId);
                MLog.info("MaskUtil", "官方水印 editTickerEffectId " + editTickerEffectId + " paramid " + editTickerParamId + " startTime " + maskStartTime + " endTime " + maskEndTime);
                idList.add(editTickerEffectId);
                show = false;
            } else {
                show = true;
            }
            // 之后每段 3 秒，展示与隐藏交替
            maskStartTime = maskEndTime;
            maskEndTime += 3000;
        } while (maskStartTime <= videoDuration);
        return idList;
    }

    /**
     * 解压缩effect资源并设置id
     * @param context
     * @param userNick
     */
    public String prepareEffectFile(Context context, String userNick) {
        // The fixed effect path is returned whatever the unpack and stamping steps did. The
        // nickname gets an "@" prefix inside prepareSodaEffect.
        prepareSodaEffect(context, userNick);
        return effectFilePath;
    }

    /**
     * Unpacks the logo archive into its own directory and returns the effect file path there. It
     * does not depend on the nickname stamping.
     */
    public String prepareLogo(Context context) {
        DirUtil.makeDir(personLogoEffectDir);
        FileUtil2.copyAssetAndUnzip(context, logoZipName, personLogoEffectDir);
        File logoFile = new File(personalLogoRightPath);
        // The right-side personal logo replaces the unpacked logo.png only when that file exists;
        // otherwise the bundled logo from the archive stays.
        if (logoFile.exists()) {
            // Removes the unpacked logo.png before the copy, so the copied user image becomes the
            // only logo.png.
            DirUtil.deleteDir(personLogoEffectDir + "/logo.png");
            FileUtil2.copyFile(logoFile.getAbsolutePath(), personLogoEffectDir + "/logo.png");
        }
        return personLogoEffectFile;
    }

    /**
     * With an empty nickname the archive is still unpacked, but no text is drawn onto its images.
     */
    public void prepareSodaEffect(Context context, String userNick) {
        DirUtil.makeDir(sodaEffectDir);
        FileUtil2.copyAssetAndUnzip(context, effectZipName, sodaEffectDir);
        if (!TextUtils.isEmpty(userNick)) {
            generateMarkPics(sodaEffectDir, "@" + userNick);
        }
    }

    /**
     * Rebuilds the paint first, so every run starts from a fresh white bold anti-aliased paint.
     * Only direct children of the directory whose absolute path ends in ".png" are stamped, and
     * the match is case-sensitive.
     */
    private void generateMarkPics(String sodaEffectDir, String userNick) {
        initPaint();
        File dirFile = new File(sodaEffectDir);
        // The empty-name check can only fail for direct callers, because prepareSodaEffect always
        // passes at least "@".
        if (!dirFile.exists() || StringUtils.isEmpty(userNick)) {
            MLog.error("MaskUtil", "sodaEffectDir is not exist or id is empty");
            return;
        }
        if (dirFile.isDirectory()) {
            File[] list = dirFile.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (file.getAbsolutePath().endsWith(".png")) {
                        try {
                            // A failure on one image is logged and the loop goes on, so the other
                            // PNGs are still stamped.
                            addTextToPic(file.getAbsolutePath(), userNick);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MLog.error("MaskUtil", "generateSodaMarkPic" + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets only typeface, anti-aliasing and colour. Size, shadow and alignment are applied later
     * in addTextToPic, so a fresh paint has none of them until the first image is drawn.
     */
    private void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Overwrites the PNG at picPath in place: decode it, copy it onto a same-sized ARGB_8888
     * bitmap, draw the text in the bottom-right corner, then save it back to the same path. Any
     * Throwable, including a null result from decodeFile or an out-of-memory error, is logged and
     * rethrown as a plain Exception that keeps only the message.
     */
    public void addTextToPic(String picPath, String text) throws Exception {
        if (StringUtils.isEmpty(picPath)) {
            return;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            int sW = bitmap.getWidth();
            int sH = bitmap.getHeight();
            Canvas canvas;
            Bitmap target = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(target);
            canvas.save();
            // 去掉背景
            canvas.drawARGB(0, 0, 0, 0);
            // 先绘制背景图
            canvas.drawBitmap(bitmap, 0, 0, textPaint);

            // 18 px is applied on every call. textDescent is taken from the font metrics at this
            // size.
            textSize = 18;
            textPaint.setTextSize(textSize);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            textDescent = (int) fm.descent;
            textPaint.setShadowLayer(4, 4, 4, Color.parseColor("#0E000000"));
            // With right alignment, the x passed to drawText is where the text ends, so longer
            // nicknames grow leftward from the right margin.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // 绘制文字
            // 边距
            final int marginRight = 8;
            // Example: for a 200x60 image and a descent of 4, the text ends at x 192 and sits on
            // baseline y 56, so descenders just reach the bottom edge.
            canvas.drawText(text, sW - marginRight, sH - textDescent, textPaint);
            // 保存水印
            canvas.restore();

            // The stamped bitmap is written over the source file before both bitmaps are recycled.
            saveBitmap(target, picPath);
            // 清除
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (target != null) {
                target.recycle();
            }

        } catch (Throwable e) {
            MLog.error(this, "canvasAddTextOnPic fail : " + e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

    // 保存至文件
    public void saveBitmap(Bitmap bitmap, String path) throws IOException {
        // Any existing file is deleted and recreated, so the new PNG fully replaces the old
        // contents. IOException from creating or opening the file propagates; a failure inside
        // compress is only logged, and the stream is still flushed and closed in finally.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream fListOut = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fListOut);
        } catch (Exception e) {
            MLog.error("MaskUtil", "saveBitmap() " + e.getMessage());
        } finally {
            fListOut.flush();
            fListOut.close();
        }
    }

    public void clearPersonalLogoDir() {
        // Builds the same directory path as personalLogoDir rather than reading the field, and
        // only passes it to makeDir.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "soda/personalogo";
        DirUtil.makeDir(path);
    }

    public String getPersonalLogoPath() {
        return personalLogoPath;
    }

    public String getPersonalLogoRightPath() {
        return personalLogoRightPath;
    }

    /**
     * This is the parent folder of both personal logo paths above.
     */
    public String getPersonalLogoDir() {
        return personalLogoDir;
    }
}
