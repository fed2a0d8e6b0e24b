/*
 * Listens for unzip-completed broadcasts and shows the result on the font plugin items. The
 * receiver looks up the plugin record through PluginHelper using the FontManagement it was built
 * with. It then updates the matching view in the static FontManagement.fontItemViews map, which is
 * keyed by plugin id, through FontManagement.updateItemStatus. Only the three font ids are acted
 * on; any other id, action or success value leaves both the record and the views unchanged.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class FontPluginReceiver extends BroadcastReceiver {
    /**
     * Passed to PluginHelper.getPluginData so the record for the broadcast's plugin id can be
     * resolved.
     */
    final FontManagement fontManagement;

    FontPluginReceiver(FontManagement fontMgmt) {
        this.fontManagement = fontMgmt;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
        String isSuccessStr = intent.getStringExtra("PLUGIN_IS_SUCCESS");

        // Both extras must be present and non-empty; a broadcast missing either one is dropped
        // before any lookup or view change.
        if (null == pluginId || pluginId.equals("") || null == isSuccessStr || isSuccessStr.equals("")) {
            return;
        }

        // The static item-view map may be null, and with no views to update the broadcast is
        // ignored.
        if (null == FontManagement.fontItemViews) {
            return;
        }
        PluginInfoData pluginData = PluginHelper.getPluginData(fontManagement, pluginId);

        // The success extra is a string compared with "true" and "false"; any other value matches
        // neither branch and nothing changes.
        if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client")) {

            if (isSuccessStr.equals("true")) {
                // 解压成功
                if (pluginId.equals("0301")) {
                    // 宋体
                    pluginData.installed = true;
                    // The view is fetched from the shared map by the same id that was matched, so
                    // each branch touches only its own font's item.
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0301"), PluginStatus.CAN_USE);
                } else if (pluginId.equals("0302")) {
                    // 楷体
                    pluginData.installed = true;
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0302"), PluginStatus.CAN_USE);
                } else if (pluginId.equals("0303")) {
                    // 圆体
                    pluginData.installed = true;
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0303"), PluginStatus.CAN_USE);
                }
            } else if (isSuccessStr.equals("false")) {
                // 解压失败
                if (pluginId.equals("0301")) {
                    // 宋体
                    pluginData.installed = false;
                    // On failure the version is reset to "0.0" as well as clearing installed, and
                    // the item goes back to CAN_DOWNLOAD so it can be fetched again.
                    pluginData.version = "0.0";
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0301"), PluginStatus.CAN_DOWNLOAD);
                } else if (pluginId.equals("0302")) {
                    // 楷体
                    pluginData.installed = false;
                    pluginData.version = "0.0";
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0302"), PluginStatus.CAN_DOWNLOAD);
                } else if (pluginId.equals("0303")) {
                    // 圆体
                    pluginData.installed = false;
                    pluginData.version = "0.0";
                    FontManagement.updateItemStatus(FontManagement.fontItemViews.get("0303"), PluginStatus.CAN_DOWNLOAD);
                }
            }
        }
    }
}
