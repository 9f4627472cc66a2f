/*
 * Chooses the file each log write goes to. Names are built from the prefix, the process name and
 * the minute at which the file was started. A new file is begun when the file reaches
 * SECTION_FILE_SIZE megabytes, when the clock passes a check time about one minute into the next
 * hour or moves backwards, or when the file has vanished. To keep writes cheap, the size, time and
 * existence checks run only after three separate counters of getFile calls count down. updatePath
 * must set the directory and prefix before getFile, which throws otherwise, and the same File
 * object is returned until a switch.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.logger.Utils;

import java.io.File;
import java.util.Calendar;

/**
 * 日志文件名格式：
 * 前缀_进程名_年_月_日_时_分.txt
 * 文件达到 SECTION_FILE_SIZE M 或到达下次检查时间时切换新文件
 */
public class SectionFileStrategy implements IFileStrategy {

    /**
     * Files larger than this many megabytes have their size rechecked more often.
     */
    private static int FILE_SIZE_ONE_M = 1;
    public final static int SECTION_FILE_SIZE = 4;// 单个日志文件大小上限（M）
    /**
     * Number of getFile calls between checks of the wall clock.
     */
    private final static int CHECK_TIME_GAP = 150;
    private final static int CHECK_FILE_EXIST_GAP = 150;// 文件生成后可能会因为某些原因被删掉，计算当前文件是否存在的间隔。
    private File mCurrentFile;
    private Calendar mCalendar;
    /**
     * Year, month, day, hour and minute used in the current name. Index 0 is reset to 0 whenever
     * the name is cleared.
     */
    private int mTimes[] = new int[5];
    private int mCheckTimeAfterTimes;
    private int mCheckFileSizeAfterTimes;
    private int mCheckFileExistAfterTimes;
    private String mDir;
    private String mFileNamePrefix;
    private String mCurrentFileName;
    private String mProcessName;
    /**
     * The time after which a clock check starts a new file.
     */
    private long mNextRenameCheckTime;
    /**
     * The time the current file was started, used to detect a clock that moved backwards.
     */
    private long mLastRenameTime;

    public SectionFileStrategy() {
        mCheckTimeAfterTimes = CHECK_TIME_GAP;
        mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
        mCalendar = Calendar.getInstance();
    }

