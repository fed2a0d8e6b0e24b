/*
 * Plugin states; each carries the string resource that updateItemStatus and updateStatus put on
 * the action button when a row or screen enters that state.
 */
package com.obletec.bplusc.plugin;

import com.banyaoqingcheng.client.R;

/**
 * 插件状态，labelRes 为按钮上显示的文字
 */
public enum PluginStatus {
    DOWNLOADING(R.string.plug_in_status_downloading),
    PAUSE(R.string.plug_in_status_pause),
    CAN_DOWNLOAD(R.string.plug_in_status_can_download),
    CAN_UPDATE(R.string.plug_in_status_can_update),
    WAITING(R.string.plug_in_status_waiting),
    CAN_INSTALL(R.string.plug_in_status_can_install),
    INSTALLING(R.string.plug_in_status_installing),
    CAN_USE(R.string.plug_in_status_can_use),
    USING(R.string.plug_in_status_using);

    public final int labelRes;

    PluginStatus(int labelRes) {
        this.labelRes = labelRes;
    }
}
