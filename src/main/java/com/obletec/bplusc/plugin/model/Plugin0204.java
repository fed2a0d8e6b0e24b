/*
 * Supplies fixed values for plugin 0204, the only APK plugin among these. It is identified by an
 * installed package name, the kind of name PluginPackageReceiver compares, and it has no install
 * directory because it is installed as an app rather than unpacked. isAvailable is always true.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0204 extends AbsPluginBuilder {

    @Override
    protected String getId() {
        return "0204";
    }

    @Override
    protected String getPackageName() {
        return "com.ophone.reader.office";
    }

    @Override
    protected String getInstallDir() {
        // Null because an APK plugin has no unpack target.
        return null;
    }

    @Override
    protected String getSizeText() {
        return "7.23M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.setting_plugin_icon_office;
    }

    @Override
    protected int getDisabledIconRes() {
        return R.drawable.setting_plugin_icon_office_d;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_office;
    }

    @Override
    protected PluginType getType() {
        return PluginType.APK_PLUG_IN;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

}
