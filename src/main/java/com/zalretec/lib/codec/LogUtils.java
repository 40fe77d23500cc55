/*
 * Writes messages to Android logcat under one fixed tag, prefixed with the calling class, method
 * and line read from the current thread's stack. Messages over 4000 characters are split into
 * several entries. The three public methods share one static chunk list and are synchronized on
 * the class, so one call cannot clear another's chunks mid-loop. Nothing is written while
 * Config.logEnabled is false.
 */
package com.zalretec.lib.codec;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogUtils {
    /**
     * Refilled by splitIntoChunks and read right after by the log method that called it.
     */
    private static List<String> chunks = new ArrayList<String>();

    // 相关Log级别的打印
    public synchronized static void logInfo(String msg) {
        // 若日志打印为false，则不打印
        if (!Config.logEnabled) {
            return;
        }

        String caller = formatCaller(callerElement());
        splitIntoChunks(msg);
        for (int i = 0; i < chunks.size(); i++) {
            String chunk = chunks.get(i);
            Log.i("mpos", caller + chunk);
        }

    }

    // 相关Log级别的打印
    public synchronized static void logDebug(String msg) {
        // 若日志打印为false，则不打印
        if (!Config.logEnabled) {
            return;
        }

        String caller = formatCaller(callerElement());
        splitIntoChunks(msg);
        for (int i = 0; i < chunks.size(); i++) {
            String chunk = chunks.get(i);
            Log.d("mpos", caller + chunk);
        }
    }

    // 相关Log级别的打印
    public synchronized static void logError(String msg) {
        // 若日志打印为false，则不打印
        if (!Config.logEnabled) {
            return;
        }

        String caller = formatCaller(callerElement());
        splitIntoChunks(msg);
        for (int i = 0; i < chunks.size(); i++) {
            String chunk = chunks.get(i);
            Log.e("mpos", caller + chunk);
        }
    }

    private static String formatTag(String tag) {
        return "mpos-" + tag;
    }

    private static StackTraceElement callerElement() {
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        if (stes != null && stes.length >= 5) {
            // The fixed index 4 takes the frame that called logInfo, logDebug or logError,
            // assuming the frames above are the runtime's stack calls, this method and the log
            // method; an extra wrapper level would shift it.
            return stes[4];
        }
        return null;
    }

    private static String formatCaller(StackTraceElement caller) {
        String classNameInfo = "【当前类】";
        String methodInfo = "【当前方法】";
        String lineInfo = "【当前行】";
        if (caller != null) {
            String className = caller.getClassName();
            // Keeps only the simple class name; with no dot, lastIndexOf gives -1 and the whole
            // name is kept.
            classNameInfo = className.substring(className.lastIndexOf(".") + 1);
            methodInfo = caller.getMethodName();
            lineInfo = String.format(Locale.ENGLISH, "%d", caller.getLineNumber());
        } else {
            // The fallback text has no mpos- prefix.
            return "获取类名异常";
        }

        return LogUtils.formatTag(String.format(Locale.ENGLISH, "【%s.%s(Line:%s)】", classNameInfo, methodInfo, lineInfo));
    }

    // 按4000字符分割长字符串
    private static void splitIntoChunks(String msg) {
        chunks.clear();
        // A null message throws here; 9000 characters become chunks of 4000, 4000 and 1000.
        if (msg.length() > 4000) {
            for (int start = 0; start < msg.length(); start += 4000) {
                if (start + 4000 < msg.length()) {
                    chunks.add(msg.substring(start, start + 4000));
                } else {
                    chunks.add(msg.substring(start, msg.length()));
                }
            }
        } else {
            chunks.add(msg);
        }
    }
}
