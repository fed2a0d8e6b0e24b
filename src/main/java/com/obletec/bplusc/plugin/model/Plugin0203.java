/*
 * Supplies fixed values for plugin 0203 through the AbsPluginBuilder hooks: a zip package with no
 * package name, unpacked into a pdf folder under the app's private plugin directory, with separate
 * normal and disabled icons. Unlike the font and voice plugins, its isAvailable returns true
 * unconditionally.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0203 extends AbsPluginBuilder {
    @Override
    protected String getId() {
        return "0203";
    }

    @Override
    protected String getPackageName() {
        return null;
    }

    @Override
    protected String getInstallDir() {
        return "/data/data/com.banyaoqingcheng.client/Plugins/pdf/";
    }

    @Override
    protected String getSizeText() {
        // Fixed display text; it is not measured from the archive.
        return "2.84M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.setting_plugin_icon_pdf;
    }

    @Override
    protected int getDisabledIconRes() {
        return R.drawable.setting_plugin_icon_pdf_d;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_pdf;
    }

    @Override
    protected PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }
}
