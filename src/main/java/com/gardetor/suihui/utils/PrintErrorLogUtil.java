package com.gardetor.suihui.utils;

import android.content.Context;

import com.gardetor.suihui.MainApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves stack traces of caught errors as log files in the app's "crash" folder.
 */
public class PrintErrorLogUtil {

    private static File getLogDir() {
        Context context = MainApplication.getContext();
        // External app storage when mounted, else internal storage.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "crash");
    }

    /**
     * One file per day, each error appended with its time. Write errors are only printed.
     */
    public static void saveCrashInfo2File(Throwable ex) {
        File dir = getLogDir();
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String name = "crash-" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log";
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, name), true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
            ex.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static void clearLogs() {
        FileUtil.deleteFile(getLogDir());
    }
}
