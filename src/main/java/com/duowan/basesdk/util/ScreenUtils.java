/*
 * Caches screen metrics read from an Activity in a lazily created process-wide instance.
 * updateDisplayMetrics fills the cached sizes and density, and the getters and conversions return
 * zero until it has run. Other static helpers read system resources and properties directly to
 * find the status bar and navigation bar heights and to color the status bar. getUsableHeight
 * combines the cached real height and navigation bar height with brand and model checks.
 */
package com.duowan.basesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Method;

public class ScreenUtils{

    private static ScreenUtils instance = null;

    /**
     * Created without synchronization on first call, so the first caller on each thread may race
     * to create it.
     */
    public static ScreenUtils getInstance() {
        if (instance == null)
            instance = new ScreenUtils();
        return instance;
    }

    //屏幕的展示效果，比如像素密度
    private DisplayMetrics displayMetrics;
    //屏幕像素密度
    private float density = 0;
    //屏幕短边与长边的像素
    private int shortSide = 0;
    private int longSide = 0;
    //DecorView 测量得到的宽高
    private int windowWidth = 0, windowHeight = 0;
    //屏幕状态栏高度 px
    private int statusBarHeight = 0;

    private int navigationBarHeight = 0;//导航栏高度
    //屏幕全屏展示的尺寸
    private int realWidth = 0,realHeight = 0;


    /**
     * Must be called with a non-null Activity before the getters return useful values. The decor
     * sizes are the last measured values, so they stay 0 if the decor view has not been measured
     * yet.
     */
    public void updateDisplayMetrics(Activity act) {
        if (act != null) {
            //获取屏幕的展示效果

            displayMetrics = act.getResources().getDisplayMetrics();

            //拿像素密度
            density = displayMetrics.density;
            //比较屏幕那条边更长
            shortSide = Math.min(displayMetrics.widthPixels,displayMetrics.heightPixels);

            longSide = Math.max(displayMetrics.widthPixels,displayMetrics.heightPixels);

            windowWidth = getDecorWidth(act);
            windowHeight = getDecorHeight(act);
            statusBarHeight = readStatusBarHeight(act);
            navigationBarHeight = readNavigationBarHeight(act);

            Display display = act.getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            // The real size includes system bars, unlike the display metrics above, which may
            // leave them out.
            display.getRealSize(realSize);
            realWidth = realSize.x;
            realHeight = realSize.y;
            MLog.info("SmallVideoPlayer","mHeightPixels:"+longSide+"mStatusBarHeight"+statusBarHeight
                    +"mWindowHeightPixels"+windowHeight+ "mNavigationBarHeight=" + navigationBarHeight+"mRealHeightPixels+"+realHeight);
        }
    }


    //得到短的一边，以竖屏来说的话。这边就是横边。
    public int getShortSide() {
        return shortSide;
    }

    //获得长的一边，以竖屏来说的话，这边就是纵边
    public int getLongSide() {
        return longSide;
    }

    public int getRealHeight(){
        return realHeight;
    }

