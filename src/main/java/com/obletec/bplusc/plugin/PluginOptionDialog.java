/*
 * Confirmation dialog whose positive button removes an installed zip plugin's folder and resets
 * the hosting PluginInfo screen to downloadable.
 */
package com.obletec.bplusc.plugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.util.FileManager;

import java.io.File;

/**
 * 已安装zip插件的选项：卸载
 */
public class PluginOptionDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must be shown from a PluginInfo activity, or this cast throws ClassCastException.
        final PluginInfo pluginInfo = (PluginInfo) getActivity();
        return new AlertDialog.Builder(pluginInfo)
                .setMessage(R.string.plug_in_uninstall_confirm)
                .setPositiveButton(R.string.plug_in_uninstall, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileManager.deleteRecursively(new File(pluginInfo.pluginData.installDir));
                        // Clearing installed and setting CAN_DOWNLOAD through the static
                        // updateStatus refreshes both the data and the button label.
                        pluginInfo.pluginData.installed = false;
                        PluginInfo.updateStatus(PluginStatus.CAN_DOWNLOAD);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
