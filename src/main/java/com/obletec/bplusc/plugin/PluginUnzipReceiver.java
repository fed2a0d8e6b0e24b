/*
 * Turns an unzip-completed broadcast into a status change on the plugin detail screen for ids 0202
 * and 0203. The displayed record is read from the tag of the static PluginInfo.currentTagView. The
 * broadcast is applied only when its id matches that record's id, so a result for another plugin
 * is ignored. Success marks pluginInfo.pluginData as installed with status USING, while failure
 * clears installed, resets the version and returns to CAN_DOWNLOAD.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * 根据解压广播更新UI
 * 
 */
class PluginUnzipReceiver extends BroadcastReceiver {
    final PluginInfo pluginInfo;

    PluginUnzipReceiver(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        String isSuccessStr = intent.getStringExtra("PLUGIN_IS_SUCCESS");

        // With no tagged view there is no displayed plugin to match against, so nothing happens.
        if (PluginInfo.currentTagView != null) {
            PluginInfoData pluginData = (PluginInfoData) PluginInfo.currentTagView.getTag();
            // Missing or empty extras, or a view with no data tag, end handling before any state
            // changes.
            if (null == pluginId || pluginId.equals("") || null == isSuccessStr || isSuccessStr.equals("") || null == pluginData) {
                return;
            }
            if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client")) {
                if (isSuccessStr.equals("true")) {
                    // 解压成功
                    if (pluginId.equals("0203") && pluginData.id.equals("0203")) {
                        // pdf
                        pluginInfo.pluginData.installed = true;
                        // The flag is set on pluginInfo.pluginData while the id is checked on the
                        // view's tag, so both are expected to describe the same plugin.
                        PluginInfo.updateStatus(PluginStatus.USING);
                    } else if (pluginId.equals("0202") && pluginData.id.equals("0202")) {
                        // 多媒体
                        pluginInfo.pluginData.installed = true;
                        PluginInfo.updateStatus(PluginStatus.USING);
                    }
                } else if (isSuccessStr.equals("false")) {
                    // 解压失败
                    if (pluginId.equals("0203") && pluginData.id.equals("0203")) {
                        // pdf
                        pluginInfo.pluginData.installed = false;
                        // The version is reset along with installed so the plugin is offered for a
                        // fresh download.
                        pluginInfo.pluginData.version = "0.0";
                        PluginInfo.updateStatus(PluginStatus.CAN_DOWNLOAD);
                    } else if (pluginId.equals("0202") && pluginData.id.equals("0202")) {
                        // 多媒体
                        pluginInfo.pluginData.installed = false;
                        pluginInfo.pluginData.version = "0.0";
                        PluginInfo.updateStatus(PluginStatus.CAN_DOWNLOAD);
                    }
                }
            }
        }
    }
}
