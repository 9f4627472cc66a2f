/*
 * Floating overlay that samples this process's CPU load (from one run of `top`) and Java heap use
 * every second, plots the last 30 samples as two filled line graphs, and appends each reading to a
 * log file on external storage. A worker HandlerThread does the sampling and file writes, and the
 * main handler refreshes the label and redraws; the two history lists are shared between them
 * under cpuHistory's monitor. A long press opens a dialog that picks a duration and a test type,
 * and confirming it calls startMonitoring. That hides the graph, pauses sampling and writes a
 * header plus one backtick-separated record per second to a timestamped result file. When the end
 * time passes, the record loop restores the graph and shows a summary dialog computed from that
 * file; instances come from obtain, which caches one behind a SoftReference.
 */
package com.duowan.minivideo.smallvideov2.testui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.EnvironmentInfo;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

/**
 * Draws cpu and memory usage
 *
 */
public class FpsView extends LinearLayout {

    /**
     * Monitor held by obtain only while it builds and caches a new instance.
     */
    static final byte[] lock = new byte[0];
    /**
     * Wall-clock millisecond deadline for recordTask, set when the dialog's OK button is pressed;
     * static, so every instance sees the same value.
     */
    private static long endTime = 0;
    /**
     * Set by the dialog's radio group to "guankan" or "kaibo" and written as the tenth header
     * field by writeHeader, so the dialog must run before createOutputFile.
     */
    private static String testType;
    /**
     * Soft reference, so the cached view can be cleared under memory pressure, after which obtain
     * builds a fresh one.
     */
    private static SoftReference<FpsView> cachedInstance;
    /**
     * Static flag that pairs registerBatteryReceiver with unregisterBatteryReceiver, so the
     * receiver is registered at most once and unregistered only when registered.
     */
    private static boolean receiverRegistered = false;
    /**
     * Background thread whose handler runs sampleTask and recordTask, keeping the `top` process
     * and file writes off the main thread.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler mainHandler;
    /**
     * Newest sample is at index 0, and each list is capped at sampleCount entries; both lists are
     * read and written only while holding cpuHistory's monitor.
     */
    private ArrayList<Float> cpuHistory, memoryHistory;
    private Paint paint;
    private Path linePath, fillPath;
    /**
     * graphWidth and graphHeight equal the window size set in placeWindow and stay 0 until then,
     * which collapses every plotted point to the origin.
     */
    private int graphWidth = 0, graphHeight = 0, sampleCount = 30;
    private TextView label; // shows cpu percent and memory size
    private float cpuUsage, cpuMax; // 0~cpuMax, decide the scale of the vertical axis
    private float memoryUsage, memoryPeak; // 0~memoryPeak, decide the scale of the vertical axis
    private File logFile;
    private int pid;
    private String packageName;
    /**
     * downX/downY are the touch offset inside the view at press time; rawX/rawY are the finger's
     * screen position, with rawY shifted up by 50 px.
     */
    private float downX, downY, rawX, rawY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private String version = "V1";
    private File resultFile;
    /**
     * Battery percentage from the last ACTION_BATTERY_CHANGED broadcast; stays 0 until one
     * arrives.
     */
    private int batteryLevel = 0;
    /**
     * Rated capacity read by reflection in readBatteryCapacity; it stays 0 if that lookup fails,
     * so every consumed value becomes 0.
     */
    private double batteryCapacity = 0;
    /**
     * Null when no matching sensor was found, in which case getTemperature reports "-1".
     */
    private String temperaturePath;
    /**
     * filePrefix plus fileSuffix name the result file; createOutputFile replaces fileSuffix with a
     * timestamp, and showResult rebuilds the same name to read the file back.
     */
    private String filePrefix = "perTest";
    private String fileSuffix = ".txt";

