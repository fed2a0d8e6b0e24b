/*
 * Keeps one plugin's status in step with package-added, package-removed and unzip-completed
 * broadcasts. Only broadcasts whose package name equals pluginInfo.pluginData.packageName are
 * handled.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.DownloadFileUtil;

class PluginPackageReceiver extends BroadcastReceiver {
    final PluginInfo pluginInfo;

    PluginPackageReceiver(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 包名（去掉 "package:" 前缀）
        String packageName = intent.getDataString().substring(8);
        if (packageName.equals(pluginInfo.pluginData.packageName)) {
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // After an install the downloaded file and its download record are no longer
                // needed, so both are removed and the version is reset to "0.0".
                PluginInfo.updateStatus(PluginStatus.USING);
                pluginInfo.pluginData.version = "0.0";
                PluginHelper.deleteFile(pluginInfo.pluginData.filePath);
                // 删除下载记录
                DownloadFileUtil.removeRecord(pluginInfo.pluginData.id);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // After removal the plugin is marked not installed, goes back to CAN_DOWNLOAD, and
                // any leftover download file is deleted.
                pluginInfo.pluginData.installed = false;
                PluginInfo.updateStatus(PluginStatus.CAN_DOWNLOAD);
                PluginHelper.deleteFile(pluginInfo.pluginData.filePath);
            } else if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client")) {
                // Applies only if the package name still matches; this action changes the status
                // to CAN_USE and nothing else.
                PluginInfo.updateStatus(PluginStatus.CAN_USE);
            }
        }
    }

}
