/*
 * Handles taps on a plugin's action button by moving it through its download and install states.
 * The current PluginStatus stored in pluginInfo.pluginData picks the action: start or resume a
 * download, pause it, install an APK, broadcast an unzip request for a zip package, or open the
 * option dialog or uninstall for a plugin already in use. Each branch writes the new status into
 * pluginData. Unless the branch returns early, the final PluginInfo.updateStatus call then
 * publishes that status. The PluginInfo activity also serves as the Context for toasts, strings
 * and the dialog.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.StorageUtil;

class PluginActionClickListener implements View.OnClickListener {
    final PluginInfo pluginInfo;

    PluginActionClickListener(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onClick(View v) {
        // Without plugin data there is no status to act on, so the tap does nothing.
        if (pluginInfo.pluginData == null) {
            return;
        }
        switch (pluginInfo.pluginData.status) {
        case DOWNLOADING:
            pluginInfo.pluginData.status = PluginStatus.PAUSE;

            // 暂停下载
            pluginInfo.pauseDownload();
            break;
        case CAN_DOWNLOAD:
        // Fresh downloads and updates share one path; fileType is set from the package type before
        // the storage and network checks, so it is recorded even when a check fails.
        case CAN_UPDATE:
            // 当前插件的插件包格式
            switch (pluginInfo.pluginData.type) {
            case APK_PLUG_IN:
                pluginInfo.fileType = "apk";
                break;
            case ZIP_PLUG_IN:
                pluginInfo.fileType = "zip";
                break;
            default:
                break;
            }
            // Either failed check returns before the status changes, so the button keeps its
            // previous state.
            if (!StorageUtil.isSdcardMounted()) {
                Toast.makeText(pluginInfo, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;

            // The download task is created only on the first start; later starts reuse the
            // existing task.
            if (pluginInfo.downloadTask == null) {
                // 创建下载任务
                pluginInfo.createDownloadTask();
                pluginInfo.startDownload();
            } else {
                pluginInfo.startDownload();
            }
            break;
        // 等待
        case WAITING:
            pluginInfo.pluginData.status = PluginStatus.PAUSE;
            // 暂停下载
            pluginInfo.pauseDownload();
            break;
        case CAN_INSTALL:
            // 设置间隔时间，防止快速点击
            if (System.currentTimeMillis() - pluginInfo.lastClickTime > 10 * 1000) {
                pluginInfo.lastClickTime = System.currentTimeMillis();
            } else {
                return;
            }
            if (null != pluginInfo.pluginData.filePath) {
                // 可安装
                switch (pluginInfo.pluginData.type) {
                // 安装APK插件
                case APK_PLUG_IN:
                    pluginInfo.installApk(pluginInfo.pluginData.filePath);
                    break;
                // 解压zip
                case ZIP_PLUG_IN:
                    // A zip package is not installed here; instead an unzip request is broadcast
                    // with the archive path, target directory and plugin id as extras, and only
                    // when DownloadFileUtil has a context to send it from.
                    Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.banyaoqingcheng.client");
                    intent.putExtra("ZIP_PATH", pluginInfo.pluginData.filePath);
                    intent.putExtra("UNZIP_PATH", "/data/data/com.banyaoqingcheng.client/Plugins/");
                    intent.putExtra("PLUGIN_ID_TAG", pluginInfo.pluginData.id);
                    if (null != DownloadFileUtil.getContext()) {
                        DownloadFileUtil.getContext().sendBroadcast(intent);
                    }
                default:
                    break;
                }
            } else if (pluginInfo.pluginData.downloadUrl != null) {
                // With no stored path but a known URL, the path is rebuilt from the URL's file
                // name plus an ".apk" suffix and the APK is installed from there.
                pluginInfo.pluginData.filePath = "/sdcard/Reader_banyaoqingcheng/Books/"
                        + DownloadFileUtil.getFileName(pluginInfo.pluginData.downloadUrl) + ".apk";
                pluginInfo.installApk(pluginInfo.pluginData.filePath);
            } else {
                // With neither a path nor a URL there is nothing to install, so CAN_DOWNLOAD is
                // reported here and the method returns before the shared update at the end.
                PluginInfo.updateStatus(PluginStatus.CAN_DOWNLOAD);
                return;
            }
            break;
        case PAUSE:
            // Resuming needs the network; without it the status stays PAUSE.
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;
            // 开始下载
            pluginInfo.startDownload();
            break;
        case INSTALLING:
            // A tap while installing is handled like a tap while downloading: the status becomes
            // PAUSE and the download is paused.
            pluginInfo.pluginData.status = PluginStatus.PAUSE;
            // 暂停下载
            pluginInfo.pauseDownload();
            break;
        case CAN_USE:
        case USING:
            // 当前插件的插件包格式
            switch (pluginInfo.pluginData.type) {
            case ZIP_PLUG_IN:
                // A zip plugin in use opens the option dialog with argument type 2, while an APK
                // plugin is uninstalled by its package name.
                PluginOptionDialog pluginOptionDialog = new PluginOptionDialog();
                Bundle args = new Bundle();
                args.putInt("type", 2);
                pluginOptionDialog.setArguments(args);
                pluginOptionDialog.show(pluginInfo.getSupportFragmentManager(), "dialog");
                pluginInfo.fileType = "zip";
                break;
            case APK_PLUG_IN:
                PluginHelper.uninstallPlugin(pluginInfo, pluginInfo.pluginData.packageName);
                pluginInfo.fileType = "apk";
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        // Runs after every branch that did not return early and publishes whatever status that
        // branch left in pluginData.
        PluginInfo.updateStatus(pluginInfo.pluginData.status);
    }
}
