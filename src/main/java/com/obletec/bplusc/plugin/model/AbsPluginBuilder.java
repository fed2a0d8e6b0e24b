/*
 * Base for per-plugin descriptions. Subclasses supply the id, package, install folder, texts,
 * icons, type and availability, and build() turns them into a PluginInfoData with a download URL,
 * installed flag, icon and initial status.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

import java.io.File;

public abstract class AbsPluginBuilder {
    protected abstract String getId();

    protected abstract String getPackageName();

    protected abstract String getInstallDir();

    protected abstract String getSizeText();

    protected abstract int getIconRes();

    protected int getDisabledIconRes() {
        return getIconRes();
    }

    protected abstract int getNameRes();

    protected abstract PluginType getType();

    protected abstract boolean isAvailable();

    /**
     * zip插件、字体：安装目录下有文件即已安装
     */
    public boolean isInstalled() {
        // File.list() returns null for a missing folder or a plain file, so both count as not
        // installed, as does an empty folder.
        String[] files = new File(getInstallDir()).list();
        return files != null && files.length > 0;
    }

    public PluginInfoData build(Context context) {
        PluginInfoData data = new PluginInfoData();
        data.id = getId();
        data.packageName = getPackageName();
        data.type = getType();
        data.installDir = getInstallDir();
        data.name = getNameRes();
        data.size = getSizeText();
        // Example: a zip or font plugin with id "X" downloads from PLUGIN_URL followed by "X.zip".
        data.downloadUrl = HttpConfig.PLUGIN_URL + getId() + (getType() == PluginType.APK_PLUG_IN ? ".apk" : ".zip");
        if (getType() == PluginType.APK_PLUG_IN) {
            try {
                // An APK plugin counts as installed when PackageManager knows its package;
                // NameNotFoundException means it does not.
                context.getPackageManager().getPackageInfo(getPackageName(), 0);
                data.installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                data.installed = false;
            }
        } else {
            data.installed = isInstalled();
        }
        data.icon = data.installed ? getIconRes() : getDisabledIconRes();
        // Not installed gives CAN_DOWNLOAD; installed gives USING when isAvailable() is true, and
        // CAN_USE otherwise.
        data.status = !data.installed ? PluginStatus.CAN_DOWNLOAD : isAvailable() ? PluginStatus.USING : PluginStatus.CAN_USE;
        return data;
    }
}
