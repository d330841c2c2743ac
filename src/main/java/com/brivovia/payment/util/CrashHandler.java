/*
 * Installs itself as the process-wide default uncaught-exception handler and turns each crash into
 * a text report posted to LogUploader.logUrl() as form field req_data. On a crash,
 * uncaughtException saves order state, flushes cached logs and retries stored reports. It then
 * builds a new report from package info, device info and the stack trace. If that upload fails,
 * the report is URL-encoded and written as <millis>.stacktrace in the LogCache log directory.
 * Stored files are read back, decoded and posted one per request, then deleted, or renamed in
 * debug mode, once a post succeeds; the constructor also starts one upload of stored reports.
 */
package com.brivovia.payment.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;

import com.brivovia.payment.http.HttpPoster;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.order.HistoryOrderManager;
import com.brivovia.payment.sdk.order.SyncOrderManager;
import com.brivovia.payment.sdk.log.LogCache;
import com.brivovia.payment.sdk.log.LogFormatter;
import com.brivovia.payment.sdk.log.LogUploader;
import com.brivovia.payment.sdk.log.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Used for LogCache, the package manager and system services for as long as this handler stays
     * installed.
     */
    Context context;

    /**
     * Creating an instance replaces any default uncaught-exception handler set before, without
     * keeping or chaining to it, so this handler gets crashes on threads that have no handler of
     * their own.
     */
    public CrashHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Stored reports from earlier runs are handed to TaskRunner.execute rather than posted
        // here, and any exception from them is swallowed inside the task.
        TaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    sendPendingReports();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends every stored report as written, with no fresh header, because addHeader is false. It
     * runs on the calling thread, which is the crashing thread when called from uncaughtException.
     */
    public void sendPendingReports() {
        LogCache logCache = LogCache.getInstance(context);
        File[] crashFiles = listCrashFiles(new File(logCache.getLogDir()));
        sendFiles(crashFiles, false);
    }

    /**
     * Builds two sections: the full trace as printStackTrace prints it, which already includes any
     * Caused by chain, and, when getCause is non-null, that direct cause alone, which is one level
     * down and not the deepest cause.
     */
    private String formatThrowable(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append("==== Stack Trace ====\n");

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        builder.append(result.toString());
        builder.append('\n');

        Throwable cause = throwable.getCause();
        if (cause != null) {
            // Empties the writer, which still holds the main trace, so this section shows the
            // cause alone.
            ((StringWriter) result).getBuffer().setLength(0);
            cause.printStackTrace(printWriter);
            builder.append("==== Root Cause ====\n");
            builder.append(result.toString());
            builder.append('\n');
        }
        printWriter.close();

        return builder.toString();
    }

    /**
     * The current crash is posted at once and written to disk only when that post fails, so a
     * successful send leaves no file. Any exception while building or writing is printed and
     * dropped, because this runs inside uncaughtException just before the process is killed.
     */
    private void saveCrashReport(Throwable throwable) {
        FileOutputStream stream = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("Crash Report (").append(formatDate(new Date()))
                    .append(")\n\n");
            builder.append(getPackageInfo()).append('\n');
            builder.append(getDeviceInfo()).append('\n');
            builder.append(formatThrowable(throwable)).append('\n');
            
            String report = LogFormatter.buildCrashReport(builder.toString());
            if (sendReport(report)) {
                return;
            }
            
            // URL-encoding keeps the stored text on one ASCII form that readFile decodes back; for
            // example a space becomes + and a newline becomes %0A.
            String encodeReport = URLEncoder.encode(report);

            // The name is the current time in milliseconds, so while names have the same digit
            // count, the descending name sort in sendFileReport puts newer reports first.
            String fileName = System.currentTimeMillis() + EXTENSION;
            File cacheDir = new File(LogCache.getInstance(context).getLogDir());
            // The mkdirs result is not checked; if the directory still does not exist, the
            // FileOutputStream below throws and the catch drops the report.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File crashFile = new File(cacheDir, fileName);

            stream = new FileOutputStream(crashFile);
            byte[] b = encodeReport.getBytes("utf-8");
            stream.write(b);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each file goes out in its own request. addHeader decides whether a current package and
     * device header is prepended.
     */
    private void sendFiles(File[] crashFiles, boolean addHeader) {
        // listFiles returns null when the log directory is missing, so null and empty both mean
        // there is nothing to send. A failed post leaves the file in place for the next
        // sendPendingReports call.
        if (crashFiles != null && crashFiles.length > 0) {
            for (int i = 0; i < crashFiles.length; i++) {
                File[] files = new File[] { crashFiles[i] };
                if (sendFileReport(files, addHeader)) {
                    if (!SdkLogger.debugEnabled) {
                        deleteFiles(files);
                    }

                    else {
                        // keep sent reports in debug mode
                        try {
                            String path = crashFiles[i].getPath();
                            // A name such as 12345.stacktrace becomes 12345.read, which no longer
                            // ends in EXTENSION, so listCrashFiles skips it and it is not sent
                            // again.
                            String newPath = path.replace("stacktrace", "read");
                            crashFiles[i].renameTo(new File(newPath));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * files must hold at least one element, or files[0] throws. The array is sorted by name in
     * descending order and only the first file is sent; sendFiles passes single-element arrays, so
     * that one file is what goes out, prefixed with a fresh header only when addHeader is true.
     */
    private boolean sendFileReport(File[] files, boolean addHeader) {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File file1, File file2) {
                return -file1.getName().compareTo(file2.getName());
            }
        });

        String report = readFile(files[0]);
        if (addHeader) {
            StringBuilder builder = new StringBuilder();
            builder.append("Crash Report (").append(formatDate(new Date()))
                    .append(")\n\n");
            builder.append(getPackageInfo()).append('\n');
            builder.append(getDeviceInfo()).append('\n');
            builder.append(report);
            report = builder.toString();
        }

        return sendReport(report);
    }

    /**
     * Wraps the report as the only element of a JSON array and sends its string form as req_data,
     * so report text abc becomes the value ["abc"]. Returns false when postForm reports failure or
     * anything throws, which makes callers keep or write the file.
     */
    private boolean sendReport(String report) {
        boolean ret = false;
        try {
            JSONArray array = new JSONArray();
            array.put(0, report);

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("req_data", array.toString());

            ret = new HttpPoster().postForm(LogUploader.logUrl(), paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace(System.err);
        HistoryOrderManager.handleAction(context, HistoryOrderManager.ACTION_SAVE);
        SyncOrderManager.handleAction(context, SyncOrderManager.ACTION_SAVE);
        try {
            // A flush failure is ignored so the stored and current reports are still attempted.
            LogCache.getInstance(GlobalVars.appContext).flushPendingLogs();
        } catch (Exception e) {
        }
        sendPendingReports();
        saveCrashReport(throwable);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Block size and count are read into longs before multiplying, so a large partition does not
     * overflow int: 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes.
     */
    private long getAvailableRom() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Same byte calculation as getAvailableRom, using the total block count of the data partition.
     */
    private long getTotalRom() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * ROM and RAM values are raw byte counts with no unit, and the resolution is width x height of
     * the default display, such as 1080x1920.
     */
    private String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("==== Device Info ====\n");
        builder.append("Model: ").append(Build.MODEL).append('\n');
        builder.append("OS Version: ").append(Build.VERSION.RELEASE)
                .append('\n');
        builder.append("SDK Version: ").append(Build.VERSION.SDK).append('\n');
        builder.append("Device Name: ").append(Build.DEVICE).append('\n');
        builder.append("Product Name: ").append(Build.PRODUCT).append('\n');
        builder.append("Display: ").append(Build.DISPLAY).append('\n');
        builder.append("Brand: ").append(Build.BRAND).append('\n');
        builder.append("-------------------------------\n");

        builder.append("Available ROM: ").append(getAvailableRom())
                .append('\n');
        builder.append("Total ROM: ").append(getTotalRom()).append('\n');

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        builder.append("Available RAM: ").append(memoryInfo.availMem)
                .append('\n');

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        builder.append("Screen Resolution: ").append(display.getWidth())
                .append('x').append(display.getHeight()).append('\n');

        return builder.toString();
    }

    @SuppressLint("NewApi")
    private String getPackageInfo() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pi == null) {
            return "FATEL: PackageInfo is null, can't collect package info.";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("==== Package Info ====\n");
        builder.append("Time: ").append(formatDate(new Date())).append('\n');
        builder.append("Pkg Name: ").append(pi.packageName).append('\n');
        builder.append("Version Name: ").append(pi.versionName).append('\n');
        builder.append("Version Code: ").append(pi.versionCode).append('\n');
        builder.append("Build: 20140711\n");
        builder.append("Channel ID: ").append(ChannelInfo.getChannelId(context))
                .append('\n');
        // firstInstallTime and lastUpdateTime exist from API level 9; below that the APK file's
        // modification time is used as the update time and no install time is written.
        if (Build.VERSION.SDK_INT >= 9) {
            builder.append("First Install Time: ")
                    .append(formatDate(new Date(pi.firstInstallTime)))
                    .append('\n');
            builder.append("Last Update Time: ")
                    .append(formatDate(new Date(pi.lastUpdateTime))).append('\n');
        } else {
            File file = new File(pi.applicationInfo.sourceDir);
            builder.append("Last Update Time: ")
                    .append(formatDate(new Date(file.lastModified())))
                    .append('\n');
        }
        return builder.toString();
    }

    /**
     * A new formatter per call, in the default time zone, keeps threads from sharing a
     * SimpleDateFormat, which is not thread-safe.
     */
    private String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Reads the whole file in the platform default charset, then URL-decodes it, undoing
     * saveCrashReport's encoding. After a read error the partial text is decoded and returned; a
     * file that cannot be opened gives an empty string.
     */
    private String readFile(File file) {
        BufferedReader reader = null;
        String ret = "";
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            char[] buf = new char[1024];
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                ret += String.valueOf(buf, 0, len);
            }
        } catch (Exception e) {
            // return what was read so far
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return URLDecoder.decode(ret);
    }

    private void deleteFiles(File[] files) {
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Matches only names ending in EXTENSION, so files renamed to .read are left out; returns null
     * if the directory does not exist.
     */
    private File[] listCrashFiles(File file) {
        return file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(EXTENSION);
            }
        });
    }

    /**
     * Shared by the file name in saveCrashReport and the filter in listCrashFiles.
     */
    private static final String EXTENSION = ".stacktrace";

}
