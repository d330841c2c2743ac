/*
 * Static logging front end. The five level methods all funnel into writeLog, which first checks
 * logcatEnabled, then chooses a Log call by comparing the message level with the configured level,
 * and can also append a timestamped line to a per-day text file on external storage. All settings
 * are private static fields with no setters, so behaviour follows their initial values; with
 * logcatEnabled false, every call returns at once.
 */
package com.talritia.ggg.payment;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger {
    private static String logDirectory = Environment.getExternalStorageDirectory().getPath() + "/TEENPATTI/";
    /**
     * Configured threshold: 'v' lets each level reach its matching Log call, while 'e', 'w' or 'd'
     * limit which branch can match.
     */
    private static char level = 'v';
    private static Boolean logcatEnabled = false;
    private static Boolean fileLogEnabled = false;
    private static String logFilePrefix = "TEENPATTI";
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static int logCount = 0;

    public static void debug(String tag, String msg) {
        writeLog(tag, msg, 'd');
    }

    public static void error(String tag, String msg) {
        writeLog(tag, msg, 'e');
    }

    public static void info(String tag, String msg) {
        writeLog(tag, msg, 'i');
    }

    public static void verbose(String tag, String msg) {
        writeLog(tag, msg, 'v');
    }

    public static void warning(String tag, String msg) {
        writeLog(tag, msg, 'w');
    }

    private static void writeLog(String tag, String msg, char level) {
        // 如果关闭日志，则不记录任何日志
        if (!logcatEnabled) {
            return;
        }
        // A message whose level is not let through is still logged rather than dropped: it falls
        // to the final else and goes out through Log.v. For example, an 'e' message with level 'w'
        // is logged as verbose. 'i' messages pass when the level is 'd' or 'v'.
        if ('e' == level && ('e' == Logger.level || 'v' == Logger.level)) { // 输出错误信息
            Log.e(tag, msg);
        } else if ('w' == level && ('w' == Logger.level || 'v' == Logger.level)) {
            Log.w(tag, msg);
        } else if ('d' == level && ('d' == Logger.level || 'v' == Logger.level)) {
            Log.d(tag, msg);
        } else if ('i' == level && ('d' == Logger.level || 'v' == Logger.level)) {
            Log.i(tag, msg);
        } else {
            Log.v(tag, msg);
        }

        // 将日志写入文件
        if (fileLogEnabled) {
            String strLevel = String.valueOf(level);
            String strMsg = msg + "\n";
            try {
                File dir = new File(logDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                Date now = new Date();
                String fileDate = dateFormat.format(now);// "yyyy-MM-dd"
                String strLog = timeFormat.format(now) + "    " + strLevel + "    " + tag + "    " + strMsg;

                // One file per calendar day, named TEENPATTI_ plus the yyyy-MM-dd date plus .txt,
                // opened in append mode. Each entry is timestamp, level, tag and message separated
                // by four spaces.
                File logFile = new File(logDirectory, logFilePrefix + "_" + fileDate + ".txt");
                FileWriter fw = new FileWriter(logFile, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(strLog);
                bw.newLine();
                bw.close();
                fw.close();
            } catch (IOException e) {
            }
        }
    }

}
