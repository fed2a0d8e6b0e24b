/*
 * Static shortcuts for the plugin screens: looking up a font row's data, checking each plugin's
 * installation through a fresh builder, deleting a file, and opening the system uninstall screen.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.plugin.model.Plugin0202;
import com.obletec.bplusc.plugin.model.Plugin0203;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0401;
import com.obletec.bplusc.plugin.model.Plugin0402;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.File;

class PluginHelper {
    static PluginInfoData getPluginData(FontManagement fontManagement, String id) {
        // Reads the static map that FontManagement fills in onCreate. An id with no row, or a
        // FontManagement that was never created, throws NullPointerException.
        return (PluginInfoData) FontManagement.fontItemViews.get(id).getTag();
    }

    static boolean isPlugin0202Installed() {
        // Each check builds a new builder and asks it afresh, so nothing is cached between calls.
        return new Plugin0202().isInstalled();
    }

    static boolean isPlugin0203Installed() {
        return new Plugin0203().isInstalled();
    }

    static boolean isPlugin0301Installed() {
        return new Plugin0301().isInstalled();
    }

    static boolean isPlugin0302Installed() {
        return new Plugin0302().isInstalled();
    }

    static boolean isPlugin0303Installed() {
        return new Plugin0303().isInstalled();
    }

    static boolean isPlugin0401Installed() {
        return new Plugin0401().isInstalled();
    }

    static boolean isPlugin0402Installed() {
        return new Plugin0402().isInstalled();
    }

    static void deleteFile(String filePath) {
        // A null path is ignored, and a false result from delete() is not reported.
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /**
     * 打开系统卸载界面
     */
    static void uninstallPlugin(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
