/*
 * Detail screen for a single plugin, chosen by the PLUGIN_ID_TAG extra. onCreate builds its
 * PluginInfoData, sets it as the action button's tag, and publishes that button in the static
 * currentTagView, so the static updateStatus can change status and label from other classes such
 * as PluginOptionDialog. Downloads go through the one task held in downloadTask.
 * createDownloadTask must run before startDownload, and pauseDownload keeps the task so a later
 * startDownload resumes from the file's length.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.database.model.DownloadInfo;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.Plugin0202;
import com.obletec.bplusc.plugin.model.Plugin0203;
import com.obletec.bplusc.plugin.model.Plugin0204;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * 插件详情页，intent 中 PLUGIN_ID_TAG 为插件id（0202、0203、0204）
 */
public class PluginInfo extends FragmentActivity {
    /**
     * FontManagement registers for this action too, so both screens receive each other's download
     * broadcasts; each receiver filters by id.
     */
    static final String DOWNLOAD_ACTION = "PLUGIN_DOWNLOAD_BROADCASTcom.banyaoqingcheng.client";
    // 操作按钮，tag 为当前插件的 PluginInfoData
    static View currentTagView;

    PluginInfoData pluginData;
    String fileType;
    DownloadFileUtil.DownloadTask downloadTask;
    long lastClickTime;
    private PluginPackageReceiver packageReceiver;
    private PluginUnzipReceiver unzipReceiver;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("downloadData");
            if (!pluginData.id.equals(intent.getStringExtra("PLUGIN_ID_TAG"))) {
                return;
            }
            if (info.status == 3) {
                // Status 3: filePath is kept for installing. Dropping the task means the next
                // download uses a new task, which starts at byte 0.
                pluginData.filePath = info.filePath;
                downloadTask = null;
                updateStatus(PluginStatus.CAN_INSTALL);
            } else if (info.status == 4 || info.status == 6) {
                // A failure or lack of space becomes PAUSE and keeps downloadTask, so starting
                // again continues from the bytes on disk.
                updateStatus(PluginStatus.PAUSE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_item);
        String id = getIntent().getStringExtra("PLUGIN_ID_TAG");
        // Any id other than "0202" or "0203", including a missing extra, falls back to Plugin0204.
        AbsPluginBuilder builder = "0202".equals(id) ? new Plugin0202() : "0203".equals(id) ? new Plugin0203() : new Plugin0204();
        pluginData = builder.build(this);
        ((ImageView) findViewById(R.id.plugin_icon)).setImageResource(pluginData.icon);
        ((TextView) findViewById(R.id.plugin_name)).setText(pluginData.name);
        ((TextView) findViewById(R.id.plugin_size)).setText(pluginData.size);
        currentTagView = findViewById(R.id.plugin_action);
        currentTagView.setTag(pluginData);
        currentTagView.setOnClickListener(new PluginActionClickListener(this));
        updateStatus(pluginData.status);

        packageReceiver = new PluginPackageReceiver(this);
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
        unzipReceiver = new PluginUnzipReceiver(this);
        registerReceiver(unzipReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client"));
        registerReceiver(downloadReceiver, new IntentFilter(DOWNLOAD_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);
        unregisterReceiver(unzipReceiver);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Static so code without a PluginInfo reference can update the screen. It acts on the button
     * of the most recently created screen and does nothing before one exists.
     */
    static void updateStatus(PluginStatus status) {
        if (currentTagView != null) {
            ((PluginInfoData) currentTagView.getTag()).status = status;
            ((TextView) currentTagView).setText(status.labelRes);
        }
    }

    void createDownloadTask() {
        // fileType must be set beforehand, because it becomes the extension; the name part comes
        // from the URL as in DownloadFileUtil.getFileName.
        String filePath = StorageUtil.getBooksPath() + DownloadFileUtil.getFileName(pluginData.downloadUrl) + "." + fileType;
        downloadTask = new DownloadFileUtil.DownloadTask(pluginData.id, pluginData.downloadUrl, filePath, DOWNLOAD_ACTION);
    }

    void startDownload() {
        // Throws NullPointerException unless createDownloadTask ran first.
        downloadTask.start();
    }

    void pauseDownload() {
        // cancel() only stops the running thread; the task object stays so it can resume.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * 打开系统安装界面
     */
    void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