    private int[] getTime(long currentTimeMillis) {
        int[] times = new int[5];
        mCalendar.setTimeInMillis(currentTimeMillis);
        times[0] = mCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get 1 to 12.
        times[1] = mCalendar.get(Calendar.MONTH) + 1;
        times[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
        times[3] = mCalendar.get(Calendar.HOUR_OF_DAY);
        times[4] = mCalendar.get(Calendar.MINUTE);

        return times;
    }

    /**
     * Keeps the current name unless it is empty or any of the five time fields differs. Otherwise
     * it adopts currTimes and pads each field to two digits: month 3, day 5, hour 9 and minute 7
     * give a name ending in _03_05_09_07.txt.
     */
    private String getLogFileName(int[] currTimes) {
        boolean isNeedChange = false;
        if (StringUtils.isEmpty(mCurrentFileName)) {
            isNeedChange = true;
        }

        if (!isNeedChange) {
            if (currTimes[0] != mTimes[0]) {
                isNeedChange = true;
            }

            if (currTimes[1] != mTimes[1]) {
                isNeedChange = true;
            }

            if (currTimes[2] != mTimes[2]) {
                isNeedChange = true;
            }

            if (currTimes[3] != mTimes[3]) {
                isNeedChange = true;
            }

            if (currTimes[4] != mTimes[4]) {
                isNeedChange = true;
            }
        }

        String logFileName = mCurrentFileName;
        if (isNeedChange) {
            mTimes = currTimes;
            StringBuilder sb = new StringBuilder(mFileNamePrefix).append("_").append(mProcessName).append("_").append(mTimes[0]);

            if (mTimes[1] > 9) {
                sb.append("_").append(mTimes[1]);
            } else {
                sb.append("_0").append(mTimes[1]);
            }

            if (mTimes[2] > 9) {
                sb.append("_").append(mTimes[2]);
            } else {
                sb.append("_0").append(mTimes[2]);
            }

            if (mTimes[3] > 9) {
                sb.append("_").append(mTimes[3]);
            } else {
                sb.append("_0").append(mTimes[3]);
            }

            if (mTimes[4] > 9) {
                sb.append("_").append(mTimes[4]);
            } else {
                sb.append("_0").append(mTimes[4]);
            }

            sb.append(".txt");
            logFileName = sb.toString();
        }

        return logFileName;
    }

    @Override
    public void updatePath(String logDir, String logName, String processName) {
        // Only a change of directory or prefix resets the state, so a new process name alone is
        // ignored.
        if (!Utils.equal(logDir, mDir) || !Utils.equal(logName, mFileNamePrefix)) {
            mCurrentFileName = null;
            mCurrentFile = null;
            mDir = logDir;
            mFileNamePrefix = logName;
            mTimes[0] = 0;
            mProcessName = processName;
        }
    }

    @Override
    public File getFile() {
        if (mCurrentFile != null) {
            // Existence is first checked after CHECK_FILE_EXIST_GAP calls. Once the countdown
            // reaches zero, it is checked on every call until a new file resets the counter, and a
            // deleted file clears the name so a new one is made below.
            if (mCheckFileExistAfterTimes > 0) {
                mCheckFileExistAfterTimes--;
            } else {
                if (!mCurrentFile.exists()) {
                    mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
                    mCurrentFileName = null;
                    mCurrentFile = null;
                    mTimes[0] = 0;
                }
            }
        }

        if (mCurrentFile == null) {
            if (Utils.isEmpty(mDir) || Utils.isEmpty(mFileNamePrefix)) {
                // The directory and prefix from updatePath are required to build the path.
                throw new RuntimeException("SectionFileStrategy" + "logDir and logName must be not empty!");
            }
            createNewFile();
        }
        checkFile();
        return mCurrentFile;
    }

    private void checkFile() {
        boolean doCreateCheck = true;
        if (mCheckFileSizeAfterTimes <= 0) {
            // The shift by 20 gives whole megabytes: 4,194,304 bytes gives 4 and asks for a new
            // file. A file of 2 or 3 MB is rechecked in 100 calls, and a smaller one in 300. A new
            // file appears only if the minute-based name differs, so within the same minute the
            // size is rechecked on every call.
            long fileSize = mCurrentFile.length() >>> 20;
            if (fileSize >= SECTION_FILE_SIZE) {
                createNewFile();
                doCreateCheck = false;
            } else if (fileSize > FILE_SIZE_ONE_M) {
                mCheckFileSizeAfterTimes = 100;
            } else {
                mCheckFileSizeAfterTimes = 300;
            }
        } else {
            mCheckFileSizeAfterTimes--;
        }

        // The time check is skipped in a call that has just attempted a size-triggered switch.
        if (doCreateCheck) {
            if (mCheckTimeAfterTimes > 0) {
                mCheckTimeAfterTimes--;
            } else {
                long currentTime = System.currentTimeMillis();
                // A negative time, or one before the last start, means the clock went back. A time
                // past mNextRenameCheckTime means the planned roll-over is due.
                if (currentTime < 0 || currentTime < mLastRenameTime || currentTime > mNextRenameCheckTime) {
                    createNewFile();
                }
            }
        }

    }

    @Override
    public File createNewFileForce() {
        createNewFile(true);
        return mCurrentFile;
    }

    private boolean createNewFile() {
        return createNewFile(false);
    }

    private boolean createNewFile(boolean force) {
        boolean fileCreated = false;
        long currentTime = System.currentTimeMillis();
        int[] currTimes = getTime(currentTime);
        String newFileName = getLogFileName(currTimes);
        boolean result = createNewFile(newFileName, force);
        if (result) {
            fileCreated = true;
            mLastRenameTime = currentTime;
            // Places the next check about one minute into the next hour. A file started at minute
            // 10 gets its check 61 - 10 = 51 minutes later.
            if (60 + 1 - mTimes[4] > 0)
                mNextRenameCheckTime = mLastRenameTime + (60 + 1 - mTimes[4]) * 60 * 1000;
            else
                mNextRenameCheckTime = mLastRenameTime + 30 * 60 * 1000;
            mCheckTimeAfterTimes = CHECK_TIME_GAP;
        }
        return fileCreated;
    }

    private boolean createNewFile(String newFileName, boolean force) {
        boolean isFileCreated = false;
        // A new File object is made only when the name differs or force is set. Zeroing the size
        // counter makes the next checkFile measure the file at once.
        if (!Utils.equal(newFileName, mCurrentFileName) || force) {
            mCurrentFileName = newFileName;
            mCurrentFile = new File(mDir, mCurrentFileName);
            Utils.ensureFileExist(mCurrentFile);
            mCheckFileSizeAfterTimes = 0;
            mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
            isFileCreated = true;
        }
        return isFileCreated;
    }

}
