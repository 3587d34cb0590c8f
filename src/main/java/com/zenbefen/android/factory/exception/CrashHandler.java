/*
 * Installs itself as the default uncaught exception handler. It writes each crash's stack trace to
 * a new timestamped file under Variable.LOG_PATH, then passes the exception to the handler that
 * was installed before it. init must run first, because it sets LOG_PATH and records that earlier
 * handler.
 */
package com.zenbefen.android.factory.exception;

import android.content.Context;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常写入 Variable.LOG_PATH 下的日志文件，下次启动时上传，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Variable.LOG_PATH = new File(context.getFilesDir(), "crash").getAbsolutePath();
        // A second call to init keeps the first saved handler; otherwise this handler would be
        // saved and would end up calling itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(Variable.LOG_PATH);
            dir.mkdirs();
            // Millisecond timestamp in the US locale, so file names sort by time and two crashes
            // rarely share a file.
            String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".log";
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
        }
        // Null only when no handler was installed before init; the crash is then written to the
        // file and handling ends here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
