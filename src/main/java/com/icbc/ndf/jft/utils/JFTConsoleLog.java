/*
 * Debug logging gated by the static IsTest flag: each logging method returns at once unless the
 * flag is true. Entries go to logcat at error level under one tag. Some overloads also append to
 * an hourly text file on external storage through LogToFile, which serialises writes on a shared
 * lock. getStr turns any object, including null, into printable text.
 */
package com.icbc.ndf.jft.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class JFTConsoleLog {
    /**
     * False by default, so every logging call below does nothing until this is set to true.
     */
    public static Boolean IsTest = false;//是不是测试模式
    private static String Tag = "JFTInject";
    /**
     * Shared by every LogToFile call, so appends from different threads do not interleave within a
     * file.
     */
    private static Object mLock = new Object();
    private static boolean isLog() {
        return IsTest;
    }

    /**
     * Despite its name, it is gated by IsTest just like Log(Object), and it writes to both logcat
     * and the file.
     */
    public static void ForceLog(Object obj) {
        if (!isLog())
            return;
        Log.e(Tag, "          " + getCurrentTime());
        Log.e(Tag, getStr(obj));
        LogToFile(getStr(obj));
    }

    public static void Log(Object obj) {
        if (!isLog())
            return;
        Log.e(Tag, "          " + getCurrentTime());
        Log.e(Tag, getStr(obj));
        LogToFile(getStr(obj));
    }

    /**
     * Writes only to logcat, between start and end marker lines; unlike Log(Object), nothing goes
     * to the file.
     */
    public static void Log(String method, Object obj) {
        if (!isLog())
            return;
        Log.e(Tag, "          ");
        Log.e(Tag, method + "----start--" + getCurrentTime());
        Log.e(Tag, getStr(obj));
        Log.e(Tag, method + "--------end------------");
    }

    /**
     * Logs each map entry between start and end markers, to logcat only. Entry order follows the
     * HashMap key set and is unspecified.
     */
    public static void Log(String method, HashMap<String, String> map) {
        if (!isLog())
            return;
        Log.e(Tag, "          " + getCurrentTime());
        Log.e(Tag, method + "--------start------------");
        Set<String> alkey = map.keySet();
        for (String key : alkey) {
            Log.e(Tag, key + " : " + getStr(map.get(key)));
        }
        Log.e(Tag, method + "--------end------------");
    }


    /**
     * Each entry goes to logcat and also to the file as its own line, prefixed with the tag.
     */
    public static void Log(HashMap<String, String> map) {
        if (!isLog())
            return;
        Log.e(Tag, "          " + getCurrentTime());
        Set<String> alkey = map.keySet();
        for (String key : alkey) {
            Log.e(Tag, key + " : " + getStr(map.get(key)));
            LogToFile(Tag + ":" + key + " : " + getStr(map.get(key)));
        }
    }

    /**
     * 把日志写到本地文件
     */
    public static void LogToFile(Object obj) {
        if(!isLog()) return;
        synchronized (mLock) {
            try {
                String sd_p = Environment.getExternalStorageDirectory().toString();
                String file_dir = sd_p + File.separator + "jftinject";
                // The file name is the current hour stamp, so a new file starts each hour; for
                // example, an entry written at 14:05 lands in a file whose name ends in _14.txt.
                String log_p = file_dir + "/" + yyyy_MM_DD_HH_format(System.currentTimeMillis()) + ".txt";
                File f_java = new File(log_p);
                // The missing directory and file are created first. A failure here is only
                // printed, and the write below is still attempted.
                if (!f_java.exists()) {
                    try {
                        File pf = new File(file_dir);
                        if (!pf.exists()) {
                            pf.mkdirs();
                        }
                        f_java.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                FileWriter mfileWriter = null;
                try {
                    // The true argument opens the file in append mode, so earlier entries for the
                    // same hour are kept.
                    mfileWriter = new FileWriter(f_java, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                mfileWriter.write(getCurrentTime() +":");
                mfileWriter.write(getStr(obj) + "\r\n");
                mfileWriter.flush();
                mfileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getCurrentTime(){
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(mCalendar.get(Calendar.YEAR))).append("-");
        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so 9:05:03 on
        // day 7 of March prints as -3-7 9:5:3 after the year.
        sb.append(String.valueOf(mCalendar.get(Calendar.MONTH) + 1)).append("-");
        sb.append(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH))).append(" ");
        sb.append(String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY)));
        sb.append(":").append(String.valueOf(mCalendar.get(Calendar.MINUTE)));
        sb.append(":").append(String.valueOf(mCalendar.get(Calendar.SECOND)));
        return sb.toString();
    }
    public static String getStr(Object obj) {
        String res = "error null";
        try {
            // A null obj throws here and the catch returns "error null"; the same happens for any
            // exception thrown by toString.
            res = obj.toString();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 日志文件按年月日时生成记录
     */
    public static String yyyy_MM_DD_HH_format(long millionSeconds) {
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH");
        return format.format(new Date(millionSeconds));
    }
}
