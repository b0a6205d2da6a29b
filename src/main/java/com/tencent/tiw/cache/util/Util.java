/*
 * Gathers device and process metrics for reporting: OS and device strings, network class, heap
 * headroom, process memory and CPU usage. CPU figures are differences between /proc samples taken
 * on consecutive calls, kept in static fields that getAppCpuUsage and getSysCpuUsage share, so
 * each call to either one moves the baseline for both. init must run before getNetType, which
 * reads the stored context. Process memory is sampled on a background task, so getAppMemUsage
 * returns the value from an earlier call.
 */
package com.tencent.tiw.cache.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Util {
    private static Context context;
    private static float idleCpuTime1;
    private static float idleCpuTime2;
    /**
     * True until the first getCPUUsage call, which only records baseline samples and returns
     * zeros.
     */
    private static boolean isCpuFirstRun = true;
    private static boolean isMemCheck = false;
    private static int lastMemUsage = 0;
    private static float processCpuTime1;
    private static float processCpuTime2;
    private static float totalCpuTime1;
    private static float totalCpuTime2;
    /**
     * Copy of the last result that was not a baseline, in tenths of a percent: process first, then
     * system.
     */
    private static int[] lastCpuUsage = new int[2];

    /**
     * Codes returned by getNetType.
     */
    private class NetType {
        public static final int G2 = 2;
        public static final int G3 = 3;
        public static final int G4 = 4;
        public static final int G5 = 5;
        public static final int NONE = 1;
        public static final int WIFI = 6;

        private NetType() {
        }
    }

    public static String getAndroidSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    private static long getAppCPUTime() {
        long result = 0;
        try {
            // The stat file is one line of space-separated fields; counters are in clock ticks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            String[] toks = load.split(" ");
            // Any failure while reading or parsing, including a line too short for index 16, is
            // caught and the method yields 0.
            if (!(toks == null || TextUtils.isEmpty(toks[13]))) {
                // utime + stime + cutime + cstime of this process
                result = ((Long.parseLong(toks[13]) + Long.parseLong(toks[14])) + Long.parseLong(toks[15])) + Long.parseLong(toks[16]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getAppCpuUsage() {
        // getCPUUsage works in tenths of a percent; dividing by 10 truncates to whole percent,
        // e.g. 237 becomes 23.
        return getCPUUsage()[0] / 10;
    }

    public static int getAppMemUsage() {
        isMemCheck = true;
        // The PSS read runs on the AsyncTask pool, so this call returns the value stored by an
        // earlier run (0 on the very first call).
        AsyncTask.execute(new Runnable() {
            public void run() {
                System.currentTimeMillis();
                Util.isMemCheck = false;
                try {
                    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(memoryInfo);
                    // getTotalPss reports kilobytes; dividing by 1024 gives megabytes.
                    Util.lastMemUsage = memoryInfo.getTotalPss() / 1024;
                } catch (Exception e) {
                }
            }
        });
        return lastMemUsage;
    }

    public static int getAvailableMemUsage() {
        Runtime rt = Runtime.getRuntime();
        // Heap still obtainable in MB: maximum heap minus used (total minus free), e.g. max 256,
        // total 64, free 16 gives 208.
        return (int) ((rt.maxMemory() - (rt.totalMemory() - rt.freeMemory())) / 1024 / 1024);
    }

    private static int[] getCPUUsage() {
        float cpu = 0.0f;
        float sysCpu = 0.0f;
        int[] result = new int[2];
        // The first call has no earlier sample to compare with, so it only stores the baseline and
        // reports 0 for both values.
        if (isCpuFirstRun) {
            processCpuTime1 = getAppCPUTime();
            getTotalIdleCpuTime();
            isCpuFirstRun = false;
            result[0] = 0;
            result[1] = 0;
        } else {
            processCpuTime2 = getAppCPUTime();
            getTotalIdleCpuTime();
            // Equal totals, which is always the case from Android O on because /proc/stat is not
            // read there, leave both percentages at 0 and avoid dividing by zero.
            if (totalCpuTime2 != totalCpuTime1) {
                // Process share of all CPU ticks since the last call, e.g. 50 process ticks out of
                // 1000 total gives 5.0.
                cpu = ((processCpuTime2 - processCpuTime1) * 100.0f) / (totalCpuTime2 - totalCpuTime1);
                // Busy share of the system, e.g. 1000 total ticks with 700 idle gives 30.0.
                sysCpu = (((totalCpuTime2 - totalCpuTime1) - (idleCpuTime2 - idleCpuTime1)) * 100.0f) / (totalCpuTime2 - totalCpuTime1);
            }
            // The current samples become the next baseline, so every call measures the interval
            // since the previous call, whichever getter made it.
            totalCpuTime1 = totalCpuTime2;
            processCpuTime1 = processCpuTime2;
            idleCpuTime1 = idleCpuTime2;
            // Multiplying by 10 keeps one decimal in an int, so 5.0 is stored as 50.
            result[0] = (int) (10.0f * cpu);
            result[1] = (int) (10.0f * sysCpu);
            lastCpuUsage[0] = result[0];
            lastCpuUsage[1] = result[1];
        }
        return result;
    }

    public static String getDevType() {
        return String.format("%s=%s", Build.BRAND, Build.MODEL);
    }

    public static int getNetType() {
        // Needs init to have stored a context; with a null context this throws
        // NullPointerException.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetType.NONE;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return NetType.NONE;
        }
        // Connected or connecting Wi-Fi wins over mobile data.
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NetType.WIFI;
            }
        }
        // LTE maps to G4 and every unlisted type, newer ones included, falls back to NONE, so G5
        // is never returned here.
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.G2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetType.G3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetType.G4;
            default:
                return NetType.NONE;
        }
    }

    public static String getPlatform() {
        return "android";
    }

    public static int getSysCpuUsage() {
        return getCPUUsage()[1] / 10;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Writes the baseline pair while isCpuFirstRun is still set and the current pair after that,
     * so getCPUUsage must call it before clearing the flag.
     */
    private static void getTotalIdleCpuTime() {
        long totalTime = 0;
        long idleTime = 0;
        // From Android O on, the file is not read and both totals stay 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
                String load = reader.readLine();
                reader.close();
                // The aggregate line begins with the word cpu followed by two spaces, so splitting
                // on one space leaves an empty token at index 1 and the counters start at index 2.
                String[] toks = load.split(" ");
                if (toks != null && toks.length >= 9) {
                    long user = Long.parseLong(toks[2]);
                    long nice = Long.parseLong(toks[3]);
                    long system = Long.parseLong(toks[4]);
                    long idle = Long.parseLong(toks[5]);
                    long iowait = Long.parseLong(toks[6]);
                    long irq = Long.parseLong(toks[7]);
                    long softirq = Long.parseLong(toks[8]);
                    totalTime = (((((user + nice) + system) + iowait) + idle) + irq) + softirq;
                    // Time spent waiting on I/O counts as idle as well as in the total.
                    idleTime = idle + iowait;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCpuFirstRun) {
            totalCpuTime1 = totalTime;
            idleCpuTime1 = idleTime;
            return;
        }
        totalCpuTime2 = totalTime;
        idleCpuTime2 = idleTime;
    }

    /**
     * Stores the context that getNetType uses; call this before any network query.
     */
    public static void init(Context c) {
        context = c;
    }
}