    public int getScreenHeight() {
        // Returns 0 until updateDisplayMetrics has run, because the metrics are null before that.
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

    public int getStatusBarHeight(){
        return statusBarHeight;
    }

    /**获得可视窗口的宽度*/
    public int getWindowWidth() {
        return windowWidth;
    }

    //获得可视窗口的高度
    public int getWindowHeight() {
        return windowHeight;
    }

    //整数类型转换，按屏幕像素密度进行像素转换
    public int dpToPx(int dp) {
        // Adds 0.5 before truncating so non-negative results round to nearest: at density 3.0, 10
        // dp gives 30.5 and becomes 30. Returns 0 before updateDisplayMetrics, since density
        // starts at 0.
        return (int) (0.5F + (float) dp * this.density);
    }

    //浮点数类型转换，按屏幕像素密度进行像素转换
    public int dpToPx(float dp) {
        return (int) (0.5F + dp * this.density);
    }

    //传入按屏幕长边进行换算的系数，传出实际距离
    public int percentOfLongSide(float factor) {
        // Truncates toward zero: with a long side of 1920 and a factor of 0.25, the result is 480.
        return (int) (getLongSide() * factor);
    }

    //传入按屏幕短边进行换算的系数，传出实际距离
    public int percentOfShortSide(float factor) {
        return (int) (getShortSide() * factor);
    }



    /**
     * Reads the platform's internal status_bar_height dimension through reflection. If any step
     * throws, it falls back to the top of the window's visible frame, which is 0 when the window
     * draws under the status bar.
     */
    private int readStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int temp_height = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object object = dimenClass.newInstance();
            String temp_field = "status_bar_height";
            int resourceId = Integer.parseInt(dimenClass.getField(temp_field).get(object).toString());
            temp_height = activity.getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            temp_height = frame.top;
        }
        return temp_height;


    }

    private int getDecorWidth(Activity activity) {
        return activity.getWindow().getDecorView().getMeasuredWidth();
    }

    private int getDecorHeight(Activity activity) {
        return activity.getWindow().getDecorView().getMeasuredHeight();
    }

    /** 获取状态栏高度 */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks the dimension up by name in the android package rather than through the internal R
        // class.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }



    /**
     * Returns 0 when hasNavigationBar says there is no bar; otherwise returns the platform
     * navigation_bar_height dimension in pixels.
     */
    public static int readNavigationBarHeight(Activity activity) {
        if(hasNavigationBar(activity)){
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }else{
            return 0;
        }

    }

    /**
     * 获取是否存在NavigationBar
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the platform's config_showNavigationBar flag, and keeps false if that
        // resource is not found.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the flag: "1" means no bar and "0"
            // means a bar. Any other value, or a reflection failure, keeps the config value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {//如果返回1，表示用户设置了没有Bar
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    public static void setStatusBarColorIfSupported(Activity activity,int color) {
        try {
            // Status bar coloring exists only from API 21; on older versions, or if the call
            // throws, nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColorIfSupported(activity, color);
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setSystemUiVisibility replaces the whole flag set, so any other visibility flags
            // already set are cleared. Layout-fullscreen lets content draw under the now
            // transparent bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * 是否samsung的手机
     */
    public boolean isSamsung() {
        // Exact, case-sensitive match against the lowercase brand string.
        return Build.BRAND != null ? "samsung".equals(Build.BRAND) : false;
    }

    /**
     * 系统设置 navigationbar_hide_bar_enabled 为 0 时返回 true，读取失败返回 false
     */
    public boolean isNavigationBarHidden(Context context){
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                return false;
            }
            // Settings.Global needs API 17. A missing setting throws, which is caught and reported
            // as false.
            return  Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 0;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 可用高度：按机型决定是否从全屏高度中减去导航栏高度
     */
    public int getUsableHeight(Context context) {
        // Reads through the shared instance, not this, so the result depends on the last
        // updateDisplayMetrics call.
        int height = ScreenUtils.getInstance().getRealHeight();
        if(ScreenUtils.getInstance().isSamsung()){

            // On Samsung the navigation bar height is subtracted only when the setting reads 0;
            // for example, 2340 - 126 = 2214.
            if(ScreenUtils.getInstance().isNavigationBarHidden(context)){
                height = ScreenUtils.getInstance().getRealHeight() - ScreenUtils.getInstance().getNavigationBarHeight();
            }
        }else{
            String brand = Build.MODEL;
            // On other brands it is subtracted unless Build.MODEL is exactly "ALP-AL00", which
            // keeps the full real height.
            if(brand == null || !brand.equals("ALP-AL00")) {

                MLog.info("ScreenUtils", "brand = " + brand);
                height = ScreenUtils.getInstance().getRealHeight() - ScreenUtils.getInstance().getNavigationBarHeight();
            }
        }
        return height;
    }
}
