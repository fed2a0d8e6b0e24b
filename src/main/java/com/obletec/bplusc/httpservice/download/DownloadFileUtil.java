/*
 * Runs resumable HTTP downloads on their own threads and reports progress as broadcasts. init must
 * supply the Context first, because both the per-id SharedPreferences record and every broadcast
 * use it. start() registers a DownloadTask in tasks by file path, and stopDownload or stopAll
 * finds it there and cancels it by clearing its thread field. The read loop checks that field
 * before each chunk. The task stores totalSize in its record before writing, sends status 2 per
 * chunk, and ends with 3, 1, 4 or 6.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obletec.bplusc.database.model.DownloadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载：可暂停、继续，下载记录（totalSize）按id保存，进度以广播发出
 */
public class DownloadFileUtil {
    private static Context context;
    // 正在进行的下载，以文件路径为键
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 地址中的文件名，不含扩展名
     */
    public static String getFileName(String url) {
        // Example: "a/b/c.tar.gz" gives "c.tar". With no slash the whole string is used, because
        // lastIndexOf returns -1 and the substring starts at 0.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int idx = name.lastIndexOf('.');
        return idx == -1 ? name : name.substring(0, idx);
    }

    // 下载记录，每个id一份
    private static SharedPreferences record(String id) {
        // Each id gets its own preferences file named "download_" plus the id, so removeRecord
        // clears only that download's record.
        return context.getSharedPreferences("download_" + id, Context.MODE_PRIVATE);
    }

    public static String getRecordValue(String id, String key) {
        return record(id).getString(key, null);
    }

    public static void removeRecord(String id) {
        record(id).edit().clear().commit();
    }

    public static void stopDownload(String filePath) {
        // The entry is removed here because a cancelled task's own finally block skips removing
        // itself.
        DownloadTask task = filePath == null ? null : tasks.remove(filePath);
        if (task != null) {
            task.cancel();
        }
    }

    public static void stopAll() {
        for (String filePath : tasks.keySet()) {
            stopDownload(filePath);
        }
    }

    public static class DownloadTask implements Runnable {
        public final String filePath;
        final String id;
        final String url;
        final String action;
        /**
         * volatile so the download thread sees cancel() or a newer start() replace it; the loop
         * runs only while this still equals the running thread.
         */
        private volatile Thread thread;
        // 再次开始时从已下载处继续
        private boolean resume;

        /**
         * @param action 进度广播的action，广播带 downloadData（DownloadInfo）与 PLUGIN_ID_TAG（id）
         */
        public DownloadTask(String id, String url, String filePath, String action) {
            this.id = id;
            this.url = url;
            this.filePath = filePath;
            this.action = action;
        }

        /**
         * Calling start() again on the same task replaces thread, which ends the earlier run at
         * its next chunk. The synchronized run then lets the new thread continue from the file's
         * length.
         */
        public void start() {
            tasks.put(filePath, this);
            thread = new Thread(this);
            thread.start();
        }

        public void cancel() {
            thread = null;
        }

        @Override
        public synchronized void run() {
            Thread current = Thread.currentThread();
            long startTime = System.currentTimeMillis();
            File file = new File(filePath);
            // The first run of a task starts at byte 0; every later run continues from what the
            // file already holds.
            long done = resume ? file.length() : 0;
            long total = 0;
            resume = true;
            try {
                file.getParentFile().mkdirs();
                URLConnection conn = new URL(url).openConnection();
                conn.setRequestProperty("Range", "bytes=" + done + "-");
                InputStream in = conn.getInputStream();
                // 206 means the server sent only the rest. For example, 1000 bytes on disk plus a
                // content length of 4000 gives a total of 5000.
                if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() == 206) {
                    total = done + conn.getContentLengthLong();
                } else {
                    // 不支持断点续传：跳过已下载部分
                    total = conn.getContentLengthLong();
                    long skipped = 0;
                    // The loop stops early if skip returns 0. done then falls back to what was
                    // actually skipped, and setLength below trims the file to match.
                    for (long n; skipped < done && (n = in.skip(done - skipped)) > 0; ) {
                        skipped += n;
                    }
                    done = skipped;
                }
                // If the bytes still needed exceed the free space of the target folder, the run
                // ends with status 6 before anything is written.
                if (total - done > file.getParentFile().getUsableSpace()) {
                    in.close();
                    send(6, startTime, done, total);
                    return;
                }
                // Stored before writing, so getRecordValue(id, "totalSize") already returns it
                // while the download runs.
                record(id).edit().putString("totalSize", String.valueOf(total)).commit();
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                out.setLength(done);
                out.seek(done);
                byte[] buf = new byte[64 * 1024];
                int n;
                while (thread == current && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    send(2, startTime, done, total);
                }
                out.close();
                in.close();
                // Sends 3 if the stream ran out, or 1 if the task was cancelled or restarted
                // meanwhile.
                send(thread == current ? 3 : 1, startTime, done, total);
            } catch (Exception e) {
                send(4, startTime, done, total);
            } finally {
                if (thread == current) {
                    // The two-argument remove keeps a newer task registered under the same path.
                    tasks.remove(filePath, this);
                }
            }
        }

        private void send(int status, long startTime, long done, long total) {
            DownloadInfo info = new DownloadInfo();
            info.status = status;
            info.filePath = filePath;
            info.startTime = startTime;
            info.endTime = System.currentTimeMillis();
            info.downloadedSize = (int) done;
            info.totalSize = String.valueOf(total);
            info.extraInfo = url;
            Intent intent = new Intent(action);
            intent.putExtra("downloadData", info);
            intent.putExtra("PLUGIN_ID_TAG", id);
            context.sendBroadcast(intent);
        }
    }
}