    // Sample cpu usage, memory usage
    private Runnable sampleTask = new Runnable() {
        // Runs on the worker thread and reschedules itself, so the real period is one second plus
        // however long sampleUsage (a full `top` run) takes; the chain stops only when stopTimers
        // or removeCallbacksAll removes it.
        public void run() {
            sampleUsage();
            workerHandler.postDelayed(sampleTask, 1000);
        }
    };
    // Refresh the label and redraw the graph
    private Runnable pollTask = new Runnable() {
        // The label refresh and redraw happen only when this runs on the main looper, but the 1100
        // ms reschedule happens either way; removing updateLabelTask before posting keeps at most
        // one label update pending.
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainHandler.removeCallbacks(updateLabelTask);
                mainHandler.post(updateLabelTask);
                postInvalidate();
            }
            mainHandler.postDelayed(pollTask, 1100);
        }
    };

    /**
     * Reads cpuUsage and memoryUsage, which the worker thread writes, to rebuild the label text;
     * the looper check keeps the TextView from being touched off the main thread.
     */
    private Runnable updateLabelTask = new Runnable() {
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateLabel();
            }
        }
    };
    /**
     * One row per second during a timed test. Example for consumed: level 80 and capacity 3000 mAh
     * give 80 * 3000 / 100 = 2400, an estimate of the charge remaining; showResult later subtracts
     * the last row's value from the first. Rates are not computed here; traffic is cumulative and
     * showResult takes differences.
     */
    private Runnable recordTask = new Runnable() {
        public void run() {
            float cpu = getCpuUsage();
            float memory = getUsedMemorySize() / (1024 * 1024f);
            float[] streamBytes = getStreamBytes();
            String temperature = getTemperature();
            double consumed = (batteryLevel * batteryCapacity) / 100;
            // The signature takes temperature before consumed, but appendRecord writes consumed
            // first, so the file columns are time, cpu, memory, upstream, downstream, consumed,
            // temperature, the order showResult reads back.
            appendRecord(String.format("%.1f", cpu),
                    String.format("%.1f", memory),
                    String.format("%.1f", streamBytes[0]),
                    String.format("%.1f", streamBytes[1]),
                    temperature,
                    String.format("%.1f", consumed));

            // Keeps looping until the deadline; the final pass still writes a row before wrapping
            // up.
            if (System.currentTimeMillis() < endTime) {
                workerHandler.postDelayed(recordTask, 1000);
            } else {
                // Visibility is restored through the main handler, the graph timers paused by
                // startMonitoring restart, and the summary is built on ScheduledTask rather than
                // on this worker thread.
                mainHandler.post(showViewTask);
                startTimers();
                ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                }, 0);
                // Clears any queued recordTask so that no further rows are written once the
                // summary is being built.
                workerHandler.removeCallbacks(recordTask);
                unregisterBatteryReceiver();
            }
        }
    };

    private Runnable showViewTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };

    /**
     * Keeps batteryLevel current while registered, which is only between startMonitoring and the
     * end of a timed test or removeCallbacksAll.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            }
        }
    };

    /**
     * Private; callers go through obtain. The 200x100 size at 0,0 set below is replaced by
     * placeWindow. The worker thread starts here, so sampling can be posted before the view is
     * shown.
     */
    private FpsView(Context context, String pkg) {
        super(context);
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        setBackgroundColor(Color.GRAY);
        // Alpha 200 of 255 leaves the gray background slightly see-through over the app.
        getBackground().setAlpha(200);

        packageName = pkg;
        pid = android.os.Process.myPid();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());

        label = new TextView(context);
        label.setTextSize(12f);
        addView(label);

        linePath = new Path();
        fillPath = new Path();

        cpuHistory = new ArrayList<Float>();
        memoryHistory = new ArrayList<Float>();
        paint = new Paint();

        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 200;
        layoutParams.height = 100;

        workerThread = new HandlerThread("FPS_DRAWLINE");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // fpsInfo.txt is deleted and recreated for every new instance, so it holds only this
        // instance's samples, which appendSample adds.
        logFile = new File(Environment.getExternalStorageDirectory(), "fpsInfo.txt");

        if (logFile.exists()) {
            logFile.delete();
        }

        if (!logFile.exists()) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("TestFile", "Create the file: " + "fpsInfo.txt");
            }

            try {
                logFile.createNewFile();
            } catch (Throwable e) {
                MLog.error("FpsView", e);
            }
        }

        bindDragListener();
    }

    /**
     * Returns the live cached view if there is one; the context and packageName arguments are used
     * only when a new view is built, so setPackageName is the way to retarget a cached one.
     */
    public static FpsView obtain(final Context context, String packageName) {

        if (cachedInstance == null || cachedInstance.get() == null) {
            synchronized (lock) {
                FpsView result = new FpsView(context, packageName);
                // The long press opens a settings dialog as its own overlay window; any failure
                // while building or adding it is only logged, and returning true consumes the long
                // press.
                result.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        try {

                            final WindowManager wm = (WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE);
                            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            params.gravity = Gravity.CENTER;
                            // TYPE_SYSTEM_ALERT needs overlay permission; if adding the window is
                            // refused, the exception lands in the catch below.
                            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            params.format = PixelFormat.RGBA_8888;
                            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                            // When the view carries a tag, that tagged view is re-added as the
                            // dialog instead of inflating a new one.
                            if (v.getTag() == null) {
                                final ViewGroup vg = (ViewGroup) LayoutInflater.from(context)
                                        .inflate(R.layout.layout_ok_cancel_fps_dialog, null);
                                final RelativeLayout rl = new RelativeLayout(context);
                                // vg is clickable so taps inside the dialog are consumed and never
                                // reach rl's click listener, which treats a tap on the backdrop as
                                // cancel.
                                vg.setClickable(true);
                                RelativeLayout.LayoutParams rlp =
                                        new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                                                WindowManager.LayoutParams.WRAP_CONTENT);
                                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                rl.addView(vg, rlp);
                                rl.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        wm.removeViewImmediate(rl);
                                    }
                                });
                                RadioGroup radioGroup = vg.findViewById(R.id.fps_radio_group);
                                final EditText text = vg.findViewById(R.id.edt_time);
                                // Defaults to 20 minutes with type "guankan"; choosing
                                // fps_radio_btn_kb switches to 30 and "kaibo". setSelection(2)
                                // puts the cursor after the two-digit value.
                                text.setText("20");
                                text.setSelection(2);
                                testType = "guankan";
                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        if (checkedId == R.id.fps_radio_btn_kb) {
                                            text.setText("30");
                                            testType = "kaibo";
                                        } else {
                                            text.setText("20");
                                            testType = "guankan";
                                        }

                                        text.setSelection(2);
                                    }
                                });

                                vg.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        wm.removeViewImmediate(rl);
                                    }
                                });
                                vg.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String time = text.getText().toString();
                                        long currentTime = System.currentTimeMillis();
                                        // Minutes to milliseconds: "20" gives 20 * 60 * 1000 =
                                        // 1,200,000 ms after now. Empty input gives 0, so endTime
                                        // is now and recordTask writes a single row before
                                        // finishing.
                                        long min = FP.empty(time) ? 0 : Long.valueOf(time);
                                        long sec = min * 1000 * 60;
                                        endTime = sec + currentTime;
                                        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        manager.hideSoftInputFromWindow(text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        // Starts the test on the cached instance, which is the
                                        // view whose listener is running unless the soft reference
                                        // was cleared in between.
                                        cachedInstance.get().startMonitoring();
                                        wm.removeViewImmediate(rl);
                                    }
                                });
                                wm.addView(rl, params);

                            }else {
                                wm.addView((View)v.getTag(),params);
                            }

                        } catch (Throwable e) {
                            MLog.error("FpsView", "onclick error=" + e);
                        }
                        return true;
                    }
                });
                cachedInstance = new SoftReference<FpsView>(result);
            }
        }

        return cachedInstance.get();
    }

    /**
     * Changes which `top` line readTopOutput matches and which app's traffic getStreamBytes reads.
     */
    public void setPackageName(String pkg) {
        packageName = pkg;
    }

    /**
     * Removes the overlay only if it is attached, then cancels every posted task and the battery
     * receiver, so any timed recording in progress stops without a summary.
     */
    public void dismiss() {
        try {
            if (getParent() != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
        removeCallbacksAll();
    }

    /**
     * Pauses only the graph loops; a running recordTask is left alone.
     */
    public void stopTimers() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(pollTask);
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacks(sampleTask);
        }
    }

    /**
     * Removing before posting keeps a single chain of each task; calling this twice without the
     * removes would double the sampling and redraw rate.
     */
    private void startTimers() {
        workerHandler.removeCallbacks(sampleTask);
        workerHandler.postDelayed(sampleTask, 1000);
        mainHandler.removeCallbacks(pollTask);
        mainHandler.postDelayed(pollTask, 1100);
    }

    private void bindDragListener() {
        // Returning false leaves the event for the view's own handling, so the long-press listener
        // still fires while dragging works.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY() - 50;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE: // 移動
                        moveWindow();
                        break;
                    case MotionEvent.ACTION_UP: // 鬆開
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Off the main thread, placement is posted with a 2000 ms delay instead of running at once,
     * because windows must be added from the main thread.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show(final int x, final int y, final int width, final int height) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            placeWindow(x, y, width, height);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    placeWindow(x, y, width, height);
                }
            }, 2000);
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void placeWindow(final int x, final int y, final int width, final int height) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = width;
        layoutParams.height = height;
        graphWidth = width;
        graphHeight = height;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        if (getParent() != null) {
            wm.removeView(this);
        }
        wm.addView(this, layoutParams);
        startTimers();
    }

    /**
     * Memory is stored in bytes; dividing by 1024 twice shows megabytes, e.g. 52428800 becomes
     * "mem:50.0m".
     */
    private void updateLabel() {
        String line1, line2;

        line1 = "cpu:" + String.format("%.1f", cpuUsage) + "%";
        line2 = "mem:" + String.format("%.1f", memoryUsage / 1024 / 1024f) + "m";

        // Show two lines
        label.setText(line1 + "\n" + line2);
    }

    /**
     * The window's top-left follows the finger minus where it grabbed the view: rawX 300, event
     * rawY 450 (stored as 400), down 20,30 give x 280, y 370.
     */
    private void moveWindow() {
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    // Sample cpu and memory usage and write them to file
    private void sampleUsage() {
        cpuUsage = getCpuUsage();
        memoryUsage = getUsedMemorySize();
        cpuMax = 100f;
        memoryPeak = memoryUsage > memoryPeak ? memoryUsage : memoryPeak;

        // Both lists are changed under the same monitor that onDraw takes, so a redraw never sees
        // a half-updated history.
        synchronized (cpuHistory) {
            cpuHistory.add(0, cpuUsage);
            if (cpuHistory.size() > sampleCount) {
                cpuHistory.remove(cpuHistory.size() - 1);
            }
            memoryHistory.add(0, memoryUsage);
            if (memoryHistory.size() > sampleCount) {
                memoryHistory.remove(memoryHistory.size() - 1);
            }
        }

        float memoryFormat = memoryUsage / 1024f / 1024f;
        String line1 = "cpu:" + String.format("%.1f", cpuUsage) + "%";
        String line2 = "mem:" + String.format("%.1f", memoryFormat) + "m";

        appendSample(
                "cpu," + String.format("%.1f", cpuUsage) + "%",
                ",mem," + String.format("%.1f", memoryFormat));
    }

    // Write data to file
    private void appendSample(String cpuStr, String memoryStr) {
        try {
            String currentTime = CommonUtils.getSimpleDateFormat("yyyy-MM-dd-HH:mm:ss,").format(new Date());
            FileOutputStream logStream = new FileOutputStream(logFile, true);
            String content = currentTime + " " + cpuStr + " " + memoryStr + "\n";
            logStream.write(content.getBytes());
            logStream.close();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0, y = 0;

        synchronized (cpuHistory) {
        // Draw cpu usage
        linePath.reset();
        linePath.moveTo(0, graphHeight);
        fillPath.reset();
        fillPath.moveTo(0, graphHeight);
        paint.reset();
        for (int i = 0; i < cpuHistory.size(); i++) {
            // Guards the division by cpuMax; all points then sit at 0,0.
            if (sampleCount == 0 || cpuMax == 0) {
                x = y = 0;
            } else {
                x = (float) i / (float) (sampleCount - 1) * graphWidth;
                y = graphHeight - (cpuHistory.get(i) / cpuMax * graphHeight);
            }
            linePath.lineTo(x, y);
            fillPath.lineTo(x, y);
        }
        linePath.lineTo(x, graphHeight);
        fillPath.lineTo(x, graphHeight);
        paint.setARGB(50, 178, 0, 0);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL);
        canvas.drawPath(fillPath, paint);
        paint.setARGB(178, 255, 0, 0);
        paint.setStyle(Style.STROKE);
        canvas.drawPath(linePath, paint);

        // memory usage
        linePath.reset();
        linePath.moveTo(0, graphHeight);
        fillPath.reset();
        fillPath.moveTo(0, graphHeight);
        for (int i = 0; i < memoryHistory.size(); i++) {
            // The memory scale divides by memoryPeak, which is 0 before the first sample; then all
            // points sit at 0,0.
            if (sampleCount == 0 || memoryPeak == 0) {
                x = y = 0;
            } else {
                x = (float) i / (float) (sampleCount - 1) * graphWidth;
                y = graphHeight - (memoryHistory.get(i) / memoryPeak * graphHeight);
            }
            linePath.lineTo(x, y);
            fillPath.lineTo(x, y);
        }
        linePath.lineTo(x, graphHeight);
        fillPath.lineTo(x, graphHeight);
        paint.setARGB(50, 0, 0, 178);
        paint.setStrokeWidth(1);
        paint.setStyle(Style.FILL);
        canvas.drawPath(fillPath, paint);
        paint.setARGB(178, 0, 0, 255);
        paint.setStyle(Style.STROKE);
        canvas.drawPath(linePath, paint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            removeCallbacksAll();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    private void removeCallbacksAll() {
        try {
            mainHandler.removeCallbacks(pollTask);
            mainHandler.removeCallbacks(updateLabelTask);
            workerHandler.removeCallbacks(recordTask);
            workerHandler.removeCallbacks(sampleTask);
            unregisterBatteryReceiver();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    // Memory usage
    public long getUsedMemorySize() {
        long usedSize = -1;
        Runtime run;
        try {
            run = Runtime.getRuntime();
            long totalSize = run.totalMemory();
            long remainSize = run.freeMemory();
            usedSize = totalSize - remainSize;
            long maxSize = run.maxMemory();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }

        return usedSize;
    }

    // cpu usage
    private float getCpuUsage() {
        int[] cpuInfo = getCpuUsageStatistic();
        return cpuInfo[2];
    }

    // cpu usage statistics
    private int[] getCpuUsageStatistic() {
        String tempString = readTopOutput();
        tempString = tempString.replaceAll(",", "");
        tempString = tempString.replaceAll("User", "");
        tempString = tempString.replaceAll("System", "");
        tempString = tempString.replaceAll("IOW", "");
        tempString = tempString.replaceAll("IRQ", "");
        tempString = tempString.replaceAll("%", "");
        for (int i = 0; i < 10; i++) {
            tempString = tempString.replaceAll("  ", " ");
        }
        tempString = tempString.trim();
        String[] myString = tempString.split(" ");
        int[] cpuInfo = new int[3];
        for (int i = 0; i < 3; i++) {
            myString[i] = myString[i].trim();
            cpuInfo[i] = StringUtils.safeParseInt(myString[i]);
        }
        return cpuInfo;
    }

    // Reads the line of top output that belongs to this process
    private String readTopOutput() {
        String topOutput = "0 0 0 0 0 0 0 0 0 0";
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("top -d 0.5 -n 1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((topOutput = reader.readLine()) != null) {
                if (topOutput.contains(packageName) && topOutput.contains(String.valueOf(pid))) {
                    break;
                }
            }
            if (topOutput == null) {
                topOutput = "0 0 0 0 0 0 0 0 0 0";
            }
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                MLog.error("FpsView", e);
            }
        }
        return topOutput;
    }

    // network traffic in KB
    private float[] getStreamBytes() {
        float[] streamBytes = new float[]{-1, -1};
        PackageManager pm = getContext().getPackageManager();
        try {
            int uid = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).uid;
            streamBytes[0] = TrafficStats.getUidTxBytes(uid) / 1024f;
            streamBytes[1] = TrafficStats.getUidRxBytes(uid) / 1024f;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.error("FpsView", e);
        }
        return streamBytes;
    }

    // device temperature
    private String getTemperature() {
        if (temperaturePath != null) {
            try {
                File temperatureFile = new File(temperaturePath);
                if (temperatureFile.exists()) {
                    FileReader fileReader = new FileReader(temperatureFile);
                    BufferedReader reader = new BufferedReader(fileReader);
                    String temperature = reader.readLine();
                    reader.close();
                    fileReader.close();
                    return temperature;
                }
            } catch (Throwable e) {
                MLog.error("FpsView", e);
            }
        }
        return "-1";
    }

    // battery capacity
    private void readBatteryCapacity() {
        try {
            Class profileClz = Class.forName("com.android.internal.os.PowerProfile");

            Constructor constructor = profileClz.getConstructor(Context.class);
            Object profile = constructor.newInstance(getContext());

            Method m = profileClz.getDeclaredMethod("getBatteryCapacity");
            batteryCapacity = (Double) m.invoke(profile);
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    /**
     * Order matters: the graph loops stop so `top` is not run by two loops at once; the result
     * file and its header exist before recordTask is posted, so the header is the first line
     * showResult reads. The thermal-zone search runs first, and hwmon is tried only if it finds
     * nothing.
     */
    private void startMonitoring() {

        setVisibility(View.GONE);

        stopTimers();

        readBatteryCapacity();
        registerBatteryReceiver();

        createOutputFile();

        findTemperaturePath("/sys/class/thermal", "/thermal_zone", "/type", "/temp");

        if (temperaturePath == null) {
            findTemperaturePath("/sys/class/hwmon", "/hwmon", "/name", "/temp1_input");
        }

        workerHandler.removeCallbacks(recordTask);
        workerHandler.postDelayed(recordTask, 1000);
    }

    private void createOutputFile() {
        // The file name becomes perTest plus a yyyyMMddHHmmss stamp plus .txt, and the same fields
        // are reused by showResult.
        fileSuffix = CommonUtils.getSimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".txt";
        resultFile = new File(Environment.getExternalStorageDirectory(), filePrefix + fileSuffix);

        if (resultFile.exists()) {
            resultFile.delete();
        }

        // The header is written only when creation succeeds; if it fails, recordTask's appends
        // still create the file without a header.
        if (!resultFile.exists()) {
            try {
                resultFile.createNewFile();
                writeHeader();
            } catch (Throwable e) {
                MLog.error("FpsView", e);
            }
        }
    }

    /**
     * Probes parentDir + subDir + i + typeSuffix for i from 0 to the number of entries in
     * parentDir minus one. For example, a thermal_zone3/type reading "tsens_tz_sensor0" selects
     * /sys/class/thermal/thermal_zone3/temp. temperaturePath is cleared first so that a failed
     * search leaves it null and startMonitoring tries the hwmon fallback.
     */
    private void findTemperaturePath(String parentDir, String subDir, String typeSuffix, String tempSuffix) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            File file = new File(parentDir);
            File[] subDirs = file.listFiles();
            temperaturePath = null;
            if (!FP.empty(subDirs)) {
                for (int i = 0, len = subDirs.length; i < len; i++) {
                    File typeFle = new File(parentDir + subDir + i + typeSuffix);
                    if (typeFle.exists()) {
                        fileReader = new FileReader(typeFle);
                        reader = new BufferedReader(fileReader);
                        String type = reader.readLine();
                        if ("tsens_tz_sensor0".equals(type)) {
                            temperaturePath = parentDir + subDir + i + tempSuffix;
                            break;
                        }
                    }
                }
                reader.close();
                fileReader.close();
            }
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    /**
     * Overwrites the result file with one backtick-separated header line; showResult reads field 6
     * (version name) and field 7 (version code) back from it.
     */
    private void writeHeader() {
        try {
            FileOutputStream logStream = new FileOutputStream(resultFile, false);
            Resources resources = getContext().getResources();
            // Portrait is written as "L" and any other orientation as "X".
            String orientation = Configuration.ORIENTATION_PORTRAIT == resources.getConfiguration().orientation ? "L" : "X";
            StringBuffer headerBuffer = new StringBuffer();
            headerBuffer.append(version).append("`")//版本
                    .append(Build.MODEL).append("`")//设备型号
                    .append("android").append("`")//系统
                    .append(Build.VERSION.RELEASE).append("`")//系统版本
                    .append(TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext())).append("`")//硬件串号
                    .append("YY").append("`")//App 名称
                    .append(VersionUtil.getLocalVer (BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot()).append("`")//被测App的版本号
                    .append(VersionUtil.getVersionCode (BasicConfig.getInstance().getAppContext())).append("`")//被测App的build号
                    .append(orientation).append("`")//横竖屏标，“L”/“X”
                    .append(testType).append("`")//开播/观看类型
                    .append(EnvironmentInfo.getSummary()).append("\n");
            logStream.write(headerBuffer.toString().getBytes());
            logStream.close();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    // 时间`1CPU`2内存`3上行流量`4下行流量`5电量`6设备温度
    // timestamp`cpu`memory`upstream`downstream`consumed`temperature
    private void appendRecord(String cpu, String memory, String upstream, String downstream, String temperature, String consumed) {
        try {
            String currentTime = CommonUtils.getSimpleDateFormat("yyyy-MM-dd-HH:mm:ss`").format(new Date());
            FileOutputStream logStream = new FileOutputStream(resultFile, true);
            StringBuffer recordBuffer = new StringBuffer();
            recordBuffer.append(currentTime).append(cpu).append("`")
                    .append(memory).append("`")
                    .append(upstream).append("`")
                    .append(downstream).append("`")
                    .append(consumed).append("`")
                    .append(temperature).append("\n");
            logStream.write(recordBuffer.toString().getBytes());

            logStream.close();
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }

    /**
     * Reads the result file back: the header gives the version fields, the first data row gives
     * the start values, every data row adds to the CPU and memory averages, and the last row left
     * in str gives the end values. Example: consumed 2400 then 2340 is reported as 60 mAh. With no
     * data rows str keeps null entries, parsing throws and the catch only logs, so no dialog
     * appears.
     */
    private void showResult() {
        try {
            Context context = getContext();
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.CENTER;
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            final ViewGroup vg = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.layout_ok_content_fps_dialog, null);
            final RelativeLayout rl = new RelativeLayout(context);
            TextView confirmBtn = (TextView) vg.findViewById(R.id.btn_ok);
            final TextView messageTv = (TextView) vg.findViewById(R.id.message_content);
            // The OK button stays disabled until the message is set on the main looper, so the
            // dialog cannot be closed before its text appears, except by tapping the backdrop.
            confirmBtn.setEnabled(false);
            vg.setClickable(true);
            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addView(vg, rlp);
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wm.removeViewImmediate(rl);
                }
            });

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wm.removeViewImmediate(rl);
                }
            });

            // Same path as resultFile, rebuilt from filePrefix and fileSuffix.
            FileReader fileReader = new FileReader(Environment.getExternalStorageDirectory() + "/" + filePrefix + fileSuffix);
            BufferedReader reader = new BufferedReader(fileReader);

            String versionNum = "", buildNum = "";
            String currentTime = "";
            float startBattery = 0;
            float startUpstream = 0, startDownstream = 0;
            String startTemperature = "";
            float memSum = 0;
            float cpuSum = 0;
            int sampleCount = 0;

            String readLine;
            String[] str = new String[7];
            readLine = reader.readLine(); // 表头行，第6、7列为版本号和build号
            if (readLine != null) {
                String[] header = readLine.split("`");
                if (header != null) {
                    versionNum = header[6];
                    buildNum = header[7];
                }
            }

            readLine = reader.readLine(); // 初始数据行
            if (readLine != null) {
                str = readLine.split("`");
                if (str != null) {
                    currentTime = str[0];
                    startBattery = Float.valueOf(str[5]);
                    startUpstream = Float.valueOf(str[3]);
                    startDownstream = Float.valueOf(str[4]);
                    startTemperature = str[6];

                    cpuSum += Float.valueOf(str[1]);
                    memSum += Float.valueOf(str[2]);
                    sampleCount++;
                }
            }

            // sampleCount here is a local that counts data rows and shadows the field; the
            // averages are cpuSum and memSum divided by it.
            while ((readLine = reader.readLine()) != null) {
                str = readLine.split("`");
                if (str != null) {
                    cpuSum += Float.valueOf(str[1]);
                    memSum += Float.valueOf(str[2]);
                    sampleCount++;
                }
            }

            reader.close();
            fileReader.close();

            final String msg = String.format("版本号：%s\n构建号：%s\n开始时间：%s\n结束时间：%s\n平均CPU：%.1f%%\n平均内存：%.1fM\n消耗电量：%.1fmAh" +
                    "\n上行流量：%.1fKB\n下行流量：%.1fKB\n起始温度：%s℃\n结束温度：%s℃\n", versionNum, buildNum,
                    currentTime, str[0], cpuSum / sampleCount, memSum / sampleCount,
                    startBattery - Float.valueOf(str[5]),
                    Float.valueOf(str[3]) - startUpstream,
                    Float.valueOf(str[4]) - startDownstream,
                    startTemperature, str[6]);
            // The message is applied through a main-looper handler because this method runs on a
            // ScheduledTask thread.
            new SafeDispatchHandler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (messageTv != null) {
                        messageTv.setText(msg);
                    }
                    confirmBtn.setEnabled(true);
                }
            });

            wm.addView(rl, params);
        } catch (Throwable e) {
            MLog.error("FpsView", "showTheResult error=" + e);
        }
    }

    /**
     * Guarded by the static flag so a second call, for example from removeCallbacksAll after the
     * timed test ended, does nothing.
     */
    private void unregisterBatteryReceiver() {
        try {
            if (receiverRegistered) {
                getContext().unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }

    }

    /**
     * Registers on the view's context; the flag keeps repeated startMonitoring calls from
     * registering twice.
     */
    private void registerBatteryReceiver() {
        try {
            if (!receiverRegistered) {
                getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                receiverRegistered = true;
            }
        } catch (Throwable e) {
            MLog.error("FpsView", e);
        }
    }
}
