/*
 * Counts app uses per hour of day in default shared preferences and decides when to send a usage
 * report. trackUsage raises the counter for the current hour and, when a network is up, starts a
 * report thread the first time and afterwards at random. A report runs UsagePostTask on a new
 * thread, which reads and resets the counters through getTimeRecount and reads the id that
 * getInstallationId creates once in the app's files and then caches.
 */
package com.dalralio.pdfreader;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

public final class UsageStats {
    /**
     * Cached after the first successful read; stays null while the file cannot be read, so later
     * calls try again.
     */
    private String installationId = null;

    public UsageStats() {
    }

    public UsageStats(Context context) {
        this.context = context;
    }

    /**
     * Set only by the Context constructor; trackUsage and the report runnables use it, so an
     * instance built with the no-argument constructor fails there.
     */
    Context context;

    // Collects the per-hour usage counters as "n0;n1;...;n23;" and resets them
    static String getTimeRecount(Context context) {
        StringBuffer buffer = new StringBuffer();
        for (int hour = 0; hour < 24; hour++) {
            String key = "TM" + String.valueOf(hour);
            buffer.append(String.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(key, 0)));
            buffer.append(";");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, 0).commit();
        }
        return buffer.toString();
    }

    /**
     * Returns true in every case; the post runs on a new thread and its outcome is not reported
     * back.
     */
    static boolean startUsagePost(UsageStats stats, Context context) {
        new Thread(new UsagePostTask(stats, context)).start();
        return true;
    }

    /**
     * Synchronized so two threads cannot both create the file. The first call writes a random UUID
     * to INSTALLATION when it is missing, then reads the whole file back as the id; any exception
     * is swallowed and null returned.
     */
    synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    FileOutputStream outputStream = new FileOutputStream(installation);
                    outputStream.write(UUID.randomUUID().toString().getBytes());
                    outputStream.close();
                }
                RandomAccessFile installationFile = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) installationFile.length()];
                installationFile.readFully(bytes);
                installationFile.close();
                installationId = new String(bytes);
            } catch (Exception e) {
            }
        }
        return installationId;
    }

    public void trackUsage() {
        Time now = new Time();
        now.setToNow();
        // Key is TM followed by the hour 0 to 23, the same keys getTimeRecount reads and resets.
        String key = "TM" + String.valueOf(now.hour);
        int count = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                key, 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, count + 1)
                .commit();
        if (ReaderUtil.isNetworkAvailable(context, false)) {
            // The flag defaults to true, so the first call with a network up posts and clears it;
            // after that, posts happen only on the random branch.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "post_user_information", true)) {
                new Thread(new FirstUsageReportRunnable(this)).start();
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean("post_user_information", false).commit();
            } else {
                Random random = new Random();
                random.nextInt(11);
                // The remainder of a random int by 11 lies in -10 to 10, and its absolute value is
                // 7 for remainders 7 and -7, so about one call in eleven posts.
                if (Math.abs(random.nextInt() % 11) == 7) {
                    new Thread(new RandomUsageReportRunnable(this)).start();
                }
            }
        }
    }
}
