/*
 * Copies the zip path, target folder and plugin id from the incoming intent into fields and starts
 * PluginInstallTask with this receiver. unzipPlugin extracts every entry below the target folder
 * and records success or failure in resultCode.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 收到 PLUGIN_UNZIP_ACTION 后解压插件包（PluginInstallTask）
 */
public class PluginInstallReceiver extends BroadcastReceiver {
    Context context;
    String zipPath;
    String unzipPath;
    String pluginId;
    // 0 解压成功，1 失败
    int resultCode;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        zipPath = intent.getStringExtra("ZIP_PATH");
        unzipPath = intent.getStringExtra("UNZIP_PATH");
        pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        new PluginInstallTask(this).execute();
    }

    void unzipPlugin(Context context, String zipPath, String unzipPath) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buf = new byte[8192];
            // Directory entries become folders. For file entries the parent folders are created
            // first, since a zip may list files without their folder entries.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(unzipPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
            }
            in.close();
            resultCode = 0;
        } catch (Exception e) {
            // Any exception, such as a missing or corrupt zip, sets 1 and stops extraction; files
            // already written stay in place.
            resultCode = 1;
        }
    }

    long getFileSize(String filePath) {
        // File.length() returns 0 for a missing file.
        return new File(filePath).length();
    }
}
